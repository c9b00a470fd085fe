package com.garretra.videotimestamp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.middletier.ui.MessageDialog;

/**
 * Each code does exactly what its branch shows, whatever its name suggests. Every branch assumes
 * AndroidRecordActivity.instance is set.
 */
final class AndroidRecordMessageHandler extends Handler {
    AndroidRecordMessageHandler() {
        // TimestampService's worker thread may be the first to load the camera screen's class.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == AndroidRecordActivity.MSG_ERROR) {
            if (AndroidRecordActivity.instance.recording) {
                AndroidRecordActivity.instance.recordingView.setShowRedDot(true);
                // Whole seconds since recording started; 125000 ms gives 125 s, which DateUtils
                // formats as "02:05".
                long elapseTime = (System.currentTimeMillis() - AndroidRecordActivity.instance.recordStartTime) / 1000;
                AndroidRecordActivity.instance.recordingView.setElapseTime(DateUtils.formatElapsedTime(elapseTime));
            }
        } else if (msg.what == AndroidRecordActivity.MSG_INFO) {
            AndroidRecordActivity.instance.recordingView.setShowRedDot(false);
            long elapseTime = (System.currentTimeMillis() - AndroidRecordActivity.instance.recordStartTime) / 1000;
            AndroidRecordActivity.instance.recordingView.setElapseTime(DateUtils.formatElapsedTime(elapseTime));
        } else if (msg.what == AndroidRecordActivity.MSG_RESET_UI) {
            MessageDialog messageDialog = new MessageDialog(AndroidRecordActivity.instance);
            messageDialog.show(null, AndroidRecordActivity.instance.lastErrorMessage, ResourceStrings.getString(android.R.string.ok));
        } else if (msg.what == AndroidRecordActivity.MSG_SHOW_TOAST) {
            // Assumes the service is running and has taken a job, since getInstance() returns null
            // otherwise. The maximum is the job duration in whole seconds.
            TimestampService service = TimestampService.getInstance();
            int total = (int) (service.currentJob.getDuration() / 1000);
            AndroidRecordActivity.instance.progressView.setProgressMax(total);
            AndroidRecordActivity.instance.progressView.setProgress(TimestampService.getProgress() * total);
        } else if (msg.what == AndroidRecordActivity.MSG_TIMER) {
            AndroidRecordActivity.instance.progressView.setProcessing(true);
        } else if (msg.what == AndroidRecordActivity.MSG_PROGRESS) {
            AndroidRecordActivity.instance.progressView.setProcessing(false);
        } else if (msg.what == AndroidRecordActivity.MSG_ADD_ITEM) {
            AndroidRecordActivity.instance.refreshOriginalThumbnail();
        } else if (msg.what == AndroidRecordActivity.MSG_STOP) {
            AndroidRecordActivity.instance.refreshTimestampedThumbnail();
        } else if (msg.what == AndroidRecordActivity.MSG_LIST_UPDATED) {
            AndroidRecordActivity.instance.progressView.setPendingProcess(TimestampService.getQueue().size());
        } else if (msg.what == AndroidRecordActivity.MSG_START) {
            AndroidRecordActivity.instance.warningButton.setVisibility(View.VISIBLE);
        }
    }
}
