/*
 * Maps the checked background-mode radio button onto two preferences, background and text border.
 */
package com.garretra.videotimestamp;

import android.widget.RadioGroup;

import com.garretra.videotimestamp.resources.AppResources;
import com.garretra.videotimestamp.settings.Preferences;

class BackgroundModeCheckedListener implements RadioGroup.OnCheckedChangeListener {

	private final SettingsActivity activity;
	
	BackgroundModeCheckedListener(SettingsActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The two are never both set. The background button sets only background, the border
		// button sets only border, and any other checked id, including -1 when the group is
		// cleared, turns both off.
		if (checkedId == AppResources.Id.radioButtonAddBackground) {
			Preferences.setUseBackground(true);
			Preferences.setUseTextBorder(false);
		} else if (checkedId == AppResources.Id.radioButtonAddBorder) {
			Preferences.setUseBackground(false);
			Preferences.setUseTextBorder(true);
		} else {
			Preferences.setUseBackground(false);
			Preferences.setUseTextBorder(false);
		}
	}
}
