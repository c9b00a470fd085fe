/*
 * Maps the checked quality radio button to the value passed to setVideoQuality. The best button
 * gives 15, the better button gives 20, and any other checked id, including a cleared group, gives
 * 25.
 */
package com.garretra.videotimestamp;

import android.widget.RadioGroup;

import com.garretra.videotimestamp.resources.AppResources;
import com.garretra.videotimestamp.settings.Preferences;

class VideoQualityCheckedListener implements RadioGroup.OnCheckedChangeListener {

	private final SettingsActivity activity;
	
	VideoQualityCheckedListener(SettingsActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == AppResources.Id.radioButtonVideoQualityBest) {
			Preferences.setVideoQuality(15);
		} else if (checkedId == AppResources.Id.radioButtonVideoQualityBetter) {
			Preferences.setVideoQuality(20);
		} else {
			Preferences.setVideoQuality(25);
		}
	}
}
