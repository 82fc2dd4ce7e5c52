/*
 * Confirm button handler: sets the confirmed flag, then the answered flag connectAudio polls, then
 * unregisters the shared receiver that showed the dialog.
 */
package com.cylalix.adiplugin;

import android.content.Context;
import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final Context context;

	ConfirmClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AdiConnector.dialogConfirmed = true;
		AdiConnector.dialogAnswered = true;
		context.unregisterReceiver(AdiConnector.dialogReceiver);
	}
}
