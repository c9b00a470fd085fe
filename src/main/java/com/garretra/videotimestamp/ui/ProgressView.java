/*
 * Draws a horizontal progress bar and, while jobs are pending, a film-strip icon followed by a
 * count such as " x 3". Each setter except setRotationDegree updates its state and calls
 * invalidate, so onDraw repaints. Nothing is drawn unless processing is on and the rotation is 0.
 * The icon's height sets both the text size and the measured height.
 */
package com.garretra.videotimestamp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garretra.middletier.graphics.TextBounds;
import com.garretra.middletier.utility.BitmapUtil;
import com.garretra.videotimestamp.resources.AppResources;

public class ProgressView extends View {
	private int padding = 20;
	private boolean processing = false;
	private int pendingProcess = 0;
	/**
	 * Upper bound for progress; the filled width is BAR_WIDTH * progress / progressMax.
	 */
	private float progressMax = 10;
	private float progress = 0;
	private int rotationDegree = 0;

	private Bitmap icon;
	private static int BAR_WIDTH = 150;
	private static int BAR_HEIGHT = 20;
	private Paint paint = new Paint();

	float textSize;

	int viewWidth;
	int viewHeight;

	float currentX;
	float barY;

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
				| Paint.DITHER_FLAG);
		paint.setStrokeWidth(1f);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		setWillNotDraw(false);
		icon = BitmapFactory.decodeResource(context.getResources(),
				AppResources.drawable.ic_film_strip2);
		// Grows the text size one step at a time until the sample text is at least as tall as the
		// icon, then backs off one step so the text sits just below icon height.
		TextBounds txtBounds = BitmapUtil.measureText(" x 1000", paint);
		textSize = paint.getTextSize();
		while (txtBounds.getHeight() < icon.getHeight()) {
			textSize += 1;
			paint.setTextSize(textSize);
			txtBounds = BitmapUtil.measureText(" x 1000", paint);
		}
		textSize -= 1;
		paint.setTextSize(textSize);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		TextBounds txtBounds = BitmapUtil.measureText(" x 1000", paint);
		// Sized from content only: the 150 bar, two 20 paddings, the icon width and the width of "
		// x 1000"; the height is the icon height plus 40.
		int neededWidth = BAR_WIDTH + padding * 2 + icon.getWidth();
		neededWidth += txtBounds.getWidth();
		int neededHeight = icon.getHeight() + padding * 2;
		setMeasuredDimension(neededWidth, neededHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		viewWidth = canvas.getWidth();
		viewHeight = canvas.getHeight();
		// Any rotation other than 0 leaves the view blank.
		if ((processing) && (rotationDegree == 0)) {
			// draw progress bar
			paint.setColor(0xFF333333);
			paint.setStyle(Paint.Style.FILL);
			// Centres the bar on the icon's vertical middle; with a 48-pixel icon, 20 + 24 - 10 =
			// 34.
			barY = padding + icon.getHeight() / 2 - BAR_HEIGHT / 2;
			canvas.drawRect(padding, barY, padding + BAR_WIDTH, barY
					+ BAR_HEIGHT, paint);
			paint.setColor(0xFF4B9FBB);
			// The fill starts at the same left edge; progress 5 of 10 gives 75 pixels, so the fill
			// ends at x 95.
			canvas.drawRect(padding, barY, padding + BAR_WIDTH * progress
					/ progressMax, barY + BAR_HEIGHT, paint);
			// draw process count
			currentX = padding + BAR_WIDTH;
			// With no pending jobs nothing is drawn after the bar.
			if (pendingProcess > 0) {
				String msg;
				// Leaves one padding gap after the bar, which puts the icon at x 190.
				currentX = padding + currentX;
				canvas.drawBitmap(icon, currentX, padding, paint);
				currentX = currentX + icon.getWidth();
				msg = " x " + pendingProcess;
				TextBounds txtBounds = BitmapUtil.measureText(msg, paint);
				// barY is reused as the text baseline, which centres the count vertically on the
				// icon.
				barY = padding + icon.getHeight() / 2 + txtBounds.getHeight() / 2;
				canvas.drawText(msg, currentX, barY, paint);
			}
		}
	}

	public void setProcessing(boolean processing) {
		this.processing = processing;
		invalidate();
	}

	public int getPendingProcess() {
		return pendingProcess;
	}

	public void setPendingProcess(int pendingProcess) {
		this.pendingProcess = pendingProcess;
		invalidate();
	}

	public float getProgressMax() {
		return progressMax;
	}

	public void setProgressMax(float progressMax) {
		this.progressMax = progressMax;
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	public int getRotationDegree() {
		return rotationDegree;
	}

	public void setRotationDegree(int rotationDegree) {
		// No invalidate here; the new angle takes effect on the next redraw.
		this.rotationDegree = rotationDegree;
	}
}
