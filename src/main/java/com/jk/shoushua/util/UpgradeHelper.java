package com.jk.shoushua.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 应用升级：打开应用市场中本应用的页面
 *
 * The server only says that a newer version exists (the login's "upgrade" flag, error 1005 for a
 * forced one) and gives no download address, so the upgrade goes through the app store.
 */
public class UpgradeHelper {

    private final Context context;

    public UpgradeHelper(Context context) {
        this.context = context;
    }

    public void startUpgrade() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("no app store for the upgrade: " + e);
        }
    }
}
