/*
 * Refreshes the processing status screen on each MSG_POLL message, only while the static
 * ProcessingStatusActivity.instance is set. It reads progress, frame position, preview state,
 * queue and last file from TimestampService's static accessors and writes them into that
 * instance's views. ProcessingStatusActivity.updating brackets each update, and shownFile
 * remembers whose thumbnail is shown.
 */
package com.garretra.videotimestamp;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.videotimestamp.resources.AppResources.StringIds;

final class ProcessingProgressHandler extends Handler
{
    long tickCount = 0l;

    @Override
    public void handleMessage(Message msg)
    {
        // Handle progress updates...
        if (msg.what == ProcessingStatusActivity.MSG_POLL && ProcessingStatusActivity.instance != null)
        {
            try
            {
                ProcessingStatusActivity.updating = true;
                // The fraction becomes a rounded percent: 0.456 gives 45.6, which rounds to 46.
                int progress = Math.round(TimestampService.getProgress() * 100);
                // While previewing, the main bar turns INVISIBLE, keeping its space, and the
                // second bar shows the finalizing text; otherwise the second bar is GONE and
                // percent and frame count are shown.
                if (TimestampService.isPreviewing())
                {
                    ProcessingStatusActivity.instance.progressBar.setVisibility(View.INVISIBLE);
                    ProcessingStatusActivity.instance.postProgressBar.setVisibility(View.VISIBLE);
                    ProcessingStatusActivity.instance.progressText.setText(ResourceStrings.getString(StringIds.finalizing));
                }
                else
                {
                    ProcessingStatusActivity.instance.postProgressBar.setVisibility(View.GONE);
                    ProcessingStatusActivity.instance.progressBar.setVisibility(View.VISIBLE);
                    ProcessingStatusActivity.instance.progressText.setText(ResourceStrings.getString(StringIds.current_video) + ": " + progress + "%\n" + ResourceStrings.getString(StringIds.frames_processed) + ": " + TimestampService.getPosition());
                    ProcessingStatusActivity.instance.progressBar.setProgress(progress);
                }
                // A null queue is shown as zero pending videos.
                if (TimestampService.getQueue() != null)
                {
                    ProcessingStatusActivity.instance.pendingFilesText.setText(ResourceStrings.getString(StringIds.pending_videos) + ": " + TimestampService.getQueue().size());
                }
                else
                {
                    ProcessingStatusActivity.instance.pendingFilesText.setText(ResourceStrings.getString(StringIds.pending_videos) + ": " + 0);
                }
                if (TimestampService.getLastFile() != null)
                {
                    // The thumbnail is rebuilt only when the last file changes. shownFile must be
                    // non-null before the first tick, or equals throws.
                    if (!ProcessingStatusActivity.shownFile.equals(TimestampService.getLastFile()))
                    {
                        ProcessingStatusActivity.shownFile = TimestampService.getLastFile();
                        ProcessingStatusActivity.instance.fileNameText.setText(ProcessingStatusActivity.shownFile);
                        Bitmap source = ThumbnailUtils.createVideoThumbnail(ProcessingStatusActivity.shownFile, MediaStore.Video.Thumbnails.MICRO_KIND);
                        // createVideoThumbnail may return null for an unreadable video; the old
                        // image then stays while the name already shows the new file.
                        if (source != null)
                        {
                            // Narrower thumbnails are stretched to a thumbSizePx square without
                            // filtering, e.g. 96 pixels wide with thumbSizePx 128 becomes 128 by
                            // 128; wider ones are shown unscaled.
                            if (source.getWidth() < ProcessingStatusActivity.thumbSizePx)
                                source = Bitmap.createScaledBitmap(source,ProcessingStatusActivity.thumbSizePx,ProcessingStatusActivity.thumbSizePx,false);
                            ProcessingStatusActivity.instance.thumbView.setImageBitmap(source);
                        }
                    }
                }
                ++tickCount;
                // Only every fifth poll refreshes the error button, at ticks 5, 10, 15 and so on.
                if (tickCount % 5 == 0)
                {
                    ProcessingStatusActivity.updateErrorButton();
                }
                ProcessingStatusActivity.updating = false;
            }
            catch (NullPointerException e)
            {
                // The exception is swallowed only when the status screen went away during the
                // update; with the screen still present it is rethrown.
                if (ProcessingStatusActivity.instance != null)
                    throw e;
            }
        }
    }
}
