/*
 * Callbacks GameApp makes on its single screen: lifecycle, update each frame, fixedUpdate once 50
 * ms accumulate, render with the shared drawer, and key and first-pointer touch input in screen
 * pixels.
 */
package com.dralatec.pub;

import game.ImageDrawer;

public interface GameScreen {
	
    public abstract void onResume();
    public abstract void onShow();
    public abstract void render(ImageDrawer resources);
	public abstract void update();
	public abstract void fixedUpdate();
	public abstract void resize(int width, int height);
	public abstract void onPause();
	public abstract void onHide();
	public abstract void dispose();
	public abstract boolean keyDown(int keycode);
	public abstract boolean keyUp(int keycode);
	public abstract boolean touchDown(int screenX, int screenY);
	public abstract boolean touchUp(int screenX, int screenY);
	public abstract boolean touchDragged(int screenX, int screenY);

}
