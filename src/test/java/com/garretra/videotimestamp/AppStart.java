/*
 * Launches the app the way a home screen would and prints what appears first: the launcher class,
 * the title and message of any dialog still showing, and the class of any screen it started. It
 * asserts nothing, so it reports rather than checks, and it follows the manifest's launcher
 * without edits.
 */
package com.garretra.videotimestamp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: the host hands the manifest's launcher intent to the app, and this prints what the
 * screen then shows. Run with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher intent names its target only by class name, so it is loaded by reflection;
		// asSubclass throws ClassCastException if that class is not an Activity.
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start and resume, so dialogs shown and screens started during them
		// are already recorded below.
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		System.out.println("Launcher: " + screen.getSimpleName());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog title: " + Shadows.shadowOf(dialog).getTitle());
			// Reads the text from the dialog's standard android.R.id.message view.
			System.out.println("Dialog message: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
		}
		// Returns null when the screen started nothing, hence the check below.
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			System.out.println("Opened: " + next.getComponent().getClassName());
		}
	}
}
