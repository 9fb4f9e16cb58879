// Stand-in for the billing SDK's (China Mobile MM) listener interface: only the callbacks that
// game.PurchaseListener overrides. The code names no code constants; it compares with plain numbers
// (onBillingFinish: 102 or 104 = paid; onQueryFinish: 101 = found).
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {

	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap hashMap);

	void onQueryFinish(int code, HashMap hashMap);

	void onUnsubscribeFinish(int code);
}
