/*
 * Click handler whose only action is to open the settings screen's add-date-format dialog.
 */
package com.garretra.videotimestamp;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

	private final SettingsActivity activity;
	
	ReloadClickListener(SettingsActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showAddDateFormatDialog();
	}
}
