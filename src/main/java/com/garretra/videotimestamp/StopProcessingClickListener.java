/*
 * Dialog button handler that, whichever button was pressed, stops TimestampService, shows a short
 * processing-stopped toast and closes the status screen.
 */
package com.garretra.videotimestamp;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.videotimestamp.resources.AppResources.StringIds;

class StopProcessingClickListener implements DialogInterface.OnClickListener
{
    final ProcessingStatusActivity activity;

    StopProcessingClickListener(ProcessingStatusActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Intent stopIntent = new Intent(activity, TimestampService.class);
        // stopService only requests the stop, so the toast and finish run without waiting for the
        // service to wind down.
        activity.stopService(stopIntent);
        Toast.makeText(activity, ResourceStrings.getString(StringIds.processing_stopped), Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
