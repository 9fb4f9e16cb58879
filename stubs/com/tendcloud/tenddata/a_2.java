// Stand-in for the analytics SDK's (TalkingData) item class, called by the obfuscated name a_2: each
// item spent and its amount are recorded in the log; nothing is sent anywhere.
package com.tendcloud.tenddata;

import android.util.Log;

public class a_2 {

	/** Item spent, with its amount. */
	public static void a(String item, double amount) {
		Log.d("TDGA", "item " + item + " " + amount);
	}
}
