package com.dralatec.pub;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

/**
 * Both matrix setters pass the same matrix on to GameApp.resources' linkedBatch and overlayBatch.
 * GameApp.resources must be non-null when they are called.
 */
public final class ClippedSpriteBatch extends SpriteBatch {
	@Override
	public final void a(Matrix4 matrix) {
		super.a(matrix);
		GameApp.resources.linkedBatch.a(matrix);
		GameApp.resources.overlayBatch.a(matrix);
	}

	@Override
	public final void b(Matrix4 matrix) {
		super.b(matrix);
		GameApp.resources.linkedBatch.b(matrix);
		GameApp.resources.overlayBatch.b(matrix);
	}
}
