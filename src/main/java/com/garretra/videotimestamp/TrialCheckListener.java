/*
 * Handles the video-only check box: restricted mode shows the upgrade dialog and clears the box,
 * and full mode stores the remove-audio preference.
 */
package com.garretra.videotimestamp;

import android.widget.CompoundButton;

import com.garretra.middletier.ui.UpgradeDialog;
import com.garretra.videotimestamp.settings.Preferences;
import com.garretra.videotimestamp.settings.StorageConstants;

class TrialCheckListener implements CompoundButton.OnCheckedChangeListener{
    final AdvancedSettingsActivity activity;

    TrialCheckListener (AdvancedSettingsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
        if(StorageConstants.restricted){
            new UpgradeDialog(activity, "com.garretra.videotimestamp").show();
            // In restricted mode the box is forced back off and setRemoveAudio is never called.
            activity.videoOnlyCheckBox.setChecked(false);
        }else{
            Preferences.setRemoveAudio(isChecked);
        }
    }
}
