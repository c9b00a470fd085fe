/*
 * UpgradeDialog under another name; display only calls show, so both paths behave alike.
 */
package com.garretra.middletier.ui;

import android.app.Activity;

/**
 * The upgrade offer of UpgradeDialog.
 */
public class UpgradePrompt extends UpgradeDialog {

	public UpgradePrompt(Activity activity, String packageName) {
		super(activity, packageName);
	}

	public void display() {
		show();
	}
}
