/*
 * Cancel button handler: records a refusal and marks the dialog answered, so connectAudio stops
 * waiting and returns false, then unregisters the shared receiver.
 */
package com.cylalix.adiplugin;

import android.content.Context;
import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final Context context;

    CancelClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AdiConnector.dialogConfirmed = false;
        AdiConnector.dialogAnswered = true;
        context.unregisterReceiver(AdiConnector.dialogReceiver);
    }

}
