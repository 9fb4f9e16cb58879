package com.dralatec.pub;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import app.path.DrawInputHandler;
import app.path.render.TrailRenderer;
import com.dralatec.pub.dialog.DialogShower;
import game.GamePlay;
import game.GameState;
import game.ImageDrawer;
import game.STA;

/**
 * Handles one pointer and forwards events to a single GameScreen. Most state is static and
 * outlives the instance until e() clears it.
 */
public final class GameApp implements ApplicationListener,
		InputProcessor, GestureListener {
	
	public static DialogShower assetLoader = null;
	
	public static ImageDrawer resources = null;
	private static GameScreen screen;
	
	private static float accumulatedMs;
	public static int designWidth = 800;
	public static int designHeight = 480;
	
	public static float scaleX = 1.0f;
	public static float scaleY = 1.0f;

	public static Stage stage = null;
	public static OrthographicCamera camera;
	public static Texture texture;
	private static float baseScale = 1.0f;

	private static int lastTouchX = 0;
	private static int lastTouchY = 0;

	private static InputMultiplexer inputMultiplexer = null;
	private static boolean inputEnabled = false;
	private static GestureDetector gestureDetector = null;
	private static boolean gestureEnabled = false;
	private static boolean paused = false;

	private static final int FRAME_TICKS = 50;	// fixedUpdate() runs once 50 ms have accumulated
	/**
	 * 25,000 * 1000 ns is a 25 ms target frame time.
	 */
	private static final int FRAME_NS = 25000 * 1000;
	
	private static long frameNanos = FRAME_NS;
	private long lastFrameNanos = 0;
	
	public static boolean touched = false;	// true while the screen is pressed

	OrthographicCamera hudCamera;
	SpriteBatch spriteBatch;
	DrawInputHandler inputRecorder;
	ShapeRenderer shapeRenderer;
	TrailRenderer effectRenderer;
	
	public GameApp(DialogShower loader) {
		// Only the first loader is kept. It stays until e() sets the field back to null.
		if (assetLoader == null) {
			assetLoader = loader;
		}
		Pixmap.a(Pixmap.Blending.None);
	}
	
	public static void resetAccumulator() {
		accumulatedMs = 0;
	}

	public static void addInputProcessor(InputProcessor inputProcessor) {
		inputMultiplexer.a(inputProcessor);
	}

	@Override
	public final void a() {
		Pixmap.a(Pixmap.Blending.None);
		Pixmap.a(Pixmap.Filter.BiLinear);
		
		// a(width, height) overwrites these sizes and also sets scaleX and scaleY.
		designWidth = Gdx.b.getWidth();
		designHeight = Gdx.b.getHeight();
		STA.enabled = Gdx.b.isGL20Available();
		// The null checks let a() run again without rebuilding static objects that still exist.
		if (resources == null) {
			resources = new ImageDrawer();
		}
		
		if (camera == null) {
			camera = new OrthographicCamera();
			// Places the camera at the centre of the 800x480 design space.
			camera.a.a(400.0f, 240.0f, 0.0f);
		}
		
		if (inputMultiplexer == null) {
			inputMultiplexer = new InputMultiplexer();
			Gdx.d.setInputProcessor(inputMultiplexer);
			// This listener is added first. Others join through addInputProcessor.
			inputMultiplexer.a(this);
		}
		
		if (stage == null) {
			stage = new Stage(resources.batch);
		}
		
		// GamePlay is created and shown once. Sprite2.init runs after onShow.
		if (screen == null) {
			screen = new GamePlay();
			screen.onShow();
			Sprite2.init();
		}
		
		// The trail objects exist only when STA.enabled, which comes from isGL20Available. Every
		// later use checks the same flag.
		if (STA.enabled) {
			effectRenderer = new TrailRenderer();
			
			inputRecorder = new DrawInputHandler();
			inputRecorder.spacing = 10;
			inputRecorder.firstSpacing = 10;
			
			shapeRenderer = new ShapeRenderer();
			spriteBatch = new SpriteBatch();
			hudCamera = new OrthographicCamera();
			hudCamera.a(Gdx.b.getWidth(), Gdx.b.getHeight());
		}
	}
	
	@Override
	public final void e() {
		// Nulls resources, screen, camera and the multiplexer, so a later a() creates them again.
		if (resources != null) {
			resources.release();
			resources = null;
		}
		screen.dispose();
		screen = null;
		if (assetLoader != null) {
			assetLoader = null;
		}
		
		camera = null;
		scaleX = 1.0f;
		scaleY = 1.0f;
		accumulatedMs = 0;
		
		stage.d();
		stage.dispose();
		
		baseScale = 1.0f;

		lastTouchX = 0;
		lastTouchY = 0;

		inputMultiplexer.a();
		inputMultiplexer = null;
		paused = false;
		
		if (STA.enabled) {
			spriteBatch.dispose();
			shapeRenderer.b();	
			if (texture != null) {
				texture.dispose();
			}
		}
	}
	
	@Override
	public final void c() {
		// While paused, b() skips all per-frame work.
		paused = true;
		screen.onPause();
	}
	
	@Override
	public final void b() {
		if (!paused) {
			
			long currentFrameNanos = System.nanoTime();
			// lastFrameNanos starts at 0, so the first frame's elapsed time is huge and it never
			// sleeps.
			long elapsedNanos = currentFrameNanos - this.lastFrameNanos;
			
			camera.a();
			if (Gdx.h != null) {
				camera.a(Gdx.h);
			}
			
			resources.batch.a(camera.f);
			accumulatedMs += Gdx.b.getDeltaTime() * 1000f;
			// When 50 ms have built up, fixedUpdate runs once and the remainder is dropped. At 16
			// ms frames it fires on the fourth frame (64 ms) and 14 ms are lost.
			if (accumulatedMs >= FRAME_TICKS) {
				accumulatedMs = 0;
				screen.fixedUpdate();
			}
			
			screen.update();
			Sprite2.beginFrame();
			
			screen.render(resources);

			Sprite2.endFrame();
			
			// throttle the frame rate when the frame finished early
			if (elapsedNanos < frameNanos) {
				try {
					// Sleeps twice the time left, in whole ms. If 10 ms of 25 have passed, 15 ms
					// remain and the sleep is 30 ms.
					Thread.sleep((frameNanos - elapsedNanos) * 2 / 1000000);
				} catch (Exception e) {
					
				}
			}
			
			this.lastFrameNanos = currentFrameNanos;
			
			if (STA.enabled) {
				// Blade types 0 and 5 draw no trail.
				if ((GameState.bladeType != 0) && GameState.bladeType != 5) {
					hudCamera.a();
					spriteBatch.a(hudCamera.f);
					
					Gdx.g.glEnable(GL10.GL_BLEND);
					Gdx.g.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
					
					texture.a();
					
					effectRenderer.startWidth = 30;
					
					effectRenderer.setPath(inputRecorder.getPoints());
					effectRenderer.color = Color.b;
					effectRenderer.render(hudCamera);
					
					// With more than three points the last four indices go to points.b, highest
					// first. Otherwise only the last index does.
					int s = inputRecorder.points.b;
					if (s > 0) {
						if (s > 3) {
							inputRecorder.points.b(s - 1);
							inputRecorder.points.b(s - 2);
							inputRecorder.points.b(s - 3);
							inputRecorder.points.b(s - 4);
						} else {
							inputRecorder.points.b(s - 1);
						}
					}
				}
			}
		}
	}
	
	@Override
	public final void a(int width, int height) {
		designWidth = width;
		designHeight = height;
		Gdx.g.glViewport(0, 0, width, height);
		
		designWidth = width;
		designHeight = height;
		// Scales from the 800x480 design space, so 1280x720 gives 1.6 and 1.5.
		scaleX = width / (float) 800;
		scaleY = height / (float) 480;

		resources.resize(width, height);
		screen.resize(width, height);
		
		if (STA.enabled) {
			hudCamera.a(Gdx.b.getWidth(), Gdx.b.getHeight());
		}
	}
	
	@Override
	public final void d() {
		screen.onResume();
		paused = false;
	}

	@Override
	public final boolean a(int keycode) {
		// Volume keys and D-pad up and down change the volume and are consumed. All other keys go
		// to the screen.
		switch (keycode) {
		case Keys.VOLUME_UP:
		case Keys.DPAD_UP:
			STA.increaseVolume();
			break;
		case Keys.VOLUME_DOWN:
		case Keys.DPAD_DOWN:
			STA.decreaseVolume();
			break;
		default:
			return screen.keyDown(keycode);
		}
		return true;
	}
	
	@Override
	public final boolean b(int keycode) {
		return screen.keyUp(keycode);
	}
	
	@Override
	public final boolean a(char character) {
		return false;
	}
	
	@Override
	public final boolean a(int screenX, int screenY, int pointer, int button) {
		// Only pointer 0 is handled. Other pointers return false unhandled.
		if (pointer > 0) {
			return false;
		}
		
		touched = true;
		
		if (STA.enabled) {
			inputRecorder.touchDown(screenX, screenY, pointer, button);
		}
		
		return screen.touchDown(screenX, screenY);
	}
	
	@Override
	public final boolean b(int screenX, int screenY, int pointer, int button) {
		if (pointer > 0) {
			return false;
		}
		
		touched = false;

		if (STA.enabled) {
			inputRecorder.touchUp(screenX, screenY, pointer, button);
		}
		
		return screen.touchUp(screenX, screenY);
	}
	
	@Override
	public final boolean a(int screenX, int screenY, int pointer) {
		if (pointer > 0) {
			return false;
		}
		if (STA.enabled) {
			inputRecorder.touchDragged(screenX, screenY, pointer);
		}
		return screen.touchDragged(screenX, screenY);
	}
	
	@Override
	public final boolean l_() {
		return false;
	}
	
	@Override
	public final boolean k_() {
		return false;
	}
	
	@Override
	public final boolean c(float velocityX, float velocityY) {
		return false;
	}
	
	@Override
	public final boolean b(float deltaX, float deltaY) {
		return false;
	}
	
	@Override
	public final boolean a(float initialDistance, float distance) {
		return false;
	}

	@Override
	public final boolean a(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public final boolean a(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}
	
}
