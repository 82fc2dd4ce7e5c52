package com.mf.mpos.bluetooth;

public interface ResultCallback {
    void onResult(Object result);
}
