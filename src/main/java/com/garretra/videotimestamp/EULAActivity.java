/*
 * Gates app start-up. onCreate sorts the install by its package name, checks the signing hash and
 * the debuggable flag, then sends the user to the trial screen, straight to MainActivity when a
 * stored license pair checks out, or into a background license check. Each failed check shows a
 * message dialog and returns early, so a later step runs only after every earlier one has passed.
 * When the check allows access, a random ID and its encoded copy are saved to preferences, and
 * verifyStoredLicense compares the two on later runs. The callback methods either open
 * MainActivity and finish, or show the one dialog built by onCreateDialog.
 */
package com.garretra.videotimestamp;

import compat.PackageInfoHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;

import com.garretra.middletier.security.ApplicationUtils;
import com.garretra.middletier.security.ROT13;
import com.garretra.middletier.ui.MessageDialog;
import com.garretra.middletier.utility.FileUtils;
import com.garretra.middletier.utility.PreferenceUtils;
import com.garretra.middletier.utility.StringUtils;
import com.garretra.videotimestamp.settings.StorageConstants;
import com.garretra.videotimestamp.resources.AppResources;
import com.garretra.videotimestamp.resources.AppResources.StringIds;
import com.garretra.videotimestamp.trial.TrialActivity;

import java.util.UUID;

public class EULAActivity extends Activity {

    private static String tag = EULAActivity.class.getSimpleName();

    /**
     * checkLicense hands callback to this checker, and the verdict comes back through one of
     * LicenseCallback's three methods; onPause releases the checker when the activity finishes.
     */
    com.google.android.vending.licensing.LicenseChecker licenseChecker;
    com.google.android.vending.licensing.LicenseCheckerCallback callback;


    // Generate 20 random bytes, and put them here.
    private static final byte[] salt = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0
    };

    /**
     * Built in onCreate from the salt, the package name and ANDROID_ID; verifyStoredLicense and
     * allow both call it, so it must be set before either runs.
     */
    com.google.android.vending.licensing.AESObfuscator obfuscator;

    /**
     * The same key is passed to both the encode call in allow and the decode call in
     * verifyStoredLicense, so a stored pair only verifies with this key.
     */
    private static String secretKey = "/OtIf82yyaifnAnUvK2W//PtOjl=";

    // A handler on the UI thread.
    static Handler handler = new EmptyHandler();
    /**
     * Static, so the runnables posted to the handler reach the dialog that onCreate shows before
     * the check thread starts.
     */
    static ProgressDialog progressDialog;

    /**
     * The dialog runnable is posted first and checkAccess follows; the check does not return a
     * verdict, which arrives later through callback.
     */
    final void checkLicense() {
        handler.post(new ShowDialogRunnable(this));
        licenseChecker.checkAccess(callback);
    }

    /**
     * Returns true only when both preference values are present and decoding the second with
     * secretKey gives back the first. For example, if allow saved ID X and encode(X), decoding
     * gives X, which equals the stored ID, so the result is true. An empty value or a failed
     * decode gives false.
     */
    private boolean verifyStoredLicense() {
        String deviceId = PreferenceUtils.getString(this, "EFgtH&ujm", "");
        String hashedDeviceid = PreferenceUtils.getString(this, "BT%f#$DFojM", "");

        if (!StringUtils.isEmpty(hashedDeviceid) && !StringUtils.isEmpty(deviceId)) {
            String decryptedDeviceId;
            try {
                decryptedDeviceId = obfuscator.unobfuscate(hashedDeviceid, secretKey);
                if (deviceId.equals(decryptedDeviceId)) {
                    return true;
                }
            } catch (com.google.android.vending.licensing.ValidationException e) {
                // A decode failure is logged and falls through to false, which sends the caller to
                // the license dialog.
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Each branch either opens MainActivity and finishes, or calls showDialog with the policy
     * reason as the dialog id.
     */
    class LicenseCallback implements com.google.android.vending.licensing.LicenseCheckerCallback {

        @Override
        public void allow(final int policyReason) {
            // UI work goes through the handler. The isFinishing guard then skips navigation and
            // storing if the activity is already closing.
            handler.post(new DismissDialogRunnable(LicenseCallback.this));
            if (!isFinishing()) {
                // A fresh random UUID is stored under one key and its encoded form under the
                // other, so the next launch passes verifyStoredLicense without a new check.
                String deviceId = UUID.randomUUID().toString();
                PreferenceUtils.putString(EULAActivity.this, "EFgtH&ujm", deviceId);
                PreferenceUtils.putString(EULAActivity.this, "BT%f#$DFojM", obfuscator.obfuscate(deviceId, secretKey));

                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void dontAllow(final int policyReason) {
            handler.post(new DismissProgressRunnable(LicenseCallback.this));
            if (!isFinishing()) {
                // Should not allow access. In most cases, the
                // app should assume
                // the user has access unless it encounters this.
                // 291 is the licensing policy's RETRY reason.
                if (policyReason == 291) {
                    // Only a retry verdict falls back to the stored pair; any other denial shows
                    // the dialog even when a valid pair exists.
                    if (verifyStoredLicense()) {
                        Intent intent = new Intent(getBaseContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        showDialog(policyReason);
                    }
                } else {
                    // If policyReason != RETRY
                    showDialog(policyReason);
                }

            }
        }

        @Override
        public void applicationError(final int policyReason) {
            handler.post(new DismissAlertRunnable(LicenseCallback.this));
            // Unlike dontAllow, a valid stored pair is accepted here whatever the error code.
            if (verifyStoredLicense()) {
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                showDialog(policyReason);
            }
        }

    }

    /**
     * Every id gets the same dialog, including the policy reasons passed to showDialog. It cannot
     * be cancelled, so the user must pick buy, cancel or recheck, and back-key presses go to
     * BackKeyListener.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {

        // We have only one dialog.
        return new AlertDialog.Builder(this)
                .setTitle(com.garretra.middletier.resources.ResourceStrings.getString(StringIds.license_check_failed))
                .setMessage(com.garretra.middletier.resources.ResourceStrings.getString(StringIds.license_check_failed_instruction))
                .setPositiveButton(com.garretra.middletier.resources.ResourceStrings.getString(StringIds.buy), new BuyClickListener(this))
                .setNegativeButton(com.garretra.middletier.resources.ResourceStrings.getString(android.R.string.cancel), new EulaDeclineListener(this))
                .setNeutralButton(com.garretra.middletier.resources.ResourceStrings.getString(StringIds.recheck), new ConfirmClickListener(this))
                .setCancelable(false)
                .setOnKeyListener(new BackKeyListener(this)).create();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The two flags compare the package name against two different encoded strings, so at most
        // one can be true; when neither matches, the alert below ends onCreate.
        StorageConstants.restricted = ApplicationUtils.getPackageName(this)
                .equals(ROT13.rotate("pbz.nfpraqnccf.ivqrbgvzrfgnzc.gevny", 13));
        StorageConstants.debugEnabled = ApplicationUtils.getPackageName(this)
                .equals(ROT13.rotate("pbz.nfpraqnccf.ivqrbgvzrfgnzc", 13));

        // A restricted install hands over to the other package when that package is installed: it
        // launches it and closes itself before any window setup.
        if (StorageConstants.restricted) {
            boolean hasOtherVersion = FileUtils.isPackageInstalled("com.garretra.videotimestamp",
                    getPackageManager());
            if (hasOtherVersion) {
                Intent i = getPackageManager().getLaunchIntentForPackage(
                        "com.garretra.videotimestamp");
                startActivity(i);
                finish();
                return;
            }
        }

        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(AppResources.Layout.activity_eula);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // An install whose package name matches neither string stops here; EulaCloseListener
        // handles the OK press.
        if (!StorageConstants.restricted && !StorageConstants.debugEnabled) {
            MessageDialog messageDlg = new MessageDialog(this);
            messageDlg.show(
                    new String(Base64.decode("U2VjdXJpdHkgQWxlcnQ=", Base64.DEFAULT)), new String(
                    Base64.decode("VGhpcyBhcHAgaGFzIGJlZW4gbW9kaWZpZWQh", Base64.DEFAULT)),
                    com.garretra.middletier.resources.ResourceStrings.getString(android.R.string.ok),
                    new EulaCloseListener(this));
            return;
        }

        // Compares the app's signing certificate against the given hash; a mismatch shows the
        // alert and stops start-up.
        boolean isInSecureVerificationMode = ApplicationUtils.hasValidSignature(this,
                "sg8jjhVE5LG12zkSKcHc+bhD7Bc=");
        if (!isInSecureVerificationMode) {
            // The app's signature does not match the expected one.
            MessageDialog messageDlg = new MessageDialog(this);
            messageDlg.show(
                    new String(Base64.decode("U2VjdXJpdHkgQWxlcnQ=", Base64.DEFAULT)), new String(
                    Base64.decode("VGhpcyBhcHAgaGFzIGJlZW4gbW9kaWZpZWQh", Base64.DEFAULT)),
                    com.garretra.middletier.resources.ResourceStrings.getString(android.R.string.ok),
                    new EulaExitListener(this));
            return;
        }

        // A true result means the app is debuggable, and start-up ends at the alert.
        boolean appCannotBeDebuggable = ApplicationUtils.isDebuggable(this);
        if (appCannotBeDebuggable) {
            MessageDialog messageDlg = new MessageDialog(this);
            messageDlg.show(
                    new String(Base64.decode("U2VjdXJpdHkgQWxlcnQ=", Base64.DEFAULT)), new String(
                    Base64.decode("VGhpcyBhcHAgY2Fubm90IGJlIGRlYnVnZ2FibGUh", Base64.DEFAULT)),
                    com.garretra.middletier.resources.ResourceStrings.getString(android.R.string.ok),
                    new EulaQuitListener(this));
            return;
        }

        // Every earlier return left at least one flag true, so this branch runs for the restricted
        // install, which goes to TrialActivity and skips the license check.
        if (!StorageConstants.debugEnabled) {
            startActivity(new Intent(getBaseContext(), TrialActivity.class));
            finish();
            return;
        }

        // The package name and the per-device ANDROID_ID both feed the encoder, which ties stored
        // values to this app on this device.
        String deviceId = ApplicationUtils.getPackageName(this);

        String androidId = android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        obfuscator = new com.google.android.vending.licensing.AESObfuscator(salt, deviceId, androidId);

        // A valid stored pair skips the license check entirely.
        if (verifyStoredLicense()) {
            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(intent);
            finish();
        } else {

            PackageInfo pInfo = null;
            try {
                if (false) {
                    throw (PackageManager.NameNotFoundException) null;
                }
                // If the lookup fails, pInfo stays null and the version suffix below is empty.
                pInfo = PackageInfoHelper.getPackageInfo(getPackageManager(), getPackageName(), 1);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            progressDialog = new ProgressDialog(this, 0);
            // The message is the app name, a space and the version name, for example name + " " +
            // "1.4"; with no package info it ends in a trailing space.
            progressDialog.setMessage((StorageConstants.restricted ? getString(StringIds.video_timestamp_app_name_trial)
                    : getString(StringIds.video_timestamp_app_name)) + " " + (pInfo != null ? pInfo.versionName : ""));
            progressDialog.setTitle(getString(StringIds.loading));

            progressDialog.show();

            // The check starts on a new thread while the progress dialog stays up; the callbacks
            // post its dismissal through the handler.
            new Thread(new LicenseCheckRunnable(this)).start();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1856 is handled. On RESULT_OK the returned URI is passed on to this
        // activity's caller; any other result code reports cancellation. Both cases finish the
        // activity.
        if (requestCode == 1856) {
            if (resultCode == RESULT_OK) {
                Intent resultIntent = new Intent();
                Uri uri = data.getData();
                resultIntent.setData(uri);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            } else {
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        }
    }

    @Override
    public void onPause() {// clean up the checker library
        // The checker is released only when the activity is really closing and was created, not on
        // every pause.
        if (isFinishing() && licenseChecker != null)
            licenseChecker.onDestroy();
        super.onPause();
    }
}
