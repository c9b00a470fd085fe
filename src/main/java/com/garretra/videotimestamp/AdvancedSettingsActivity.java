/*
 * Edits the overlay options: whether to add an elapsed-time readout, a frame counter and a
 * caption, where each goes, and whether to drop audio. onCreate reads every value from Preferences
 * into the views, then attaches the listeners, and shows each position group and label only while
 * its feature is on. viewsReady is held false while code sets the radio selections and set true
 * once that ends. Pressing back is refused while an enabled elapsed-time or frame-counter overlay
 * has no position, and the caption text is saved only on a back press that goes through.
 */
package com.garretra.videotimestamp;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garretra.videotimestamp.resources.AppResources;
import com.garretra.videotimestamp.settings.Preferences;

import java.util.Locale;

public class AdvancedSettingsActivity extends Activity {
	RadioGroup frameGroup;
	RadioGroup elapsedTimeGroup;
	RadioGroup captionGroup;
	
	private CheckBox elapsedTimeCheckBox;
	private CheckBox frameCounterCheckBox;
	private CheckBox captionCheckBox;
	CheckBox videoOnlyCheckBox;
	TextView elapsedTimeLabel;
	TextView frameCounterLabel;
	TextView captionLabel;
	EditText captionEditText;
	
	
	/**
	 * False while onCreate or a restore method is setting checks in code, true otherwise.
	 */
	boolean viewsReady = false;
	
	/**
	 * True when the given position equals the stored stamp, elapsed-time or frame-counter
	 * position, for example to tell whether a corner is already in use.
	 */
	final boolean matchesAnyPosition(int position) {
		return Preferences.getStampPosition() == position
				|| Preferences.getElapseTimePosition() == position
				|| Preferences.getFrameCounterPosition() == position;
	}
	
	/**
	 * Maps stored positions 0 to 3 to lower left, lower right, upper left and upper right; any
	 * other value, such as -1, checks the None button, which is the value onBackPressed treats as
	 * unset.
	 */
	final void restoreElapsedTimePosition() {
		viewsReady = false;
		if(Preferences.getElapseTimePosition() == 0) {
			elapsedTimeGroup.check(AppResources.Id.radioButtonElapsedTimePositionLowerLeft);
		}
		else if(Preferences.getElapseTimePosition() == 1) {
			elapsedTimeGroup.check(AppResources.Id.radioButtonElapsedTimePositionLowerRight);
		}
		else if(Preferences.getElapseTimePosition() == 2) {
			elapsedTimeGroup.check(AppResources.Id.radioButtonElapsedTimePositionUpperLeft);
		}
		else if(Preferences.getElapseTimePosition() == 3) {
			elapsedTimeGroup.check(AppResources.Id.radioButtonElapsedTimePositionUpperRight);
		}
		else {
			elapsedTimeGroup.check(AppResources.Id.radioButtonElapsedTimePositionNone);
		}
		viewsReady = true;
	}
	
	/**
	 * Same mapping as the elapsed-time restore, applied to the frame-counter group and its own
	 * button ids.
	 */
	final void restoreFramePosition() {
		viewsReady = false;
		if(Preferences.getFrameCounterPosition() == 0) {
			frameGroup.check(AppResources.Id.radioButtonFramePositionLowerLeft);
		}
		else if(Preferences.getFrameCounterPosition() == 1) {
			frameGroup.check(AppResources.Id.radioButtonFramePositionLowerRight);
		}
		else if(Preferences.getFrameCounterPosition() == 2) {
			frameGroup.check(AppResources.Id.radioButtonFramePositionUpperLeft);
		}
		else if(Preferences.getFrameCounterPosition() == 3) {
			frameGroup.check(AppResources.Id.radioButtonFramePositionUpperRight);
		}
		else {
			frameGroup.check(AppResources.Id.radioButtonFramePositionNone);
		}
		viewsReady = true;
	}
	
	/**
	 * Positions 0 to 3 map to above, below, left and right. Any other value leaves the current
	 * selection unchanged, and viewsReady is not touched here.
	 */
	private void restoreCaptionPosition() {
		if (Preferences.getCaptionPosition() == 0) {
			captionGroup.check(AppResources.Id.radioButtonCaptionPositionAbove);
		} else if (Preferences.getCaptionPosition() == 1) {
			captionGroup.check(AppResources.Id.radioButtonCaptionPositionBelow);
		} else if (Preferences.getCaptionPosition() == 2) {
			captionGroup.check(AppResources.Id.radioButtonCaptionPositionLeft);
		} else if (Preferences.getCaptionPosition() == 3) {
			captionGroup.check(AppResources.Id.radioButtonCaptionPositionRight);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(AppResources.Layout.activity_advanced_settings);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		viewsReady = false;
		
		frameGroup = (RadioGroup)findViewById(AppResources.Id.radioGroupFramePosition);
        elapsedTimeGroup = (RadioGroup)findViewById(AppResources.Id.radioGroupElapsedTimePosition);
        captionGroup = (RadioGroup)findViewById(AppResources.Id.radioGroupCaptionPosition);
		
		elapsedTimeCheckBox = (CheckBox)findViewById(AppResources.Id.checkBoxAddElapsedTime);
		frameCounterCheckBox = (CheckBox)findViewById(AppResources.Id.checkBoxAddFrameCounter);
		captionCheckBox = (CheckBox)findViewById(AppResources.Id.checkBoxAddCaption);
		
		videoOnlyCheckBox = (CheckBox)findViewById(AppResources.Id.checkBoxVideoOnly);
		
		frameCounterLabel = (TextView)findViewById(AppResources.Id.textViewAddFrameCounter);
		elapsedTimeLabel = (TextView)findViewById(AppResources.Id.textViewAddElapsedTime);
		captionLabel = (TextView)findViewById(AppResources.Id.textViewAddCaption);
		captionEditText = (EditText) findViewById(AppResources.Id.editTextCaption);
		
		// Check boxes and radio groups are filled before any listener is attached below, so these
		// initial values reach no listener.
		elapsedTimeCheckBox.setChecked(Preferences.isAddElapsedTime());
		frameCounterCheckBox.setChecked(Preferences.isAddFrameCounter());
		captionCheckBox.setChecked(Preferences.isAddCaption());
		videoOnlyCheckBox.setChecked(Preferences.isRemoveAudio());
		
		restoreElapsedTimePosition();
		restoreFramePosition();
		restoreCaptionPosition();
		captionEditText.setText(Preferences.getCaption());
		
		elapsedTimeCheckBox.setOnCheckedChangeListener(new AdvancedSettingsCheckListener(this));
		frameCounterCheckBox.setOnCheckedChangeListener(new AdvancedSettingsToggleListener(this));
		captionCheckBox.setOnCheckedChangeListener(new AdvancedSettingsSwitchListener(this));
		videoOnlyCheckBox.setOnCheckedChangeListener(new TrialCheckListener(this));
		
		elapsedTimeGroup.setOnCheckedChangeListener(new ElapsedTimePositionListener(this));
		frameGroup.setOnCheckedChangeListener(new FramePositionListener(this));
		captionGroup.setOnCheckedChangeListener(new CaptionPositionListener(this));
		
		// A group and its label are VISIBLE only when the feature is enabled in Preferences,
		// otherwise GONE so they take no layout space.
		frameGroup.setVisibility(Preferences.isAddFrameCounter() ? View.VISIBLE
				: View.GONE);
		elapsedTimeGroup.setVisibility(Preferences.isAddElapsedTime() ? View.VISIBLE
				: View.GONE);
		captionGroup.setVisibility(Preferences.isAddCaption() ? View.VISIBLE : View.GONE);
		
		elapsedTimeLabel.setVisibility(Preferences.isAddElapsedTime() ? View.VISIBLE
				: View.GONE);
		frameCounterLabel.setVisibility(Preferences.isAddFrameCounter() ? View.VISIBLE
				: View.GONE);
		captionLabel.setVisibility(Preferences.isAddCaption() ? View.VISIBLE : View.GONE);
		captionEditText
				.setVisibility(Preferences.isAddCaption() ? View.VISIBLE : View.GONE);
		
		// For any language other than English the whole caption section, divider included, is
		// hidden even when captions are enabled in Preferences.
		if (!Locale.getDefault().getLanguage().equals("en")){
			captionGroup.setVisibility(View.GONE);
			captionLabel.setVisibility(View.GONE);
			captionEditText.setVisibility(View.GONE);
			captionCheckBox.setVisibility(View.GONE);				
			findViewById(AppResources.Id.viewCaptionDivider).setVisibility(View.GONE);				
		}
		
		viewsReady = true;
	}
	
	@Override
	public void onBackPressed() {
		// Elapsed time is checked first, so when both overlays lack a position only the
		// elapsed-time toast shows and the activity stays open.
		if (Preferences.isAddElapsedTime() && Preferences.getElapseTimePosition() == -1) {
			Toast.makeText(this, AppResources.StringIds.select_elapsed_time_position,
					Toast.LENGTH_SHORT).show();
		} else if (Preferences.isAddFrameCounter()
				&& Preferences.getFrameCounterPosition() == -1) {
			Toast.makeText(this, AppResources.StringIds.select_frame_counter_position,
					Toast.LENGTH_SHORT).show();
		} else { // back button counts as okay too
			// The caption text is read from the field only here, so leaving by any other path
			// keeps the previously stored caption.
			if (Preferences.isAddCaption()) {
				Preferences.setCaption(captionEditText.getText().toString());
			}
			
			super.onBackPressed();
		}
	}

}
