/*
 * Renders a string into an image using Android's text layout. The text is measured, drawn onto an
 * ARGB bitmap, and the pixels are copied into a libgdx Pixmap that is handed to Image.fromPixmap.
 * renderText sizes the bitmap through flattenNewlines and layoutText, then draws with a
 * DynamicLayout. The paint and font-metrics caches are static and shared by every call, and they
 * are filled on the first render. When flattening is on, explicit newlines split the lines, and if
 * a width is given, wrapLine pre-wraps any line that is too long.
 */
package com.dralatec.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import com.badlogic.gdx.graphics.Pixmap;
import com.dralatec.pub.Image;

import java.util.LinkedList;

import game.STA;

public final class GLText {
	
	public enum AnchorH {
		Left,
		Middle,
		Right,
	}
	
	/**
	 * Returns the bitmap size. The height is the font-metrics line height times the line count.
	 * The width starts as the wrap width or the measured text width, and with wordwrap it becomes
	 * the larger of that and the widest resulting line. Without wordwrap the whole string counts
	 * as one line, and its newlines are included in the measured width.
	 */
	private static TextExtent layoutText(String text, Paint textPaint, Paint.FontMetricsInt metrics, int wrapWidth, boolean wordwrap) {
		// Layout text
		int width = 0;
		int height = (int) Math.ceil(metrics.descent - metrics.ascent);
		int total_height = 0;
		int lines = 1;

		// Use wrapping width instead if defined
		if (wrapWidth != 0) {
			width = wrapWidth;
		// Otherwise get width of text
		} else {
			width = (int)Math.ceil(textPaint.measureText(text, 0, text.length()));
		}
		

		if (wordwrap) {
			String[] split_text = text.split("\n");
			int maxLines = total_height
					/ (int) Math.ceil(metrics.descent - metrics.ascent);

			if(wrapWidth != 0) 
			{
				// Pre-wrap the lines that are wider than the wrapping width
				LinkedList text_buffer = new LinkedList();

				for (String line : split_text) {
					// Only lines wider than the wrap width are split. With a wrap width of 100, a
					// 120-pixel line becomes two or more buffer entries, while an 80-pixel line is
					// kept whole.
					if ((int) Math.ceil(textPaint.measureText(line)) > wrapWidth) {
						text_buffer.addAll(wrapLine(textPaint, line, wrapWidth));
					} else {
						text_buffer.add(line);
					}

					if (maxLines > 0 && text_buffer.size() >= maxLines)
						break;
				}

				if (maxLines > 0 && text_buffer.size() > maxLines) {
					while (text_buffer.size() > maxLines)
						text_buffer.removeLast();
				}

				split_text = new String[text_buffer.size()];
				text_buffer.toArray(split_text);
			}

			for (String measuredText : split_text) {
				int w = (int) Math.ceil(textPaint.measureText(measuredText, 0,
						measuredText.length()));
				if (w > width)
					width = w;
			}

			lines = split_text.length;
		} 
		return new TextExtent(width,height,lines);
	}
	
	/**
	 * Splits one line into pieces that fit mWrapWidth by growing a substring one character at a
	 * time and measuring it. When the width is reached, it breaks at the last space after start,
	 * and that space moves to the front of the next piece. If there is no such space, it drops the
	 * last character when it overflows, or keeps it when it fits exactly.
	 */
	private static LinkedList wrapLine(Paint mPaint, String line, int mWrapWidth) {
		int start = 0;
		int end = 1;
		int len = line.length();
		LinkedList sb = new LinkedList();

		while (end <= len) {
			String text = line.substring(start, end);

			int width = (int) Math.ceil(mPaint.measureText(text, 0,
					text.length()));

			if (width >= mWrapWidth) {
				int last_space = line.substring(0, end).lastIndexOf(" ");
				if (last_space != -1 && last_space > start) {
					sb.add(line.substring(start, last_space));
					start = last_space;
				} else if (width > mWrapWidth) {
					sb.add(line.substring(start, end - 1));
					start = end - 1;
				} else {
					sb.add(line.substring(start, end));
					start = end;
				}
				// Continue measuring from the start of the new line
				end = start;
			}

			// Because end was just reset to start, this makes the next measured substring one
			// character long.
			end++;
		}

		// Whatever is left after the last break becomes the final piece.
		if (start < len) {
			sb.add(line.substring(start));
		}

		return sb;
	}
	
	/**
	 * Walks the newlines while start tracks the index just after the previous one. For example,
	 * "a\n\nb" finds the second newline at 2, sees a newline before it, inserts a space at 2 to
	 * give "a\n \nb", and resumes at 4. Empty input becomes a single space.
	 */
	private static String flattenNewlines(String text) {
		if (text.compareTo("")!=0) {
			StringBuilder str = new StringBuilder(text);

			int start = 0;
			int found = str.indexOf("\n");

			while (found != -1) {
				if (found != 0 && str.charAt(found - 1) != '\n') {
					start = found + 1;
				} else {
					// Empty line: insert a space so it keeps its height
					str.insert(start, " ");
					start = found + 2;
				}

				if (start > str.length() || found == str.length())
					break;

				found = str.indexOf("\n", start);
			}
			
			return str.toString();

		} else {
			return " ";
		}		
	}
	
	/**
	 * Builds the white, size-19 paint that renderText caches. If loading the asset typeface
	 * throws, the paint gets a null typeface, which Android treats as the default one.
	 */
	private static Paint createTextPaint() {
		Paint textPaint = new Paint();
		textPaint.setColor(0xffffffff);
		
        Typeface tf;
		try {
			tf = Typeface.createFromAsset(STA.activity.getAssets(),null);
		} catch (Exception e) {
			tf = null;
		}
        
        textPaint.setTypeface(tf);
        textPaint.setTextSize( 19 );
        
        return textPaint;
	}
	
    /**
     * Renders a single left-aligned block with no wrap width. The color is read as ARGB, so its
     * top byte sets the alpha.
     */
    public static Image renderText(String text, int color) {
    	return renderText(text, 0,   color,  AnchorH.Left, false);
    }
    /**
     * Per-slot caches of paints and metrics, allocated with 20 slots on first use. renderText
     * fills and uses only slot 2.
     */
    private static TextPaint[] paints = null;
    private static Paint.FontMetricsInt[] metrics = null;
    
    /*
     * Align- Left, Middle, Right.
     */
	public static Image renderText(String text, int width, int argbColor,  
    		AnchorH align,  boolean flatten_newlines
    		) {
    	
		Bitmap bitmap;
		Pixmap pixmap;
		int alpha, color;

    	
    	if (paints == null) {
    		paints = new TextPaint [20];
    		metrics = new Paint.FontMetricsInt [20];
    	}
    	
    	
    	int paintSlot = 2;
    	
    	if (paints[paintSlot] == null) {
    	    paints[paintSlot] = new TextPaint(createTextPaint());
    	   metrics[paintSlot] = paints[paintSlot].getFontMetricsInt();
    	}
    	
    	

    	// flatten_newlines is also passed to layoutText as its wordwrap flag, so it turns on line
    	// splitting and wrapping there.
    	if (flatten_newlines) {
    		text = flattenNewlines(text);
    	} else if (text.compareTo("") == 0) {
    		text = " ";
    	}
    	
		// Get extent and create bitmap
    	TextExtent extent = layoutText(  text, paints[paintSlot], metrics[paintSlot], width,  flatten_newlines);
    	

    	
		int total_height = extent.totalHeight;
		
		// When not flattening, the 6 extra pixels of width give a 3-pixel margin on each side,
		// which matches the translate before drawing.
		bitmap = Bitmap.createBitmap(extent.width + (flatten_newlines? 0 : 6), total_height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        SpannableStringBuilder ssb2 = new SpannableStringBuilder(text);
        
        if (true) {
            // The color argument is split into bytes as alpha, red, green, blue; for example,
            // 0xff336699 gives argb(255, 0x33, 0x66, 0x99).
            CharacterStyle span = new ForegroundColorSpan(Color.argb(
            		argbColor >> 24 & 0xff, 
            		argbColor >> 16 & 0xff, 
            		argbColor >> 8 & 0xff, 
            		argbColor >> 0 & 0xff));
        	
        	ssb.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	ssb2.setSpan(new ForegroundColorSpan(
            		Color.argb(0, 0, 0, 0)), 
            		0, text.length(),
            		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        
        Layout textLayout;
        paints[paintSlot].setAntiAlias(true);
        Layout.Alignment realAlign = Layout.Alignment.ALIGN_NORMAL;
        
        switch (align) {
        case Left:
        	realAlign = Layout.Alignment.ALIGN_NORMAL;
        	break;
        case Middle:
        	realAlign = Layout.Alignment.ALIGN_CENTER;
        	break;
        case Right:
        	realAlign = Layout.Alignment.ALIGN_OPPOSITE;
        	break;
        }

        // The layout wraps at the extent width, so its line breaks follow the width the bitmap was
        // sized to.
        textLayout = new DynamicLayout(ssb, paints[paintSlot],  extent.width
        		, realAlign,  
                    1.0f, 0.0f, false);

	        
        canvas.translate(flatten_newlines ? 0 : 3, 0);
        textLayout.draw(canvas);
        // Drawing the same layout twice composites the text over itself. Partly transparent
        // antialiased edge pixels come out more opaque, while fully opaque pixels stay the same.
        textLayout.draw(canvas);

        int bitmapWidth = bitmap.getWidth();
        int height = bitmap.getHeight();
        
        pixmap = new Pixmap(bitmapWidth, height, Pixmap.Format.RGBA8888); 
        // With blending off, drawPixel stores each value as given instead of mixing it with the
        // fill. The fill is red with zero alpha, so any untouched pixel stays transparent.
        pixmap.setBlending(Pixmap.Blending.None);
        
        pixmap.setColor(1.0f, 0.0f, 0.0f, 0.0f);
		pixmap.fill();

        // Copy the drawn pixels, converting ARGB to RGBA
        for (int j=  0; j < bitmapWidth ;j++)
        for (int i = 0;  i < height ; i++) {
        	color = bitmap.getPixel(j, i);
        	alpha = (color >> 24)&0xff;
        	// Pixels with zero alpha are skipped and keep the fill. For the rest, the shift moves
        	// RGB into the top three bytes and alpha goes last, so 0x80ffffff becomes 0xffffff80.
        	if (alpha > 0) {
        		pixmap.drawPixel(j, i, (color<<8) | alpha);
            }
        }
        
        
        
        return Image.fromPixmap(pixmap);
    	
    }
}
