/*
 * Runs a full-screen landscape camera screen that records video from android.hardware.Camera
 * through MediaRecorder into time-named files under an OriginalVideo folder. It also queues chosen
 * clips for TimestampService, reading each clip's timing and size from its file name. onResume
 * opens the camera named by the saved "CameraID", restores that camera's flattened parameters and
 * video size, sizes the preview and its side panels, and starts the preview. onPause writes those
 * values back and releases the camera, unless opening it failed. Button and touch listeners live
 * in separate classes and work through the package-level fields and methods here. Updates tagged
 * with the MSG_ codes go through the static messageHandler.
 */
package com.garretra.videotimestamp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.middletier.ui.AlertDialogBuilder;
import com.garretra.middletier.ui.FileOpenListener;
import com.garretra.middletier.ui.MessageDialog;
import com.garretra.middletier.ui.RotateImageButton;
import com.garretra.middletier.utility.BitmapUtil;
import com.garretra.middletier.utility.CrashLogLocator;
import com.garretra.middletier.utility.DialogHelper;
import com.garretra.middletier.utility.FileUtils;
import com.garretra.middletier.utility.PreferenceUtils;
import com.garretra.middletier.utility.StringUtils;
import com.garretra.videotimestamp.preferences.ErrorLogDatabase;
import com.garretra.videotimestamp.resources.AppResources;
import com.garretra.videotimestamp.settings.ErrorLogEntry;
import com.garretra.videotimestamp.settings.Preferences;
import com.garretra.videotimestamp.settings.StorageConstants;
import com.garretra.videotimestamp.settings.VideoEntry;
import com.garretra.videotimestamp.ui.DrawView;
import com.garretra.videotimestamp.ui.ProgressView;
import com.garretra.videotimestamp.ui.RecordingView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class AndroidRecordActivity extends Activity implements PreviewCallback, FileOpenListener
{
	/**
	 * Set in onCreate and cleared in onPause once the activity is finishing, so static code can
	 * reach the live screen only while it exists.
	 */
	static AndroidRecordActivity instance;

	private static SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);	
	/**
	 * Names each new take in prepareRecorder; hyphens replace the space and colons of the display
	 * form, so a take is named yyyy-MM-dd-HH-mm-ss.mp4 in that pattern.
	 */
	private static SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);	

	// msg codes used in updating UI
	static int MSG_SHOW_RED_DOT = 100;
	static int MSG_HIDE_RED_DOT = 101;
	static int MSG_SHOW_ERROR = 102;
	static int MSG_UPDATE_PROGRESS = 103;
	static int MSG_PROCESSING_STARTED = 104;
	static int MSG_PROCESSING_DONE = 105;
	static int MSG_REFRESH_ORIGINAL_THUMBNAIL = 106;
	static int MSG_LIST_UPDATED = 107;
	static int MSG_REFRESH_TIMESTAMPED_THUMBNAIL = 108;
	static int MSG_SHOW_WARNING_BUTTON = 109;
	static int REQUEST_SETTINGS = 1355;
	/**
	 * Matched in onActivityResult, which only acts on this code with RESULT_OK.
	 */
	static int REQUEST_PICK_VIDEOS = 1336;

	/**
	 * Set up in onCreate as a white, anti-aliased, dithered fill with stroke width 1.
	 */
	private static Paint paint = new Paint();
	static int lastButtonDegree = 0;
	/**
	 * Passed to getRemainingVideoCount, which takes the larger of this and the stored count.
	 */
	static int stampedCount = 0;
	/**
	 * Reloaded from Preferences.getRotation on each onResume.
	 */
	static int rotationOffset = 0;
	/**
	 * Preference key whose string value is parsed as an int by getRemainingVideoCount; an empty
	 * value counts as 0.
	 */
	private static String STAMPED_COUNT_KEY = "NUM_VIDEOS_STAMPED";
	/**
	 * Static, so it outlives any one activity; onPause removes every pending callback and message
	 * from it when the activity finishes.
	 */
	public static Handler messageHandler = new AndroidRecordMessageHandler();

	/**
	 * zoomControl and previewView are assigned the same DrawView in onCreate.
	 */
	DrawView previewView = null, zoomControl;
	SurfaceHolder surfaceHolder = null;
	/**
	 * Opened in onResume and released and set to null in onPause, unless skipPrefSave is set.
	 */
	Camera camera = null;
	/**
	 * True only while a startPreview call has succeeded, so stopPreview is called only on a
	 * running preview.
	 */
	boolean previewing = false;
	RotateImageButton shutterButton, stampButton;
	/**
	 * Created in onCreate so that prepareRecorder always has an earlier recorder to release before
	 * making a new one.
	 */
	MediaRecorder mediaRecorder;
	/**
	 * Set both by refreshOriginalThumbnail, to the newest mp4 found, and by prepareRecorder, to
	 * the path of the new take.
	 */
	String originalVideoPath = null;
	String timestampedVideoPath = null;
	RotateImageButton thumbnailButton, timestampedThumbnailButton;
	RotateImageButton flashButton, reverseButton, pictureSizeButton,
	settingsButton, colorEffectButton, sceneModeButton,
	whiteBalanceButton, warningButton;
	LinearLayout rightLayout, topLayout, bottomLayout;
	AudioManager audioManager;
	/**
	 * Read from the "CameraID" preference, default "0". Comparing it with CAMERA_FACING_BACK picks
	 * which set of *_BACK or *_FRONT preference keys is used.
	 */
	int cameraId = 0;
	final int MODE_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
	final int MODE_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;
	final int MODE_OTHER = 2;

	/**
	 * Both lock flags are always written together by setControlsEnabled; while true, showErrorLog
	 * does nothing.
	 */
	boolean controlsLocked = true;
	boolean controlsLockedCopy = true;

	/**
	 * Output of makeThumbnail that each refresh method reads right after calling it, so the two
	 * refreshes must not overlap.
	 */
	private Bitmap thumbnailBitmap;
	String lastErrorMessage = "";

	// video sizes that are also supported as preview sizes
	List<Size> videoSizes;

	boolean zoomSupported = false;
	Timer timer;
	long recordStartTime = 0;
	long recordElapsed = 0;  

	/**
	 * Checked in onPause, which stops a running take when the activity finishes.
	 */
	boolean recording = false;
	/**
	 * Preview frame rate requested in both onResume and configurePreviewSize.
	 */
	private int frameRate = 30;
	/**
	 * Passed to MediaRecorder.setOrientationHint; lastOrientationHint keeps the value that went
	 * into the current take.
	 */
	int orientationHint = 0;
	int lastOrientationHint = 0;
	/**
	 * Loaded from the "SILENT" preference; Boolean.parseBoolean turns any text other than "true"
	 * (any case) into false.
	 */
	boolean silentMode = false;
	private OrientationEventListener orientationListener;
	private AdView adView;

	/**
	 * After onCreate, screenWidth holds the longer side and screenHeight the shorter, matching the
	 * locked landscape orientation.
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * Set when Camera.open fails, so onPause skips saving parameters from, and releasing, a camera
	 * that was never opened.
	 */
	private boolean skipPrefSave = false;

	boolean limitCheckDone = false, limitReached = false;

	/**
	 * Builds the window and views and wires listeners; the camera itself is left to onResume.
	 */
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(AppResources.Layout.activity_timestampvideo);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		instance = this;

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// Some devices report portrait sizes here; swapping turns a 1080x1920 report into
		// screenWidth 1920 and screenHeight 1080.
		if (screenHeight > screenWidth)
		{
			screenWidth = display.getHeight();
			screenHeight = display.getWidth();
		}

		mediaRecorder = new MediaRecorder();

		zoomControl = previewView = (DrawView) findViewById(AppResources.Id.preview);
		surfaceHolder = previewView.getHolder();
		surfaceHolder.addCallback(surfaceCallback);
		// Push-buffer surfaces are what older platforms need for a camera preview.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		shutterButton = (RotateImageButton) findViewById(AppResources.Id.imageButtonShutter);
		thumbnailButton = (RotateImageButton) findViewById(AppResources.Id.imageButtonThumbnail);
		timestampedThumbnailButton = (RotateImageButton) findViewById(AppResources.Id.imageButtonTimestampedThumbnail);
		flashButton = (RotateImageButton) findViewById(AppResources.Id.imageButtonFlash);
		colorEffectButton = (RotateImageButton) findViewById(AppResources.Id.imageButtonColorEffect);
		sceneModeButton = (RotateImageButton) findViewById(AppResources.Id.imageButtonSceneMode);
		whiteBalanceButton = (RotateImageButton) findViewById(AppResources.Id.imageButtonWhiteBalance);
		pictureSizeButton = (RotateImageButton) findViewById(AppResources.Id.imageButtonPictureSize);
		stampButton = (RotateImageButton) findViewById(AppResources.Id.imageButtonStamp);
		settingsButton = (RotateImageButton) findViewById(AppResources.Id.imageButtonSettings);
		reverseButton = (RotateImageButton) findViewById(AppResources.Id.imageButtonReverse);
		warningButton = (RotateImageButton) findViewById(AppResources.Id.imageButtonWarning);

		rightLayout = (LinearLayout) findViewById(AppResources.Id.viewLayoutRight);
		topLayout = (LinearLayout) findViewById(AppResources.Id.viewLayoutTop);
		bottomLayout = (LinearLayout) findViewById(AppResources.Id.viewLayoutBottom);

		recordingView = (RecordingView) findViewById(AppResources.Id.recordingView);
		progressView = (ProgressView) findViewById(AppResources.Id.progressView);

		ErrorLogDatabase errorDatabase = new ErrorLogDatabase(this);
		ArrayList<ErrorLogEntry> entryList = errorDatabase.getAllEntries();
		// The warning button shows only while the error log holds at least one entry.
		if (entryList.size() > 0)
			warningButton.setVisibility(View.VISIBLE);
		else
			warningButton.setVisibility(View.GONE);

		thumbnailButton.setOnClickListener(new OpenVideoFolderClickListener(this));

		timestampedThumbnailButton
		.setOnClickListener(new OpenCopyFolderClickListener(this));

		shutterButton.setOnClickListener(new RecordToggleListener(this));

		pictureSizeButton.setOnClickListener(new SecondaryClickListener(this));

		flashButton.setOnClickListener(new FlashToggleListener(this));

		colorEffectButton.setOnClickListener(new TertiaryClickListener(this));

		sceneModeButton.setOnClickListener(new RecordClickListener(this));

		whiteBalanceButton.setOnClickListener(new StopClickListener(this));

		reverseButton.setOnClickListener(new CameraSwitchClickListener(this));

		settingsButton.setOnClickListener(new SettingsClickListener(this));

		stampButton.setOnClickListener(new RecordButtonClickListener(this));

		previewView.setOnTouchListener(touchListener);

		showErrorReportPrompt();

		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setDither(true);
		paint.setAntiAlias(true);

		// Created here, but it is only enabled in onResume and disabled in onPause.
		orientationListener = new OrientationListener(this, this,
				SensorManager.SENSOR_DELAY_UI);
		// Called for their side effect of creating both output folders before any recording or
		// thumbnail lookup.
		getOriginalVideoDir();
		getTimestampedVideoDir();

		// When StorageConstants.restricted is set, an ad banner is added to layoutAds and a loader
		// with id 1032 runs TrialLimitLoaderCallbacks.
		if (StorageConstants.restricted) // restricted app
		{
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			LinearLayout layout = (LinearLayout) findViewById(AppResources.Id.layoutAds);
			layout.addView(adView);

			AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

			adView.loadAd(adRequest);
			getLoaderManager().initLoader(1032, null,
					new TrialLimitLoaderCallbacks(this));
		}
	}


	/**
	 * Called with true at the end of onResume and with false first thing in onPause, so input is
	 * accepted only while the camera is set up.
	 */
	void setControlsEnabled(boolean enabled)
	{
		boolean disabled = !enabled;
		controlsLocked = disabled;
		controlsLockedCopy = disabled;
	}

	/**
	 * Swallows any exception from setParameters. A rejected set, such as a stored flattened string
	 * the camera refuses, leaves the previous parameters in force, and the caller is not told.
	 */
	void applyParameters(Parameters parameters)
	{
		try
		{
			camera.setParameters(parameters);
		}
		catch (Exception ex)
		{
			// do nothing
		}

	}


	/**
	 * The OriginalVideo folder sits inside the stamped-output directory and is created on demand;
	 * the path is returned either way.
	 */
	final String getOriginalVideoDir()
	{
		String directory = Preferences.getDirectory() + "/OriginalVideo";
		File file = new File(directory);

		if (!file.exists())
			file.mkdirs();

		return directory;
	}

	/**
	 * Stamped output goes directly into the preference directory, which is also the parent of the
	 * OriginalVideo folder.
	 */
	final String getTimestampedVideoDir()
	{
		String directory = Preferences.getDirectory();
		File file = new File(directory);

		if (!file.exists())
			file.mkdirs();

		return directory;
	}

	/**
	 * Shows the newest mp4 in the original folder on thumbnailButton and remembers its path. When
	 * there is no file or no thumbnail, the button is made INVISIBLE, so it keeps its place in the
	 * layout.
	 */
	final void refreshOriginalThumbnail()
	{
		File latestGalleryFile = FileUtils.getLatestFile(new File(
				getOriginalVideoDir()), "mp4");

		if (latestGalleryFile != null)
		{
			originalVideoPath = latestGalleryFile.getAbsolutePath();
			Bitmap sourceBitmap = ThumbnailUtils.createVideoThumbnail(
					originalVideoPath, MediaStore.Video.Thumbnails.MINI_KIND);
			makeThumbnail(sourceBitmap);

			if (thumbnailBitmap != null)
			{
				thumbnailButton.setVisibility(View.VISIBLE);
				// Clearing the background leaves only the decorated bitmap visible.
				thumbnailButton.setBackgroundResource(0);
				thumbnailButton.setImageBitmap(thumbnailBitmap);
			} else
			{
				thumbnailButton.setVisibility(View.INVISIBLE);
			}

		} else
		{
			thumbnailButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Same as refreshOriginalThumbnail, but for the stamped directory, timestampedVideoPath and
	 * timestampedThumbnailButton.
	 */
	final void refreshTimestampedThumbnail()
	{
		File latestGalleryFile = FileUtils.getLatestFile(new File(
				getTimestampedVideoDir()), "mp4");

		if (latestGalleryFile != null)
		{
			timestampedVideoPath = latestGalleryFile.getAbsolutePath();
			Bitmap sourceBitmap = ThumbnailUtils.createVideoThumbnail(
					timestampedVideoPath, MediaStore.Video.Thumbnails.MINI_KIND);
			makeThumbnail(sourceBitmap);

			if (thumbnailBitmap != null)
			{
				timestampedThumbnailButton.setVisibility(View.VISIBLE);
				timestampedThumbnailButton.setBackgroundResource(0);
				timestampedThumbnailButton.setImageBitmap(thumbnailBitmap);
			} else
			{
				timestampedThumbnailButton.setVisibility(View.INVISIBLE);
			}

		} else
		{
			timestampedThumbnailButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * When a crash log file exists, asks the user about it: OK goes to
	 * SendErrorReportClickListener and Cancel to DeleteFileClickListener, both given that file.
	 */
	private void showErrorReportPrompt()
	{
		File errorFile = CrashLogLocator.getCrashLogFile(this);

		if (errorFile.exists())
		{
			AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);

			dialogBuilder.show(null, ResourceStrings
					.getString(AppResources.StringIds.report_error_to_author),
					ResourceStrings.getString(android.R.string.ok), ResourceStrings
					.getString(android.R.string.cancel),
					new SendErrorReportClickListener(this, errorFile),
					new DeleteFileClickListener(this, errorFile));
		}
	}

	/**
	 * For a stem "clip" this returns the OriginalVideo directory followed by "/clip.mp4".
	 */
	private String buildOriginalPath(String currentPath)
	{
		return getOriginalVideoDir() + "/" + currentPath + ".mp4";
	}


	/**
	 * Builds "<stem>_start_duration_width_height_rotation.mp4". For example "/dir/clip.mp4" with
	 * 1000, 5000, 90, 1920 and 1080 becomes "/dir/clip_1000_5000_1920_1080_90.mp4". The stem ends
	 * at the first ".mp4". A path without ".mp4" gives indexOf -1 and substring throws.
	 */
	final String buildStampedName(String originalPath, long start,
			long duration, int rotation, int width, int height)
	{
		return originalPath.substring(0, originalPath.indexOf(".mp4")) + "_"
				+ start + "_" + duration + "_" + width + "_" + height + "_"
				+ rotation + ".mp4";
	}

	/**
	 * Builds a fresh recorder for one take. The caller must still start it. Any failure in prepare
	 * surfaces as IOException.
	 */
	final void prepareRecorder() throws IOException
	{
		// The recorder from onCreate or the last take is released before a new one replaces it.
		mediaRecorder.release();
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
		// The camera has to be unlocked before setCamera so the recorder can use it; sources come
		// before the output format, encoders and size come after it, and prepare comes last, as
		// MediaRecorder requires.
		camera.unlock();
		mediaRecorder.setCamera(camera);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);

		CamcorderProfile profile = null;

		// The profile is picked from the chosen height: 2160 gets QUALITY_HIGH, 1080 gets
		// QUALITY_1080P, 720 gets QUALITY_720P, and 480 or less gets QUALITY_480P.
		if (videoHeight > 1080)
			profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
		else if (videoHeight > 720)
			profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
		else if (videoHeight > 480)
			profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
		else
			profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);

		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		// Frame rate, bit rates, codecs and audio settings come from the profile, while the frame
		// size comes from videoWidth and videoHeight.
		mediaRecorder.setVideoFrameRate(profile.videoFrameRate);

		mediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
		mediaRecorder.setVideoEncoder(profile.videoCodec);
		mediaRecorder.setVideoSize(videoWidth, videoHeight);
		mediaRecorder.setAudioEncodingBitRate(profile.audioBitRate);
		mediaRecorder.setAudioChannels(profile.audioChannels);
		mediaRecorder.setAudioSamplingRate(profile.audioSampleRate);
		mediaRecorder.setAudioEncoder(profile.audioCodec);
		mediaRecorder.setOrientationHint(orientationHint);

		// Records the hint that went into this take, separate from orientationHint, which can
		// change later.
		lastOrientationHint = orientationHint;
		
		originalVideoPath = buildOriginalPath(fileDateFormat
				.format(new Date()));
		mediaRecorder.setOutputFile(originalVideoPath);
		mediaRecorder.prepare();

	}

	/**
	 * The chosen recording size, which also serves as the preview size. Zero means none is chosen
	 * yet, and configurePreviewSize then picks one. It is loaded per camera in onResume and saved
	 * in onPause.
	 */
	int videoWidth;
	int videoHeight;

	public static int getRemainingVideoCount(Context context)
	{
		return getRemainingVideoCount(context, stampedCount);
	}

	/**
	 * Remaining = max(mode - max(stored, stamped), 0). For example, with mode 10, a stored
	 * "3" and stamped 5, the result is 5. A missing or empty stored value counts as 0. A
	 * non-numeric value makes parseInt throw NumberFormatException.
	 */
	static int getRemainingVideoCount(Context context, int stamped)
	{
		final String countValue = PreferenceUtils.getString(context, STAMPED_COUNT_KEY);

		int count = 0;

		if (!StringUtils.isEmpty(countValue))
			count = Integer.parseInt(countValue);

		count = Math.max(count, stamped);
		count = Math.max(StorageConstants.mode - count, 0);

		return count;
	}

	/**
	 * Shows the timestamp options layout in a cancelable dialog; radioShowAll is handed to the OK
	 * listener so it can read the user's choice.
	 */
	final void showTimestampOptions()
	{
		View checkView = View.inflate(this,
				AppResources.Layout.manul_timestamp_options, null);


		RadioButton radioShowAll = (RadioButton) checkView
				.findViewById(AppResources.Id.radioShowAll);

		DialogHelper.showAlertDialogWithCancelable(this, ResourceStrings
				.getString(AppResources.StringIds.add_timestamp), null, ResourceStrings
				.getString(android.R.string.ok), null, checkView,
				Integer.MIN_VALUE,
				new SelectVideosDialogClickListener(this, radioShowAll), null,
				true);
	}

	/**
	 * Lists videoSizes as "WxH" strings and passes the current videoWidth x videoHeight as the
	 * selected entry. The camera must be open and loadVideoSizes must have run.
	 */
	final void showResolutionMenu()
	{
		View layout = View.inflate(this, AppResources.Layout.menu_list,
				null);
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setCancelable(true);

		if (layout != null)
		{
			builder.setView(layout);
			builder.setTitle("Resolution");
		}

		final android.app.AlertDialog dialog = builder.create();
		ListView listView = (ListView) layout
				.findViewById(AppResources.Id.listViewMenu);

		List<String> videoSizeList = new ArrayList<String>();

		for (int i = 0; i < videoSizes.size(); i++)
		{
			Size size = videoSizes.get(i);
			videoSizeList.add(size.width + "x" + size.height);
		}

		// get parameters
		Parameters videoParameters = camera.getParameters();
		// The listener receives this Parameters snapshot, so a chosen size is applied to it rather
		// than to freshly read values.
		SelectionAdapter adapter = new SelectionAdapter(this, videoSizeList,
				videoWidth + "x" + videoHeight);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PictureSizeItemClickListener(this,
				dialog, videoParameters));
		dialog.show();
	}

	/**
	 * Scales a video frame to a square whose side depends on screen density: high density gives 54
	 * px, and densities not listed, such as xx-high, keep 100. The source bitmap is recycled, so
	 * callers must not use it afterwards.
	 */
	private void makeThumbnail(Bitmap sourceBitmap)
	{
		if (sourceBitmap == null)
			thumbnailBitmap = null;
		else
		{
			int thumbNailSize = 100;
			int densityDpi = getResources().getDisplayMetrics().densityDpi;

			switch (densityDpi)
			{
			case DisplayMetrics.DENSITY_LOW:
				thumbNailSize = 20;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				thumbNailSize = 36;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				thumbNailSize = 54;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				thumbNailSize = 76;
				break;
			case DisplayMetrics.DENSITY_XXXHIGH:
				thumbNailSize = 124;
				break;
			}

			Bitmap thumbnailSourceBitmap = ThumbnailUtils.extractThumbnail(
					sourceBitmap, thumbNailSize, thumbNailSize);

			sourceBitmap.recycle();

			// side times (sqrt(2) - 1) / 2; for 54 px this is 54 * 0.41421 / 2 = 11.18, truncated
			// to 11.
			int cornerLength = (int) (thumbNailSize * 0.41421 / 2); // square
			// circumscribing
			// a unit
			// circle
			thumbnailBitmap = BitmapUtil.decorateThumbnail(thumbnailSourceBitmap,
					thumbNailSize, cornerLength, 10, 10, 1);
		}
	}

	/**
	 * Posts MSG_SHOW_ERROR to the shared handler; onActivityResult sets lastErrorMessage just
	 * before calling this.
	 */
	final void sendShowErrorMessage()
	{
		Message msg = Message.obtain(messageHandler,
				AndroidRecordActivity.MSG_SHOW_ERROR);
		messageHandler.sendMessage(msg);
	}

	/**
	 * On the back camera, the flash button shows only when both FLASH_MODE_OFF and
	 * FLASH_MODE_TORCH are supported, and the scene button only when a scene-mode list exists. On
	 * any other camera, both buttons are hidden.
	 */
	private void updateFlashAndSceneControls(Parameters params)
	{
		if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
		{
			List<String> supportedFlashModes = params.getSupportedFlashModes();

			// if flash is not supported, then disable the flash button
			if (supportedFlashModes == null
					|| !supportedFlashModes
					.contains(Camera.Parameters.FLASH_MODE_OFF)
					|| !supportedFlashModes
					.contains(Camera.Parameters.FLASH_MODE_TORCH))
				flashButton.setVisibility(View.GONE);
			else
			{
				flashButton.setVisibility(View.VISIBLE);
				String flashMode = params.getFlashMode();

				if (flashMode == null
						|| flashMode.equals(Camera.Parameters.FLASH_MODE_OFF))
				{
				} else if (flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH))
				{
				}
			}

			List<String> supportedSceneModes = params.getSupportedSceneModes();

			if (supportedSceneModes == null)
				sceneModeButton.setVisibility(View.GONE);
			else
				sceneModeButton.setVisibility(View.VISIBLE);
		} else
		{
			flashButton.setVisibility(View.GONE);
			sceneModeButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Restores the flattened parameter string saved for the current camera, then hides the white
	 * balance and color effect buttons when those features are unsupported. The parameters are
	 * applied once right after unflattening and again at the end; both times through
	 * applyParameters, so a rejection is silent.
	 */
	final void applyCameraSettings()
	{
		Parameters parameters = camera.getParameters();

		if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
		{
			final String paramString = PreferenceUtils.getString(this,
					"BACK_CAMERA_PARAMS");

			if (!StringUtils.isEmpty(paramString))
			{
				parameters.unflatten(paramString);
				applyParameters(parameters);
			}
		} else
		{
			final String paramString = PreferenceUtils.getString(this,
					"FRONT_CAMERA_PARAMS");

			if (!StringUtils.isEmpty(paramString))
			{
				parameters.unflatten(paramString);
				applyParameters(parameters);
			}
		}

		if (parameters.getSupportedWhiteBalance() == null)
			whiteBalanceButton.setVisibility(View.GONE);

		if (parameters.getSupportedColorEffects() == null)
			colorEffectButton.setVisibility(View.GONE);

		String value = PreferenceUtils.getString(this, "SILENT");

		if (!StringUtils.isEmpty(value))
			silentMode = Boolean.parseBoolean(value);

		if (silentMode)
		{
		}
		updateFlashAndSceneControls(parameters);
		applyParameters(parameters);
	}

	/**
	 * Keeps only video sizes at least 480 tall that are also preview sizes, so the recording size
	 * can be used as the preview size. A null video list means the camera reports only preview
	 * sizes. Example: video 1920x1080, 1280x720 and 640x360 with preview 1280x720 and 640x480
	 * gives [1280x720].
	 */
	final void loadVideoSizes()
	{
		Parameters parameters = camera.getParameters();
		List<Size> vSizes = parameters.getSupportedVideoSizes();
		List<Size> pSizes = parameters.getSupportedPreviewSizes();

		if (vSizes == null)
			vSizes = parameters.getSupportedPreviewSizes();

		videoSizes = new ArrayList<Size>();

		for (int i = 0; i < vSizes.size(); i++)
		{
			Size size = vSizes.get(i);

			if (size.height < 480)
				continue;

			for (int j = 0; j < pSizes.size(); j++)
			{
				Size pSize = pSizes.get(j);

				if (pSize.width == size.width && pSize.height == size.height)
				{
					videoSizes.add(size);
					break;
				}
			}
		}
	}

	/**
	 * Order matters here: open the camera, load sizes, restore this camera's saved size (0 when
	 * none is stored), size and start the preview, then restore settings and thumbnails. A
	 * non-numeric "CameraID" makes parseInt throw before the camera is opened.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		final String cameraID = PreferenceUtils.getStringOrDefault(this, "CameraID", "0");
		cameraId = Integer.parseInt(cameraID);

		try
		{
			camera = Camera.open(cameraId);
		} catch (Exception ex)
		{
			// Without a camera the screen cannot work: it says why and closes, and onPause
			// leaves the missing camera alone.
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
			skipPrefSave = true;
			finish();
			return;
		}

		loadVideoSizes();

		if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
		{
			videoWidth = Integer.parseInt(PreferenceUtils.getStringOrDefault(this,
					"VIDEO_WIDTH_BACK", "0"));
			videoHeight = Integer.parseInt(PreferenceUtils.getStringOrDefault(this,
					"VIDEO_HEIGHT_BACK", "0"));

		} else
		{
			videoWidth = Integer.parseInt(PreferenceUtils.getStringOrDefault(this,
					"VIDEO_WIDTH_FRONT", "0"));
			videoHeight = Integer.parseInt(PreferenceUtils.getStringOrDefault(this,
					"VIDEO_HEIGHT_FRONT", "0"));
		}

		configurePreviewSize();

		Parameters parameters = camera.getParameters();
		parameters.setPreviewFrameRate(frameRate);
		// Called directly rather than through applyParameters, so a rejected frame rate throws
		// here.
		camera.setParameters(parameters);
		applyCameraSettings();
		refreshOriginalThumbnail();
		refreshTimestampedThumbnail();

		// Read from the snapshot taken before applyCameraSettings.
		zoomSupported = parameters.isZoomSupported();
		orientationListener.enable();
		rotationOffset = Preferences.getRotation();
		setControlsEnabled(true);

		if (adView != null)
			adView.resume();

		// start service if not already started
		if (!TimestampService.isRunning())
		{
			startService(new Intent(this, TimestampService.class));
		}
	}

	/**
	 * Locks controls first so code that checks controlsLocked ignores input while the camera is
	 * going away. When the camera was opened, its flattened parameters, size and id are saved
	 * under this camera's keys before it is released.
	 */
	@Override
	public void onPause()
	{
		setControlsEnabled(false);

		if (isFinishing())
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// A recording still running when the activity finishes is stopped as the shutter stops
			// it, so the file gets finalised and named and its blink timer no longer fires.
			if (recording)
				new RecordToggleListener(this).onClick(shutterButton);

			messageHandler.removeCallbacksAndMessages(null);
			instance = null;

			if (adView != null)
			{
				adView.destroy();
				adView = null;
			}

		}

		if (!skipPrefSave)
		{
			String value = camera.getParameters().flatten();

			if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
			{
				PreferenceUtils.putString(this, "BACK_CAMERA_PARAMS",
						value);
				PreferenceUtils.putString(this, "VIDEO_WIDTH_BACK", ""
						+ videoWidth);
				PreferenceUtils.putString(this, "VIDEO_HEIGHT_BACK", ""
						+ videoHeight);
			} else
			{
				PreferenceUtils.putString(this, "FRONT_CAMERA_PARAMS",
						value);
				PreferenceUtils.putString(this, "VIDEO_WIDTH_FRONT", ""
						+ videoWidth);
				PreferenceUtils.putString(this, "VIDEO_HEIGHT_FRONT", ""
						+ videoHeight);
			}

			PreferenceUtils.putString(this, "CameraID", "" + cameraId);

			// The preview callback is cleared and the preview stopped before release.
			if (previewing)
			{
				camera.setPreviewCallback(null);
				camera.stopPreview();
			}

			camera.release();
			camera = null;
			previewing = false;
		}

		orientationListener.disable();

		if (adView != null)
			adView.pause();

		super.onPause();
	}

	/**
	 * Back shows the exit dialog instead of finishing the activity straight away.
	 */
	@Override
	public void onBackPressed()
	{
		showExitDialog();
	}

	final void sendMessage(int msgCode)
	{
		Message msg = Message.obtain(messageHandler, msgCode);
		messageHandler.sendMessage(msg);
	}

	/**
	 * Built when the activity instance is constructed and attached to the preview in onCreate.
	 */
	private DrawView.OnTouchListener touchListener = new ZoomTouchListener(
			this);

	/**
	 * Three passes, each keeping the size whose height is nearest h, with ties going to the
	 * earlier size. Pass one needs width at most 1.5 times w and an aspect within 0.1 of w/h; pass
	 * two drops the aspect test; pass three drops the width test too. It returns null only when
	 * the list is null or empty.
	 */
	private Camera.Size chooseOptimalSize(int w, int h, Parameters parameters)
	{
		final double ASPECT_TOLERANCE = 0.1;
		double targetRatio = (double) w / h;
		List<Size> sizes = parameters.getSupportedPreviewSizes();

		if (sizes == null)
			return null;

		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = h;

		// Example with w 1920 and h 1080 (ratio 1.778): 1280x720 passes (diff 360), 1440x1080
		// fails on ratio 1.333, and 3840x2160 fails at 2.0 times the width, so 1280x720 is kept.
		for (Size size : sizes)
		{
			double ratio = (double) size.width / size.height;

			if (((double) size.width / w) > 1.5) // exclude sizes whose width
				// is more than 1.5 times the
				// desired width
				continue;

			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;

			if (Math.abs(size.height - targetHeight) < minDiff)
			{
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		if (optimalSize == null)
		{
			minDiff = Double.MAX_VALUE;

			for (Size size : sizes)
			{
				if (((double) size.width / w) > 1.5) // exclude sizes whose
					// width is more than 1.5
					// times the desired
					// width
					continue;

				if (Math.abs(size.height - targetHeight) < minDiff)
				{
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}


		// if still null here, then relax the requirement on 1.5 size and
		// and arbitrarily choose the optimal size by height
		if (optimalSize == null)
		{
			minDiff = Double.MAX_VALUE;

			for (Size size : sizes)
			{
				if (Math.abs(size.height - targetHeight) < minDiff)
				{
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}

		return optimalSize;
	}

	/**
	 * The width and height arguments are not used. The holder is bound only when a camera is open
	 * and the surface exists, and a failure is shown as a toast.
	 */
	private void setPreviewSurface(int width, int height)
	{
		if (camera != null && surfaceHolder.getSurface() != null)
		{
			try
			{
				camera.setPreviewDisplay(surfaceHolder);
			} catch (Throwable ex)
			{
				Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * When no size is stored, takes the camera's preferred video preview size, or else the size
	 * that best fits the screen; otherwise it applies the stored size. It then shows side panels
	 * so the preview keeps its aspect, and starts the preview.
	 */
	final void configurePreviewSize()
	{
		if (camera != null)
		{
			Parameters parameters = camera.getParameters();
			parameters.setPreviewFrameRate(frameRate);
			Size optimalSize = null;

			if (videoWidth == 0)
			{
				Size preferredSize = parameters.getPreferredPreviewSizeForVideo();

				if (preferredSize != null)
				{
					videoWidth = preferredSize.width;
					videoHeight = preferredSize.height;
					parameters.setPreviewSize(preferredSize.width,
							preferredSize.height);
					applyParameters(parameters);
				} else
				{
					optimalSize = chooseOptimalSize(screenWidth, screenHeight,
							parameters);

					if (optimalSize != null)
					{
						videoWidth = optimalSize.width;
						videoHeight = optimalSize.height;
						parameters.setPreviewSize(optimalSize.width,
								optimalSize.height);
						applyParameters(parameters);
					}
				}

			} else
			{
				parameters.setPreviewSize(videoWidth, videoHeight);
				applyParameters(parameters);
			}

			float previewRatio = (float) videoWidth / videoHeight;
			float screenRatio = (float) screenWidth / screenHeight;

			// Screen 1920x1080 (1.778) with video 1440x1080 (1.333): the right panel gets 1920 -
			// 1440 * 1080 / 1080 = 480.
			if (previewRatio < screenRatio) // fill width
			{
				ViewGroup.LayoutParams layoutParams = rightLayout.getLayoutParams();
				layoutParams.width = (int) (screenWidth - (float) videoWidth
						* screenHeight / videoHeight);

				rightLayout.setLayoutParams(layoutParams);
				rightLayout.setVisibility(View.VISIBLE);
				topLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				rightLayout.requestLayout();
			} else if (previewRatio > screenRatio) // fill height
			{
				ViewGroup.LayoutParams topParams = topLayout.getLayoutParams();
				ViewGroup.LayoutParams bottomParams = bottomLayout.getLayoutParams();
				bottomParams.height = topParams.height = (int) ((screenHeight - (float) videoHeight
						* screenWidth / videoWidth) / 2);

				rightLayout.setVisibility(View.GONE);
				topLayout.setLayoutParams(topParams);
				topLayout.setVisibility(View.VISIBLE);
				topLayout.requestLayout();
				bottomLayout.setLayoutParams(bottomParams);
				bottomLayout.setVisibility(View.VISIBLE);
				bottomLayout.requestLayout();
			} else
			{
				rightLayout.setVisibility(View.GONE);
				topLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
			}

			camera.startPreview();
			previewing = true;
		}
	}

	float fingerDistance;
	float lastFingerDistance;
	float zoomRatio;
	int fingerCount;

	/**
	 * On a surface change, stops a running preview, rebinds the holder and restarts. A failed
	 * start, including one with no camera open, is caught and leaves previewing false.
	 */
	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback()
	{

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height)
		{
			if (previewing)
			{
				camera.stopPreview();
				previewing = false;
			}

			setPreviewSurface(width, height);

			try
			{
				camera.startPreview();
				previewing = true;
			} catch (Exception e)
			{
			}

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			setPreviewSurface(0, 0);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			// nothing now
		}
	};

    /**
     * Clears the mute on the system, music, ring and notification streams.
     */
    class UnmuteRunnable implements Runnable
    {
        @Override
        public void run()
        {
            // unmute audio
            audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            audioManager.setStreamMute(AudioManager.STREAM_RING, false);
            audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
        }
    }

	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
	}

	@Override
	public void openFile(String path, Uri uri)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "video/*");
		startActivity(intent);
	}

	/**
	 * Lists the supported color effects with the current one selected. The listener receives the
	 * same Parameters object and list so it can apply the chosen entry. A camera must be open.
	 */
	final void showColorEffectMenu()
	{
		View layout = View.inflate(this, AppResources.Layout.menu_list,
				null);
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setCancelable(true);

		if (layout != null)
		{
			builder.setView(layout);
			builder.setTitle("Color Effect");
		}

		final android.app.AlertDialog dialog = builder.create();
		ListView listView = (ListView) layout
				.findViewById(AppResources.Id.listViewMenu);

		// get parameters
		Parameters parameters = camera.getParameters();
		List<String> list = parameters.getSupportedColorEffects();

		SelectionAdapter adapter = new SelectionAdapter(this, list,
				parameters.getColorEffect());
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new ColorEffectItemClickListener(this, dialog, parameters, list));
		dialog.show();
	}

	/**
	 * Offers three buttons: continue running goes to ExitClickListener, exit goes to
	 * StopServiceExitClickListener, and cancel only dismisses the dialog.
	 */
	private void showExitDialog()
	{
		View layout = View.inflate(this, AppResources.Layout.exit_dialog,
				null);
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setCancelable(true);

		if (layout != null)
			builder.setView(layout);

		final android.app.AlertDialog dialog = builder.create();

		Button continueRunningButton = (Button) layout
				.findViewById(AppResources.Id.buttonContinueRunning);
		Button exitButton = (Button) layout
				.findViewById(AppResources.Id.buttonExit);
		Button cancelExitButton = (Button) layout
				.findViewById(AppResources.Id.buttonCancel);

		continueRunningButton
		.setOnClickListener(new ExitClickListener(this, dialog));

		exitButton
		.setOnClickListener(new StopServiceExitClickListener(this, dialog));

		cancelExitButton.setOnClickListener(new DismissDialogClickListener(this, dialog));
		dialog.show();
	}

	/**
	 * Same pattern as showColorEffectMenu, for the supported scene modes, with the current scene
	 * mode selected.
	 */
	final void showSceneModeMenu()
	{
		View layout = View.inflate(this, AppResources.Layout.menu_list,
				null);
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setCancelable(true);

		if (layout != null)
		{
			builder.setView(layout);
			builder.setTitle("Scene Mode");
		}

		final android.app.AlertDialog dialog = builder.create();
		ListView listView = (ListView) layout
				.findViewById(AppResources.Id.listViewMenu);

		// get parameters
		Parameters parameters = camera.getParameters();
		List<String> list = parameters.getSupportedSceneModes();

		SelectionAdapter adapter = new SelectionAdapter(this, list,
				parameters.getSceneMode());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SceneModeItemClickListener(this,
				dialog, list, parameters));
		dialog.show();
	}

	/**
	 * Same pattern as showColorEffectMenu, for the supported white balance values, with the
	 * current one selected.
	 */
	final void showWhiteBalanceMenu()
	{
		View layout = View.inflate(this, AppResources.Layout.menu_list,
				null);
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setCancelable(true);

		if (layout != null)
		{
			builder.setView(layout);
			builder.setTitle("White Balance");
		}

		final android.app.AlertDialog dialog = builder.create();
		ListView listView = (ListView) layout
				.findViewById(AppResources.Id.listViewMenu);

		// get parameters
		Parameters parameters = camera.getParameters();
		List<String> list = parameters.getSupportedWhiteBalance();

		SelectionAdapter adapter = new SelectionAdapter(this, list,
				parameters.getWhiteBalance());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new WhiteBalanceItemClickListener(this,
				dialog, parameters, list));
		dialog.show();
	}

	/**
	 * Ignored while controls are locked. Otherwise it shows every logged entry, and OK passes
	 * those entries and the database to DeleteSelectedItemsClickListener.
	 */
	public void showErrorLog(View v)
	{
		if (!controlsLocked)
		{
			final ErrorLogDatabase errorDatabase = new ErrorLogDatabase(this);
			final ArrayList<ErrorLogEntry> entries = errorDatabase.getAllEntries();
			final String message = errorLogMessage(entries);

			MessageDialog messageDialog = new MessageDialog(this);

			messageDialog.show(
					ResourceStrings.getString(AppResources.StringIds.error),
					message, ResourceStrings.getString(android.R.string.ok),
					new DeleteSelectedItemsClickListener(this, entries,
							errorDatabase));
		}
	}

	/**
	 * Each entry becomes a line of asterisks followed by its header, title and details, each on
	 * its own line. An empty list gives only the localized heading, a colon and two newlines.
	 */
	static String errorLogMessage(ArrayList<ErrorLogEntry> entries)
	{
		String entryText = "";

		for (int i = 0; i < entries.size(); i++)
		{
			ErrorLogEntry entry = entries.get(i);
			entryText += "**********\n";
			entryText += entry.getHeader() + "\n";
			entryText += entry.getTitle() + "\n";
			entryText += entry.getDetails() + "\n";
		}

		return ResourceStrings.getString(AppResources.StringIds.error_occured)
				+ ":" + "\n\n" + entryText;
	}

	/**
	 * Both views are looked up in onCreate.
	 */
	RecordingView recordingView;
	ProgressView progressView;

	/**
	 * Handles only REQUEST_PICK_VIDEOS with RESULT_OK. Paths come from the "selectedImages" extra
	 * when extras exist, and from SelectVideosActivity.videoPaths otherwise. Each name that parses
	 * is queued on TimestampService; each one that fails posts an error, and the loop moves on to
	 * the next name.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQUEST_PICK_VIDEOS)
		{
			if (resultCode == RESULT_OK)
			{
				ArrayList videoList = null;

				if (data.getExtras() != null)
					videoList = (ArrayList) data.getExtras().get(
							"selectedImages");
				else
					videoList = SelectVideosActivity.videoPaths;

				if (videoList != null && videoList.size() > 0)
				{
					// Walks the list from last to first, so the queue receives the selections in
					// reverse order.
					for (int i = videoList.size() - 1; i >= 0; i--) // reverse
						// loop
					{
						String originalName = (String) videoList.get(i);
						// A name without ".mp4" gives an empty stem, which fails the parse below
						// and is reported like any other unreadable name.
						String stem = originalName.substring(0,
								Math.max(originalName.indexOf(".mp4"), 0));
						// The fields are read from the end of the "_"-split stem, so underscores
						// earlier in the path do no harm. For
						// "/dir/clip_1000_5000_1920_1080_90.mp4" the stem splits to [/dir/clip,
						// 1000, 5000, 1920, 1080, 90], giving rotation 90, height 1080, width
						// 1920, duration 5000 and start 1000.
						String[] elements = stem.split("_");
						int length = elements.length;
						int rotation = 0;
						int videoHeight = 0;
						int videoWidth = 0;
						long duration = 0;
						long start = 0;

						try
						{
							// A stem with fewer than five fields gives a negative index, and the
							// exception is handled below like a number that fails to parse.
							rotation = Integer.parseInt(elements[length - 1]);
							videoHeight = Integer
									.parseInt(elements[length - 2]);
							videoWidth = Integer.parseInt(elements[length - 3]);
							duration = Long.parseLong(elements[length - 4]);
							start = Long.parseLong(elements[length - 5]);
						} catch (Exception ex)
						{
							// The file name replaces the "xxxxx" placeholder in the localized
							// message that the error handler shows.
							lastErrorMessage = ResourceStrings
									.getString(AppResources.StringIds.file_name_error_with_replacement)
									.replace("xxxxx", originalName);
							sendShowErrorMessage();
							continue;
						}

						VideoEntry videoItem = new VideoEntry();
						videoItem.setPath(originalName);
						videoItem.setDuration(duration);
						videoItem.setStart(start);
						videoItem.setWidth(videoWidth);
						videoItem.setRotation(rotation);
						videoItem.setHeight(videoHeight);

						// Each queued clip posts its own MSG_LIST_UPDATED message.
						TimestampService.getQueue().add(videoItem);
						sendMessage(MSG_LIST_UPDATED);
					}
				} 
			}
		}
	}
}
