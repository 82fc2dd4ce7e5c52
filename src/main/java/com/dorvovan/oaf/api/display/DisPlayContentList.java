/*
 * Bundles the lines to display with a timeout; MultiLineTransBytes writes the list size and the
 * timeout as single bytes ahead of the lines.
 */
package com.dorvovan.oaf.api.display;

import java.util.List;

public class DisPlayContentList {

    private int timeout = 30;

    private List<DisplayContentEntity> attributes;

    public DisPlayContentList(int timeout, List<DisplayContentEntity> attributes) {
        this.timeout = timeout;
        this.attributes = attributes;
    }

    public int getTimeout() {
        return timeout;
    }

    public List<DisplayContentEntity> getAttributes() {
        return attributes;
    }
}
