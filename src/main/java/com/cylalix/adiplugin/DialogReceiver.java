/*
 * On a "Dialog" broadcast, shows the retry dialog using the receiving context; other actions are
 * ignored.
 */
package com.cylalix.adiplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DialogReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("Dialog")) {
			AdiConnector.showRetryDialog(context);
		}

	}

}
