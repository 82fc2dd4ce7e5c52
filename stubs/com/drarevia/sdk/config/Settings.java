package com.drarevia.sdk.config;

import android.content.Context;

import com.pos.sdk.api.PosSdk;

/**
 * Stand-in for the XcPos reader SDK's shared instance (com.drarevia.sdk.config.Settings), which is
 * not in the tree: the tree's ConfigStore hands it out and XcPosDevice uses it as the PosSdk.
 */
public class Settings extends PosSdk {
    public Settings(Context context) {
        super(context);
    }
}
