package game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import host.GameHost;
import server.GameServer;

/**
 * The challenge hall (258, 15 stars) asks for the player's name in libGDX's text input, an AlertDialog: an empty
 * name is asked again; a name is registered with the server and kept in the save, and the hall opens. Back on
 * the map the treasure garden (260, 10 stars) opens. When the server closes the connection, the player is logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class NameTest {

	/** Types the name into the text input and presses OK, as the player would. */
	static void answer(String title, String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle());
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** From the title to the challenge hall (258), registering the name "Ninja" on the way. */
	static void toHall(GameHost host) {
		host.tap(400, 240);
		host.untilBar();
		host.tap(620, 430);
		answer("来个响亮的名号吧", "Ninja");
		host.untilMode(6);
	}

	@Test
	public void emptyNameIsAskedAgainAndANameIsRegisteredAndSaved() throws Exception {
		GameServer server = new GameServer(GameServer.PORT);
		server.start();
		GameHost host = GameHost.toTitleWithoutPopup();
		GameScreen.maxLevel = 5;
		for (int i = 0; i < 5; i++)
			GameScreen.levelStars[i] = 3 * STA.scale;
		GameFlags.guideSeen[13] = GameFlags.guideSeen[15] = true;
		GameScreen.saveProgress();
		host.tap(400, 240);
		host.untilBar();
		host.tap(620, 430);
		answer("来个响亮的名号吧", " ");
		host.frames(3);
		assertEquals("", NetworkManager.registrationName);
		answer("请重新输入", " Ninja ");
		host.untilMode(6);
		assertEquals("Ninja", NetworkManager.registrationName);
		assertEquals(true, NetworkManager.loggedIn);
		SaveData.load();
		byte[] name = new byte[20];
		for (int i = 0; i < name.length; i++)
			name[i] = (byte) SaveData.readField(14001, i);
		assertEquals("Ninja", new String(name).trim());

		host.frames(10);
		host.tap(770, 40); // back to the map, where the treasure garden (10 stars) opens
		host.untilMap();
		host.untilBar();
		host.tap(520, 430);
		host.untilMode(40);
		server.stop(); // the server goes away: the game hears of it and is logged out
		host.until(() -> !NetworkManager.loggedIn, 200);
	}
}
