/*
 * Settings-screen click handler that opens the advanced settings activity from the base context
 * and expects no result back.
 */
package com.garretra.videotimestamp;

import android.content.Intent;
import android.view.View;

class AdvancedSettingsClickListener implements View.OnClickListener {

	private final SettingsActivity activity;
	
	AdvancedSettingsClickListener(SettingsActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getBaseContext(), AdvancedSettingsActivity.class);
		activity.startActivity(intent);
	}
}
