/*
 * Opens the album picker from the main activity unless settingsPending is set, in which case a
 * short toast shows the trial-limit-reached message instead.
 */
package com.garretra.videotimestamp;

import android.view.View;
import android.widget.Toast;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.videotimestamp.resources.AppResources.StringIds;

class StartRecordClickListener implements View.OnClickListener
{
    final MainActivity activity;

    StartRecordClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        // TrialLimitLoaderCallbacks2 sets settingsPending when no trial videos remain.
        if (activity.settingsPending)
        {
            Toast.makeText(activity,ResourceStrings.getString(StringIds.trial_limit_reached), Toast.LENGTH_SHORT).show();
        }
        else
            activity.openAlbums();
    }
}
