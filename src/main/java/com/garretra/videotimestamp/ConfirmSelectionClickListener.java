/*
 * Confirms the primary picker from the flags and names it was given: each checked row's name is
 * kept in order, stored in the static SelectVideosActivity.videoPaths and returned as the
 * "selectedImages" extra of a RESULT_OK result.
 */
package com.garretra.videotimestamp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class ConfirmSelectionClickListener implements View.OnClickListener
{
    final SelectVideosActivity activity;
    final boolean[] checked;
    final String[] videoNames;

    ConfirmSelectionClickListener(SelectVideosActivity activity,boolean[] checked,String[] videoNames)
    {
        this.activity = activity;
        this.checked = checked;
        this.videoNames = videoNames;
    }

    @Override
    public void onClick(View v)
    {
        int count = checked.length;
        ArrayList<String> thisVideos = new ArrayList<String>();
        // Example: checked {true, false, true} with names {a, b, c} collects [a, c]; with nothing
        // checked an empty list is returned.
        for (int i=0; i<count; i++)
        {
            if (checked[i])
            {
                thisVideos.add(videoNames[i]);
            }
        }
        SelectVideosActivity.videoPaths = thisVideos;
        Intent data = new Intent();
        data.putExtra("selectedImages", thisVideos);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
