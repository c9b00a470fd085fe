package com.garretra.videotimestamp;

import android.content.DialogInterface;

import com.garretra.videotimestamp.preferences.ErrorLogDatabase;
import com.garretra.videotimestamp.settings.ErrorLogEntry;

import java.util.ArrayList;

/**
 * When the dialog button is clicked, deletes each selected error-log entry from the database by
 * its key.
 */
class SelectedVideosClickListener implements android.content.DialogInterface.OnClickListener
{
    final MainActivity activity;
    final ArrayList selectedVideos;
    final ErrorLogDatabase callback;

    SelectedVideosClickListener(MainActivity activity,ArrayList selectedVideos,ErrorLogDatabase callback)
    {
        this.activity = activity;
        this.selectedVideos = selectedVideos;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int i=0; i<selectedVideos.size();i++)
        {
            // The list is untyped, so every element must be an ErrorLogEntry or the cast throws.
            // An empty list deletes nothing.
            ErrorLogEntry entry = (ErrorLogEntry)selectedVideos.get(i);
            callback.delete(entry.getKey());
        }


    }
}
