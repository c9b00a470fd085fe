/*
 * Shows the known-limitations text read from a raw resource, with its line-break tags turned into
 * newlines. The Continue button's listener receives the "don't show again" checkbox. For the
 * restricted install, onCreate also reads the number of trial videos left from the launching
 * intent.
 */
package com.garretra.videotimestamp;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garretra.middletier.utility.FileUtils;
import com.garretra.videotimestamp.settings.StorageConstants;
import com.garretra.videotimestamp.resources.AppResources;

public class KnownLimitationsActivity extends Activity {

    int trialVideosLeft;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.Layout.activity_known_limitations);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (StorageConstants.restricted) {
            // The extra is read only for the restricted install; otherwise the field stays 0.
            trialVideosLeft = getIntent().getExtras().getInt("trialVideoLeft");
        }

        CheckBox checkBoxDontShowAgain = (CheckBox) findViewById(AppResources.Id.checkBoxDontShowAgain);
        Button buttonContinue = (Button) findViewById(AppResources.Id.buttonOK);
        buttonContinue.setOnClickListener(new ContinueClickListener(this, checkBoxDontShowAgain));

        String limitations = FileUtils.readRawResource(this, AppResources.RawIds.limitations);
        // The TextView shows plain text, so each "<br/>" tag becomes a real newline.
        limitations = limitations.replace("<br/>","\n");

        TextView textViewContent = (TextView) findViewById(AppResources.Id.textViewContent);
        textViewContent.setText(limitations);
    }
}
