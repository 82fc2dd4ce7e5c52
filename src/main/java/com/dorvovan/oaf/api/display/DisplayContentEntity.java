/*
 * Describes one display line: line number, positive or reversed rendering, alignment and text.
 * MultiLineTransBytes encodes each one as a line-number byte, a mode/alignment byte, a length byte
 * and the GB2312 text. The sole constructor sets every field, so the defaults 1 and "" are always
 * replaced.
 */
package com.dorvovan.oaf.api.display;

public class DisplayContentEntity {

    private int lineNumber = 1;

    private String content = "";

    private DisplayModeEnum displayModeEnum;

    private DisplayDirectEnum displayDirectEnum;


    public DisplayContentEntity(int lineNumber, DisplayModeEnum displayModeEnum, DisplayDirectEnum displayDirectEnum, String content) {
        this.lineNumber = lineNumber;
        this.displayModeEnum = displayModeEnum;
        this.displayDirectEnum = displayDirectEnum;
        this.content = content;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public DisplayModeEnum getDisplayModeEnum() {
        return displayModeEnum;
    }

    public DisplayDirectEnum getDisplayDirectEnum() {
        return displayDirectEnum;
    }

    public String getContent() {
        return content;
    }
}
