/*
 * Drives EULAActivity, the manifest's launcher, through its licence dialogs. The first test
 * expects launching to show a dialog whose positive button only finishes the screen. The second
 * runs a LicenseCheckRunnable by hand and expects a failure dialog with three buttons. The neutral
 * button rechecks, and the same dialog must come back. The positive button must then open this
 * package's store page and finish.
 */
package com.garretra.videotimestamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1: the launcher's licence gate. Nothing here lets it pass. */
@RunWith(RobolectricTestRunner.class)
public class LicenceGateTest {

	/**
	 * Idles the main looper first so a dialog shown from posted work is up; callers always get a
	 * non-null dialog that is showing.
	 */
	private static AlertDialog shownDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void launcherShowsSecurityAlertAndItsButtonCloses() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Pins the manifest: the launcher intent must resolve to EULAActivity.
		assertEquals(EULAActivity.class.getName(), launch.getComponent().getClassName());
		EULAActivity activity = Robolectric.buildActivity(EULAActivity.class, launch).setup().get();
		shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// Closing must leave without starting any other screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void refusedLicenceOffersBuyCancelAndRecheck() {
		EULAActivity activity = Robolectric.buildActivity(EULAActivity.class).setup().get();
		// Run on the calling thread so its refusal is shown before the checks below.
		new LicenseCheckRunnable(activity).run();
		AlertDialog failure = shownDialog();
		// AlertDialog hides buttons that were given no text, so isShown proves all three were set.
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
				DialogInterface.BUTTON_NEUTRAL })
			assertTrue(failure.getButton(button).isShown());
		// Recheck: the click dismisses the dialog, and the new refusal shows it again.
		failure.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Identity, not equality: the recheck must show the same dialog object again rather than
		// build a new one.
		assertTrue(shownDialog() == failure);
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		failure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Only the id query parameter is checked, so the store URI's scheme and host are left
		// free.
		assertEquals(activity.getPackageName(), store.getData().getQueryParameter("id"));
		assertTrue(activity.isFinishing());
	}
}
