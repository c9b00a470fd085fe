/*
 * Shows the progress of TimestampService's work while visible: onResume starts a one-second Timer
 * running ProcessingPollTask and onPause cancels it, so polling happens only between the two. The
 * static fields carry the state that the poll task and ProcessingProgressHandler share with this
 * screen. The error button appears only while the error log has entries.
 */
package com.garretra.videotimestamp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garretra.middletier.utility.BitmapUtil;
import com.garretra.middletier.utility.DialogHelper;
import com.garretra.videotimestamp.preferences.ErrorLogDatabase;
import com.garretra.videotimestamp.resources.R;

import java.util.Timer;

/**
 * Shows TimestampService's progress; ProcessingPollTask ticks ProcessingProgressHandler every
 * second, which reads the statics below.
 */
public class ProcessingStatusActivity extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy; updateErrorButton does nothing while it is null.
	 */
	static ProcessingStatusActivity instance;
	static Handler uiHandler = new ProcessingProgressHandler();
	static int MSG_POLL = 1;
	static boolean updating = false;
	static String shownFile = "";
	/**
	 * 96 until the first onCreate replaces it with 48 dp converted to pixels for this screen.
	 */
	static int thumbSizePx = 96;

	ProgressBar progressBar;
	View postProgressBar;
	TextView progressText;
	TextView pendingFilesText;
	TextView fileNameText;
	ImageView thumbView;
	private Button errorButton;
	private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_processing_status);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		postProgressBar = findViewById(R.id.postProgressBar);
		progressText = (TextView) findViewById(R.id.progressText);
		pendingFilesText = (TextView) findViewById(R.id.pendingFilesText);
		fileNameText = (TextView) findViewById(R.id.fileNameText);
		thumbView = (ImageView) findViewById(R.id.thumbView);
		errorButton = (Button) findViewById(R.id.errorButton);
		thumbSizePx = (int) BitmapUtil.dipToPixels(48, this);
		// Reset so the current file and thumbnail are shown again on reopening.
		shownFile = "";
		instance = this;
		updateErrorButton();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new Timer each time, because a cancelled Timer cannot schedule again; delay 0 makes
		// the first poll immediate.
		timer = new Timer();
		timer.schedule(new ProcessingPollTask(this), 0, 1000);
	}

	@Override
	public void onPause() {
		// Stops polling while the screen is hidden; onResume starts it again.
		timer.cancel();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; the dialog's two listeners decide.
		showStopDialog(null);
	}

	/** Stop button (android:onClick) and back key: stop the service, or close and keep it running. */
	public void showStopDialog(View v) {
		DialogHelper.showAlertDialogWithCancelable(this, getString(R.string.stamp_stop),
				getString(R.string.stamp_stop_message), getString(R.string.stamp_stop),
				getString(R.string.stamp_keep_running), null, Integer.MIN_VALUE,
				new StopProcessingClickListener(this), new FinishOnClickListener(this), true);
	}

	/** Error button (android:onClick). */
	public void showErrorLog(View v) {
		startActivity(new Intent(this, ErrorLogActivity.class));
	}

	/** Shows the error button only while the error log has entries. */
	static void updateErrorButton() {
		// Reads the whole log only to count it, and changes a view, so it must run on the main
		// thread.
		if (instance != null)
			instance.errorButton.setVisibility(new ErrorLogDatabase(instance).getAllEntries()
					.size() > 0 ? View.VISIBLE : View.GONE);
	}
}
