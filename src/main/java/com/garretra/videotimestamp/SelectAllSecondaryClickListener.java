/*
 * Handles the select-all box of the secondary picker, working on the arrays held by
 * holder.activity. Selecting all is refused in a restricted install when the list is longer than
 * trialVideosLeft; otherwise rows without an error are checked. Either way a new VideoListAdapter
 * is built on paths, durations, start times, ids, copyExists and checked, installed on the list
 * view, and pendingCount is set.
 */
package com.garretra.videotimestamp;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.videotimestamp.resources.AppResources.StringIds;
import com.garretra.videotimestamp.settings.StorageConstants;

class SelectAllSecondaryClickListener implements View.OnClickListener
{
    final SelectVideosActivity2.VideoInfoLoadTask holder;
    final ListView listView;

    SelectAllSecondaryClickListener(SelectVideosActivity2.VideoInfoLoadTask holder,ListView listView)
    {
        this.holder = holder;
        this.listView = listView;
    }

    @Override
    public void onClick(View v)
    {
        // An empty list makes the click a no-op beyond the box's own toggle.
        if (holder.activity.checked.length ==0)
            return;
        CheckBox thisCheckBox = (CheckBox) v;
        if (thisCheckBox.isChecked())
        {
            // Example: 8 rows with 5 trial videos left is refused and the box unchecked again.
            if (StorageConstants.restricted && holder.activity.checked.length>holder.activity.trialVideosLeft)
            {
                thisCheckBox.setChecked(false);
                Toast.makeText(holder.activity, ResourceStrings.getString(StringIds.trial_limit_msg2_with_replacement).replace("xxxxx",""+holder.activity.trialVideosLeft), Toast.LENGTH_LONG).show();
            }
            else
            {
                for (int i = 0; i < holder.activity.checked.length; i++)
                {
                    // Rows flagged in hasError are left as they were; with hasError {false, true,
                    // false} only rows 0 and 2 are set.
                    if (holder.activity.hasError[i])
                        continue;
                    holder.activity.checked[i] = true;
                }
                holder.activity.adapter = holder.activity.new VideoListAdapter(holder.activity.paths, holder.activity.durationTexts, holder.activity.startTimeTexts,holder.activity.videoIds,holder.activity.copyExists, holder.activity.checked);
                listView.setAdapter(holder.activity.adapter);
                holder.activity.pendingCount = holder.activity.checked.length;
            }
        }
        else
        {
            for (int i = 0; i < holder.activity.checked.length; i++)
                holder.activity.checked[i] = false;
            // Rebuilding the adapter on the same arrays redraws every row from the updated flags.
            holder.activity.adapter = holder.activity.new VideoListAdapter(holder.activity.paths, holder.activity.durationTexts, holder.activity.startTimeTexts,holder.activity.videoIds,holder.activity.copyExists, holder.activity.checked);
            listView.setAdapter(holder.activity.adapter);
            holder.activity.pendingCount=0;
        }
    }
}
