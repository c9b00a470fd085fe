package com.garretra.middletier.ui;

import android.app.Activity;

/**
 * A keyed warning with a "don't show again" box, shown by show(boolean).
 */
public class WarningMessageDialog extends MessageDialog {

	public WarningMessageDialog(String prefKey, Activity activity, boolean checked) {
		super(prefKey, activity, checked, false);
	}
}
