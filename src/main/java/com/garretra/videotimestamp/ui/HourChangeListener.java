package com.garretra.videotimestamp.ui;

import android.widget.NumberPicker;

/**
 * Copies the hour spinner's value into the picker as a 0–23 hour. In 12-hour mode 12 maps to 0 and
 * PM then adds 12, so 12 PM gives 12, 12 AM gives 0 and 3 PM gives 15.
 */
class HourChangeListener implements NumberPicker.OnValueChangeListener {
	final TimePicker picker;

	HourChangeListener(TimePicker picker) {
		this.picker = picker;
	}

	@Override
	public void onValueChange(NumberPicker spinner, int oldVal, int newVal) {

		picker.hour = newVal;
		if (!picker.is24Hour) {
			if (picker.hour == 12) {
				picker.hour = 0;
			}
			if (!picker.isAm) {
				picker.hour += 12;
			}
		}
		picker.notifyTimeChanged();
	}
}
