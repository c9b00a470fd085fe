package com.garretra.videotimestamp.ui;

import android.widget.NumberPicker;

/**
 * Copies the seconds spinner's value, which stays in 0–59, into the picker and notifies the
 * picker's time listener.
 */
class SecondChangeListener implements NumberPicker.OnValueChangeListener {
	final TimePicker picker;

	SecondChangeListener(TimePicker picker) {
		this.picker = picker;
	}

	@Override
	public void onValueChange(NumberPicker spinner, int oldVal, int newVal) {
		picker.second = newVal;
		picker.notifyTimeChanged();
	}
}
