/*
 * Bitmap and measurement helpers for drawing overlays and thumbnails. measureText pairs the
 * paint's advance width with its glyph-bounds height. The dip conversion goes through the display
 * metrics. decorateThumbnail paints a source bitmap inside a rounded, shadowed white frame, and
 * the other thumbnail names and dpToPx only forward to it.
 */
package com.garretra.middletier.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.TypedValue;

import com.garretra.middletier.graphics.TextBounds;

public class BitmapUtil {

	/** Advance width and glyph height of the text at the paint's current size. */
	public static TextBounds measureText(String text, Paint paint) {
		Rect r = new Rect();
		paint.getTextBounds(text, 0, text.length(), r);
		// Width is the advance rounded up, so 41.2 becomes 42; height comes from the glyphs'
		// bounding box, not the font's line height.
		return new TextBounds((int) Math.ceil(paint.measureText(text)), r.height());
	}

	public static float dipToPixels(float dp, Context context) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static float dpToPx(float dp, Context context) {
		return dipToPixels(dp, context);
	}

	/**
	 * A size x size copy of src with rounded corners, inset by margin, on a white border of the
	 * given width that casts a shadow of shadowRadius.
	 */
	public static Bitmap decorateThumbnail(Bitmap src, int size, int radius, float margin, float shadowRadius, int border) {
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		RectF rect = new RectF(margin, margin, size - margin, size - margin);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		// The shadow applies only to the white frame and is cleared before the image is drawn, so
		// the picture casts none of its own.
		paint.setShadowLayer(shadowRadius, 0, 0, Color.BLACK);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.clearShadowLayer();
		// With no local matrix, the shader places src unscaled with its top-left at the canvas
		// origin; CLAMP repeats edge pixels beyond its bounds.
		paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// For example, with size 100, margin 4 and border 3, the frame spans 4..96 and the image
		// spans 7..93.
		rect.inset(border, border);
		canvas.drawRoundRect(rect, radius, radius, paint);
		return out;
	}

	public static Bitmap roundCornersBitmap(Bitmap src, int size, int radius, float margin, float shadowRadius, int border) {
		return decorateThumbnail(src, size, radius, margin, shadowRadius, border);
	}

	public static Bitmap createRoundedThumbnail(Bitmap src, int size, int radius, float margin, float shadowRadius, int border) {
		return decorateThumbnail(src, size, radius, margin, shadowRadius, border);
	}
}
