/*
 * Applies a preview size chosen from a list dialog and letterboxes the preview to it. It acts only
 * when the chosen size differs from the current one. It stops the preview, sets the size on the
 * shared parameters and applies them, then compares the video and screen aspect ratios. From that
 * it shows either a right-side panel or equal top and bottom panels over the unused screen area.
 * It then restarts the preview and shows a warning message.
 */
package com.garretra.videotimestamp;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.middletier.ui.WarningMessageDialog;
import com.garretra.videotimestamp.resources.AppResources;

class PictureSizeItemClickListener implements AdapterView.OnItemClickListener {
    final AndroidRecordActivity activity;
    final AlertDialog dialog;
    final Camera.Parameters parameters;

    PictureSizeItemClickListener(AndroidRecordActivity activity, AlertDialog dialog, Camera.Parameters parameters) {
        this.activity = activity;
        this.dialog = dialog;
        this.parameters = parameters;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();

        // position indexes activity.videoSizes, so the dialog items must follow that list's order.
        Camera.Size s = activity.videoSizes.get(position);

        // Choosing the size already in use leaves everything untouched, including the preview and
        // the warning.
        if (activity.videoWidth != s.width
                || activity.videoHeight != s.height) {
            activity.videoWidth = s.width;
            activity.videoHeight = s.height;

            // The preview is stopped before the new size is applied and restarted only after the
            // layout is adjusted.
            if (activity.previewing) {
                activity.camera.stopPreview();
                activity.previewing = false;
            }

            parameters.setPreviewSize(s.width, s.height);

            activity.applyParameters(parameters);

            // The video is narrower than the screen, so the preview fits the screen height and the
            // spare width goes to the right panel.
            if (((float) activity.videoWidth / (float) activity.videoHeight) < ((float) activity.screenWidth / activity.screenHeight)) {
                // width match
                // need to extend the right side

                ViewGroup.LayoutParams params = activity.rightLayout.getLayoutParams();

                // With screen 1920x1080 and video 1440x1080 (1.33 < 1.78), the panel is 1920 -
                // 1440*1080/1080 = 480 pixels; the (int) cast drops any fraction.
                params.width = (int) (activity.screenWidth - ((float) activity.videoWidth * activity.screenHeight / activity.videoHeight));
                activity.rightLayout.setLayoutParams(params);

                activity.rightLayout.setVisibility(View.VISIBLE);
                activity.topLayout.setVisibility(View.GONE);
                activity.bottomLayout.setVisibility(View.GONE);
                activity.rightLayout.requestLayout();

            } else if (((float) activity.videoWidth / (float) activity.videoHeight) > ((float) activity.screenWidth / activity.screenHeight)) {
                // height match
                ViewGroup.LayoutParams topParams = activity.topLayout.getLayoutParams();
                ViewGroup.LayoutParams bottomParams = activity.bottomLayout.getLayoutParams();

                // The video is wider than the screen, so the preview fills the width and the spare
                // height is split; screen 1280x800 and video 1920x1080 give (800 -
                // 1080*1280/1920)/2 = 40 pixels for each panel.
                topParams.height = (int) ((activity.screenHeight - ((float) activity.videoHeight * activity.screenWidth / activity.videoWidth)) / 2);
                bottomParams.height = topParams.height;

                activity.rightLayout.setVisibility(View.GONE);
                activity.topLayout.setLayoutParams(topParams);
                activity.topLayout.setVisibility(View.VISIBLE);
                activity.topLayout.requestLayout();
                activity.bottomLayout.setLayoutParams(bottomParams);
                activity.bottomLayout.setVisibility(View.VISIBLE);
                activity.bottomLayout.requestLayout();
            } else {
                // fit exact match
                activity.rightLayout.setVisibility(View.GONE);
                // Equal ratios need no padding, so all three panels are hidden.
                activity.topLayout.setVisibility(View.GONE);
                activity.bottomLayout.setVisibility(View.GONE);
            }

            activity.camera.startPreview();
            activity.previewing = true;

            // Built on the static AndroidRecordActivity.instance rather than the stored activity,
            // under the key "PictureSizeSelection".
            WarningMessageDialog warningMsgDlg = new WarningMessageDialog("PictureSizeSelection", AndroidRecordActivity.instance, false);
            warningMsgDlg.setMessage(ResourceStrings.getString(AppResources.StringIds.warning));
            warningMsgDlg.show(false);
        }
    }
}
