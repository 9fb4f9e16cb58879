/*
 * Android launch activity. onCreate starts the libGDX GameApp, keeps the screen on, creates an
 * anonymous TalkingData account, sets up the MM purchase SDK, and shows a wait dialog that
 * dismissProgress later hides. It publishes itself through the static instance and activity
 * fields, which the static volume and billing helpers need, so those helpers work only after
 * onCreate. A purchase goes through setStage, which records the product index and turns sound off,
 * and then order, which buys productIds[stage] with the caller's listener.
 */
package game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.PopupScreen;
import com.dralatec.pub.RandomUtil;
import com.dralatec.pub.dialog.AndroidDialogManager;
import com.tendcloud.tenddata.TDGAAccount;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * 游戏入口
 */
public class STA extends AndroidApplication {

	public static boolean gl20Available = true;
	public static STA instance;
	/**
	 * Drawn once from RandomUtil.randomInRange(2, 9) when the class loads. Values stored
	 * multiplied by it must be divided by this same value to read them back.
	 */
	public static final int scale = RandomUtil.randomInRange(2, 9);
	private boolean created = false;
	public static Activity activity;
	public static Purchase purchase;
	PurchaseListener listener;
	private ProgressDialog progressDialog;
	private Context context;
	// 当前计费点在 productIds 中的下标
	public static int stage;
	TDGAAccount account;
	// MM 计费点
	private static final String[] productIds = { "30000288297509",
			"30000288297502", "30000288297503", "30000288297504" };
	// 设备厂商
	public static String manufacturer;

	@Override
	protected void onCreate(Bundle paramBundle) {
		// The created flag makes a second onCreate on this instance return at once.
		if (created) {
			return;
		}
		created = true;
		System.out.println("生成系数 =======================> " + scale);
		super.onCreate(paramBundle);
		initialize(new GameApp(new AndroidDialogManager(this)));
		activity = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 获取设备厂商
		manufacturer = android.os.Build.MANUFACTURER;

		System.out.println("手机型号=====" + android.os.Build.MODEL);
		System.out.println("手机厂商=====" + manufacturer);

		//TalkingData初始化
		com.tendcloud.tenddata.d.a(this, "YOUR_TALKINGDATA_APP_ID", "mm_fruit2");// appId、渠道名
		account = TDGAAccount.a(com.tendcloud.tenddata.d.a((Context) this));

		// 账户类型
		account.a(TDGAAccount.AccountType.ANONYMOUS);// 匿名

		instance = this;
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("请稍候...");

		context = this;
		ConnectHandler mConnect = new ConnectHandler(this);
		// The listener wraps a ConnectHandler and is handed to purchase.init below.
		listener = new PurchaseListener(this, mConnect);
		purchase = Purchase.getInstance();
		// setAppInfo and init sit in separate try blocks, so a failure in one still lets the other
		// and the dialog run.
		try {
			purchase.setAppInfo("YOUR_MM_APP_ID", "YOUR_MM_APP_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			System.out.println("purchase === " + purchase);
			System.out.println("context === " + context);
			System.out.println("mListener === " + listener);
			purchase.init(context, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage("请稍候.....");
		}
		// The isShowing check keeps the dialog from being shown twice.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 4) { // BACK 键
			if (GamePlay.state == 7) {
				PopupScreen.open((byte) 33);
			} else if (DebugFlags.backExitsOnMap && GamePlay.state == 6 && GameScreen.mode == 7 && GameScreen.active) {
				PopupScreen.open((byte) 33);
			}

		}

		// Returning true for every key consumes it. The back key only opens popup 33 in state 7,
		// or in state 6 on mode 7 while active when backExitsOnMap is set.
		return true;
	}

	public static void increaseVolume() {
		// Needs activity, which onCreate sets; FLAG_SHOW_UI shows the system volume bar.
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}

	public static void decreaseVolume() {
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	@Override
	protected void onDestroy() {
		System.out.println("STA.onDestroy().");
		// Killing the process discards all static state, so the next launch loads the class again
		// and draws a new scale.
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	public static void exitGame() {
		Gdx.app.exit();
	}

	public final void setStage(int s) {

		// Stored first because order picks the product id from stage.
		stage = s;

		if (GameAudio.soundOn) {
			// When sound is on, the pending flag records that it must be turned back on before
			// toggleSound switches it.
			GamePlay.soundRestorePending = true;
			GameAudio.toggleSound();
		}

		activity.runOnUiThread(new GameRunner(this));
	}

	/**
	 * 計費實現
	 * */
	public static void order(Context context, OnPurchaseListener listener) {
		try {
			System.out.println("计费啦");
			// A stage outside 0 to 3 throws ArrayIndexOutOfBoundsException, which is caught and
			// printed like a failure in the SDK.
			purchase.order(context, productIds[stage], listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
