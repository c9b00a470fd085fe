/*
 * Stands in for a colour-picker dialog: the red, green and blue bars rebuild the colour with
 * Color.rgb, so any alpha in the initial colour is dropped. The preview repaints on every bar
 * change, and OK hands the colour to the listener, if one is set, before closing.
 */
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Stands in for the open-source colour-picker library's dialog: a preview, red, green and blue
 * bars and an OK button (id android.R.id.button1) that hands the colour to the listener.
 */
public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	private final SeekBar[] bars = new SeekBar[3];
	private final View preview;
	private OnColorChangedListener listener;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		preview = new View(context);
		layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 100);
		int[] rgb = {Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)};
		for (int i = 0; i < 3; i++) {
			bars[i] = new SeekBar(context);
			bars[i].setMax(255);
			bars[i].setProgress(rgb[i]);
			bars[i].setOnSeekBarChangeListener(this);
			layout.addView(bars[i]);
		}
		Button ok = new Button(context);
		ok.setId(android.R.id.button1);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(this);
		layout.addView(ok);
		setContentView(layout);
		preview.setBackgroundColor(color());
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	/** This stand-in has no alpha slider to show. */
	public void setAlphaSliderVisible(boolean visible) {
	}

	private int color() {
		return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		preview.setBackgroundColor(color());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View v) {
		if (listener != null) listener.onColorChanged(color());
		dismiss();
	}
}
