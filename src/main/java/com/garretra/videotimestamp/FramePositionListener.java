/*
 * Turns a radio selection into the frame counter corner preference. It uses the same taken-corner
 * check as the elapsed-time listener, but restores the frame position radio group when the corner
 * is taken.
 */
package com.garretra.videotimestamp;

import android.widget.RadioGroup;
import android.widget.Toast;

import com.garretra.videotimestamp.resources.AppResources;
import com.garretra.videotimestamp.settings.Preferences;

/**
 * Uses the same corner codes 0 to 3 as the elapsed-time position, and a taken corner is handled
 * the same way. "None" stores -1, and unknown ids leave the preference unchanged. Only acts while
 * viewsReady is true.
 */
class FramePositionListener implements RadioGroup.OnCheckedChangeListener {
    final AdvancedSettingsActivity activity;

    FramePositionListener(AdvancedSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (activity.viewsReady) {
            if (checkedId == AppResources.Id.radioButtonFramePositionLowerLeft) {
                // For example, picking lower left when matchesAnyPosition(0) is true leaves the
                // stored code unchanged and sets the group back to the frame counter's stored
                // corner.
                if (activity.matchesAnyPosition(0)) {
                    activity.restoreFramePosition();
                    Toast.makeText(activity, AppResources.StringIds.position_used, Toast.LENGTH_SHORT).show();
                } else {
                    Preferences.setFrameCounterPosition(0);
                }
            } else if (checkedId == AppResources.Id.radioButtonFramePositionLowerRight) {
                if (activity.matchesAnyPosition(1)) {
                    activity.restoreFramePosition();
                    Toast.makeText(activity, AppResources.StringIds.position_used, Toast.LENGTH_SHORT).show();
                } else {
                    Preferences.setFrameCounterPosition(1);
                }
            } else if (checkedId == AppResources.Id.radioButtonFramePositionUpperLeft) {
                if (activity.matchesAnyPosition(2)) {
                    activity.restoreFramePosition();
                    Toast.makeText(activity, AppResources.StringIds.position_used, Toast.LENGTH_SHORT).show();
                } else {
                    Preferences.setFrameCounterPosition(2);
                }
            } else if (checkedId == AppResources.Id.radioButtonFramePositionUpperRight) {
                if (activity.matchesAnyPosition(3)) {
                    activity.restoreFramePosition();
                    Toast.makeText(activity, AppResources.StringIds.position_used, Toast.LENGTH_SHORT).show();
                } else {
                    Preferences.setFrameCounterPosition(3);
                }
            } else if (checkedId == AppResources.Id.radioButtonFramePositionNone) {
                // None is stored as -1 without a matchesAnyPosition check, so it is always
                // accepted.
                Preferences.setFrameCounterPosition(-1);
            }
        }
    }
}
