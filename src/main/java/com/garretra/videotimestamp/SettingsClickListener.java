/*
 * Launches the settings screen from a view click through startActivityForResult on the record
 * activity. That activity, not this listener, receives whatever the settings screen returns.
 */
package com.garretra.videotimestamp;

import android.content.Intent;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final AndroidRecordActivity activity;

    SettingsClickListener(AndroidRecordActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Opens SettingsActivity only while controlsLocked is false. The result returns under
        // REQUEST_SETTINGS.
        if (!activity.controlsLocked) {
            Intent i = new Intent(activity, SettingsActivity.class);
            activity.startActivityForResult(i, AndroidRecordActivity.REQUEST_SETTINGS);
        }
    }
}
