/*
 * Dialog button handler that finishes the ProcessingStatusActivity it was given, whichever button
 * was pressed.
 */
package com.garretra.videotimestamp;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener
{
    final ProcessingStatusActivity activity;

    FinishOnClickListener(ProcessingStatusActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
