/*
 * Button handler that only dismisses the dialog it was built with and saves no setting.
 */
package com.garretra.videotimestamp;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener2 implements View.OnClickListener {

	private final SettingsActivity activity;
	private final AlertDialog dialog;
	
	DialogDismissListener2(SettingsActivity activity, AlertDialog dialog) {
		super();

		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
