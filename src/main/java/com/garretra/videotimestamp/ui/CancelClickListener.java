/*
 * Closes the date-time dialog without a choice: the owner's selection becomes -1 and the
 * time-selected callback is not invoked.
 */
package com.garretra.videotimestamp.ui;

import android.app.AlertDialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final DateTimeDialog owner;
	final AlertDialog dialog;

	CancelClickListener(DateTimeDialog owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		owner.selectedMillis = -1L;
		dialog.dismiss();
	}
}
