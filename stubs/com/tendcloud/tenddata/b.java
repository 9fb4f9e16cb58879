// Stand-in for the analytics SDK's (TalkingData) mission class, called by its obfuscated name b:
// begin, completed and failed are recorded in the log; nothing is sent anywhere.
package com.tendcloud.tenddata;

import android.util.Log;

public class b {

	/** Mission begun. */
	public static void a(String mission) {
		Log.d("TDGA", "mission begin " + mission);
	}

	/** Mission completed. */
	public static void b(String mission) {
		Log.d("TDGA", "mission completed " + mission);
	}

	/** Mission failed, with the reason. */
	public static void a(String mission, String reason) {
		Log.d("TDGA", "mission failed " + mission + " " + reason);
	}
}
