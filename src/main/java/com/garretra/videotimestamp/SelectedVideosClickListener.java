/*
 * Dialog button handler that deletes, whichever button was pressed, every ErrorLogEntry in the
 * given list from the error log database by its key.
 */
package com.garretra.videotimestamp;

import android.content.DialogInterface;

import com.garretra.videotimestamp.preferences.ErrorLogDatabase;
import com.garretra.videotimestamp.settings.ErrorLogEntry;

import java.util.ArrayList;

class SelectedVideosClickListener implements android.content.DialogInterface.OnClickListener
{
    final MainActivity activity;
    final ArrayList entries;
    final ErrorLogDatabase database;

    SelectedVideosClickListener(MainActivity activity,ArrayList entries,ErrorLogDatabase database)
    {
        this.activity = activity;
        this.entries = entries;
        this.database = database;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int i=0; i<entries.size();i++)
        {
            // The list is raw, so each element is cast; any other element type throws
            // ClassCastException and leaves the later entries undeleted.
            ErrorLogEntry entry = (ErrorLogEntry)entries.get(i);
            database.delete(entry.getKey());
        }


    }
}
