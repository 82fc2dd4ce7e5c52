package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import standin.Reader;

/** Stand-in for the Newland reader SDK's contactless (qPBOC) module (com.newland.mtype.module.common.emv), which is not in the tree. */
public class QPBOCModule {
    private final Reader reader;

    public QPBOCModule(Reader reader) {
        this.reader = reader;
    }

    /** Reads the card held to the reader, at once. */
    public EmvTransInfo startQPBOC(int transType, int accountType, BigDecimal amount, long timeout, TimeUnit unit, boolean forceOnline) {
        return new EmvTransInfo(reader, reader.hasCard() ? EmvTransInfo.QPBOC_ONLINE : EmvTransInfo.NO_CARD, amount);
    }
}
