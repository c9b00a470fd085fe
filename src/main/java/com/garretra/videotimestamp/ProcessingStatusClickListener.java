/*
 * Opens the processing status screen only while TimestampService reports that processing is
 * running; otherwise a short toast shows the no-processing message and nothing is started.
 */
package com.garretra.videotimestamp;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.videotimestamp.resources.AppResources.StringIds;

class ProcessingStatusClickListener implements View.OnClickListener
{
    final MainActivity activity;

    ProcessingStatusClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        // The state is read at click time, so the same button can give either result on different
        // clicks.
        if (!TimestampService.isProcessing())
        {
            String message = ResourceStrings.getString(StringIds.no_processing);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        else
        {
            Intent intent = new Intent(activity.getBaseContext(), ProcessingStatusActivity.class);
            activity.startActivity(intent);
        }
    }
}
