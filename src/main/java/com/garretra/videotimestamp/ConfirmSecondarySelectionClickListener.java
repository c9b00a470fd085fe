/*
 * Confirms the secondary picker: the chosen paths are collected in row order and handed back
 * twice, through the static SelectVideosActivity2.videoPaths and as the "selectedImages" extra of
 * a RESULT_OK result, before the picker finishes.
 */
package com.garretra.videotimestamp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class ConfirmSecondarySelectionClickListener implements View.OnClickListener
{
    final SelectVideosActivity2.VideoInfoLoadTask holder;

    ConfirmSecondarySelectionClickListener(SelectVideosActivity2.VideoInfoLoadTask holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        int count = holder.activity.checked.length;
        ArrayList<String> thisVideos = new ArrayList<String>();
        // checked and paths are read with the same index, so paths must be at least as long as
        // checked.
        for (int i=0; i<count; i++)
        {
            if (holder.activity.checked[i])
            {
                thisVideos.add(holder.activity.paths[i]);
            }
        }
        SelectVideosActivity2.videoPaths = thisVideos;
        Intent data = new Intent();
        data.putExtra("selectedImages", thisVideos);
        holder.activity.setResult(Activity.RESULT_OK, data);
        holder.activity.finish();
    }
}
