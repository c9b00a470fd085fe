package com.garretra.videotimestamp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The camera preview surface. While drawZoom is set it draws a zoom bar over the preview: the
 * outline spans the zoom range and the filled part the current zoom.
 */
public class DrawView extends SurfaceView {
	private int maxZoom = 0;
	private float minZoom = 0;
	private int zoom = 0;
	private boolean drawZoom = false;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawView(Context c, AttributeSet as) {
		super(c, as);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2f);
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawZoom && maxZoom > minZoom) {
			// The bar takes the middle half of the width, 40 pixels above the bottom.
			float left = getWidth() / 4f;
			float right = getWidth() * 3 / 4f;
			float bottom = getHeight() - 40;
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(left, bottom - 20, right, bottom, paint);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(left, bottom - 20, left + (right - left) * (zoom - minZoom)
					/ (maxZoom - minZoom), bottom, paint);
		}
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}

	public void setMinZoom(float minZoom) {
		this.minZoom = minZoom;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
		invalidate();
	}

	public void setDrawZoom(boolean drawZoom) {
		this.drawZoom = drawZoom;
		invalidate();
	}
}
