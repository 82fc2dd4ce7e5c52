package com.newland.mtype.module.common.emv;

import com.newland.mtype.DeviceRTException;

import java.math.BigDecimal;

import standin.Reader;

/**
 * Stand-in for the Newland reader SDK's EMV flow (com.newland.mtype.module.common.emv), which is
 * not in the tree: it reads the inserted IC card and asks its listener to go online with it.
 */
public class EmvTransController {
    private static final int ERROR_NO_IC_CARD = 2;
    private final Reader reader;
    private final EmvControllerListener listener;
    private boolean cancelled;

    public EmvTransController(Reader reader, EmvControllerListener listener) {
        this.reader = reader;
        this.listener = listener;
    }

    public void startEmv(BigDecimal amount, BigDecimal cashback, boolean forceOnline) {
        cancelled = false;
        if (!reader.isIcCard()) {
            listener.onError(this, new DeviceRTException(ERROR_NO_IC_CARD, "no IC card in the reader"));
            return;
        }
        listener.onRequestOnline(this, new EmvTransInfo(reader, EmvTransInfo.PBOC_ONLINE, amount));
    }

    public void cancelEmv() {
        cancelled = true;
    }
}
