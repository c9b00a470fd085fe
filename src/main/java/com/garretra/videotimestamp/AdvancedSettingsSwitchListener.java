/*
 * Stores the caption switch state in Preferences and shows or hides the caption group, label and
 * edit text to match.
 */
package com.garretra.videotimestamp;

import android.view.View;
import android.widget.CompoundButton;

import com.garretra.videotimestamp.settings.Preferences;

class AdvancedSettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final AdvancedSettingsActivity activity;

    AdvancedSettingsSwitchListener(AdvancedSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Preferences.setAddCaption(isChecked);
        // Visibility is read back from Preferences.isAddCaption() after the write, not from
        // isChecked, so the three views follow whatever the store now holds; GONE also removes
        // them from the layout.
        activity.captionGroup.setVisibility(Preferences.isAddCaption() ? View.VISIBLE : View.GONE);
        activity.captionLabel.setVisibility(Preferences.isAddCaption() ? View.VISIBLE : View.GONE);
        activity.captionEditText.setVisibility(!Preferences.isAddCaption() ? View.GONE : View.VISIBLE);
    }
}
