package com.garretra.videotimestamp.ui;

import android.widget.NumberPicker;

/**
 * Formats spinner values with at least two digits, so 7 shows as "07".
 */
final class ZeroPaddedFormatter implements NumberPicker.Formatter {
	@Override
	public String format(int value) {
		return String.format("%02d", value);
	}
}
