/*
 * Preview button handler in the date-format dialog. It formats the current time with the typed
 * pattern and shows the result, or shows a toast if the pattern is rejected. Unlike the OK
 * handler, it stores nothing and leaves the dialog open.
 */
package com.garretra.videotimestamp;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.videotimestamp.resources.AppResources;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class DateFormatPreviewListener implements View.OnClickListener {

	private final SettingsActivity activity;
	private final EditText formatInput;
	private final TextView preview;
	
	DateFormatPreviewListener(SettingsActivity activity, EditText formatInput, TextView preview) {
		super();

		this.activity = activity;
		this.formatInput = formatInput;
		this.preview = preview;
	}

	@Override
	public void onClick(View v) {
		try {
			// Uses Locale.US like the OK handler, so the preview matches what a saved pattern
			// produces.
			SimpleDateFormat myDateFormat = new SimpleDateFormat(formatInput.getText()
					.toString(), Locale.US);
			preview.setText(myDateFormat.format(new Date()));
		} catch (Exception ex) {
			Toast.makeText(activity, ResourceStrings.getString(AppResources.StringIds.wrong_date_format), Toast.LENGTH_LONG).show();
		}
	}
}
