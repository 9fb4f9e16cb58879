package com.dralatec.pub;

/**
 * The per-frame calls GameApp makes around the screen's render. Every draw call of the canvas
 * begins and ends its own batch, so nothing is left to set up before a frame or to flush after
 * it, and these do nothing.
 */
public final class FrameHooks {

	public static void init() {
	}

	public static void beginFrame() {
	}

	public static void endFrame() {
	}
}
