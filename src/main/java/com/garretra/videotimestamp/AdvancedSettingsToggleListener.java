/*
 * Turns the frame counter on or off from a toggle: it writes the preference, shows or hides the
 * frame group and its label, and has the activity set the frame position radio group from the
 * stored value.
 */
package com.garretra.videotimestamp;

import android.view.View;
import android.widget.CompoundButton;

import com.garretra.videotimestamp.settings.Preferences;

/**
 * Acts only while activity.viewsReady is true. Unchecking stores position -1 before restoring,
 * so no frame position is shown as selected.
 */
class AdvancedSettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
    final AdvancedSettingsActivity activity;

    AdvancedSettingsToggleListener(AdvancedSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Events that arrive before viewsReady is set change nothing, not even the preference.
        if (activity.viewsReady) {
            Preferences.setAddFrameCounter(isChecked);
            activity.frameGroup.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            activity.frameCounterLabel.setVisibility(!isChecked ? View.GONE : View.VISIBLE);
            if (isChecked) {
                // Checking keeps any stored corner, so restoreFramePosition selects it again in
                // the radio group.
                activity.restoreFramePosition();
            } else {
                Preferences.setFrameCounterPosition(-1);
                activity.restoreFramePosition();
            }
        }
    }
}
