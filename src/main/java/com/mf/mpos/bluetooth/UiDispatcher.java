package com.mf.mpos.bluetooth;

import android.content.Context;
import android.os.Handler;

import com.mf.mpos.codes.ProtocolCodes.TransactionFunction;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the CardTransaction calls one at a time on a worker thread and posts what they report to
 * the main thread. status is 0 while an operation runs and 1 once it was cancelled; postOnce
 * drops what an operation reports after that.
 */
public class UiDispatcher {
    BluetoothManager.CardTransaction transaction;
    Handler handler;
    ExecutorService worker = Executors.newSingleThreadExecutor();
    volatile int status = 0;

    public UiDispatcher(BluetoothManager.CardTransaction transaction, Context context) {
        this.transaction = transaction;
        this.handler = new Handler(context.getMainLooper());
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    public void postOnce(Runnable r) {
        if (status == 0)
            handler.post(r);
    }

    void run(final Runnable work) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                status = 0;
                work.run();
            }
        });
    }

    void deliver(final ResultCallback callback, final Object result) {
        postOnce(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    public void connect(final String address, final ResultCallback callback) {
        run(new Runnable() {
            @Override
            public void run() {
                deliver(callback, transaction.connect(address));
            }
        });
    }

    public void sendStrings(final String s, final String s1, final String s2) {
        run(new Runnable() {
            @Override
            public void run() {
                transaction.setTerminalNo(s, s1, s2);
            }
        });
    }

    public void startTransaction(final String terminalNo, final String merchantNo, final double amount,
                                 final TransactionFunction function, final ResultCallback callback) {
        run(new Runnable() {
            @Override
            public void run() {
                deliver(callback, transaction.readCard(merchantNo, terminalNo, amount, function));
            }
        });
    }

    public void sendBytes(final boolean online, final String pinBlock, final byte[] iccData, final ResultCallback callback) {
        run(new Runnable() {
            @Override
            public void run() {
                deliver(callback, transaction.processOnlineResult(online, pinBlock, iccData));
            }
        });
    }

    public void queryStatus(Object[] args) {
        final ResultCallback callback = (ResultCallback) args[0];
        final String value = String.valueOf(status);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(value);
            }
        });
    }
}
