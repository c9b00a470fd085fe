/*
 * Saves the text size chosen in the radio group: 0 for the large button, 1 for medium, and 2 for
 * any other checked id, including a cleared group.
 */
package com.garretra.videotimestamp;

import android.widget.RadioGroup;

import com.garretra.videotimestamp.resources.AppResources;
import com.garretra.videotimestamp.settings.Preferences;

class TextSizeCheckedListener implements RadioGroup.OnCheckedChangeListener {

	private final SettingsActivity activity;
	
	TextSizeCheckedListener(SettingsActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == AppResources.Id.radioButtonTextSizeLarge) {
			Preferences.setTextSize(0);
		} else if (checkedId == AppResources.Id.radioButtonTextSizeMedium) {
			Preferences.setTextSize(1);
		} else {
			Preferences.setTextSize(2);
		}
	}
}
