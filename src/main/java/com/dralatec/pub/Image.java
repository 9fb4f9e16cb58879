/*
 * Wraps one GPU texture together with the region, sprite, view and drawable built on it, created
 * from files, from pixel data held by a BinResource, or from an atlas region. Each source is
 * recorded (path, or binary with binIndex and colorIndex) so that reload can rebuild the texture
 * after disposeTexture and unload can return it to its owner. Images from loadFile also take a
 * slot in the static pool, which reloadAll, disposeAll and unloadAll walk; clearFields frees that
 * slot. Every pixel-data path ends in fromPixmap, which pads to power-of-two sizes.
 */
package com.dralatec.pub;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dralatec.bin.BinResource;
import game.ColorMap;

/**
 * 各种图资源操作类
 * 核心类，实际所有图资源都要通过它来实际装载或者释放，统一管理
 */
public final class Image {
	/**
	 * 图的来源类型
	 */
	public enum IMGType {
		/**
		 * 文件图
		 */
		File,
		/**
		 * Bin中的普通图
		 */
		Bin,
		/**
		 * Bin中的PURE图
		 */
		Pure,
		/**
		 * Bin中的Gray图
		 */
		Gray,
		/**
		 * Bin中的Color类型图
		 */
		Color,
		/**
		 * 来自TextureAtlas的图
		 */
		Atlas,
	}

	/**
	 * 全局的图资源列表
	 */
	private static Image[] pool = new Image[10];
	
	/**
	 * Only images registered in pool are rebuilt; images from the other factories are not reached
	 * here.
	 */
	public static void reloadAll()
	{
		for(int i=0; i<pool.length; ++i)
		{
			if(pool[i] != null) {
				pool[i].reload();
			}
		}
	}
	
	/**
	 * Frees GPU textures but keeps each Image and its source, so reloadAll can rebuild them.
	 */
	public static void disposeAll() {
		for(int i=0; i<pool.length; ++i)
		{
			if(pool[i] != null) {
				pool[i].disposeTexture();
			}
		}
	}
	
	/**
	 * 所有要求释放资源的图都调用到这里，自动获得正确的释放方式
	 */
	public static void unloadAll() {
		for(int i=0; i<pool.length; ++i)
		{
			if(pool[i]!=null)
			{
				// A failing unload is ignored, so the remaining slots are still released and
				// cleared.
				try {
					pool[i].unload();
				}
				catch(Exception e)
				{
					
				}
				pool[i] = null;
			}	
		}
	}
	/**
	 * 获取图的宽度
	 */
	public final int getWidth()
	{
		return this.width;
	}
	/**
	 * 获取图的高度
	 */	
	public final int getHeight()
	{
		return this.height;
	}
    public AlignedImage view = null;
    public IMGType type = IMGType.File;
    public TextureRegion region = null;
    public Texture texture = null;
    /**
     * OpenGL handle of texture, refreshed by reload.
     */
    public int textureId = -1;
    /**
     * Slot in pool, or -1 when the image is not registered.
     */
    public int poolIndex = -1;
    public Sprite sprite = null;
    public TextureRegionDrawable drawable = null;
    //着色和透明度
    public float tintRed = 1;
    public float tintGreen = 1;
    public float tintBlue = 1;
    public float alpha = 1;
    
    private String path = "";
    private BinResource binary = null;
    private int binIndex = -1;
    private int colorIndex = -1;
    /**
     * 原始的图宽度
     */
    public int width;
    /**
     * 原始的图高度
     */
    public int height;
    /**
     * 2的指数宽度
     */
    public int pow2Width;
    /**
     * 2的指数高度
     */
    public int pow2Height;
	
	private Image(final Texture tex, int old_w, int old_h, int power2_w, int power2_h)
	{
		texture = tex;
		width = old_w;
		height = old_h;
		pow2Width = power2_w;
		pow2Height = power2_h;
		// The region covers only the original width and height, leaving out any power-of-two
		// padding.
		region = new TextureRegion(texture, width, height);
		region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		sprite = new Sprite(region);
		view = new AlignedImage(region);
		drawable = new TextureRegionDrawable(region);
        textureId = region.getTexture().getTextureObjectHandle();
	}
	private Image(final TextureRegion texR)
	{
		type = IMGType.Atlas;
		region = texR;
		texture = texR.getTexture();
		width = region.getRegionWidth();
		height = region.getRegionHeight();
		// Atlas regions are used as they are, with no padding, so the pow2 sizes equal the region
		// size.
		pow2Width = width;
		pow2Height = height;
		this.region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		sprite = new Sprite(region);
		view = new AlignedImage(region);
		drawable = new TextureRegionDrawable(region);
        textureId = region.getTexture().getTextureObjectHandle();
	}
	/**
	 * Sets type to Bin. The Pure, Gray, Color and Atlas factories overwrite type after calling
	 * this, so that order must stay.
	 */
	private void setBinSource(final BinResource bin, int index) {
		type = IMGType.Bin;
		binary = bin;
		binIndex = index;
	}
	
	/**
	 * 重新加载
	 */
	public final void reload()
	{
		// Builds a fresh Image from the recorded source, moves its texture into this one and
		// discards the rest, so callers holding region or sprite keep the same objects. The
		// previous texture is not disposed here.
		Image newImage = null;
		switch(type)
		{
		case File:
			{
			    // loadFile registers the temporary image in a pool slot; clearFields below frees
			    // that slot again.
			    newImage = Image.loadFile(path);
		        break;
			}
			
		case Bin:
			{
			    newImage = Image.fromBinary(this.binary.getData(), this.binary.getOffset(this.binIndex), this.binary.getLength(this.binIndex), this.binary, this.binIndex);
		        break;
			}
		case Pure:
			{
			    newImage = Image.fromPure(this.binary.getData(), this.binary.getOffset(this.binIndex), this.binary.getLength(this.binIndex), this.binary, this.binIndex);
				break;
			}
		case Gray:
			{
			    newImage = Image.fromGray(this.binary.getData(), this.binary.getOffset(this.binIndex), this.binary.getLength(this.binIndex), this.binary, this.binIndex);
				break;
			}
		case Color:
			{
				//加载到记录的色板上
			    byte[] data = this.binary.getData();
			    int offset = this.binary.getOffset(this.binIndex);
			    int length = this.binary.getLength(this.binIndex);
			    BinResource bin = this.binary;
			    int index = this.binIndex;
			    int paletteIndex = this.colorIndex;
			    // The palette index must be 0 to 9.
			    if(paletteIndex >= 0 && paletteIndex < 10) {
	            Pixmap pixmap = new Pixmap(data, offset, length);
	            final int pixmapWidth = pixmap.getWidth();
	            final int pixmapHeight = pixmap.getHeight();
	            // Starts fully transparent white; Blending.None makes drawPixel store values
	            // exactly as given.
	            final Pixmap mypixmap = new Pixmap(pixmapWidth, pixmapHeight, Pixmap.Format.RGBA8888);
	            mypixmap.setBlending(Pixmap.Blending.None);
	            mypixmap.setColor(1f, 1f, 1f, 0f);
	            mypixmap.fill();
	        	// The first pixel coordinate runs over the width and the second over the height.
	        	for(int y = 0; y<pixmapWidth; ++y) {
	        		for(int x = 0; x<pixmapHeight; ++x) {
	        			int temp = pixmap.getPixel(y, x);
	        			// Pixels are RGBA8888 ints with alpha in the low byte; fully transparent
	        			// pixels stay transparent.
	        			if((temp & 0xff)>0) {
	        				mypixmap.drawPixel(y, x, ColorMap.palettes[paletteIndex].recolor(temp));
	        			}
	        		}
	        	}
	        	pixmap.dispose();
	            newImage = Image.fromPixmap(mypixmap);
	            // setBinSource resets type to Bin, so colorIndex and type Color are restored after
	            // it.
	            newImage.setBinSource(bin, index);
	            newImage.colorIndex = paletteIndex;
	            newImage.type = IMGType.Color;
			    }
		        break;
			}
		default:
			break;
		}
		texture = newImage.texture;
		textureId = texture.getTextureObjectHandle();
		// Nulls the temporary's fields so its texture is owned by this image alone.
		newImage.clearFields();
		
		// setRegion with a whole texture resets the region to the texture's full size, including
		// any padding.
		region.setRegion( texture );
		sprite.setRegion(texture);
	}
	

    /**
     * Returns the image to whatever created it. File images release their own texture, while the
     * others pass binIndex (and colorIndex for Color) to the matching release method of binary.
     */
    public final void unload()
    {
        switch(this.type)
        {
        case File:
            this.release();
            break;
        case Bin:
        	this.binary.releaseRawImage(this.binIndex);
            break;
        case Pure:
        	this.binary.releasePureImage(this.binIndex);
            break;
        case Gray:
        	this.binary.releaseGrayImage(this.binIndex);
            break;
        case Color:
        	this.binary.releaseSlot(this.binIndex, this.colorIndex);
        	break;
        case Atlas:
        	this.binary.releaseRawImage(this.binIndex);
        	break;
        default:
        	break;
        }
    }
	
    /**
     * Disposes only the GPU texture and keeps all fields. Atlas images instead go through binary,
     * as unload does.
     */
    public final void disposeTexture()
    {
        switch(this.type)
        {
        case File:
        case Bin:
        case Pure:
        case Gray:
        case Color:
        	if(this.texture!=null)
        		try {
        			this.texture.dispose();
        		}
        		catch (Exception e)
        		{
        			
        		}
        	break;
        case Atlas:
        	this.binary.releaseRawImage(this.binIndex);
        	break;
        default:
        	break;
        }
    }
    
	/**
	 * Disposes the texture except for Atlas images, whose texture comes from the atlas, then
	 * clears all fields.
	 */
	public final void release()
	{
        switch(this.type)
        {
        case Atlas:
        	break;
        default:
        	try {
				this.texture.dispose();
			}
			catch (Exception e)
			{
				
			}
        }
        this.clearFields();
	}
	private void clearFields()
	{
        this.region = null;     
        this.sprite = null;
        this.view = null;	    
        this.drawable = null;
        // Frees this image's pool slot so loadFile can reuse it.
        if(this.poolIndex >= 0)
        {
        	pool[this.poolIndex] = null;
        }
        this.poolIndex = -1;
        this.texture = null;
	}
	/**
	 * Takes 0 to 255 and applies it at once to view and sprite with the current tint; 128 gives
	 * about 0.502.
	 */
	public final void setAlpha(int alpha) {
		this.alpha = alpha / 255f;
	    view.setColor(this.tintRed, this.tintGreen, this.tintBlue, this.alpha);
	    sprite.setColor(this.tintRed, this.tintGreen, this.tintBlue, this.alpha);
	}

	/**
	 * Sets the field only; view and sprite keep the colour they were last given.
	 */
	public final void resetAlpha() {
	    this.alpha = 1f;
	}
	
	public final void resetTint() {
        this.tintRed = 1f;
        this.tintGreen = 1f;
        this.tintBlue = 1f;
        this.alpha = 1f;
	}

	/**
	 * Tints with a 0xRRGGBB colour, so 0 draws the image black. Like resetTint it sets the fields
	 * only; they are applied when the image is next drawn or cached.
	 */
	public final void setTint(int rgb) {
		this.tintRed = (rgb >> 16 & 0xFF) / 255f;
		this.tintGreen = (rgb >> 8 & 0xFF) / 255f;
		this.tintBlue = (rgb & 0xFF) / 255f;
	}
	/**
	 * 从文件生成图
	 */
	public static Image loadFile(String path)
	{
		Image newImage = Image.fromPixmap(new Pixmap(Gdx.files.internal(path)));
		newImage.type = IMGType.File;
		newImage.path = path;
		//搜索一个空闲的poolIndex
        final int imax = pool.length;
		// The first free slot wins. With all 10 slots taken, the image stays unregistered with
		// poolIndex -1 and is skipped by the pool-wide methods.
		int index = -1;
        for(int i = 0; i < imax;++i)
        {
            if(pool[i] == null)
            {
            	index = i;
            	pool[i] = newImage;
                break;
            }
        }
        newImage.poolIndex = index;
        
		return newImage;
	}
	/**
	 * 从二进制数据生成图
	 */	
	public static Image fromBinary(byte[] data, int pos, int length, final BinResource sourceBin, final int binIndex)
	{
        // Pixmap decodes the encoded image bytes in data from pos for length bytes.
        Image newImage = Image.fromPixmap(new Pixmap(data, pos, length));
        newImage.setBinSource(sourceBin, binIndex);
        return newImage;
	}
	/**
	 * 从二进制数据生成Pure图
	 */	
	public static Image fromPure(byte[] data, int pos, int length, final BinResource sourceBin, final int binIndex)
	{
        final Pixmap pixmap = new Pixmap(data, pos, length);
        int width = pixmap.getWidth();
        int height = pixmap.getHeight();
        // Output starts fully transparent white, with Blending.None so drawPixel writes values
        // unchanged.
        final Pixmap mypixmap = new Pixmap(pixmap.getWidth(), pixmap.getHeight(), Pixmap.Format.RGBA8888);
        mypixmap.setBlending(Pixmap.Blending.None);
        mypixmap.setColor(1f, 1f, 1f, 0f);
        mypixmap.fill();
    	for(int x = 0; x<width; ++x) {
    		for(int y = 0; y<height; ++y) {
    			int temp = pixmap.getPixel(x, y);
    			if((temp & 0xff)>0) {
    				// OR-ing with 0xffffff00 sets red, green and blue to full and keeps alpha, so
    				// every visible pixel becomes white: 0x336699C0 gives 0xFFFFFFC0.
    				mypixmap.drawPixel(x, y, temp | (int)(0xffffff00L));
    			}
    		}
    	}
    	pixmap.dispose();
        Image newImage = Image.fromPixmap(mypixmap);
        newImage.setBinSource(sourceBin, binIndex);
        newImage.type = IMGType.Pure;
        return newImage;
	}
	/**
	 * 装载灰化图资源
	 */	
	public static Image fromGray(byte[] data, int pos, int length, final BinResource sourceBin, final int binIndex)
	{
        Pixmap pixmap = new Pixmap(data, pos, length);
        int width = pixmap.getWidth();
        int height = pixmap.getHeight();
        final Pixmap mypixmap = new Pixmap(pixmap.getWidth(), pixmap.getHeight(), Pixmap.Format.RGBA8888);
        mypixmap.setBlending(Pixmap.Blending.None);
        mypixmap.setColor(1f, 1f, 1f, 0f);
        mypixmap.fill();
        int temp;
        for(int x = 0; x<width; ++x) {
        	for(int y = 0; y<height; ++y) {
        		temp = pixmap.getPixel(x, y);
        		if((temp & 0xff)>0) {
        			// Averages red, green and blue: 0x306090FF gives (48+96+144)/3 = 96.
        			int side = ((temp>>8 & 0xff) + (temp>>16 & 0xff) + (temp>>24 & 0xff)) / 3;
        			// side is at most 255, so the shifted parts do not overlap; the result here is
        			// 0x606060FF, with alpha unchanged.
        			mypixmap.drawPixel(x, y, (temp & 0xff) + (side << 8) + (side << 24) + (side << 16));
        		}
        	}
        }
        pixmap.dispose();
        Image newImage = Image.fromPixmap(mypixmap);
        newImage.setBinSource(sourceBin, binIndex);
        newImage.type = IMGType.Gray;
        return newImage;
	}
	/**
	 * 从像素上下文创建图
	 */		
	public static Image fromPixmap(final Pixmap oldpixmap)
	{
		//尺寸不是2的指数时，复制到2的指数尺寸的Pixmap中
        final int width = oldpixmap.getWidth();
        final int height = oldpixmap.getHeight();
        
		// Example: 100x60 is padded to 128x64, while 64x32 is used as is.
		boolean needResized = !(isPowerOfTwo(width) && isPowerOfTwo(height));
		Pixmap pixmap;
		int newWidth = width;
		int newHeight = height;
		
        if(needResized) {
        	newWidth = nextPowerOfTwo(width);
        	newHeight = nextPowerOfTwo(height);       	
        	pixmap = new Pixmap(newWidth, newHeight, Pixmap.Format.RGBA8888);
        	pixmap.setBlending(Pixmap.Blending.None);
        	// The original is drawn at the top-left corner, so region coordinates from 0,0 still
        	// match it.
        	pixmap.drawPixmap(oldpixmap, 0, 0);
        	// oldpixmap is disposed on both paths: here after copying, or below as pixmap.
        	oldpixmap.dispose();
        } else {
        	pixmap = oldpixmap;
        }

		final Texture texture = new Texture(pixmap);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// The pixels are uploaded when the Texture is built, so the pixmap is no longer needed.
		pixmap.dispose();

		// Stores the original size as width and height and the padded size as pow2Width and
		// pow2Height.
		return new Image(texture, width, height, newWidth, newHeight);
	}
	
	/**
	 * 从图集中读取图
	 */
	public static Image fromAtlas(TextureAtlas atlas, BinResource sourceBin, int index) {
        // Region names have at least two digits: 7 becomes "07", and 12 stays "12".
        String indexString = (index < 10) ? "0" + index: index + "";
		AtlasRegion region = atlas.findRegion(indexString);
		// Logs whether a region with that name was found.
		Gdx.app.log("region", Boolean.toString(region != null));
		final Image newImage = new Image(region);
		
		newImage.setBinSource(sourceBin, index);
		
        newImage.type =IMGType.Atlas;
        
		return newImage;
	}
	/**
	 * 计算不小于该数字的最小的2的指数
	 */
	private static int nextPowerOfTwo (int value) {
		// Floor of log2 by floating point; the check below rounds up when value is not a power of
		// two. For example, 100 gives exponent 6, and since 64 < 100 the result is 128.
		int exponent = (int)(Math.log(value) / Math.log(2));
		if ((1 << exponent) >= value)
			return 1 << exponent;
		return 1 << (exponent + 1);
	}
	/**
	 * 判断一个数字是不是2的指数
	 */
	private static boolean isPowerOfTwo (int value) {
		// Clears the lowest set bit, which leaves zero only for powers of two and for 0.
		return (value & (value - 1)) == 0;
	}
}
