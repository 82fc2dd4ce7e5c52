// Stand-in for the RxPermissions library (not served): answers a request from the permissions
// that the host has already granted to the app, as one rx.Observable<Boolean>.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;

import rx.Observable;

public class RxPermissions {
    private static RxPermissions instance;
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static synchronized RxPermissions getInstance(Context context) {
        if (instance == null) {
            instance = new RxPermissions(context.getApplicationContext());
        }
        return instance;
    }

    /** Emits true only when every one of the permissions is granted. */
    public Observable<Boolean> request(String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return Observable.just(false);
            }
        }
        return Observable.just(true);
    }
}
