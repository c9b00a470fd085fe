/*
 * Turns a radio selection into the elapsed-time corner preference. It first asks the activity
 * whether the corner is already taken and, if so, has the activity set the radio group back to the
 * stored corner instead of writing.
 */
package com.garretra.videotimestamp;

import android.widget.RadioGroup;
import android.widget.Toast;

import com.garretra.videotimestamp.resources.AppResources;
import com.garretra.videotimestamp.settings.Preferences;

/**
 * Position codes are 0 lower-left, 1 lower-right, 2 upper-left and 3 upper-right; any other id
 * stores -1. If another overlay already uses the chosen corner, the preference is unchanged, the
 * radio group is restored and a toast is shown. Only acts while viewsReady is true.
 */
class ElapsedTimePositionListener implements RadioGroup.OnCheckedChangeListener {
    final AdvancedSettingsActivity activity;

    ElapsedTimePositionListener(AdvancedSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (activity.viewsReady) {
            // For example, picking lower left checks code 0; if that corner is free, 0 is stored,
            // and otherwise the stored code stays as it was.
            if (checkedId == AppResources.Id.radioButtonElapsedTimePositionLowerLeft) {
                if (activity.matchesAnyPosition(0)) {
                    // Restoring comes before the toast and only moves the radio group back to the
                    // stored corner; Preferences are not written on this path.
                    activity.restoreElapsedTimePosition();
                    Toast.makeText(activity, AppResources.StringIds.position_used, Toast.LENGTH_SHORT).show();
                } else {
                    Preferences.setElapseTimePosition(0);
                }
            } else if (checkedId == AppResources.Id.radioButtonElapsedTimePositionLowerRight) {
                if (activity.matchesAnyPosition(1)) {
                    activity.restoreElapsedTimePosition();
                    Toast.makeText(activity, AppResources.StringIds.position_used, Toast.LENGTH_SHORT).show();
                } else {
                    Preferences.setElapseTimePosition(1);
                }
            } else if (checkedId == AppResources.Id.radioButtonElapsedTimePositionUpperLeft) {
                if (activity.matchesAnyPosition(2)) {
                    activity.restoreElapsedTimePosition();
                    Toast.makeText(activity, AppResources.StringIds.position_used, Toast.LENGTH_SHORT).show();
                } else {
                    Preferences.setElapseTimePosition(2);
                }
            } else if (checkedId == AppResources.Id.radioButtonElapsedTimePositionUpperRight) {
                if (activity.matchesAnyPosition(3)) {
                    activity.restoreElapsedTimePosition();
                    Toast.makeText(activity, AppResources.StringIds.position_used, Toast.LENGTH_SHORT).show();
                } else {
                    Preferences.setElapseTimePosition(3);
                }
            } else {
                // Any other id clears the position to -1, while FramePositionListener leaves the
                // preference alone for ids it does not know.
                Preferences.setElapseTimePosition(-1);
            }
        }
    }
}
