/*
 * Draws shapes, images, text and particles from top-down design coordinates onto libGDX's
 * bottom-up batch and shape renderer, flipping each Y against screenHeight first. Color and both
 * clip boxes are static, so every canvas shares them and packColor reads back whatever setColor or
 * setAlpha set last. Drawing methods open and close their own begin/end pair, and drawingDisabled
 * turns those pairs off. The clip methods scale design coordinates by GameApp.scaleX and scaleY
 * into pixel scissor boxes.
 */
package com.dralatec.pub;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import game.FontEntry;

public class GameCanvas {
	
	public FontEntry font;
	/**
	 * Drawn Y is screenHeight - y; at 480, y 100 becomes 380.
	 */
	public static int screenHeight = 480;
	
	/**
	 * Static, so a color set through any canvas is what every canvas uses for shapes and text.
	 */
	public static float red = 0.0f;
	public static float green = 0.0f;
	public static float blue = 0.0f;
	public static float alpha = 0.0f;
	
	public ImageCache imageCache = null;
	
	/**
	 * When true, begin and end on the batch and shape renderer are skipped; the draw calls between
	 * them still run.
	 */
	public boolean drawingDisabled = false;
	/**
	 * Above zero, intersectClip narrows the saved clip instead of replacing the scissor box.
	 */
	public int clipDepth = 0;
	
	/**
	 * Nothing in this class changes these, so the clip methods add zero.
	 */
	private int offsetX = 0;
	private int offsetY = 0;
	
	/**
	 * Last clip box in pixels, top-down; setClip writes it and intersectClip narrows it while
	 * clipDepth is above zero.
	 */
	public static int savedClipX;
	public static int savedClipY;
	public static int savedClipWidth;
	public static int savedClipHeight;
	
	/**
	 * Its matrix setters reach GameApp.resources, which must be set before either is called.
	 */
	public ClippedSpriteBatch batch = new ClippedSpriteBatch();
	public ShapeRenderer shapeRenderer = new ShapeRenderer();
	
	public int[] bufferA;
	public int[] bufferB;
	public int[] bufferX;
	public int[] bufferY;
	
	public static int clipX;
	public static int clipY;
	public static int clipWidth;
	public static int clipHeight;
	
	public static int getSavedClipX() {
		return savedClipX;
	}
	
	public static int getSavedClipY() {
		return savedClipY;
	}
	
	public static int getSavedClipWidth() {
		return savedClipWidth;
	}
	
	public static int getSavedClipHeight() {
		return savedClipHeight;
	}
	
	/**
	 * The starting clip covers GameApp.surfaceWidth by surfaceHeight as they stand when this
	 * canvas is built.
	 */
	public GameCanvas() {
		imageCache = new ImageCache();
		
		bufferA = new int[50];
		bufferB = new int[50];
		bufferX = new int[50];
		bufferY = new int[50];
		
		clipX = 0;
		clipY = 0;
		clipWidth = GameApp.surfaceWidth;
		clipHeight = GameApp.surfaceHeight;
		
		savedClipX = clipX;
		savedClipY = clipY;
		savedClipWidth = clipWidth;
		savedClipHeight = clipHeight;
	}
	
	public final void setDrawingDisabled(boolean disabled) {
		drawingDisabled = disabled;
	}
	
	/**
	 * Frees the batch, renderer, cache and font, then zeroes the shared color and clip statics.
	 * Each member is null-checked, so a second call skips them, but drawing afterwards finds them
	 * null.
	 */
	public final void dispose() {
		if (batch != null) {
			batch.dispose();
			batch = null;
		}
		if (shapeRenderer != null) {
			shapeRenderer.dispose();
			shapeRenderer = null;
		}
		if (imageCache != null) {
			imageCache.clear();
			imageCache.dispose();
			imageCache = null;
		}
		if (font != null) {
			font.bitmapFont.dispose();
			font = null;
		}
		red = 0.0f;
		green = 0.0f;
		blue = 0.0f;
		alpha = 0.0f;
		
		bufferA = null;
		bufferB = null;
		bufferX = null;
		bufferY = null;
		
		clipX = 0;
		clipY = 0;
		clipWidth = 0;
		clipHeight = 0;
		
		savedClipX = 0;
		savedClipY = 0;
		savedClipWidth = 0;
		savedClipHeight = 0;
	}
	
	/**
	 * Stores the given values at the start of the X and Y buffers and resets the clip size
	 * to the current design size.
	 */
	public final void setSurfaceSize(int pixelWidth, int pixelHeight) {
		bufferX[0] = pixelWidth;
		bufferY[0] = pixelHeight;
		
		// The clip size comes from GameApp's surface fields, not the arguments, so those must
		// already hold the new size.
		clipWidth = GameApp.surfaceWidth;
		clipHeight = GameApp.surfaceHeight;
		savedClipWidth = clipWidth;
		savedClipHeight = clipHeight;
	}
	
	/**
	 * Sets the rendering color.
	 * Set to a value containing all the bytes for the alpha, blue, green, and red.
	 */
	public final void setColor(int argb) {
		
		// The shift is signed, so only a zero top byte matches: 0x00FF8000 becomes opaque
		// 0xFFFF8000, giving red 1.0, green about 0.502, blue 0, alpha 1.0. A fully transparent
		// color can only be set through setAlpha.
		if ((argb >> 24) == 0) {
			argb = 0xFF000000 | argb;
		}
		
		int red = (argb >> 16) & 0xFF;
		int green = (argb >> 8) & 0xFF;
		int blue = (argb >> 0) & 0xFF;
		int alpha = (argb >> 24) & 0xFF;
		
		this.red = red / 255.0f;
		this.green = green / 255.0f;
		this.blue = blue / 255.0f;
		this.alpha = alpha / 255.0f;
		this.shapeRenderer.setColor(this.red, this.green, this.blue, this.alpha);
	}
	
	/**
	 * Takes 0 to 255 unclamped; 128 gives about 0.502. Images use their own alpha instead.
	 */
	public final void setAlpha(int alpha) {
		this.alpha = (alpha / 255.0f);
		this.shapeRenderer.setColor(this.red, this.green, this.blue, this.alpha);
	}
	
	public final void resetAlpha() {
		this.alpha = 1.0f;
		this.shapeRenderer.setColor(this.red, this.green, this.blue, this.alpha);
	}

	/**
	 * y is the top edge top-down, while the renderer wants the lower edge bottom-up; at 480 with y
	 * 100 and h 50 the rect starts at 330.
	 */
	public final void drawRectOutline(int x, int y, int w, int h) {
		GameCanvas.enableBlend();
		
		beginShape(ShapeType.Line);
		this.shapeRenderer.rect(x, (screenHeight - (y + h)), w, h);
		endShape();
	}
	
	public final void fillRect(int x, int y, int width, int height) {
		
		GameCanvas.enableBlend();
		
		beginShape(ShapeType.Filled);
		this.shapeRenderer.rect(x, (screenHeight - (y + height)), width, height);
		endShape();
	}
	
	private static void enableBlend() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}

	public final void fillTriangle(int x0, int y0, int x1, int y1, int x2, int y2) {
		GameCanvas.enableBlend();
		
		beginShape(ShapeType.Filled);
		this.shapeRenderer.triangle(x0, screenHeight - y0, x1, screenHeight - y1, x2, screenHeight - y2);
		endShape();
	}
	
	/**
	 * Reads only the low three bytes; the clear uses alpha 1.0 and also clears depth.
	 */
	public static void clearScreen(int backgroundColor) {
		
		int r = (backgroundColor >> 16) & 0xFF;
		int g = (backgroundColor >> 8) & 0xFF;
		int b = (backgroundColor >> 0) & 0xFF;
		
		float red = r / 255.0f;
		float green = g / 255.0f;
		float blue = b / 255.0f;
		
		Gdx.gl.glClearColor(red, green, blue, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
	}
	
	/**
	 * The start is floored and the far edge ceiled so partial pixels stay inside: with scaleX 1.5,
	 * x 10 and width 21, X is 15 and width ceil(46.5) - 15 = 32. Both clip and saved clip take the
	 * result.
	 */
	public final void setClip(int x, int y, int width, int height) {

		int worldX = offsetX + x;
		int worldY = offsetY + y;
		
		int rightX = worldX + width;
		int bottomY = worldY + height;
		
		int scissorX = (int) (Math.floor(worldX * GameApp.scaleX));
		int scissorY = (int) (Math.floor(worldY * GameApp.scaleY));
		
		int scissorWidth = (int) (Math.ceil(rightX * GameApp.scaleX)) - scissorX;
		int scissorHeight = (int) (Math.ceil(bottomY * GameApp.scaleY)) - scissorY;
		
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		// glScissor takes the bottom-left corner, so Y is flipped against surfaceHeight, which is
		// the pixel height after a resize.
		Gdx.gl.glScissor(scissorX, GameApp.surfaceHeight - (scissorY + scissorHeight), scissorWidth, scissorHeight);
		
		clipX = scissorX;
		clipY = scissorY;
		clipWidth = scissorWidth;
		clipHeight = scissorHeight;
		savedClipX = clipX;
		savedClipY = clipY;
		savedClipWidth = clipWidth;
		savedClipHeight = clipHeight;
	}
	
	/**
	 * Clips a band 800 design units wide at X 0. At clipDepth 0 the band becomes the scissor box
	 * and the saved clip is untouched; above 0 the saved clip is narrowed to its overlap with the
	 * band and used. With scale 1, y 100, height 200 and a saved clip of 0, 0, 800, 480, it
	 * becomes 0, 100, 800, 200, scissored at Y 480 - 300 = 180 on a 480-pixel surface.
	 */
	public final void intersectClip(int y, int height) {
		int x = 0, width = 800;
		
		int worldX = offsetX + x;
		int worldY = offsetY + y;
		
		int rightX = worldX + width;
		int bottomY = worldY + height;
		
		int scissorX = (int) (Math.floor(worldX * GameApp.scaleX));
		int scissorY = (int) (Math.floor(worldY * GameApp.scaleY));
		
		int scissorWidth = (int) (Math.ceil(rightX * GameApp.scaleX)) - scissorX;
		int scissorHeight = (int) (Math.ceil(bottomY * GameApp.scaleY)) - scissorY;
		
		if (clipDepth > 0) {
			
			// Strict comparisons make boxes that only share an edge count as apart.
			boolean intersected = (scissorX < savedClipX + savedClipWidth
					&& scissorY < savedClipY + savedClipHeight
					&& savedClipX < scissorX + scissorWidth && savedClipY < scissorY + scissorHeight);
			
			// Kept because the X and Y lines below overwrite the corner before the far edges are
			// worked out.
			int oldClipX = savedClipX;
			int oldClipY = savedClipY;
			
			if (intersected) {
				if (scissorX > savedClipX) {
					savedClipX = scissorX;
				}
				
				if (scissorY > savedClipY) {
					savedClipY = scissorY;
				}
				
				if (scissorX + scissorWidth < oldClipX + savedClipWidth) {
					savedClipWidth = scissorX + scissorWidth - savedClipX;
				} else {
					savedClipWidth = oldClipX + savedClipWidth - savedClipX;
				}
				
				if (scissorY + scissorHeight < oldClipY + savedClipHeight) {
					savedClipHeight = scissorY + scissorHeight - savedClipY;
				} else {
					savedClipHeight = oldClipY + savedClipHeight - savedClipY;
				}
			} else {
				// No overlap leaves a zero-size scissor box, so nothing draws until the clip is
				// set again.
				savedClipX = 0;
				savedClipY = 0;
				savedClipWidth = 0;
				savedClipHeight = 0;
			}
			
			Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
			Gdx.gl.glScissor(savedClipX, GameApp.surfaceHeight - (savedClipY + savedClipHeight), savedClipWidth, savedClipHeight);
		} else {
			Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
			Gdx.gl.glScissor(scissorX, GameApp.surfaceHeight - (scissorY + scissorHeight), scissorWidth, scissorHeight);
		}
	}
	
	/**
	 * Bit 8 shifts left by the width and bit 1 by half; bit 16 moves down by the height and bit 2
	 * by half. The batch draws from the lower-left corner: at 480 with y 100 and height 20, anchor
	 * 0 spans 80 to 100 top-down, while bit 16 spans 100 to 120.
	 */
	public final void drawImage(Image image, int x, int y, int anchor) {
		
		int w = image.width;
		int h = image.height;
		
		if ((anchor & 8) == 8) {
			// right aligned
			x = x - w;
		}
		
		if ((anchor & 1) == 1) {
			// horizontal center aligned
			x = x - (w >> 1);
		}
		
		if ((anchor & 16) == 16) {
			// bottom aligned
			y = y + h;
		}
		
		if ((anchor & 2) == 2) {
			// vertical center aligned
			y = y + (h >> 1);
		}
		
		y = screenHeight - y;

		batch.setColor(image.tintRed, image.tintGreen, image.tintBlue, image.alpha);
		beginBatch();
		batch.draw(image.region, x, y);
		endBatch();
	}
	
	public final void drawImageSized(Image image, int x, int y, int anchor, int rotationId) {
		drawImageTransformed(image, x, y, image.width, image.height, anchor, rotationId);
	}
	
	/**
	 * Ids 1 and 3 give 180 degrees counter-clockwise, 4 and 6 give 90, 5 and 7 give 270, and every
	 * other id gives 0.
	 */
	public static int rotationDegrees(int rotation) {
		int rotationAngle = 0;

		switch (rotation) {
		case 1:
			rotationAngle = 180;
			break;
		case 4:
			rotationAngle = 90;
			break;
		case 3:
			rotationAngle = 180;
			break;
		case 5:
			rotationAngle = 270;
			break;
		case 6:
			rotationAngle = 90;
			break;
		case 7:
			rotationAngle = 270;
			break;
		default:
			break;
		}
		
		return rotationAngle;
	}
	
	/**
	 * Ids 4 to 7 turn a quarter, so anchoring uses the swapped size.
	 */
	public final void drawImageTransformed(Image image, int x, int y, int width, int height, int anchor, int rotationId) {
		int actualWidth = width, actualHeight = height;
		
		switch (rotationId) {
		case 4:
		case 5:
		case 6:
		case 7:
			actualWidth = height;
			actualHeight = width;
			break;
		}
		
		x = x + ((anchor & 8) == 8 ? -actualWidth : 0);
		x = x + ((anchor & 1) == 1 ? -(actualWidth >> 1) : 0);
		y = y + ((anchor & 16) == 16 ? actualHeight : 0);
		y = y + ((anchor & 2) == 2 ? (actualHeight >> 1) : 0);
		
		y = screenHeight - y;

		// The batch turns about the lower-left corner, which swings the image out of its box; 180
		// degrees needs X and Y moved back, 90 only X, 270 only Y. For id 4 at 40 by 20, the
		// turned image spans X -20 to 0, so X gains 20.
		switch (rotationId) {
		case 1:
		case 3:
			x = x + actualWidth;
			// falls through
		case 5:
		case 7:
			y = y + actualHeight;
			break;
		case 4:
		case 6:
			x = x + actualWidth;
			break;
		}

		// Id 2 mirrors without turning, as its angle is 0.
		boolean flipX = (rotationId == 1
				|| rotationId == 2
				|| rotationId == 4 || rotationId == 7);
		
		batch.setColor(image.tintRed, image.tintGreen, image.tintBlue, image.alpha);
		beginBatch();
		if (flipX) {
			batch.draw(image.texture, x, y, 0, 0, width, height, rotationDegrees(rotationId), image.region.getRegionX(), image.region.getRegionY(), image.region.getRegionWidth(), image.region.getRegionHeight(), flipX);
		} else {
			batch.draw(image.region, x, y, 0, 0, width, height, 1.0f, 1.0f, rotationDegrees(rotationId));
		}
		endBatch();
	}

	public final void drawImageAlpha(Image image, int x, int y, int actualWidth, int actualHeight, float alpha) {
		drawImageCentered(image, x, y, actualWidth, actualHeight, alpha);
	}

	/**
	 * Integer halves round down, so a width of 41 pivots at 20.
	 */
	public final void drawImageCentered(Image image, int x, int y, int actualWidth, int actualHeight, float angleDegrees) {
		drawImageRotatedAbout(image, x, y, actualWidth, actualHeight, actualWidth / 2, actualHeight / 2, angleDegrees);
	}

	/**
	 * The pivot is measured from the top, so its Y becomes actualHeight - rotYCenter: height 40
	 * with rotYCenter 10 pivots 30 above the lower edge.
	 */
	public final void drawImageRotatedAbout(Image image, int x, int y, int actualWidth, int actualHeight, int rotXCenter, int rotYCenter, float angleDegrees) {
		y = screenHeight - (y + actualHeight);
		batch.setColor(image.tintRed, image.tintGreen, image.tintBlue, image.alpha);
		beginBatch();
		batch.draw(image.texture, x, y, rotXCenter, actualHeight - rotYCenter, actualWidth, actualHeight, angleDegrees, image.region.getRegionX(), image.region.getRegionY(), image.region.getRegionWidth(), image.region.getRegionHeight(), false);
		endBatch();
	}
	
	/**
	 * Anchor 20 sets bits 16 and 4; only 16 acts in drawImageRegion.
	 */
	public final void drawImageHud(Image image, int imgX, int w, int h) {
		drawImageRegion(image, 520, 100, imgX, 0, w, h, 20);
	}
	
	/**
	 * Draws a w by h block of texels at imgX, imgY in the whole texture, unscaled, with
	 * drawImage's anchor bits.
	 */
	public final void drawImageRegion(Image image, int x, int y, int imgX, int imgY, int w, int h, int anchor) {
		
		if ((anchor & 8) == 8) {
			// right aligned
			x = x - w;
		}
		
		if ((anchor & 1) == 1) {
			// horizontal center aligned
			x = x - (w >> 1);
		}
		
		if ((anchor & 16) == 16) {
			// bottom aligned
			y = y + h;
		}
		
		if ((anchor & 2) == 2) {
			// vertical center aligned
			y = y + (h >> 1);
		}
		
		y = screenHeight - y;
		
		batch.setColor(image.tintRed, image.tintGreen, image.tintBlue, image.alpha);
		
		beginBatch();
		batch.draw(image.texture,
				x, y,
				imgX, imgY, w, h);
		endBatch();
	}

	/**
	 * anchorBits uses the same anchor bits as drawImage. rotationDegrees(0) is 0, so the image is
	 * not rotated.
	 */
	public final void drawImageRegionScaled(Image image,
			int sx, int sy, int sw, int sh,
			int dx, int dy, int dw, int dh,
			int anchorBits) {
		
		if ((anchorBits & 8) == 8) {
			// right aligned
			dx = dx - dw;
		}
		
		if ((anchorBits & 1) == 1) {
			// horizontal center aligned
			dx = dx - (dw >> 1);
		}
		
		if ((anchorBits & 16) == 16) {
			// bottom aligned
			dy = dy + dh;
		}
		
		if ((anchorBits & 2) == 2) {
			// vertical center aligned
			dy = dy + (dh >> 1);
		}
		
		dy = screenHeight - dy;
		
		batch.setColor(image.tintRed, image.tintGreen, image.tintBlue, image.alpha);
		beginBatch();
		// The sw by sh texel box is stretched to dw by dh, so 16 by 16 at dw 32 doubles.
		batch.draw(image.texture, dx, dy, 0, 0, dw, dh, rotationDegrees(0), sx, sy, sw, sh, false);
		endBatch();
	}

	public final void setFont(FontEntry fontEntry) {
		font = fontEntry;
	}
	
	/**
	 * Anchor bits match drawImage but use the measured string width and the font's line height;
	 * the color is the shared static one.
	 */
	public final void drawText(String line, int x, int y, int anchor) {
		
		if (font == null) {
			System.out.println("font is null");
			return;
		}
		
		font.bitmapFont.setColor(red, green, blue, alpha);
		beginBatch();
		
		// A new layout is built on each call only to measure the width.
		GlyphLayout bounds = new GlyphLayout(font.bitmapFont, line);
		
		if ((anchor & 8) == 8) {
			// right aligned
			x = (int)(x - bounds.width);
		}
		
		if ((anchor & 1) == 1) {
			// horizontal center aligned
			x = (int)(x - (bounds.width / 2.0f));
		}
		
		if ((anchor & 16) == 16) {
			// bottom aligned
			y = (int)(y + font.bitmapFont.getLineHeight());
		}
		
		if ((anchor & 2) == 2) {
			// vertical center aligned
			y = (int)(y + (font.bitmapFont.getLineHeight() / 2.0f));
		}
		
		y = screenHeight - y;
		
		// Y is raised by 0.807 times the line height used for anchoring. For a height of 20 that adds
		// 16.14 before the int cast.
		font.bitmapFont.draw(batch, line, x, (int)(y + (font.bitmapFont.getLineHeight() * 0.807)));
		endBatch();
	}
	
	/**
	 * Begin and end test the same flag, so they stay paired unless drawingDisabled changes between
	 * them.
	 */
	private void beginShape(ShapeType shapeType) {
		if (!this.drawingDisabled) {
			this.shapeRenderer.begin(shapeType);
		}
	}
	
	private void endShape() {
		if (!this.drawingDisabled) {
			this.shapeRenderer.end();
		}
	}
	
	private void beginBatch() {
		if (!this.drawingDisabled) {
			batch.begin();
		}
	}
	
	private void endBatch() {
		if (!this.drawingDisabled) {
			batch.end();
		}
	}
	
	public static void setScreenHeight(float displayHeight) {
		screenHeight = (int) displayHeight;
	}

	public static void resetScreenHeight() {
		screenHeight = 480;
	}

	/**
	 * The same formula converts either way between top-down and bottom-up.
	 */
	public static int flipY(int givenY) {
		return (screenHeight - givenY);
	}

	/**
	 * Drawing also advances the effect by the frame delta, so two calls in one frame run it twice
	 * as fast.
	 */
	public final void drawParticles(ParticleEffect particleEffect, int startX, int startY) {
		particleEffect.setPosition(startX, screenHeight - startY);
		beginBatch();
		particleEffect.draw(batch, Gdx.graphics.getDeltaTime());
		endBatch();
	}

	/**
	 * Each channel is truncated, so 0.502 times 255 gives 128; the masks keep every channel in its
	 * own byte.
	 */
	public static int packColor() {
		int a = ((int) (alpha * 255)) << 24;
		int r = ((int) (red * 255)) << 16;
		int g = ((int) (green * 255)) << 8;
		int b = (int) (blue * 255);
		return a&0xFF000000 | r&0x00FF0000 | g&0x0000FF00 | b&0x000000FF;
	}
}
