/*
 * Returns false for every key, so key events get the dialog's default handling.
 */
package com.cylalix.adiplugin;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener {

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}

}
