/*
 * Looks for an "mp4" file in the configured output directory through FileUtils.findFile; if one is
 * found, a VideoFileDialog is opened on it with the main activity passed as both context and last
 * argument, and otherwise a short toast shows the no-video message.
 */
package com.garretra.videotimestamp;

import android.view.View;
import android.widget.Toast;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.middletier.ui.VideoFileDialog;
import com.garretra.middletier.utility.FileUtils;
import com.garretra.videotimestamp.resources.AppResources.StringIds;
import com.garretra.videotimestamp.settings.Preferences;

import java.io.File;

class ShareVideoClickListener implements View.OnClickListener
{
    final MainActivity activity;

    ShareVideoClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        File dir = new File(Preferences.getDirectory());
        File videoFile = FileUtils.findFile(dir, "mp4");
        if (videoFile != null)
        {
            new VideoFileDialog(activity, videoFile,activity);
        }
        else
        {
            String message = ResourceStrings.getString(StringIds.no_video);
            Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
        }
    }
}
