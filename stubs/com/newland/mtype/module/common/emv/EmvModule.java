package com.newland.mtype.module.common.emv;

import android.content.Context;

import standin.Reader;

/** Stand-in for the Newland reader SDK's EMV module (com.newland.mtype.module.common.emv), which is not in the tree. */
public class EmvModule {
    private final Reader reader;
    private Object onlinePinConfig;

    public EmvModule(Reader reader) {
        this.reader = reader;
    }

    public void initEmvModule(Context context) {
    }

    public void setOnlinePinConfig(Object onlinePinConfig) {
        this.onlinePinConfig = onlinePinConfig;
    }

    public EmvTransController getEmvTransController(EmvControllerListener listener) {
        return new EmvTransController(reader, listener);
    }
}
