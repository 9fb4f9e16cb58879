/*
 * Makes the sprite batch, the image cache and the shape renderer draw in one coordinate space: a
 * projection or transform matrix given to the batch is passed on to the other two. It also adds a
 * draw overload that mirrors on X only, with scale fixed at 1 and Y never flipped.
 */
package com.dralatec.pub;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

/**
 * Both matrix setters pass the same matrix on to GameApp.resources' imageCache and shapeRenderer.
 * GameApp.resources must be non-null when they are called.
 */
public final class ClippedSpriteBatch extends SpriteBatch {
	@Override
	public final void setProjectionMatrix(Matrix4 matrix) {
		super.setProjectionMatrix(matrix);
		GameApp.resources.imageCache.setProjectionMatrix(matrix);
		GameApp.resources.shapeRenderer.setProjectionMatrix(matrix);
	}

	@Override
	public final void setTransformMatrix(Matrix4 matrix) {
		super.setTransformMatrix(matrix);
		GameApp.resources.imageCache.setTransformMatrix(matrix);
		GameApp.resources.shapeRenderer.setTransformMatrix(matrix);
	}

	public final void draw(Texture texture, float x, float y, float originX, float originY, float width, float height, float rotation, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX) {
		draw(texture, x, y, originX, originY, width, height, 1.0f, 1.0f, rotation, srcX, srcY, srcWidth, srcHeight, flipX, false);
	}
}
