// Stand-in for the billing SDK's (China Mobile MM) Purchase: there is no billing service, so every
// order answers unpaid. Callbacks are posted on the Android main thread, as the SDK does.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Purchase {

	/** Code given to onInitFinish: initialisation done. */
	private static final int INIT_OK = 100;

	/** Code given to onBillingFinish: order not paid (no billing service). */
	private static final int ORDER_FAILED = 401;

	/**
	 * Code that every order answers with. Unpaid unless a test sets it itself to 102 or 104 (the
	 * codes game.PurchaseListener takes as paid); nothing else changes it.
	 */
	public static int answer = ORDER_FAILED;

	private static Purchase instance;

	private Purchase() {
	}

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	/**
	 * Answers listener.onInitFinish on the main thread, after the caller has returned.
	 */
	public void init(Context context, final OnPurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	/**
	 * Answers listener.onBillingFinish with {@link #answer} on the main thread. The map carries the
	 * paycode ordered.
	 */
	public void order(Context context, String paycode, final OnPurchaseListener listener) {
		final int code = answer;
		final HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", paycode);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onBillingFinish(code, result);
			}
		});
	}

	public static String getReason(int code) {
		switch (code) {
			case INIT_OK:
				return "初始化完成";
			case 102:
			case 104:
				return "订购成功";
			default:
				return "订购失败：无计费服务 (" + code + ")";
		}
	}
}
