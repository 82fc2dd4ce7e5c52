package com.dorvovan.oaf.device;

import com.dorvovan.oaf.api.display.DisPlayContentList;
import com.dorvovan.oaf.api.display.DisplayContentEntity;

import java.util.List;

/**
 * Lines to show on the reader's display, with a timeout.
 */
public class MultiLineAttributes extends DisPlayContentList {

    public MultiLineAttributes(int timeout, List<DisplayContentEntity> attributes) {
        super(timeout, attributes);
    }
}
