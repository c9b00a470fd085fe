/*
 * Raises SettingsActivity.editingTextColor and then opens the colour picker, so the flag is
 * already set when the picker appears.
 */
package com.garretra.videotimestamp;

import android.view.View;

class SettingsSaveClickListener implements View.OnClickListener
{
    final SettingsActivity activity;

    SettingsSaveClickListener(SettingsActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        activity.editingTextColor=true;
        activity.showColorPicker();
        return;
    }
}
