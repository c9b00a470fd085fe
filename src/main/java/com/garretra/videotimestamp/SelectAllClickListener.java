/*
 * Handles the primary picker's select-all box, writing into the checked array it was given and
 * rebuilding the grid's adapter on the same arrays. Restricted installs refuse it unless the whole
 * list fits within trialVideosLeft; otherwise every flag is set and checkedCount becomes the list
 * length, while unchecking clears every flag and resets the count to zero.
 */
package com.garretra.videotimestamp;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Toast;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.videotimestamp.resources.AppResources.StringIds;
import com.garretra.videotimestamp.settings.StorageConstants;

class SelectAllClickListener implements View.OnClickListener
{
    final SelectVideosActivity activity;
    final boolean[] checked;
    final String[] videoNames;
    final long[] timestamps;
    final boolean[] enabled;
    final GridView gridView;

    SelectAllClickListener(SelectVideosActivity activity,boolean[] checked,String[] videoNames,long[] timestamps,boolean[] enabled,GridView gridView)
    {
        this.activity = activity;
        this.checked = checked;
        this.videoNames = videoNames;
        this.timestamps = timestamps;
        this.enabled = enabled;
        this.gridView = gridView;
    }

    @Override
    public void onClick(View view)
    {
        // With an empty list the click does nothing further, so the box keeps the state the tap
        // gave it.
        if (checked.length ==0)
            return;
        CheckBox thisCheckBox = (CheckBox) view;
        if (thisCheckBox.isChecked())
        {
            // The whole list must fit: 10 videos with 6 left is refused and the box unchecked
            // again.
            if (StorageConstants.restricted && checked.length>activity.trialVideosLeft)
            {
                thisCheckBox.setChecked(false);
                Toast.makeText(activity, ResourceStrings.getString(StringIds.trial_limit_msg2_with_replacement).replace("xxxxx",""+activity.trialVideosLeft), Toast.LENGTH_LONG).show();
            }
            else
            {
                for (int i = 0; i < checked.length; i++)
                    checked[i] = true;
                // A new adapter on the same arrays makes every row redraw its box from the updated
                // flags.
                activity.adapter = activity.new VideoListAdapter(videoNames, timestamps,enabled, checked);
                gridView.setAdapter(activity.adapter);
                activity.checkedCount = checked.length;
                // The label reads checked over total, e.g. 10/10 here and 0/10 after unchecking.
                activity.countText.setText(activity.checkedCount + "/" + checked.length);
            }
        }
        else
        {
            for (int i = 0; i < checked.length; i++)
                checked[i] = false;
            activity.adapter = activity.new VideoListAdapter(videoNames, timestamps,enabled, checked);
            gridView.setAdapter(activity.adapter);
            activity.checkedCount=0;
            activity.countText.setText(activity.checkedCount+"/"+checked.length);
        }
    }
}
