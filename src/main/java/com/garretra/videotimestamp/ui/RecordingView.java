/*
 * Shows a recording dot and the elapsed-time text while recording is on. At rotation 0 both sit at
 * the top right, with the text to the left of the dot. At 90 the dot is at the top left and the
 * text is turned a quarter turn counter-clockwise below it. Other angles draw nothing. The setters
 * repaint through invalidate, except setRotationDegree.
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
import com.garretra.videotimestamp.resources.R;

public class RecordingView extends View {
	private int padding = 20;
	private Bitmap recordDot;
	private boolean showRedDot = false;
	private boolean recording = false;
	private String elapseTime = "";
	private int rotationDegree = 0;
	private Paint paint = new Paint();

	float textSize;

	int viewWidth;
	int viewHeight;

	float currentX;
	float currentY;

	public RecordingView(Context c, AttributeSet as) {
		super(c, as);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
				| Paint.DITHER_FLAG);
		paint.setStrokeWidth(1f);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		setWillNotDraw(false);
		recordDot = BitmapFactory.decodeResource(c.getResources(), R.drawable.ic_record_dot);

		// Raises the text size until "00:00" is at least as tall as the dot; unlike ProgressView,
		// it does not step back afterwards.
		TextBounds txtBounds = BitmapUtil.measureText("00:00", paint);
		textSize = paint.getTextSize();
		while (txtBounds.getHeight() < recordDot.getHeight()) {
			textSize += 1;
			paint.setTextSize(textSize);
			txtBounds = BitmapUtil.measureText("00:00", paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width fits the dot, three paddings and "00:00:00", so times with hours fit; the
		// height is the text height plus 40.
		TextBounds txtBounds = BitmapUtil.measureText("00:00:00", paint);
		int neededWidth = recordDot.getWidth() + padding * 3;
		neededWidth += txtBounds.getWidth();
		int neededHeight = txtBounds.getHeight() + padding * 2;
		setMeasuredDimension(neededWidth, neededHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		viewWidth = canvas.getWidth();
		viewHeight = canvas.getHeight();
		if (recording) {
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			if (rotationDegree == 0) {
				// The dot sits one padding in from the right edge and from the top.
				currentX = viewWidth - (recordDot.getWidth() + padding);
				currentY = padding;
				if (showRedDot) {
					canvas.drawBitmap(recordDot, currentX, currentY, paint);
				}
				TextBounds txtBounds = BitmapUtil.measureText(elapseTime, paint);
				// The text ends one padding left of the dot, and its baseline sits half the text
				// height below the dot's middle, so the two look centred on one line.
				canvas.drawText(elapseTime, currentX - padding
						- txtBounds.getWidth(), currentY
						+ txtBounds.getHeight() / 2 + recordDot.getHeight()
						/ 2, paint);
			} else if (rotationDegree == 90) {
				currentX = padding;
				currentY = padding;
				if (showRedDot) {
					canvas.drawBitmap(recordDot, currentX, currentY, paint);
				}
				TextBounds txtBounds = BitmapUtil.measureText(elapseTime, paint);
				// Moves the anchor right by the text height, and down past the dot and one padding
				// by the text width, so the text rotated -90° about it reads upward and ends just
				// below the dot.
				currentX = currentX + txtBounds.getHeight();
				currentY = currentY + recordDot.getHeight() + padding
						+ txtBounds.getWidth();
				canvas.rotate(-rotationDegree, currentX, currentY);
				canvas.drawText(elapseTime, currentX, currentY, paint);
				// Resets the canvas transform after the rotated draw.
				canvas.setMatrix(null);
			}
		}
	}

	public void setShowRedDot(boolean showRedDot) {
		this.showRedDot = showRedDot;
		invalidate();
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
		invalidate();
	}

	public String getElapseTime() {
		return elapseTime;
	}

	public void setElapseTime(String elapseTime) {
		this.elapseTime = elapseTime;
		invalidate();
	}

	public int getRotationDegree() {
		return rotationDegree;
	}

	public void setRotationDegree(int rotationDegree) {
		this.rotationDegree = rotationDegree;
	}
}
