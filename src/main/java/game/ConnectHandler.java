/*
 * Android message handler for the activity. Only code 10000 acts; PurchaseListener sends it when
 * the purchase SDK finishes initialising, and the handler then shows a long toast and dismisses
 * the activity's progress display.
 */
package game;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public final class ConnectHandler extends Handler {

    private STA activity;

    public ConnectHandler(Activity context) {
        activity = (STA) context;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 10000:
                Toast.makeText(activity, "连接服务器中......", Toast.LENGTH_LONG).show();
                activity.dismissProgress();
                break;
        }
    }

}
