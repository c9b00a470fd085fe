/*
 * Opens the folder picker activity for a result. The reply returns to the settings activity's
 * onActivityResult tagged with directoryRequestCode, which tells it apart from other requests.
 */
package com.garretra.videotimestamp;

import android.content.Intent;
import android.view.View;

import com.garretra.middletier.ui.SelectFolderActivity;

class SelectFolderClickListener implements View.OnClickListener {

	private final SettingsActivity activity;
	
	SelectFolderClickListener(SettingsActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getBaseContext(), SelectFolderActivity.class);
		activity.startActivityForResult(intent, SettingsActivity.directoryRequestCode);
	}
}
