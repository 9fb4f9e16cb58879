/*
 * Action run by PositiveClickListener after the positive button dismisses the dialog.
 */
package com.dralatec.pub.dialog;

public interface ConfirmCallback {
	void onConfirm();
}
