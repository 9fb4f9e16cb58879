/*
 * Handles the negative button of the dialog built by AlertDialogTask: it only dismisses the dialog
 * and never calls onConfirm.
 */
package com.dralatec.pub.dialog;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
	private final ConfirmCallback callback;
	final AlertDialogTask owner;

	NegativeClickListener(AlertDialogTask owner, ConfirmCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ConfirmCallback callback = this.callback;
	}
}
