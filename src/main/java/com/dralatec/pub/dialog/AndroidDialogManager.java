/*
 * Implements DialogShower on Android by posting each show request as an AlertDialogTask to a
 * Handler, so the dialog is built on that Handler's thread.
 */
package com.dralatec.pub.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;

public final class AndroidDialogManager implements DialogShower {
	private Toast toast = null;
	AlertDialog dialog = null;
	private Dialog pendingDialog = null;
	AndroidApplication app;
	/**
	 * A Handler made without a Looper argument binds to the constructing thread's Looper, so the
	 * manager must be created on a thread that has one.
	 */
	private Handler handler = new Handler();

	public AndroidDialogManager(AndroidApplication application) {
		this.app = application;
	}

	@Override
	public final void show(String title, String message, String positiveText,
			String negativeText, ConfirmCallback callback) {
		this.handler.post(new AlertDialogTask(this, title, message,
				positiveText, negativeText, callback));
	}
}
