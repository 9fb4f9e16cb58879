// Stand-in for the analytics SDK's (TalkingData) virtual-currency class, called by its obfuscated
// name c: charge request, charge success and rewards are recorded in the log; nothing is sent
// anywhere.
package com.tendcloud.tenddata;

import android.util.Log;

public class c {

	/** Charge request. */
	public static void a(String orderId, String item, double amount, String currency, double virtualAmount, String payment) {
		Log.d("TDGA", "charge request " + orderId + " " + item + " " + amount + " " + currency + " " + virtualAmount + " " + payment);
	}

	/** Charge succeeded. */
	public static void a(String orderId) {
		Log.d("TDGA", "charge success " + orderId);
	}

	/** Virtual currency rewarded, with the reason. */
	public static void a(double amount, String reason) {
		Log.d("TDGA", "reward " + amount + " " + reason);
	}
}
