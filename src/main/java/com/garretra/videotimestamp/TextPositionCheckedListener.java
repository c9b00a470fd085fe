package com.garretra.videotimestamp;

import android.widget.RadioGroup;
import android.widget.Toast;

import com.garretra.videotimestamp.resources.AppResources;
import com.garretra.videotimestamp.settings.Preferences;

/**
 * Stores the stamp corner: 0 lower left, 1 lower right, 2 upper left, 3 upper right.
 */
class TextPositionCheckedListener implements RadioGroup.OnCheckedChangeListener {

	private final SettingsActivity activity;
	
	TextPositionCheckedListener(SettingsActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Changes are acted on only while radioReady is true. Any other time the event is
		// ignored.
		if (activity.radioReady) {
			if (checkedId == AppResources.Id.radioButtonTextPositionLowerLeft) {
				// A corner for which matchesStoredValue is true is refused. The radio is set back
				// by selectTextPositionRadio and a toast is shown instead of saving.
				if (activity.matchesStoredValue(0)) {
					activity.selectTextPositionRadio();
					Toast.makeText(activity, AppResources.StringIds.position_used, Toast.LENGTH_SHORT).show();
				} else
					Preferences.setStampPosition(0);
			} else if (checkedId == AppResources.Id.radioButtonTextPositionLowerRight) {
				if (activity.matchesStoredValue(1)) {
					activity.selectTextPositionRadio();
					Toast.makeText(activity, AppResources.StringIds.position_used, Toast.LENGTH_SHORT).show();
				} else
					Preferences.setStampPosition(1);
			} else if (checkedId == AppResources.Id.radioButtonTextPositionUpperLeft) {
				if (activity.matchesStoredValue(2)) {
					activity.selectTextPositionRadio();
					Toast.makeText(activity, AppResources.StringIds.position_used, Toast.LENGTH_SHORT).show();
				} else
					Preferences.setStampPosition(2);
			} else if (checkedId == AppResources.Id.radioButtonTextPositionUpperRight) {
				if (activity.matchesStoredValue(3)) {
					activity.selectTextPositionRadio();
					Toast.makeText(activity, AppResources.StringIds.position_used, Toast.LENGTH_SHORT).show();
				} else
					Preferences.setStampPosition(3);
			} 
		}
	}
}
