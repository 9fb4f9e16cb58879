// Stand-in for the analytics SDK's (TalkingData) main class, called by its obfuscated name d: init,
// device id, resume/pause and custom events are recorded in the log; nothing is sent anywhere.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class d {

	/** Init with app id and channel. */
	public static void a(Context context, String appId, String channel) {
		Log.d("TDGA", "init " + appId + " " + channel);
	}

	/** Device id, used as the anonymous account id. */
	public static String a(Context context) {
		return "anonymous";
	}

	/** Activity resumed. */
	public static void a(Activity activity) {
		Log.d("TDGA", "resume");
	}

	/** Activity paused. */
	public static void b(Activity activity) {
		Log.d("TDGA", "pause");
	}

	/** Custom event with its values. */
	public static void a(Context context, String eventId, Map<String, ?> values) {
		Log.d("TDGA", "event " + eventId + " " + values);
	}
}
