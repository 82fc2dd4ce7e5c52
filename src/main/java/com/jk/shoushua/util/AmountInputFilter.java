package com.jk.shoushua.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入过滤：只允许数字和一个小数点，小数点后最多两位
 *
 * The text it lets through always parses as a number (or is empty): a leading dot gets a 0
 * before it, and a refused edit leaves the text as it was.
 */
public class AmountInputFilter implements InputFilter {

    private static final String AMOUNT_PATTERN = "\\d*(\\.\\d{0,2})?";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence input = source.subSequence(start, end);
        String result = dest.subSequence(0, dstart).toString() + input + dest.subSequence(dend, dest.length());
        if (!result.matches(AMOUNT_PATTERN)) {
            // refused: the replaced text stays as it was
            return dest.subSequence(dstart, dend);
        }
        if (result.startsWith(".")) {
            return "0" + input;
        }
        return null;
    }
}
