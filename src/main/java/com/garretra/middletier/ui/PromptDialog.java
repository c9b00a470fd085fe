package com.garretra.middletier.ui;

import android.app.Activity;

/**
 * A keyed prompt, shown by show(boolean); confirm() records the answer so it is not shown again.
 */
public class PromptDialog extends MessageDialog {

	public PromptDialog(String prefKey, Activity activity, boolean checked) {
		super(prefKey, activity, checked, false);
	}

	public void confirm() {
		suppress();
	}
}
