/*
 * Launches the main activity in restricted mode by setting the shared flag before the inherited
 * startup runs.
 */
package com.garretra.videotimestamp.trial;

import android.os.Bundle;

import com.garretra.videotimestamp.MainActivity;
import com.garretra.videotimestamp.settings.StorageConstants;

public class TrialActivity extends MainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		StorageConstants.restricted = true;
		super.onCreate(savedInstanceState);
	}
}
