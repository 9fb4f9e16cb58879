/*
 * Request to show a titled two-button dialog that reports confirmation through ConfirmCallback.
 */
package com.dralatec.pub.dialog;

public interface DialogShower {
	void show(String title, String message, String yesText, String noText,
			ConfirmCallback callback);
}
