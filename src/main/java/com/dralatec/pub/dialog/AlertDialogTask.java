/*
 * Builds and shows the confirm dialog for AndroidDialogManager when run on the manager's Handler,
 * wiring the positive and negative buttons to listeners that share the caller's callback.
 */
package com.dralatec.pub.dialog;

import android.app.AlertDialog;

final class AlertDialogTask implements Runnable {
	private final String title;
	private final String message;
	private final String positiveText;
	private final String negativeText;
	private final ConfirmCallback callback;
	final AndroidDialogManager owner;

	AlertDialogTask(AndroidDialogManager owner, String title, String message,
			String positiveText, String negativeText,
			ConfirmCallback callback) {
		this.owner = owner;
		this.title = title;
		this.message = message;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
		this.callback = callback;
	}

	@Override
	public final void run() {
		// While the manager's previous dialog is still showing, this request is dropped rather
		// than queued.
		if (owner.dialog == null || !owner.dialog.isShowing()) {
			// Storing the dialog on the owner lets the next task see that it is showing.
			owner.dialog = new AlertDialog.Builder(owner.app)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(positiveText,
							new PositiveClickListener(this, callback))
					.setNegativeButton(negativeText,
							new NegativeClickListener(this, callback)).create();
			owner.dialog.show();
		}
	}
}
