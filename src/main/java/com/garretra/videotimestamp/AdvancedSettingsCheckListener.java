/*
 * Reacts to the elapsed-time checkbox on AdvancedSettingsActivity. It saves the new state through
 * Preferences, shows or hides the activity's elapsed-time views and then has the activity restore
 * the elapsed-time position.
 */
package com.garretra.videotimestamp;

import android.view.View;
import android.widget.CompoundButton;

import com.garretra.videotimestamp.settings.Preferences;

class AdvancedSettingsCheckListener implements CompoundButton.OnCheckedChangeListener {

    AdvancedSettingsCheckListener(AdvancedSettingsActivity activity) {
        this.activity = activity;
    }


    /**
     * Saves the elapsed-time checkbox state and shows or hides its group and label. It returns
     * early whenever viewsReady is false.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (activity.viewsReady == false) return;

        Preferences.setAddElapsedTime(isChecked);
        activity.elapsedTimeGroup.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        activity.elapsedTimeLabel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        if (isChecked) {
            activity.restoreElapsedTimePosition();
        } else {
            // Clearing the checkbox first stores -1 as the position, before the restore call;
            // checking it leaves the stored position as it was.
            Preferences.setElapseTimePosition(-1);
            activity.restoreElapsedTimePosition();
        }
    }


    final AdvancedSettingsActivity activity;
}
