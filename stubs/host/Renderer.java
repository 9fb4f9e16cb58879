// Stand-in for Android's GL thread (GLSurfaceView's GLThread) and for the touch screen and keys. Under Robolectric
// the GL surface never comes, so nothing calls libGDX's AndroidGraphics: this class plays the GL thread's part on
// the caller's thread, with a GL that draws nothing, and hands touches and keys to the view as Android would.
package host;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import javax.microedition.khronos.opengles.GL10;

public class Renderer {
	public static final int WIDTH = 800, HEIGHT = 480;

	private final AndroidApplication app;
	private final AndroidGraphics graphics;
	private final Object gl;
	private int ids;
	private long frameStart, downTime;
	private volatile boolean finishing;

	private Renderer(AndroidApplication app) {
		this.app = app;
		graphics = (AndroidGraphics)app.getGraphics();
		gl = Proxy.newProxyInstance(Renderer.class.getClassLoader(), new Class<?>[] {GL20.class, GL10.class},
			(proxy, method, args) -> {
				String name = method.getName();
				Class<?> type = method.getReturnType();
				if (name.equals("glGetString")) return args[0].equals(GL20.GL_VERSION) ? "OpenGL ES 2.0 stand-in" : "";
				if (name.startsWith("glGen") || name.startsWith("glCreate")) {
					if (type == int.class) return ++ids;
					if (args.length == 2 && args[1] instanceof IntBuffer) {
						IntBuffer buffer = (IntBuffer)args[1];
						for (int i = 0; i < (Integer)args[0]; i++)
							buffer.put(buffer.position() + i, ++ids);
					}
				}
				if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
					((IntBuffer)args[2]).put(0, args[1].equals(GL20.GL_COMPILE_STATUS) || args[1].equals(GL20.GL_LINK_STATUS) ? 1 : 0);
				return type == int.class ? 0 : type == boolean.class ? false : type == String.class ? "" : null;
			});
	}

	/** Gives the activity's libGDX view its surface of 800x480: runs the listener's create() and resize(800, 480). */
	public static Renderer start(AndroidApplication app) {
		Renderer renderer = new Renderer(app);
		renderer.graphics.setGL20((GL20)renderer.gl);
		renderer.graphics.onSurfaceCreated((GL10)renderer.gl, null);
		renderer.graphics.onSurfaceChanged((GL10)renderer.gl, WIDTH, HEIGHT);
		renderer.frameStart = System.nanoTime();
		return renderer;
	}

	/** Draws one frame, 1/60 s after the last one: runs the posted runnables, the input events, a resume() or
	 * pause() the activity asked for, and one render(). */
	public void frame() {
		long wait = frameStart + 16666667L - System.nanoTime();
		if (wait > 0) {
			try {
				Thread.sleep(wait / 1000000L, (int)(wait % 1000000L));
			} catch (InterruptedException e) {
			}
		}
		frameStart = System.nanoTime();
		graphics.onDrawFrame((GL10)gl);
	}

	/** Runs the given pause of a finishing activity (e.g. controller::pause), which in libGDX waits until the GL thread
	 * has drawn the frame that disposes the listener: draws frames on a thread of its own meanwhile. */
	public void finish(Runnable pause) throws InterruptedException {
		finishing = true;
		Thread thread = new Thread(() -> {
			while (finishing)
				frame();
		});
		thread.start();
		pause.run();
		finishing = false;
		thread.join();
	}

	/** Touches the screen at (x, y), in pixels of the 800x480 surface from its top left; the game gets it at the next
	 * frame. */
	public void down(float x, float y) {
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	public void move(float x, float y) {
		touch(MotionEvent.ACTION_MOVE, x, y);
	}

	public void up(float x, float y) {
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Presses and releases a key (KeyEvent.KEYCODE_BACK, KEYCODE_VOLUME_UP...) through the activity, which hands it to
	 * the focused libGDX view and, if the game does not catch it, handles it itself (BACK finishes the activity). */
	public void key(int keyCode) {
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	private void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		graphics.getView().dispatchTouchEvent(event);
		event.recycle();
	}
}
