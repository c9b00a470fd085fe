/*
 * Keeps a row's check box, the adapter's checked array and the activity's pendingCount in step; a
 * check that would exceed trialVideosLeft in a restricted install is undone and a toast shows the
 * limit in place of xxxxx.
 */
package com.garretra.videotimestamp;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.videotimestamp.resources.AppResources.StringIds;
import com.garretra.videotimestamp.settings.StorageConstants;

class SecondaryVideoCheckListener implements View.OnClickListener
{
    final SelectVideosActivity2.VideoListAdapter holder;

    SecondaryVideoCheckListener(SelectVideosActivity2.VideoListAdapter holder)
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
            // Example: with 3 trial videos left and pendingCount 3, a fourth check gives 4 > 3 and
            // is refused.
            if (StorageConstants.restricted && holder.activity.pendingCount + 1 > holder.activity.trialVideosLeft)
            {
                thisCheckBox.setChecked(false);
                Toast.makeText(holder.activity, ResourceStrings.getString(StringIds.trial_limit_msg2_with_replacement).replace("xxxxx",""+holder.activity.trialVideosLeft), Toast.LENGTH_LONG).show();
            }
            else
            {
                holder.checked[id] = true;
                ++holder.activity.pendingCount;
            }
        }
        else
        {
            holder.checked[id] = false;
            // Unchecking any row also clears the select-all box.
            holder.activity.selectAllCheckBox.setChecked(false);
            --holder.activity.pendingCount;
        }
    }
}
