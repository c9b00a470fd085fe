package com.garretra.middletier.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.garretra.middletier.utility.DialogHelper;

/**
 * Builds and shows a two-button dialog at once; a null title means none.
 */
public class AlertDialogBuilder {

	/** For a button that only closes the dialog (DialogHelper hides buttons without a listener). */
	static final DialogInterface.OnClickListener DISMISS = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	private final Context context;

	public AlertDialogBuilder(Context context) {
		this.context = context;
	}

	public void show(String title, String message, String positiveText, String negativeText,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		DialogHelper.showAlertDialog(context, title, message, positiveText, negativeText, null, Integer.MIN_VALUE,
				positiveListener, negativeListener);
	}

	public void showConfirmDialog(String title, String message, String positiveText, String negativeText,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		show(title, message, positiveText, negativeText, positiveListener, negativeListener);
	}

	/** The negative button just closes the dialog. */
	public void show(String title, String message, String positiveText, String negativeText,
			DialogInterface.OnClickListener positiveListener) {
		show(title, message, positiveText, negativeText, positiveListener, DISMISS);
	}
}
