/*
 * Opens a date-time dialog for one row of the secondary picker, preset to that row's stored start
 * time and showing its path; the chosen time goes to a StartTimeSetListener bound to the clicked
 * label and row.
 */
package com.garretra.videotimestamp;

import android.view.View;
import android.widget.TextView;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.videotimestamp.resources.AppResources.StringIds;
import com.garretra.videotimestamp.ui.DateTimeDialog;

class StartTimeClickListener implements View.OnClickListener
{
    final SelectVideosActivity2.VideoListAdapter holder;

    StartTimeClickListener(SelectVideosActivity2.VideoListAdapter holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        // The view id doubles as the row position into startTimeMillis and paths.
        int position = v.getId();
        TextView startTimeLabel = (TextView) v;
        DateTimeDialog dateTimeDialog = new DateTimeDialog();
        dateTimeDialog.setSelectedMillis(holder.activity.startTimeMillis[position]);
        dateTimeDialog.showDialog(holder.activity,ResourceStrings.getString(StringIds.set_video_start_time),holder.paths[position],holder.activity.startTimeMillis[position],new StartTimeSetListener(this,startTimeLabel,position));
    }
}
