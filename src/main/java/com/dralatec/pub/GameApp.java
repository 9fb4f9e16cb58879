package com.dralatec.pub;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import app.path.DrawInputHandler;
import app.path.render.TrailRenderer;
import com.dralatec.pub.dialog.DialogShower;
import game.GamePlay;
import game.ImageDrawer;
import game.STA;

/**
 * Handles one pointer and forwards events to a single GameScreen. Most state is static and
 * outlives the instance until dispose() clears it.
 */
public final class GameApp implements ApplicationListener,
		InputProcessor, GestureListener {
	
	public static DialogShower dialogShower = null;
	
	public static ImageDrawer resources = null;
	private static GameScreen screen;
	
	private static float accumulatedMs;
	public static int surfaceWidth = 800;
	public static int surfaceHeight = 480;
	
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

	private static final int FIXED_STEP_MS = 50;	// fixedUpdate() runs once 50 ms have accumulated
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
	TrailRenderer trailRenderer;
	
	public GameApp(DialogShower shower) {
		// Only the first shower is kept. It stays until dispose() sets the field back to null.
		if (dialogShower == null) {
			dialogShower = shower;
		}
	}
	
	public static void resetAccumulator() {
		accumulatedMs = 0;
	}

	public static void addInputProcessor(InputProcessor inputProcessor) {
		inputMultiplexer.addProcessor(inputProcessor);
	}

	@Override
	public final void create() {
		
		// resize(width, height) overwrites these sizes and also sets scaleX and scaleY.
		surfaceWidth = Gdx.graphics.getWidth();
		surfaceHeight = Gdx.graphics.getHeight();
		STA.gl20Available = true;
		// The null checks let create() run again without rebuilding static objects that still exist.
		if (resources == null) {
			resources = new ImageDrawer();
		}
		
		if (camera == null) {
			camera = new OrthographicCamera(800, 480);
			// Places the camera at the centre of the 800x480 design space.
			camera.position.set(400.0f, 240.0f, 0.0f);
		}
		
		if (inputMultiplexer == null) {
			inputMultiplexer = new InputMultiplexer();
			Gdx.input.setInputProcessor(inputMultiplexer);
			// The touch regions' slots exist from here on; every screen registers into them.
			TouchRegions.reset();
			// This listener is added first. Others join through addInputProcessor.
			inputMultiplexer.addProcessor(this);
		}
		
		if (stage == null) {
			stage = new Stage(new StretchViewport(800, 480), resources.batch);
		}
		
		// GamePlay is created and started once: onHide is its start-up. FrameHooks.init runs after it.
		if (screen == null) {
			screen = new GamePlay();
			screen.onHide();
			FrameHooks.init();
		}
		
		// The trail objects exist only when STA.gl20Available, which is true as GL20 is always there. Every
		// later use checks the same flag.
		if (STA.gl20Available) {
			trailRenderer = new TrailRenderer();
			
			inputRecorder = new DrawInputHandler();
			inputRecorder.spacing = 10;
			inputRecorder.firstSpacing = 10;
			
			shapeRenderer = new ShapeRenderer();
			spriteBatch = new SpriteBatch();
			hudCamera = new OrthographicCamera();
			hudCamera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		}
	}
	
	@Override
	public final void dispose() {
		// Nulls resources, screen, camera, the multiplexer and the stage, so a later create() creates them again.
		if (resources != null) {
			resources.dispose();
			resources = null;
		}
		screen.dispose();
		screen = null;
		if (dialogShower != null) {
			dialogShower = null;
		}
		
		camera = null;
		scaleX = 1.0f;
		scaleY = 1.0f;
		accumulatedMs = 0;
		
		stage.clear();
		stage.dispose();
		stage = null;
		
		baseScale = 1.0f;

		lastTouchX = 0;
		lastTouchY = 0;

		inputMultiplexer.clear();
		inputMultiplexer = null;
		paused = false;
		
		if (STA.gl20Available) {
			spriteBatch.dispose();
			shapeRenderer.dispose();	
			if (texture != null) {
				texture.dispose();
			}
		}
	}
	
	@Override
	public final void pause() {
		// While paused, render() skips all per-frame work.
		paused = true;
		screen.onPause();
	}
	
	@Override
	public final void render() {
		if (!paused) {
			
			long currentFrameNanos = System.nanoTime();
			// lastFrameNanos starts at 0, so the first frame's elapsed time is huge and it never
			// sleeps.
			long elapsedNanos = currentFrameNanos - this.lastFrameNanos;
			
			camera.update();
			
			resources.batch.setProjectionMatrix(camera.combined);
			accumulatedMs += Gdx.graphics.getDeltaTime() * 1000f;
			// When 50 ms have built up, fixedUpdate runs once and the remainder is dropped. At 16
			// ms frames it fires on the fourth frame (64 ms) and 14 ms are lost.
			boolean ticked = accumulatedMs >= FIXED_STEP_MS;
			if (ticked) {
				accumulatedMs = 0;
				// A press is selected for one tick and a release is seen for one tick.
				TouchRegions.commitPending();
				screen.fixedUpdate();
			}
			
			screen.update();
			FrameHooks.beginFrame();
			
			screen.render(resources);
			// The release ends after the tick's frame is drawn: the drawing code (popups, the
			// achievement list) reads it too.
			if (ticked) {
				TouchRegions.tick();
			}

			FrameHooks.endFrame();
			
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
			
			if (STA.gl20Available) {
				// Blade types 0 and 5 draw no trail.
				if ((game.GameScreen.bladeType != 0) && game.GameScreen.bladeType != 5) {
					hudCamera.update();
					spriteBatch.setProjectionMatrix(hudCamera.combined);
					
					Gdx.gl.glEnable(GL20.GL_BLEND);
					Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
					
					texture.bind();
					
					trailRenderer.startWidth = 30;
					
					trailRenderer.setPath(inputRecorder.getPoints());
					trailRenderer.color = Color.WHITE;
					trailRenderer.render(hudCamera);
					
					// With more than three points the last four indices are removed from points, highest
					// first. Otherwise only the last index does.
					int s = inputRecorder.points.size;
					if (s > 0) {
						if (s > 3) {
							inputRecorder.points.removeIndex(s - 1);
							inputRecorder.points.removeIndex(s - 2);
							inputRecorder.points.removeIndex(s - 3);
							inputRecorder.points.removeIndex(s - 4);
						} else {
							inputRecorder.points.removeIndex(s - 1);
						}
					}
				}
			}
		}
	}
	
	@Override
	public final void resize(int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		Gdx.gl.glViewport(0, 0, width, height);
		
		surfaceWidth = width;
		surfaceHeight = height;
		// Scales from the 800x480 design space, so 1280x720 gives 1.6 and 1.5.
		scaleX = width / (float) 800;
		scaleY = height / (float) 480;

		resources.setSurfaceSize(width, height);
		screen.resize(width, height);
		
		if (STA.gl20Available) {
			hudCamera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		}
	}
	
	@Override
	public final void resume() {
		screen.onResume();
		paused = false;
	}

	@Override
	public final boolean keyDown(int keycode) {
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
	public final boolean keyUp(int keycode) {
		return screen.keyUp(keycode);
	}
	
	@Override
	public final boolean keyTyped(char character) {
		return false;
	}
	
	@Override
	public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Only pointer 0 is handled. Other pointers return false unhandled.
		if (pointer > 0) {
			return false;
		}
		
		touched = true;
		
		if (STA.gl20Available) {
			inputRecorder.touchDown(screenX, screenY, pointer, button);
		}
		
		return screen.touchDown(screenX, screenY);
	}
	
	@Override
	public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (pointer > 0) {
			return false;
		}
		
		touched = false;

		if (STA.gl20Available) {
			inputRecorder.touchUp(screenX, screenY, pointer, button);
		}
		
		return screen.touchUp(screenX, screenY);
	}
	
	@Override
	public final boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pointer > 0) {
			return false;
		}
		if (STA.gl20Available) {
			inputRecorder.touchDragged(screenX, screenY, pointer);
		}
		return screen.touchDragged(screenX, screenY);
	}
	
	@Override
	public final boolean mouseMoved(int screenX, int screenY) {
		return false;
	}
	
	@Override
	public final boolean scrolled(float amountX, float amountY) {
		return false;
	}
	
	@Override
	public final boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}
	
	@Override
	public final boolean tap(float x, float y, int count, int button) {
		return false;
	}
	
	@Override
	public final boolean fling(float velocityX, float velocityY, int button) {
		return false;
	}
	
	@Override
	public final boolean longPress(float x, float y) {
		return false;
	}
	
	@Override
	public final boolean zoom(float initialDistance, float distance) {
		return false;
	}

	@Override
	public final boolean pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public final boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public final boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	public final void pinchStop() {
	}
	
}
