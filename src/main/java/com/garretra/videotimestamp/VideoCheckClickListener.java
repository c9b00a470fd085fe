/*
 * Keeps a row's check box, the adapter's checked array, the activity's checkedCount and the count
 * label in step; a restricted install refuses a check that would exceed trialVideosLeft, undoing
 * it and showing a toast.
 */
package com.garretra.videotimestamp;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.videotimestamp.resources.AppResources.StringIds;
import com.garretra.videotimestamp.settings.StorageConstants;

class VideoCheckClickListener implements View.OnClickListener
{
    final SelectVideosActivity.VideoListAdapter holder;

    VideoCheckClickListener(SelectVideosActivity.VideoListAdapter holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        CheckBox thisCheckBox = (CheckBox) v;
        // The check box id doubles as the row index into checked.
        int id = thisCheckBox.getId();
        if (thisCheckBox.isChecked())
        {
            // Example: 2 left and 2 checked gives 3 > 2, so a third check is undone.
            if (StorageConstants.restricted && holder.activity.checkedCount + 1 > holder.activity.trialVideosLeft)
            {
                thisCheckBox.setChecked(false);
                Toast.makeText(holder.activity, ResourceStrings.getString(StringIds.trial_limit_msg2_with_replacement).replace("xxxxx",""+holder.activity.trialVideosLeft), Toast.LENGTH_LONG).show();
            }
            else
            {
                holder.checked[id] = true;
                ++holder.activity.checkedCount;
                // The label reads checked over total, e.g. 3/8 after the third of eight rows.
                holder.activity.countText.setText(holder.activity.checkedCount+"/"+holder.checked.length);
            }
        }
        else
        {
            holder.checked[id] = false;
            // Unchecking any row also clears the select-all box.
            holder.activity.selectAllCheckBox.setChecked(false);
            --holder.activity.checkedCount;
            holder.activity.countText.setText(holder.activity.checkedCount+"/"+holder.checked.length);
        }
    }
}
