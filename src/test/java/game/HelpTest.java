package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import host.GameHost;

/** Help from the title (769): pages by arrows and swipes, the scrolling text, close 784 and BACK. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	static Object help(String field) {
		try {
			java.lang.reflect.Field screen = com.dralatec.pub.GameApp.class.getDeclaredField("screen"), f = GamePlay.class.getDeclaredField(field);
			screen.setAccessible(true);
			f.setAccessible(true);
			return f.get(screen.get(null));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the pages rest on the given one. */
	static void page(GameHost host, int page) {
		host.until(() -> help("scrollX").equals(15 - 500 * page), 100);
		assertEquals(page, help("currentPage"));
	}

	@Test
	public void pagesTextCloseAndBack() {
		GameHost host = GameHost.toTitleWithoutPopup();
		host.tap(680, 25);
		host.untilState(9);
		host.frames(15);
		host.tap(450, 215); // next
		page(host, 1);
		host.drag(300, 200, 100, 200, 4); // swipe to the next
		page(host, 2);
		host.tap(25, 215); // previous
		page(host, 1);
		host.drag(100, 200, 300, 200, 4);
		page(host, 0);
		host.tap(25, 215); // wraps round to the last
		page(host, 6);

		ScrollPane text = (ScrollPane) help("scrollPanel");
		assertEquals(0f, text.getScrollY(), 0f);
		host.drag(620, 300, 620, 100, 6);
		host.frames(40);
		assertTrue(text.getScrollY() > 0);

		host.tap(760, 40);
		host.untilState(7);
		host.tap(680, 25);
		host.untilState(9);
		host.frames(10);
		host.key(GameHost.keyCode("BACK"));
		host.untilState(7);
	}
}
