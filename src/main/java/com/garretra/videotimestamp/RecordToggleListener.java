package com.garretra.videotimestamp;

import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.videotimestamp.resources.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shutter: starts recording, or stops it and renames the file with buildStampedName. Stopping
 * works while the other controls are locked.
 */
class RecordToggleListener implements View.OnClickListener
{
	final AndroidRecordActivity activity;

	RecordToggleListener(AndroidRecordActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (activity.recording)
			stopRecording();
		else if (!activity.controlsLocked)
			startRecording();
	}

	private void startRecording()
	{
		// limitReached is set only in the trial.
		if (activity.limitReached)
		{
			Toast.makeText(activity, ResourceStrings.getString(R.string.trial_limit_reached),
					Toast.LENGTH_SHORT).show();
			return;
		}

		muteIfSilent();

		try
		{
			activity.prepareRecorder();
			activity.mediaRecorder.start();
		}
		catch (Exception ex)
		{
			activity.mediaRecorder.release();
			activity.camera.lock();
			showError(ex);
			return;
		}

		activity.recording = true;
		activity.recordStartTime = System.currentTimeMillis();
		activity.recordingView.setRecording(true);
		activity.setControlsEnabled(false);

		// Even ticks show the red dot and the elapsed time, odd ticks hide the dot.
		activity.timer = new Timer();
		activity.timer.schedule(new TimerTask()
		{
			int tick = 0;

			@Override
			public void run()
			{
				activity.sendMessage(tick++ % 2 == 0 ? AndroidRecordActivity.MSG_SHOW_RED_DOT
						: AndroidRecordActivity.MSG_HIDE_RED_DOT);
			}
		}, 0, 700);
	}

	private void stopRecording()
	{
		activity.timer.cancel();
		muteIfSilent();
		activity.recordElapsed = System.currentTimeMillis() - activity.recordStartTime;

		try
		{
			activity.mediaRecorder.stop();
			new File(activity.originalVideoPath).renameTo(new File(activity.buildStampedName(
					activity.originalVideoPath, activity.recordStartTime, activity.recordElapsed,
					activity.lastOrientationHint, activity.videoWidth, activity.videoHeight)));
		}
		catch (RuntimeException ex)
		{
			showError(ex);
		}

		activity.mediaRecorder.release();
		activity.camera.lock();
		activity.recording = false;
		activity.recordingView.setRecording(false);
		activity.sendMessage(AndroidRecordActivity.MSG_REFRESH_ORIGINAL_THUMBNAIL);
		activity.setControlsEnabled(true);
	}

	/**
	 * In silent mode the streams are muted around the recorder's start and stop sounds and
	 * unmuted a second later by UnmuteRunnable.
	 */
	private void muteIfSilent()
	{
		if (activity.silentMode)
		{
			activity.audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
			activity.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			activity.audioManager.setStreamMute(AudioManager.STREAM_RING, true);
			activity.audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
			new Handler().postDelayed(activity.new UnmuteRunnable(), 1000);
		}
	}

	private void showError(Exception ex)
	{
		activity.lastErrorMessage = "" + ex.getMessage();
		activity.sendShowErrorMessage();
	}
}
