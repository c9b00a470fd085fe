/*
 * Builds the settings screen for the video timestamp app and keeps each control in step with the
 * static Preferences store. onCreate reads every stored value into its control before attaching
 * change listeners, so the initial selections do not fire those listeners. The text margin seek
 * bar, the color picker and the folder picker result each write straight back to Preferences. The
 * date format spinner combines 14 built-in formats with user-defined patterns loaded from
 * ErrorLogDatabase. showAddDateFormatDialog collects a new pattern, and its listeners get this
 * activity so they can call back into it.
 */
package com.garretra.videotimestamp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.middletier.ui.DotView;
import com.garretra.middletier.utility.DialogHelper;
import com.garretra.videotimestamp.preferences.ErrorLogDatabase;
import com.garretra.videotimestamp.resources.AppResources;
import com.garretra.videotimestamp.settings.DateFormatEntry;
import com.garretra.videotimestamp.settings.Preferences;
import com.garretra.videotimestamp.settings.StorageConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

/**
 * Serves as its own seek bar listener for the text margin and its own color listener for the
 * picker dialog, so both callbacks arrive here.
 */
public class SettingsActivity extends Activity implements SeekBar.OnSeekBarChangeListener, ColorPickerDialog.OnColorChangedListener{
	private TextView photoDirectoryText;
	private DotView textColorDot;
	private DotView textBorderColorDot;
	private TextView textMarginText;
	private SeekBar textMarginSeekBar;
	private RadioGroup textSizeGroup;
	private RadioGroup textPositionGroup;
	private RadioGroup videoQualityGroup;
	private RadioGroup textBorderGroup;
	private Spinner dateFormatSpinner;
	private ImageButton addDateFormatButton;
	/**
	 * Read both when the picker opens and when a color comes back, so its value then decides
	 * whether the text color or the border color is edited and saved.
	 */
	boolean editingTextColor = true;
	/**
	 * onActivityResult only accepts a folder result carrying this request code.
	 */
	static int  directoryRequestCode = 1001;

	/**
	 * Margins run from 5 to 200, so the seek bar spans 0 to 195 and adds minTextMargin back on
	 * read.
	 */
	private static int maxTextMargin = 200;
	private static int minTextMargin = 5;
	boolean radioReady = false;

	/**
	 * Returns true when the position equals either the stored elapsed-time position or the stored
	 * frame-counter position.
	 */
	final boolean matchesStoredValue(int position){
		return (Preferences.getElapseTimePosition() == position ||
				Preferences.getFrameCounterPosition() == position);
	}

	// stored position codes: 0 lower left, 1 lower right, 2 upper left, 3 upper right
	final void selectTextPositionRadio(){
		// radioReady is false only while the stored position is applied below, and true
		// afterwards.
		radioReady = false;
		// A stored value outside 0 to 3 matches no branch and leaves the group's current selection
		// as it is.
		if (Preferences.getStampPosition() == 0){
			textPositionGroup.check(AppResources.Id.radioButtonTextPositionLowerLeft);
		}else if (Preferences.getStampPosition() == 1){
			textPositionGroup.check(AppResources.Id.radioButtonTextPositionLowerRight);
		}else if (Preferences.getStampPosition() == 2){
			textPositionGroup.check(AppResources.Id.radioButtonTextPositionUpperLeft);
		}else if (Preferences.getStampPosition() == 3){
			textPositionGroup.check(AppResources.Id.radioButtonTextPositionUpperRight);
		}
		radioReady = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    // Window features must be requested before setContentView, which is why this call comes
	    // first.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(AppResources.Layout.activity_settings);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


	    photoDirectoryText = (TextView) findViewById(AppResources.Id.textViewPhotoDirectory);
	    textColorDot = (DotView) findViewById(AppResources.Id.dotViewTextColor);
	    textBorderColorDot = (DotView) findViewById(AppResources.Id.dotViewTextBorderColor);
	    textMarginText = (TextView)findViewById(AppResources.Id.textViewTextMargin);
	    photoDirectoryText.setText(Preferences.getDirectory());


		RelativeLayout textColorLayout = (RelativeLayout)findViewById(AppResources.Id.relativeLayoutTextColor);
		RelativeLayout textBorderColorLayout = (RelativeLayout) findViewById(AppResources.Id.relativeLayoutTextBorderColor);
	    RelativeLayout photoFolderLayout = (RelativeLayout)findViewById(AppResources.Id.relativeLayoutPhotoFolder);
	    RelativeLayout advancedSettingLayout = (RelativeLayout)findViewById(AppResources.Id.relativeLayoutAdvancedSettings);
	    textSizeGroup = (RadioGroup)findViewById(AppResources.Id.radioGroupTextSize);
	    videoQualityGroup = (RadioGroup)findViewById(AppResources.Id.radioGroupVideoQuality);
	    textPositionGroup = (RadioGroup)findViewById(AppResources.Id.radioGroupTextPosition);
	    textBorderGroup = (RadioGroup)findViewById(AppResources.Id.radioGroupTextBorder);
		dateFormatSpinner = (Spinner)findViewById(AppResources.Id.spinnerDateFormat);

	    // Each row's click listener gets this activity so it can call back into it.
	    textColorLayout.setOnClickListener(new SettingsSaveClickListener(this));
	    textBorderColorLayout.setOnClickListener(new ResetClickListener(this));
	    photoFolderLayout.setOnClickListener(new SelectFolderClickListener(this));
	    advancedSettingLayout.setOnClickListener(new AdvancedSettingsClickListener(this));

	    // stored text size codes: 0 large, 1 medium, anything else small
	    if (Preferences.getTextSize() == 0){
	    	textSizeGroup.check(AppResources.Id.radioButtonTextSizeLarge);
	    }else if (Preferences.getTextSize() == 1){
	    	textSizeGroup.check(AppResources.Id.radioButtonTextSizeMedium);
	    }else{
	    	textSizeGroup.check(AppResources.Id.radioButtonTextSizeSmall);
	    }

	    // stored video quality values: 15 best, 20 better, anything else good
	    if (Preferences.getVideoQuality() == 15){
	    	videoQualityGroup.check(AppResources.Id.radioButtonVideoQualityBest);
	    }else if (Preferences.getVideoQuality() == 20){
	    	videoQualityGroup.check(AppResources.Id.radioButtonVideoQualityBetter);
	    }else{
	    	videoQualityGroup.check(AppResources.Id.radioButtonVideoQualityGood);
	    }

	    textMarginSeekBar = (SeekBar)findViewById(AppResources.Id.seekBarTextMargin);
	    textMarginSeekBar.setMax(maxTextMargin - minTextMargin);
	    // Stored margin minus the minimum gives the bar position, so a stored 30 puts the thumb at
	    // 25.
	    textMarginSeekBar.setProgress(Preferences.getTextMargin() - minTextMargin);
	    textMarginSeekBar.setOnSeekBarChangeListener(this);

	    textMarginText.setText(ResourceStrings.getString(AppResources.StringIds.text_margin) + Preferences.getTextMargin());
	    selectTextPositionRadio();
	    // Background is checked before border, so if both flags are set the background option
	    // wins.
	    if (Preferences.isUseBackground()){
	    	textBorderGroup.check(AppResources.Id.radioButtonAddBackground);
	    }else if (Preferences.isUseTextBorder()){
	    	textBorderGroup.check(AppResources.Id.radioButtonAddBorder);
	    }else{
	    	textBorderGroup.check(AppResources.Id.radioButtonAddNone );
	    }
	    // Listeners are attached only after all groups hold their stored values, because
	    // RadioGroup.check calls any listener already set.
	    textPositionGroup.setOnCheckedChangeListener(new TextPositionCheckedListener(this));
	    textSizeGroup.setOnCheckedChangeListener(new TextSizeCheckedListener(this));
	    videoQualityGroup.setOnCheckedChangeListener(new VideoQualityCheckedListener(this));
	    textBorderGroup.setOnCheckedChangeListener(new BackgroundModeCheckedListener(this));
	    textColorDot.setColor(Preferences.getTextColor());
	    textBorderColorDot.setColor(Preferences.getTextBorderColor());
	    // Needs dateFormatSpinner, which is looked up above, to be assigned first.
	    populateDateFormatSpinner();

	    addDateFormatButton = (ImageButton) findViewById(AppResources.Id.imageButtonAddDateFormat);
	    addDateFormatButton.setOnClickListener(new ReloadClickListener(this));

	}

	/**
	 * The dialog must exist before the OK and Cancel listeners can be attached, since both receive
	 * it so they can close it.
	 */
	final void showAddDateFormatDialog(){
    	View dlgView = View.inflate(this, AppResources.Layout.add_dateformat_dlg, null);

		Button buttonTest = (Button) dlgView.findViewById(AppResources.Id.buttonTest);
		Button buttonOK = (Button) dlgView.findViewById(AppResources.Id.buttonOK);
		Button buttonCancel = (Button) dlgView.findViewById(AppResources.Id.buttonCancel);
		final TextView textDateTime = (TextView)dlgView.findViewById(AppResources.Id.textViewDateTime);
		EditText textDateFormat = (EditText) dlgView.findViewById(AppResources.Id.editTextDateFormat);

		TextView textDateFormatInstruction = (TextView) dlgView.findViewById(AppResources.Id.textViewDateFormatInstruction);
		textDateFormatInstruction.setText(Html.fromHtml(ResourceStrings.getString(AppResources.StringIds.date_format_instruction)));
		// LinkMovementMethod makes the links produced by Html.fromHtml respond to taps.
		textDateFormatInstruction.setMovementMethod(LinkMovementMethod.getInstance());
		textDateFormatInstruction.setClickable(true);

		// The Test button gets the pattern field and the preview label, so a pattern can be tried
		// before it is saved.
		buttonTest.setOnClickListener(new DateFormatPreviewListener(this, textDateFormat, textDateTime));
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(ResourceStrings.getString(AppResources.StringIds.add_date_format));
		alertBuilder.setCancelable(true);
		if (dlgView!=null){
			alertBuilder.setView(dlgView);
		}
		AlertDialog alertDialog = alertBuilder.create();
		alertDialog.show();

		// Runs on the dialog after show(), once its views have been created.
		DialogHelper.setDialogAccentColor(alertDialog, getResources().getColor(AppResources.Color.emerald_color));


		buttonOK.setOnClickListener(new DateFormatOkListener(this, textDateFormat, textDateTime, alertDialog));
		buttonCancel.setOnClickListener(new DialogDismissListener2(this, alertDialog));	

		// In restricted mode the OK button is disabled and an upgrade prompt is shown, so the
		// dialog can only preview formats.
		if (StorageConstants.restricted){
			buttonOK.setEnabled(false);
			com.garretra.middletier.ui.UpgradePrompt messageDlg = new com.garretra.middletier.ui.UpgradePrompt(this, "com.garretra.videotimestamp");
			messageDlg.display();
		}

	}

	
	// the spinner lists the 14 built-in formats first, then the user-defined ones
	final void populateDateFormatSpinner(){
		// The list returned here is both shown in the spinner and passed to the selection
		// listener, so adapter positions from 14 up line up with its indices.
		ErrorLogDatabase errorLogDatabase = new ErrorLogDatabase(this);
		ArrayList<DateFormatEntry> entries = errorLogDatabase.getDateFormats();
		Date sampleDate = new Date(System.currentTimeMillis());

		// Indices 0 to 13 hold Preferences.formatDate samples for format codes 0 to 13, so a
		// built-in code equals its spinner position.
		String[] arrayDateSpinner = new String[entries.size()+14];
		arrayDateSpinner[0] = Preferences.formatDate(sampleDate, 0);
		arrayDateSpinner[1] = Preferences.formatDate(sampleDate, 1);
		arrayDateSpinner[2] = Preferences.formatDate(sampleDate, 2);
		arrayDateSpinner[3] = Preferences.formatDate(sampleDate, 3);
		arrayDateSpinner[4] = Preferences.formatDate(sampleDate, 4);
		arrayDateSpinner[5] = Preferences.formatDate(sampleDate, 5);
		arrayDateSpinner[6] = Preferences.formatDate(sampleDate, 6);
		arrayDateSpinner[7] = Preferences.formatDate(sampleDate, 7);
		arrayDateSpinner[8] = Preferences.formatDate(sampleDate, 8);
		arrayDateSpinner[9] = Preferences.formatDate(sampleDate, 9);
		arrayDateSpinner[10] = Preferences.formatDate(sampleDate, 10);
		arrayDateSpinner[11] = Preferences.formatDate(sampleDate, 11);
		arrayDateSpinner[12] = Preferences.formatDate(sampleDate, 12);
		arrayDateSpinner[13] = Preferences.formatDate(sampleDate, 13);
		for (int i=0;i<entries.size();i++){
			// Each user pattern is shown applied to the current time in the US locale;
			// SimpleDateFormat throws IllegalArgumentException for a pattern it cannot parse.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(entries.get(i).getPattern(), Locale.US);
			arrayDateSpinner[i+14] = simpleDateFormat.format(sampleDate);

		}

    	ArrayAdapter<String> adapter = new FormatSpinnerAdapter(this, this,
	            android.R.layout.simple_spinner_item, arrayDateSpinner);

	    // Specify the layout to use when the list of choices appears
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    
	    // Apply the adapter to the spinner
	    dateFormatSpinner.setAdapter(adapter);
	    dateFormatSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this, entries));
	    int format = Preferences.getDateTimeFormat();
	    // user-defined formats are stored by their id, which starts at 1000
	    if (Preferences.getDateTimeFormat() < 1000){
	    	// A built-in code is used directly as the position, for example code 5 selects the
	    	// sixth item.
	    	dateFormatSpinner.setSelection(format);
	    }else{
	    	// With user ids 1000 and 1001 and a stored 1001, the match is at index 1 and position
	    	// 15 is selected; if no id matches, setSelection is never called.
	    	for (int i=0;i<entries.size();i++){
	    		if (entries.get(i).getId() == format){
	    			dateFormatSpinner.setSelection(i+14);
	    			break;
	    		}
	    	}
	    }
	}


	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data){

		// A cancelled folder picker or another request code leaves the directory unchanged, and on
		// success the result must carry a "selectedDirectory" string extra.
		if ((requestCode == directoryRequestCode) && (resultCode == RESULT_OK)){
			Bundle b = data.getExtras();
			final String selectedDirectory = (String)b.get("selectedDirectory");
			Preferences.setDirectory(selectedDirectory);
			photoDirectoryText.setText(selectedDirectory);
		}
	}

	protected void showColorPicker(){
		ColorPickerDialog cp;
		// The picker starts from the stored color of whichever target editingTextColor selects,
		// and the alpha slider is hidden.
		if (editingTextColor){
			cp = new ColorPickerDialog(this, Preferences.getTextColor());
		}else{
			cp = new ColorPickerDialog(this, Preferences.getTextBorderColor());
		}
		cp.setOnColorChangedListener(this);
		cp.setAlphaSliderVisible(false);
		
		cp.show();
	}



	@Override
	public void onColorChanged(int color) {
		// Updates both the preview dot and the stored value, so the screen and Preferences agree
		// at once.
		if (editingTextColor){
			textColorDot.setColor(color);
			Preferences.setTextColor(color);
		}else{
			textBorderColorDot.setColor(color);
			Preferences.setTextBorderColor(color);
		}
		
	}

	@Override
	public void onBackPressed(){
		Intent data = new Intent();
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives RESULT_OK.
		this.setResult(RESULT_OK, data);
		super.onBackPressed();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only the label is updated while dragging; with progress 95 it shows a margin of 100.
		int currValue = progress + minTextMargin;
		textMarginText.setText(ResourceStrings.getString(AppResources.StringIds.text_margin)+currValue);
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The margin is saved once, when the drag ends, rather than on every progress step.
		int currValue = seekBar.getProgress() + minTextMargin;
		Preferences.setTextMargin(currValue);
		
	}
	
	   
}
