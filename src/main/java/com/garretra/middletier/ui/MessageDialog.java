/*
 * Wraps DialogHelper for one-button message dialogs. The plain constructor only stores a context
 * for the show overloads. The keyed constructors also build a checkbox, and show(boolean) displays
 * the stored message with that box unless the preference under the key already reads "true". When
 * the button is clicked with the box ticked, suppress stores "true" under the key, and later
 * show(false) calls honour it. setMessage and setCancelable update the live dialog once one
 * exists, and otherwise only feed the next show.
 */
package com.garretra.middletier.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.garretra.middletier.utility.DialogHelper;
import com.garretra.middletier.utility.PreferenceUtils;
import com.garretra.videotimestamp.resources.R;

/**
 * A one-button message dialog. The keyed form carries a "don't show again" box whose choice is
 * stored under its key.
 */
public class MessageDialog implements DialogInterface.OnClickListener {

	final Context context;
	private String key;
	private CheckBox dontShowAgain;
	/**
	 * Set only by show(boolean) and null until then, so before that the setters only store their
	 * values.
	 */
	private AlertDialog dialog;
	private String message = "";
	private boolean cancelable = true;

	public MessageDialog(Context context) {
		this.context = context;
	}

	/** Shows the keyed message at once, unless the user chose not to see it again. */
	public MessageDialog(String prefKey, Activity activity, boolean checked) {
		this(prefKey, activity, checked, true);
	}

	MessageDialog(String prefKey, Activity activity, boolean checked, boolean showNow) {
		this(activity);
		key = prefKey;
		dontShowAgain = new CheckBox(activity);
		dontShowAgain.setText(R.string.mt_dont_show_again);
		// checked only sets the box's starting tick; nothing is stored until the dialog's button
		// is clicked.
		dontShowAgain.setChecked(checked);
		if (showNow)
			show(false);
	}

	public void show(String title, String message, String buttonText) {
		show(title, message, buttonText, AlertDialogBuilder.DISMISS);
	}

	public void showMessage(String title, String message, String buttonText) {
		show(title, message, buttonText);
	}

	public void show(String title, String message, String buttonText, DialogInterface.OnClickListener listener) {
		DialogHelper.showAlertDialog(context, title, message, buttonText, null, null, Integer.MIN_VALUE, listener, null);
	}

	public void setMessage(String message) {
		this.message = message;
		if (dialog != null)
			dialog.setMessage(message);
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		if (dialog != null)
			dialog.setCancelable(cancelable);
	}

	/** Shows the keyed message unless suppressed; force shows it anyway. */
	public void show(boolean force) {
		// Only the exact string "true" suppresses the dialog, and force skips the preference check
		// entirely.
		if (force || !"true".equals(PreferenceUtils.getString(context, key)))
			dialog = DialogHelper.showAlertDialogWithCancelable(context, null, message,
					context.getString(android.R.string.ok), null, dontShowAgain, Integer.MIN_VALUE, this, null, cancelable);
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		if (dontShowAgain.isChecked())
			suppress();
	}

	void suppress() {
		PreferenceUtils.putString(context, key, "true");
	}
}
