/*
 * Callback that delivers a single integer result code through onResult.
 */
package com.d.a.a.connect;

/**
 * 结果回调
 */
public interface ResultCallback {

    public void onResult(int result);
}
