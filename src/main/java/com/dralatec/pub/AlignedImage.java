/*
 * Scene2d image that draws itself in a y-down coordinate system and shifts its drawn position
 * according to align bit flags. draw mirrors y against 480, applies the horizontal and vertical
 * flag offsets, then draws the region directly or through the drawable.
 */
package com.dralatec.pub;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * 可以自动按照Align的方式对齐的图类
 */
public final class AlignedImage extends com.badlogic.gdx.scenes.scene2d.ui.Image {
	/**
	 * 对齐方式(位标志)
	 */
	private int align = 10 + 10;

	/**
	 * 构造函数
	 */
	public AlignedImage(final TextureRegion region) {
		super(region);
	}
	
	/**
	 * 设置对齐方式
	 */
	public final void setAlign(int newAlign) {
		align = newAlign;
	}

	/**
	 * 绘制图
	 */
	@Override
	public final void draw(final Batch batch, float parentAlpha) {
		validate();
		final Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

		float xx = getX();
		float yy = getY();
		// getY counts downward from 480: with height 100 and getY 30, the bottom-left y is 350.
		float y = 480.0f - getHeight() - yy;

		final float scaleX = getScaleX();
		final float scaleY = getScaleY();
		final float rotation = getRotation();

		final float width = getWidth();
		final float height = getHeight();
		float scaledImageWidth = Math.abs(scaleX) * width;
		float orginHeight = Math.abs(scaleY) * height;
		float movex = 0;
		float movey = 0;
		// The default align is 20, flags 16 and 4. This applies no offset, except that a mirrored
		// image (scaleX < 0) moves right by its scaled width. Without flag 4, flag 1 shifts left
		// by half the width and flag 8 by the full width.
		if ((align & 4) != 0) {
			if (scaleX < 0)
				movex -= scaledImageWidth;
		} else if ((align & 1) != 0)
			xx -= width / 2;
		else if ((align & 8) != 0)
			xx -= width;
		// Vertically, 16 keeps y; otherwise 2 adds half the height and 32 the full height.
		if ((align & 16) != 0)
			;
		else if ((align & 2) != 0)
			y += height / 2;
		else if ((align & 32) != 0)
			y += height;
		if (getDrawable() == null)
			;
		else if (getDrawable().getClass() == TextureRegionDrawable.class) {
			final TextureRegionDrawable drawable = (TextureRegionDrawable) getDrawable();
			TextureRegion region = drawable.getRegion();
			// This path is taken on an exact class match only. Subclasses of TextureRegionDrawable
			// take the generic path below, which scales but does not rotate.
			if (scaleX == 1 && scaleY == 1 && rotation == 0) {
				batch.draw(region, getImageX() + xx - movex, getImageY() + y - movey, getImageWidth(), getImageHeight());
			} else {
				batch.draw(region, getImageX() + xx - movex, getImageY() + y - movey, getOriginX() - getImageX(),
						getOriginY() - getImageY(), getImageWidth(), getImageHeight(), scaleX, scaleY, rotation);
			}
		} else {
			getDrawable().draw(batch, getImageX() + xx - movex, getImageY() + y - movey, getImageWidth() * scaleX,
					getImageHeight() * scaleY);
		}
	}
}
