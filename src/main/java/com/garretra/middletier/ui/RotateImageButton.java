/*
 * ImageButton that draws its content rotated about the view's centre by the angle last passed to
 * setDegree.
 */
package com.garretra.middletier.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An ImageButton whose content turns about its centre by setDegree.
 */
public class RotateImageButton extends ImageButton {

	private int degree;

	public RotateImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDegree(int degree) {
		// Folds any int into 0..359; for example, -90 gives (-90 + 360) % 360 = 270.
		this.degree = (degree % 360 + 360) % 360;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(degree, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
