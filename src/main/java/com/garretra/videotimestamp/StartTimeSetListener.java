/*
 * Applies the time picked in the start-time dialog to one row: the label is rewritten with the
 * shared dateFormat, the value is saved for the row's path through ErrorLogDatabase, and the
 * activity's millis and text arrays are updated.
 */
package com.garretra.videotimestamp;

import android.widget.TextView;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.videotimestamp.preferences.ErrorLogDatabase;
import com.garretra.videotimestamp.resources.AppResources.StringIds;
import com.garretra.videotimestamp.ui.TimeSelectedCallback;

import java.util.Date;

class StartTimeSetListener implements TimeSelectedCallback
{
    final StartTimeClickListener parent;
    final TextView label;
    final int position;

    StartTimeSetListener(StartTimeClickListener parent,TextView label,int position)
    {
        this.parent = parent;
        this.label = label;
        this.position = position;
    }

    @Override
    public void onTimeSelected(long millis)
    {
        label.setText(ResourceStrings.getString(StringIds.start_time) + ": " + SelectVideosActivity2.dateFormat.format(new Date(millis)));
        ErrorLogDatabase database = new ErrorLogDatabase(parent.holder.activity);
        database.saveStartTime(parent.holder.paths[position],millis);
        parent.holder.activity.startTimeMillis[position] = millis;
        // The label text is copied back so adapters rebuilt from startTimeTexts, as select-all
        // does, show the new time.
        parent.holder.activity.startTimeTexts[position] = label.getText().toString();
    }
}
