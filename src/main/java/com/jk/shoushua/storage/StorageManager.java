package com.jk.shoushua.storage;

import android.content.Context;

/**
 * 本地存储
 */
public class StorageManager {

    private final Context context;

    public StorageManager(Context context) {
        this.context = context;
    }
}
