/*
 * Listener that ignores every time change; the picker uses it as its default.
 */
package com.garretra.videotimestamp.ui;

final class NoOpTimeChangedListener implements TimePicker.OnTimeChangedListener {
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute, int second) {
	}
}
