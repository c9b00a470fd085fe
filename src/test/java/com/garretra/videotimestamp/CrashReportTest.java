/*
 * Runs the crash-report path twice, once per dialog button. A crash handed to the default handler
 * must reach the handler that was there before the app's onCreate, and must leave a log file. The
 * next AndroidRecordActivity's dialog must then delete the file. The positive button must also
 * start a chooser wrapping a SENDTO intent whose text holds the crash message, and the negative
 * button must start nothing.
 */
package com.garretra.videotimestamp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.garretra.middletier.utility.CrashLogLocator;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 10: an uncaught exception leaves the crash log; the next camera screen mails or deletes it. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	@Test
	public void crashLogIsWrittenThenMailedOrDeleted() {
		Application app = RuntimeEnvironment.getApplication();
		// One-element array so the lambda can record the forwarded throwable, since a lambda may
		// capture only effectively final locals.
		final Throwable[] handedOn = new Throwable[1];
		// Installed before onCreate so the app's handler finds it; assertSame below checks that
		// each crash is passed on to it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
		app.onCreate(); // the app installs its handler over the one it finds
		File log = CrashLogLocator.getCrashLogFile(app);

		for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
			RuntimeException crash = new RuntimeException("boom" + button);
			// The handler is called directly rather than by throwing, so the test thread keeps
			// running.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, handedOn[0]);
			assertTrue(log.exists());

			AndroidRecordActivity activity = Robolectric.buildActivity(AndroidRecordActivity.class).setup().get();
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			// Lets work posted by the click run before the file and intent checks.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(log.exists());
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			if (button == DialogInterface.BUTTON_NEGATIVE) {
				assertNull(chooser);
				continue;
			}
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SENDTO, mail.getAction());
			// The button value keeps each crash text distinct, e.g. "boom-1" for BUTTON_POSITIVE,
			// so this ties the mail to this round's crash.
			assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("boom" + button));
		}
	}
}
