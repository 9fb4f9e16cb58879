/*
 * Adds images to a sprite cache at fixed design positions, flipping Y through GameCanvas.flipY.
 */
package com.dralatec.pub;

import com.badlogic.gdx.graphics.g2d.SpriteCache;

public final class ImageCache extends SpriteCache {
	public final void addCentered(Image image) {
		int w = image.width;
		int h = image.height;
		// With screenHeight at 480 this is 0, so the image sits on the bottom edge, centered on X
		// 400.
		int adjustedY = GameCanvas.flipY(480);
		add(image.region, 400 - (w >> 1), adjustedY);
	}
	
	public final void addWithOffset(Image image, int leftRightOffset) {
		
		int y = GameCanvas.flipY(40);
		float angle = GameCanvas.rotationDegrees(0);
		
		int w = image.width;
		int h = image.height;
		
		image.sprite.setColor(image.tintRed, image.tintGreen, image.tintBlue, image.alpha);
		image.sprite.setRegion(0, 0, image.width, image.height);
		image.sprite.setRegion(image.region, 0, 0, w, h);
		image.sprite.setPosition(leftRightOffset - 20, y);

		image.sprite.setOrigin(0.0f, 0.0f);
		// Every image is cached as a 40 by 40 square, whatever its size.
		image.sprite.setSize(40.0f, 40.0f);
		image.sprite.getVertices();
		image.sprite.setRotation(angle);
		image.sprite.flip(false, false);
		
		add(image.sprite);
	}
}
