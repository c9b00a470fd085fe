package com.garretra.videotimestamp;

import android.widget.RadioGroup;

import com.garretra.videotimestamp.resources.AppResources;
import com.garretra.videotimestamp.settings.Preferences;

/**
 * Stores 0 for above, 1 for below, 2 for left and 3 for right. Unknown ids are ignored. Unlike the
 * corner listeners, this has no viewsReady guard and no check for a position already in use.
 */
class CaptionPositionListener implements RadioGroup.OnCheckedChangeListener {
    final AdvancedSettingsActivity activity;

    CaptionPositionListener(AdvancedSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == AppResources.Id.radioButtonCaptionPositionAbove) {
            Preferences.setCaptionPosition(0);
        } else if (checkedId == AppResources.Id.radioButtonCaptionPositionBelow) {
            Preferences.setCaptionPosition(1);
        } else if (checkedId == AppResources.Id.radioButtonCaptionPositionLeft) {
            Preferences.setCaptionPosition(2);
        } else if (checkedId == AppResources.Id.radioButtonCaptionPositionRight) {
            Preferences.setCaptionPosition(3);
        }
    }
}
