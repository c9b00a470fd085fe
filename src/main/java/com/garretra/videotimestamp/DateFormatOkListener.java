/*
 * OK handler for adding a custom date format. It first formats the current time with the typed
 * pattern to check it and show a preview. Only if that succeeds does it store the pattern under
 * the next id in the database, close the dialog, refresh the spinner and reload
 * Preferences.customFormats.
 */
package com.garretra.videotimestamp;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.videotimestamp.preferences.ErrorLogDatabase;
import com.garretra.videotimestamp.resources.AppResources;
import com.garretra.videotimestamp.settings.DateFormatEntry;
import com.garretra.videotimestamp.settings.Preferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class DateFormatOkListener implements View.OnClickListener {

	private final SettingsActivity activity;
	private final EditText formatInput;
	private final TextView preview;
	private final AlertDialog dialog;
	
	DateFormatOkListener(SettingsActivity activity, EditText formatInput, TextView preview, AlertDialog dialog) {
		super();

		this.activity = activity;
		this.formatInput = formatInput;
		this.preview = preview;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Set when the pattern is rejected, which skips saving and leaves the dialog open so the
		// user can correct the text.
		boolean exceptionOccurred = false;
		try {
			// Locale.US fixes month and day names regardless of device language, and an invalid
			// pattern throws here.
			SimpleDateFormat myDateFormat = new SimpleDateFormat(formatInput.getText().toString(), Locale.US);
			preview.setText(myDateFormat.format(new Date()));
		} catch (Exception ex) {
			Toast.makeText(activity, ResourceStrings.getString(AppResources.StringIds.wrong_date_format), Toast.LENGTH_LONG).show();
			exceptionOccurred = true;
		}
		
		if (!exceptionOccurred) {
			ErrorLogDatabase database = new ErrorLogDatabase(activity);
			// The id is fetched from the database just before the insert, so the new entry gets
			// the next free format id.
			int formatId = database.getNextFormatId();
			DateFormatEntry dateFormatEntry = new DateFormatEntry();
			dateFormatEntry.setPattern(formatInput.getText().toString());
			dateFormatEntry.setId(formatId);
			database.addDateFormat(dateFormatEntry);
			
			dialog.dismiss();
			
			activity.populateDateFormatSpinner();
			
			// Reloaded from the database after the insert, so the shared static list includes the
			// new entry.
			Preferences.customFormats = database.getDateFormats();
		}
	}
}
