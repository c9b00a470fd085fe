/*
 * Drives SettingsActivity under Robolectric by clicking its controls, then checks what Preferences
 * stores, reloading it from storage as a restart would. The helpers drain the main looper after
 * each action, so posted handlers and dialogs have run before any assertion. One test adds a
 * custom date pattern through the add-format dialog: an invalid pattern is refused, a valid one is
 * previewed, offered in the spinner and still applied after the application is recreated. Another
 * sets StorageConstants.restricted and expects an upgrade message instead. Preference state is
 * static and shared between tests, which is why the trial flag is cleared after each one.
 */
package com.garretra.videotimestamp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.garretra.middletier.ui.SelectFolderActivity;
import com.garretra.videotimestamp.resources.AppResources.Id;
import com.garretra.videotimestamp.resources.R;
import com.garretra.videotimestamp.settings.Preferences;
import com.garretra.videotimestamp.settings.StorageConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 and 7: SettingsActivity's controls store each setting; custom date formats. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Runs after every test, because the restricted flag is a static field; without this,
	 * trialModeRefusesCustomFormat would leave later tests in trial mode.
	 */
	@After
	public void resetTrial() {
		StorageConstants.restricted = false;
	}

	private static void idle() {
		// Runs every task queued on the main looper, so work a listener posts is finished before
		// views or preferences are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity a, int id) {
		// performClick calls the listener at once; the idle afterwards drains whatever that
		// listener posted.
		a.findViewById(id).performClick();
		idle();
	}

	/** Moves the colour dialog's red, green and blue bars (those given) and presses its OK. */
	private static void pickColour(Activity a, int rowId, int... rgb) {
		click(a, rowId);
		// The picker is taken as the most recently shown dialog, so it has to be fetched right
		// after the click that opens it.
		Dialog picker = ShadowDialog.getLatestDialog();
		View ok = picker.findViewById(android.R.id.button1);
		// The bars are found relative to the positive button: they are assumed to share its
		// parent, with red, green and blue at child indices 1, 2 and 3.
		ViewGroup bars = (ViewGroup) ok.getParent();
		// Only as many bars as values given are moved: pickColour(a, row, 255) sets child 1 to 255
		// and leaves green and blue where the dialog opened them.
		for (int i = 0; i < rgb.length; i++) ((SeekBar) bars.getChildAt(1 + i)).setProgress(rgb[i]);
		ok.performClick();
		idle();
	}

	private static void tap(View v, int action, float x) {
		long t = SystemClock.uptimeMillis();
		// Both event times are the same instant and y is fixed at mid-height, so only x decides
		// where on the bar the touch lands.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, v.getHeight() / 2f, 0));
	}

	@Test
	public void eachControlStoresItsSetting() {
		// Set before the activity is built so that setup reads it; the later click on the upper
		// right corner then collides with it.
		Preferences.setElapseTimePosition(3); // the elapsed time holds the upper right corner
		Activity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		idle();

		click(a, Id.radioButtonTextSizeLarge);
		click(a, Id.radioButtonVideoQualityBest);
		click(a, Id.radioButtonAddBackground);

		// position: the corner taken by the elapsed time is refused, a free one is stored
		click(a, Id.radioButtonTextPositionUpperRight);
		// The refused click leaves the stored position at 0, and the radio group is switched back
		// to the lower left button that matches it.
		assertEquals(0, Preferences.getStampPosition());
		assertEquals(Id.radioButtonTextPositionLowerLeft,
				((RadioGroup) a.findViewById(Id.radioGroupTextPosition)).getCheckedRadioButtonId());
		assertEquals(a.getString(R.string.position_used), ShadowToast.getTextOfLatestToast());
		// The upper left corner is free and is stored as position 2, which is checked after the
		// reload.
		click(a, Id.radioButtonTextPositionUpperLeft);

		// margin: a tap in the bar's middle, the saved value is what the label shows
		SeekBar bar = a.findViewById(Id.seekBarTextMargin);
		// A down and an up at half the width; the result is only bounded to between 50 and 150, so
		// it does not depend on exactly how the bar maps pixels to progress.
		tap(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f);
		tap(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f);
		int margin = Preferences.getTextMargin();
		assertTrue("margin " + margin, margin > 50 && margin < 150);
		// The label must show exactly the number that was saved, not just a nearby one.
		assertEquals("Text margin: " + margin, ((TextView) a.findViewById(Id.textViewTextMargin)).getText().toString());

		// colours: the text row edits the text colour, the border row the border colour only
		pickColour(a, Id.relativeLayoutTextColor, 10, 200, 30);
		// Only red is given for the border, so it reads back as rgb(255, 0x20, 0x00); the text
		// colour picked just before stays unchanged.
		pickColour(a, Id.relativeLayoutTextBorderColor, 255);

		Spinner spinner = a.findViewById(Id.spinnerDateFormat);
		// Spinner index 5 is stored as format 5; for a custom entry the stored value is its id
		// instead (see the second test).
		spinner.setSelection(5);
		idle();

		// folder picker: its result under request 1001 becomes the output folder
		click(a, Id.relativeLayoutPhotoFolder);
		ShadowActivity sa = shadowOf(a);
		// The shadow records the intent started for result, so it can be checked and then
		// answered.
		Intent pick = sa.getNextStartedActivityForResult().intent;
		assertEquals(SelectFolderActivity.class.getName(), pick.getComponent().getClassName());
		// receiveResult sends the reply through onActivityResult with that intent's request code;
		// the path travels under the "selectedDirectory" extra.
		sa.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectedDirectory", "/storage/out"));
		assertEquals("/storage/out", ((TextView) a.findViewById(Id.textViewPhotoDirectory)).getText().toString());

		click(a, Id.relativeLayoutAdvancedSettings);
		assertEquals(AdvancedSettingsActivity.class.getName(),
				sa.getNextStartedActivity().getComponent().getClassName());

		// everything is read back from storage, as after a restart
		Preferences.loadPreferences(RuntimeEnvironment.getApplication());
		// The radio clicks are stored as codes: the large text size as 0 and best video quality as
		// 15.
		assertEquals(0, Preferences.getTextSize());
		assertEquals(15, Preferences.getVideoQuality());
		assertEquals(2, Preferences.getStampPosition());
		assertTrue(Preferences.isUseBackground());
		// Picking a border colour does not switch the text border on.
		assertFalse(Preferences.isUseTextBorder());
		assertEquals(margin, Preferences.getTextMargin());
		assertEquals(Color.rgb(10, 200, 30), Preferences.getTextColor());
		assertEquals(Color.rgb(255, 0x20, 0x00), Preferences.getTextBorderColor());
		assertEquals(5, Preferences.getDateTimeFormat());
		assertEquals("/storage/out", Preferences.getDirectory());
	}

	@Test
	public void customFormatIsPreviewedAddedAndUsedAfterRestart() {
		Activity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Opens the dialog for a new date pattern, which is shown as an alert dialog.
		click(a, Id.imageButtonAddDateFormat);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		EditText pattern = dlg.findViewById(Id.editTextDateFormat);
		TextView preview = dlg.findViewById(Id.textViewDateTime);

		// Since 'i' is not a SimpleDateFormat pattern letter, the test button reports an error
		// toast rather than a preview.
		pattern.setText("'day' D ii"); // 'i' is no pattern letter
		dlg.findViewById(Id.buttonTest).performClick();
		assertEquals(a.getString(R.string.wrong_date_format), ShadowToast.getTextOfLatestToast());
		dlg.findViewById(Id.buttonOK).performClick();
		// OK with an invalid pattern keeps the dialog open and adds nothing.
		assertTrue(dlg.isShowing()); // a bad pattern is not saved

		pattern.setText("'day' D 'of' yyyy");
		dlg.findViewById(Id.buttonTest).performClick();
		// The preview is compared against the current time; with only day-of-year and year fields,
		// the two only differ if midnight passes between them.
		SimpleDateFormat f = new SimpleDateFormat("'day' D 'of' yyyy", Locale.US);
		assertEquals(f.format(new Date()), preview.getText().toString());
		dlg.findViewById(Id.buttonOK).performClick();
		idle();
		assertFalse(dlg.isShowing());

		Spinner spinner = a.findViewById(Id.spinnerDateFormat);
		// The new pattern is appended as the last of 15 entries, at index 14.
		assertEquals(15, spinner.getCount());
		spinner.setSelection(14);
		idle();
		// Selecting the custom entry stores its id, 1000, rather than its spinner index.
		assertEquals(1000, Preferences.getDateTimeFormat());

		// restart: the application loads preferences and custom formats again
		Preferences.customFormats = null;
		Application app = RuntimeEnvironment.getApplication();
		app.onCreate();
		// A fixed instant keeps the comparison independent of when the test runs.
		Date d = new Date(1700000000000L);
		assertEquals(f.format(d), Preferences.formatDate(d, Preferences.getDateTimeFormat()));
	}

	@Test
	public void trialModeRefusesCustomFormat() {
		// Set before the activity is built, so the add-format button already sees trial mode.
		StorageConstants.restricted = true;
		Activity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(a, Id.imageButtonAddDateFormat);
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		// The upgrade message is the latest alert; the format dialog was shown before it, so it is
		// the first shown dialog.
		assertEquals(a.getString(R.string.mt_upgrade_message), shadowOf(upgrade).getMessage().toString());
		Dialog formatDlg = ShadowDialog.getShownDialogs().get(0);
		// The format dialog is still shown, but its OK button is disabled, so no pattern can be
		// saved.
		assertFalse(formatDlg.findViewById(Id.buttonOK).isEnabled());
	}
}
