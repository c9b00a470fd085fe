/*
 * Robolectric tests for the advanced settings screen. Each click is followed by draining the main
 * looper, then Preferences is checked directly. Back is refused with a toast while an enabled
 * overlay has no position, and a corner already held is refused. Switching an overlay off clears
 * its position, and the stored values survive a reload. The second test turns on trial mode and
 * expects remove audio to be refused with one upgrade dialog.
 */
package com.garretra.videotimestamp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garretra.videotimestamp.resources.AppResources.Id;
import com.garretra.videotimestamp.resources.R;
import com.garretra.videotimestamp.settings.Preferences;
import com.garretra.videotimestamp.settings.StorageConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 8: AdvancedSettingsActivity's controls store the overlays, their positions and remove audio. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingsTest {

	@After
	public void resetTrial() {
		// restricted is static, so it is cleared after each test to keep trial mode from leaking
		// into the next.
		StorageConstants.restricted = false;
	}

	/**
	 * Runs the full create-to-resume lifecycle and idles the main looper so posted work finishes
	 * before any assertion.
	 */
	private static Activity open() {
		Activity a = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void overlaysAndPositionsAreStoredAndBackWaitsForPositions() {
		Activity a = open(); // the stamp holds the lower left corner (position 0)
		String used = a.getString(R.string.position_used);

		// Checking elapsed time stores it at once and shows its position group.
		click(a, Id.checkBoxAddElapsedTime);
		assertTrue(Preferences.isAddElapsedTime());
		assertEquals(View.VISIBLE, visibility(a, Id.radioGroupElapsedTimePosition));
		a.onBackPressed(); // refused: elapsed time has no position yet
		assertFalse(a.isFinishing());
		assertEquals(a.getString(R.string.select_elapsed_time_position), ShadowToast.getTextOfLatestToast());
		click(a, Id.radioButtonElapsedTimePositionLowerLeft); // the stamp's corner is refused
		assertEquals(used, ShadowToast.getTextOfLatestToast());
		// -1 means no position; the refused click stored nothing.
		assertEquals(-1, Preferences.getElapseTimePosition());
		click(a, Id.radioButtonElapsedTimePositionUpperRight);
		// Positions are corner numbers: 0 lower left, 2 upper left, 3 upper right.
		assertEquals(3, Preferences.getElapseTimePosition());

		click(a, Id.checkBoxAddFrameCounter);
		assertTrue(Preferences.isAddFrameCounter());
		a.onBackPressed();
		assertFalse(a.isFinishing());
		assertEquals(a.getString(R.string.select_frame_counter_position), ShadowToast.getTextOfLatestToast());
		click(a, Id.radioButtonFramePositionUpperRight); // taken by the elapsed time
		assertEquals(used, ShadowToast.getTextOfLatestToast());
		assertEquals(-1, Preferences.getFrameCounterPosition());
		click(a, Id.radioButtonFramePositionUpperLeft);
		assertEquals(2, Preferences.getFrameCounterPosition());

		click(a, Id.checkBoxAddCaption);
		assertTrue(Preferences.isAddCaption());
		assertEquals(View.VISIBLE, visibility(a, Id.editTextCaption));
		// Below is stored as caption position 1.
		click(a, Id.radioButtonCaptionPositionBelow);
		((EditText) a.findViewById(Id.editTextCaption)).setText("Site 4");
		// This checkbox is the remove-audio setting.
		click(a, Id.checkBoxVideoOnly);

		click(a, Id.checkBoxAddFrameCounter); // off again: its position is cleared
		assertEquals(-1, Preferences.getFrameCounterPosition());
		// Now every enabled overlay has a position, so back is accepted.
		a.onBackPressed();
		assertTrue(a.isFinishing());

		// Reloading from the application's shared preferences shows the values were saved, not
		// only held in memory.
		Preferences.loadPreferences(RuntimeEnvironment.getApplication());
		assertTrue(Preferences.isAddElapsedTime());
		assertEquals(3, Preferences.getElapseTimePosition());
		assertFalse(Preferences.isAddFrameCounter());
		assertTrue(Preferences.isAddCaption());
		assertEquals(1, Preferences.getCaptionPosition());
		assertEquals("Site 4", Preferences.getCaption());
		assertTrue(Preferences.isRemoveAudio());

		// reopened with elapsed time on and frame counter off, each label follows its own overlay
		Activity b = open();
		assertEquals(View.VISIBLE, visibility(b, Id.textViewAddElapsedTime));
		assertEquals(View.GONE, visibility(b, Id.textViewAddFrameCounter));
		assertTrue(((CheckBox) b.findViewById(Id.checkBoxVideoOnly)).isChecked());
	}

	@Test
	public void trialModeRefusesRemoveAudio() {
		StorageConstants.restricted = true;
		Activity a = open();
		click(a, Id.checkBoxVideoOnly);
		// The refused click leaves the box unchecked.
		assertFalse(((CheckBox) a.findViewById(Id.checkBoxVideoOnly)).isChecked());
		assertEquals(a.getString(R.string.mt_upgrade_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Only the upgrade dialog may be shown.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// Cleared before the last check as well as in resetTrial.
		StorageConstants.restricted = false;
		assertFalse(Preferences.isRemoveAudio());
	}
}
