/*
 * Copies the minute spinner's value, which stays in 0–59, into the picker and notifies the
 * picker's time listener.
 */
package com.garretra.videotimestamp.ui;

import android.widget.NumberPicker;

class MinuteChangeListener implements NumberPicker.OnValueChangeListener {
	final TimePicker picker;

	MinuteChangeListener(TimePicker picker) {
		this.picker = picker;
	}

	@Override
	public void onValueChange(NumberPicker spinner, int oldVal, int newVal) {
		picker.minute = newVal;
		picker.notifyTimeChanged();
	}
}
