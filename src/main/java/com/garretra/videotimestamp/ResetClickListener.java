/*
 * Clears editingTextColor and then opens the color picker, so the flag is already cleared when the
 * picker opens.
 */
package com.garretra.videotimestamp;

import android.view.View;

class ResetClickListener implements View.OnClickListener {

	private final SettingsActivity activity;
	
	ResetClickListener(SettingsActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.editingTextColor = false;
		
		activity.showColorPicker();
	}
}
