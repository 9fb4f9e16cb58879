/*
 * Handles the positive button of the dialog built by AlertDialogTask: it dismisses the dialog
 * first and then calls the callback's onConfirm.
 */
package com.dralatec.pub.dialog;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {
	private final ConfirmCallback callback;
	final AlertDialogTask owner;

	PositiveClickListener(AlertDialogTask owner, ConfirmCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) { dialog.dismiss(); 
	this.callback.onConfirm(); }
}
