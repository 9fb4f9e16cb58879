/*
 * Callbacks from the mm.purchasesdk billing SDK, bound to the STA activity and a ConnectHandler.
 * Init completion is forwarded to the handler as message 10000. Billing completion treats codes
 * 102 and 104 as success, reports the outcome with STA.stage to
 * GameScreen.gameData.onPurchaseResult, and prints a result line. Query and unsubscribe completion
 * only print a result. Billing, query and unsubscribe each end by dismissing the activity's
 * progress display.
 */
package game;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public final class PurchaseListener implements OnPurchaseListener {
    private final String tag = "IAPListener";
    private STA activity;
    private ConnectHandler handler;

    public PurchaseListener(Context context, ConnectHandler handler) {
        // The context must be an STA instance, or the cast throws ClassCastException.
        activity = (STA) context;
        this.handler = handler;
    }

    @Override
    public final void onAfterApply() {

    }

    @Override
    public final void onAfterDownload() {

    }

    @Override
    public final void onBeforeApply() {

    }

    @Override
    public final void onBeforeDownload() {

    }

    @Override
    public final void onInitFinish(int code) {
        Log.d("IAPListener", "Init finish, status code = " + code);
        // ConnectHandler reacts to 10000 by showing a toast and dismissing progress.
        Message message = handler.obtainMessage(10000);
        message.obj = "服务器响应结果：" + Purchase.getReason(code);
        message.sendToTarget();
    }

    @Override
    public final void onBillingFinish(int code, HashMap hashMap) {
        System.out.println("订购结果+++++++++++++");
        Log.d(tag, "billing finish, status code = " + code);
        String result = "订购结果：订购成功";
        Message message = handler.obtainMessage(10001);
        // Success appends each non-blank map value in the order LeftDay, OrderId, Paycode,
        // TradeID, OrderType. For example, code 102 with only OrderId "A1" yields the base text
        // followed by ",OrderID ： A1".
        if (code == 102 || code == 104) {
            if (hashMap != null) {
                String s1 = (String) hashMap.get("LeftDay");
                if (s1 != null && s1.trim().length() != 0) {
                    result = (new StringBuilder(String.valueOf(result))).append(",剩余时间 ： ").append(s1).toString();
                }
                String s2 = (String) hashMap.get("OrderId");
                if (s2 != null && s2.trim().length() != 0) {
                    result = (new StringBuilder(String.valueOf(result))).append(",OrderID ： ").append(s2).toString();
                }
                String s3 = (String) hashMap.get("Paycode");
                if (s3 != null && s3.trim().length() != 0) {
                    result = (new StringBuilder(String.valueOf(result))).append(",Paycode:").append(s3).toString();
                }
                String s4 = (String) hashMap.get("TradeID");
                if (s4 != null && s4.trim().length() != 0) {
                    result = (new StringBuilder(String.valueOf(result))).append(",tradeID:").append(s4).toString();
                }
                String s5 = (String) hashMap.get("OrderType");
                if (s5 != null && s5.trim().length() != 0) {
                    result = (new StringBuilder(String.valueOf(result))).append(",ORDERTYPE:").append(s5).toString();
                }
            } else {
                // A null map still counts as success, with just the base text.
                result = "订购结果：订购成功";
            }
            // The game is told the result before the progress display is dismissed below.
            GameScreen.gameData.onPurchaseResult(true, STA.stage);
        } else {
            // Any other code is a failure, described with the SDK's reason text for that code.
            result = (new StringBuilder("订购结果：")).append(Purchase.getReason(code)).toString();
            GameScreen.gameData.onPurchaseResult(false, STA.stage);
        }
        activity.dismissProgress();
        System.out.println(result);
    }

    @Override
    public final void onQueryFinish(int code, HashMap hashMap) {
        Log.d(tag, "license finish, status code = " + code);
        Message message = handler.obtainMessage(10002);
        String result = "查询成功,该商品已购买";
        // Only code 101 appends the LeftDay, OrderId and Paycode details; other codes print the
        // reason text instead.
        if (code == 101) {
            String s1 = (String) hashMap.get("LeftDay");
            if (s1 != null && s1.trim().length() != 0) {
                result = (new StringBuilder(String.valueOf(result))).append(",剩余时间 ： ").append(s1).toString();
            }
            String s2 = (String) hashMap.get("OrderId");
            if (s2 != null && s2.trim().length() != 0) {
                result = (new StringBuilder(String.valueOf(result))).append(",OrderID ： ").append(s2).toString();
            }
            String s3 = (String) hashMap.get("Paycode");
            if (s3 != null && s3.trim().length() != 0) {
                result = (new StringBuilder(String.valueOf(result))).append(",Paycode:").append(s3).toString();
            }
        } else {
            result = (new StringBuilder("查询结果：")).append(Purchase.getReason(code)).toString();
        }
        System.out.println(result);
        activity.dismissProgress();
    }

    @Override
    public final void onUnsubscribeFinish(int code) {
        // Unsubscribing changes no game state; it only prints the reason and dismisses progress.
        String result = "退订结果：" + Purchase.getReason(code);
        System.out.println(result);
        activity.dismissProgress();
    }

}
