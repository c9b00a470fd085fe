/*
 * Runs a full-screen landscape camera screen that shows a live preview and records takes. onResume
 * opens the camera chosen in preferences and restores its saved parameters; onPause saves or
 * clears them and releases the camera. startRecording first calls initRecorder, which sizes a text
 * overlay, maps its pixels onto the preview frame layout, picks a timestamped .mp4 path with a
 * .data sidecar and configures an FFmpegFrameRecorder. It then starts the recorder, a blink timer,
 * an audio thread and a frame thread. While recording is true, onPreviewFrame appends each raw
 * preview frame to the sidecar. stopRecording clears the run flags, joins both threads, releases
 * the recorder and refreshes the thumbnail.
 */
package com.garretra.videotimestamp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.middletier.graphics.TextBounds;
import com.garretra.middletier.ui.AlertDialogBuilder;
import com.garretra.middletier.ui.FileOpenListener;
import com.garretra.middletier.utility.BitmapUtil;
import com.garretra.middletier.utility.CrashLogLocator;
import com.garretra.middletier.utility.DateTextUtils;
import com.garretra.middletier.utility.FileUtils;
import com.garretra.middletier.utility.PreferenceUtils;
import com.garretra.middletier.utility.StringUtils;
import com.garretra.videotimestamp.resources.AppResources;
import com.garretra.videotimestamp.resources.R;
import com.garretra.videotimestamp.ui.DrawView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.opencv.global.opencv_core;
import org.bytedeco.opencv.opencv_core.IplImage;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.FrameRecorder;

public class AARecordActivity3 extends Activity implements Camera.PreviewCallback, FileOpenListener {

    static AARecordActivity3 instance;

    /**
     * Shared static formatters: timestampFormat produces the text handed to DateTextUtils for the
     * overlay label, while fileNameFormat uses only dashes so the time can sit inside a file name.
     */
    private static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
    private static SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
    /**
     * Message codes for mainHandler; startRecording's failure path stores the error text in
     * pendingMessage and then sends MSG_SHOW_MESSAGE.
     */
    static int MSG_SHOW_INDICATOR = 100;
    static int MSG_HIDE_INDICATOR = 101;
    static int MSG_SHOW_MESSAGE = 102;
    static int requestCodeSettings = 1355;
    /**
     * setPreviewEnabled sets both flags together, to true when the preview is disabled and to
     * false when enabled; onResume enables it.
     */
    static boolean previewPaused = false;
    static boolean previewStopped = false;
    static String pendingMessage = "";
    private static final String externalStorageDir = Environment.getExternalStorageDirectory().toString();
    /**
     * The replace collapses a doubled slash, so a storage root ending in a slash still gives one
     * separator before AATimestampVideo.
     */
    private static final String videoDirectory = (externalStorageDir + "/AATimestampVideo/Videos").replace("//", "/");

    /**
     * Created by initRecorder; set back to null after release in stopRecording or in
     * startRecording's failure path.
     */
    private volatile FFmpegFrameRecorder frameRecorder;
    /**
     * Two-channel 8-bit image of frameWidth x frameHeight, created on the first initRecorder call
     * and kept for later takes.
     */
    private IplImage iplImage;
    private static void setPreviewEnabled(boolean enabled) { previewPaused = previewStopped = !enabled; }
    private AudioRecord audioRecord;
    DrawView previewView = null;
    private Bitmap overlayBitmap;
    private Canvas overlayCanvas;
    /**
     * One cell per overlay pixel, indexed [row][col] from the overlay's top-left, holding that
     * pixel's byte positions in a preview frame; pixelBuffer has one int per overlay pixel.
     */
    private PixelCell[][] pixelGrid;
    private int[] pixelBuffer;
    private SurfaceHolder previewHolder = null;
    Camera camera = null;
    boolean previewing = false;
    private boolean previewSizeSet = false;
    private int cameraId = 0;
    String videoPath = null;
    private String dataPath = null;
    /**
     * Opened for writing by initRecorder, appended to by writeFrame and closed by FrameWriteTask.
     */
    private RandomAccessFile dataFile = null;
    /**
     * Camera ids as passed to Camera.open; restoreCameraParams and onPause treat any id other than
     * CAMERA_BACK as front, so ids 1 and 2 share the FRONT_CAMERA_PARAMS key.
     */
    final int CAMERA_BACK = 0;
    final int CAMERA_FRONT = 1;
    final int CAMERA_EXTRA = 2;
    long recordStartTime = 0L;
    boolean recording = false;
    long lastFrameTime = 0L;
    byte[] frameBuffer = null;
    /**
     * Counts frames written to dataFile without error; initRecorder resets it and FrameWriteTask's
     * wait loop reads it.
     */
    int frameCount = 0;

    private ArrayList<Long> frameTimes = new ArrayList<Long>();
    private int sampleRate = 44100;

    /**
     * Defaults until startPreview copies the chosen preview size here; initRecorder sizes the
     * overlay mapping, the image and the recorder from these values.
     */
    private int frameWidth = 320;
    private int frameHeight = 240;
    private int frameRate = 30;
    private double videoQuality = 25;

    private Thread audioThread;
    /**
     * Run flags for the two worker threads: initRecorder sets them, and stopRecording clears them
     * before joining, which is the only way either run loop ends.
     */
    volatile boolean audioRunning = true;
    private Thread frameThread;
    private FrameWriteTask frameTask;
    volatile boolean videoRunning = true;
    private AudioRecordTask audioTask;
    /**
     * Static paint: onCreate sets style and colour, and initRecorder sets the size for each take.
     */
    private static Paint textPaint = new Paint();
    private Timer blinkTimer;
    /**
     * Text height as a fraction of frame height, e.g. 0.05 * 240 gives a 12 px text size.
     */
    private float fontScale = 0.05f;
    private static String videoExtension = "mp4";
    ImageButton shutterButton;
    ImageButton thumbnailButton;
    private Bitmap thumbnailBitmap;
    ImageView recordingIndicator;
    static Handler mainHandler = new RecordActivity3Handler();
    int pointerCount;
    float lastPinchSpacing;
    float pinchSpacing;
    float pinchScale;
    /**
     * Stored by applyPreviewSize so startPreview can rerun choosePreviewSize against a reopened
     * camera.
     */
    int requestedWidth;
    int requestedHeight;

    private View.OnTouchListener touchListener = new RecordActivity3ZoomTouchListener(this);
    /**
     * Swallows any exception from setParameters, so callers cannot tell whether the parameters
     * were accepted.
     */
    void applyParameters(Camera.Parameters parameters){
        try{
            camera.setParameters(parameters);
        } catch(Exception e){

        }
    }
    /**
     * Points videoPath at the mp4 that FileUtils.findLatestFile returns from the video directory
     * and shows a decorated frame of it. With no file, videoPath becomes null and the button is
     * hidden. If no frame can be taken, the button is also hidden.
     */
    private void refreshThumbnail() {
        File videoDir = new File(videoDirectory);
        File latestFile = FileUtils.findLatestFile(videoDir, "mp4");
        if (latestFile != null) {
            videoPath = latestFile.getAbsolutePath();
            Bitmap videoThumbnailBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
            createThumbnail(videoThumbnailBitmap);
            if (thumbnailBitmap != null) {
                thumbnailButton.setVisibility(View.VISIBLE);
                thumbnailButton.setBackgroundResource(0);
                thumbnailButton.setImageBitmap(thumbnailBitmap);
            } else {
                thumbnailButton.setVisibility(View.INVISIBLE);
            }
        } else {
            videoPath = null;
            thumbnailButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs only when the crash log file exists; the OK and Cancel handlers both receive that file.
     */
    private void showReportPrompt() {
        File errorFile = CrashLogLocator.getErrorLogFile(this);

        if (errorFile.exists()) {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
            alertDialogBuilder.showConfirmDialog(null, ResourceStrings.getString(AppResources.StringIds.report_error_to_author),
                    ResourceStrings.getString(android.R.string.ok),
                    ResourceStrings.getString(android.R.string.cancel),
                    new SendErrorReportClickListener2(this, errorFile),
                    new DeleteFileClickListener2(this, errorFile)
            );
        }
    }
    /**
     * The result is videoDirectory, a slash, the fileNameFormat text and "_AAVTS.mp4";
     * initRecorder turns ".mp4" into ".data" for the sidecar path.
     */
    private String buildVideoPath(String timestampName) {
        return (videoDirectory + "/" + timestampName + "_AAVTS.mp4");
    }
    /**
     * Prepares one take without starting anything. It creates the recorder and both Thread objects
     * and resets the per-take counters, so it must run before startRecording calls
     * frameRecorder.start or starts the threads. It throws FrameRecorder.Exception when the
     * sidecar cannot be opened.
     */
    private void initRecorder() throws FrameRecorder.Exception {
        String overlayLabel = DateTextUtils.formatTimestampText(timestampFormat.format(new Date()));
        textPaint.setTextSize(fontScale * frameHeight);
        TextBounds bounds = BitmapUtil.measureText(overlayLabel, textPaint);

        // The overlay is the measured label plus 10 px in each direction, e.g. a 150x12 label
        // gives a 160x22 overlay.
        int paddingHeight = 10;
        int paddingWidth = 10;
        int textHeight = bounds.getHeight();
        int textWidth = bounds.getWidth();
        int targetOverlayHeight = textHeight + paddingHeight;
        int targetOverlayWidth = textWidth + paddingWidth;
        // Chroma bytes start right after the luma plane, e.g. 320*240 = 76800.
        int chromaOffset = (frameWidth * frameHeight);
        // Frees the previous take's overlay before a new one is made at the new text size.
        if(overlayBitmap != null){
            overlayBitmap.recycle();
        }
        overlayBitmap = Bitmap.createBitmap(targetOverlayWidth, targetOverlayHeight, Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(overlayBitmap);

        pixelGrid = new PixelCell[targetOverlayHeight][targetOverlayWidth];
        pixelBuffer = new int[targetOverlayHeight * targetOverlayWidth];

        // Maps each overlay pixel in the bottom-left corner to its luma index
        // and its interleaved chroma indices in the preview frame.
        int pixelOffset = 0, colOffset = 0;
        // pixelOffset and colOffset both equal row*frameWidth+col and are never reset per row. For
        // 320x240 with a 22-row overlay, frame rows 218 to 239 map to grid rows 0 to 21. With an
        // even width, each even row and even column uses two chroma bytes, V then U. So pixel
        // (0,0) gets V 76800 and U 76801, and chromaOffset ends at 115200, which is 1.5 bytes per
        // pixel.
        for (int row = 0; row < frameHeight; row++) {
            for (int col = 0; col < frameWidth; col++, colOffset++, pixelOffset++) {
                if (row >= (frameHeight - targetOverlayHeight)
                        && col < targetOverlayWidth) {
                    PixelCell cell = pixelGrid[row - frameHeight + targetOverlayHeight][col] =
                            new PixelCell();
                    cell.yIndex = pixelOffset;
                    // Only the top-left pixel of each 2x2 block owns chroma positions; the other
                    // three get -1.
                    if (row % 2 == 0 && colOffset % 2 == 0) {
                        cell.vIndex = chromaOffset++;
                        cell.uIndex = chromaOffset++;
                    } else {
                        cell.uIndex = -1;
                        cell.vIndex = -1;
                    }
                } else {
                    // Pixels outside the overlay still advance chromaOffset, so later overlay
                    // cells land on the right chroma bytes.
                    if (row % 2 == 0 && colOffset % 2 == 0) {
                        chromaOffset += 2;
                    }
                }
            }
        }
        if(iplImage == null){
            iplImage = IplImage.create(frameWidth, frameHeight, opencv_core.IPL_DEPTH_8U, 2);
        }
        // Replaces whatever refreshThumbnail stored in videoPath with the new take's path.
        videoPath = buildVideoPath(fileNameFormat.format(new Date()));
        dataPath = videoPath.replace(".mp4", ".data");

        try {
            // If opening fails, the take does not start: the failure goes to startRecording.
            dataFile = new RandomAccessFile(dataPath, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new FrameRecorder.Exception(e.getMessage(), e);
        }

        // The last argument is the audio channel count, 1, matching AudioRecordTask's
        // CHANNEL_IN_MONO; sampleRate matches its 44100 Hz capture.
        frameRecorder = new FFmpegFrameRecorder(videoPath, frameWidth, frameHeight, 1);
        frameRecorder.setFormat("mp4");
        frameRecorder.setSampleRate(sampleRate);
        frameRecorder.setFrameRate(frameRate);
        frameRecorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
        frameRecorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
        frameRecorder.setVideoOption("preset", "ultrafast");
        frameRecorder.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
        frameRecorder.setVideoQuality(videoQuality);
        Log.i("Video timestamp", "recorder initialize success");

        // The threads are only constructed here; startRecording starts them after the recorder
        // starts, and the counters and frameTimes start each take from zero.
        audioTask = new AudioRecordTask();
        audioThread = new Thread(audioTask);
        audioRunning = true;
        frameTask = new FrameWriteTask();
        frameThread = new Thread(frameTask);
        videoRunning = true;
        recordStartTime = 0L;
        lastFrameTime = 0L;
        frameBuffer = null;
        frameCount = 0;
        frameTimes.clear();
    }

    /**
     * Order matters. initRecorder builds what the later steps use, and recording becomes true
     * before the threads start, so onPreviewFrame begins appending. A FrameRecorder.Exception from
     * initRecorder or frameRecorder.start skips the thread starts entirely.
     */
    public void startRecording() {
        try {
            initRecorder();
            BlinkTimerTask blinkTimerTask = new BlinkTimerTask(this);
            blinkTimer = new Timer();
            // Runs BlinkTimerTask at once and then every 700 ms until stopRecording or the failure
            // path cancels it.
            blinkTimer.schedule(blinkTimerTask, 0L, 700L);
            frameRecorder.start();
            recordStartTime = System.currentTimeMillis();
            recording = true;
            audioThread.start();
            frameThread.start();
        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
            // A take that cannot start stops its blink timer, releases the recorder and the
            // sidecar file, frees the thumbnail button and shows the reason.
            if (blinkTimer != null)
                blinkTimer.cancel();
            try {
                if (frameRecorder != null)
                    frameRecorder.release();
                if (dataFile != null)
                    dataFile.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            frameRecorder = null;
            thumbnailButton.setEnabled(true);
            pendingMessage = e.getMessage();
            mainHandler.sendEmptyMessage(MSG_SHOW_MESSAGE);
        }
    }

    /**
     * Expects a started take, since blinkTimer and both threads are used without null checks. The
     * flags are cleared before the joins because both worker loops end only on them. The recorder
     * is stopped only after both threads have finished.
     */
    public void stopRecording() {
        blinkTimer.cancel();
        audioRunning = false;
        videoRunning = false;
        try {
            audioThread.join();
            frameThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        audioTask = null;
        audioThread = null;
        if (frameRecorder != null && recording) {
            recording = false;
            try {
                frameRecorder.stop();
                frameRecorder.release();
            } catch (FrameRecorder.Exception e) {
                e.printStackTrace();
            }
            frameRecorder = null;
        }
        // refreshThumbnail then resets videoPath to whatever FileUtils.findLatestFile picks from
        // the directory.
        recordingIndicator.setVisibility(View.INVISIBLE);
        refreshThumbnail();
        thumbnailButton.setEnabled(true);
    }
    /**
     * Sets up a title-less, full-screen, landscape window that keeps the screen on. It wires the
     * preview surface callback and the button and touch listeners, and offers any crash report. It
     * also configures the shared white anti-aliased textPaint and creates the video directory if
     * it is absent. The camera itself is opened in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(AppResources.Layout.activity_timestampvideo);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        instance = this;
        previewView = (DrawView) findViewById(AppResources.Id.preview);
        previewHolder = previewView.getHolder();
        previewHolder.addCallback(surfaceCallback);
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        shutterButton = (ImageButton) findViewById(AppResources.Id.imageButtonShutter);
        thumbnailButton = (ImageButton) findViewById(AppResources.Id.imageButtonThumbnail);
        recordingIndicator = (ImageView) findViewById(R.id.imageViewRecording);
        thumbnailButton.setOnClickListener(new RecordActivity3OpenFileClickListener(this));

        shutterButton.setOnClickListener(new RecordActivity3ButtonClickListener(this));

        previewView.setOnTouchListener(touchListener);
        showReportPrompt();
        textPaint.setStrokeWidth(1);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        File videoDir = new File(videoDirectory);
        if (!videoDir.exists())
            videoDir.mkdirs();
    }

    /**
     * Picks a square size from the screen density, crop-scales the frame to it, recycles the
     * source and decorates the result. Densities missing from the switch, such as DENSITY_XXHIGH,
     * keep the default 100, which gives a 20 px corner radius. A null frame sets thumbnailBitmap
     * to null.
     */
    private void createThumbnail(Bitmap videoThumbnailBitmap) {
        int thumbnailSize = 100;

        if (videoThumbnailBitmap == null) {
            this.thumbnailBitmap = null;
        } else {
            int displayDensity = getResources().getDisplayMetrics().densityDpi;
            switch(displayDensity) {
                case DisplayMetrics.DENSITY_LOW:
                    thumbnailSize = 20;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    thumbnailSize = 36;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    thumbnailSize = 54;
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    thumbnailSize = 76;
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    thumbnailSize = 124;
                    break;
            }
            Bitmap scaledBitmap = ThumbnailUtils.extractThumbnail(videoThumbnailBitmap, thumbnailSize, thumbnailSize);
            videoThumbnailBitmap.recycle();
            // sqrt(2) - 1, so the corner radius is size * 0.41421 / 2, e.g. 54 gives 11 px.
            double squareDiag = 0.41421;
            int cornerRadius = (int) (thumbnailSize * squareDiag / 2);
            float shadowRadius = 10;
            float margin = 10;
            this.thumbnailBitmap = BitmapUtil.decorateThumbnail(scaledBitmap, thumbnailSize, cornerRadius, margin, shadowRadius, 1);
        }
    }

    /**
     * Merges the string onPause saved for the current camera into the live parameters with
     * unflatten and applies them. With no saved string, the live parameters are applied unchanged.
     * The last applyParameters runs in both cases, so a restored set is applied twice.
     */
    private void restoreCameraParams(){
        Camera.Parameters cameraParams = camera.getParameters();

        if (cameraId == CAMERA_BACK) {
            String backCameraParamStr = PreferenceUtils.getValue(this, "BACK_CAMERA_PARAMS");
            if(!(StringUtils.isEmpty(backCameraParamStr))) {
                cameraParams.unflatten(backCameraParamStr);
                applyParameters(cameraParams);
            }
        } else {
            String frontCameraParamStr = PreferenceUtils.getValue(this, "FRONT_CAMERA_PARAMS");
            if(!(StringUtils.isEmpty(frontCameraParamStr))) {
                cameraParams.unflatten(frontCameraParamStr);
                applyParameters(cameraParams);
            }
        }
        applyParameters(cameraParams);
    }

    SurfaceHolder.Callback surfaceCallback = new PreviewSurfaceCallback2(this);
    /**
     * Reopens the camera on every resume because onPause releases it. startPreview does nothing
     * until applyPreviewSize has set previewSizeSet. The frame rate is set and this activity
     * becomes the preview callback before the saved parameters are restored over them.
     */
    @Override
    public void onResume() {
        super.onResume();
        String cameraIdStr = PreferenceUtils.getValueOrDefault(this, "CameraID", "0");
        // The id comes from preferences, defaulting to "0", the back camera.
        cameraId  = Integer.parseInt(cameraIdStr);
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            // Another app holds the camera: the screen says so and closes.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        startPreview();
        Camera.Parameters params = camera.getParameters();
        params.setPreviewFrameRate(frameRate);
        camera.setParameters(params);
        camera.setPreviewCallback(this);
        restoreCameraParams();
        refreshThumbnail();
        setPreviewEnabled(true);
    }

    @Override

    public void onPause() {
        // The camera is released below, so a take still running is finalized first.
        if (recording) {
            stopRecording();
        }
        // A finishing activity clears the saved setup, so the next launch opens camera 0 and
        // restoreCameraParams finds empty strings. A mere pause saves the flattened parameters
        // under the current camera's key together with its id.
        if (isFinishing()) {
            PreferenceUtils.putValue(this, "FRONT_CAMERA_PARAMS", "");
            PreferenceUtils.putValue(this, "BACK_CAMERA_PARAMS", "");
            PreferenceUtils.putValue(this, "CameraID", "0");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            Camera.Parameters currentCameraParams = camera.getParameters();

            String cameraParamStr = currentCameraParams.flatten();

            if (cameraId == CAMERA_BACK) {
                PreferenceUtils.putValue(this, "BACK_CAMERA_PARAMS", cameraParamStr);
            } else {
                PreferenceUtils.putValue(this, "FRONT_CAMERA_PARAMS", cameraParamStr);
            }
            PreferenceUtils.putValue(this, "CameraID", "" + cameraId);
        }
        // The preview callback is detached before stopping, so no frame reaches onPreviewFrame
        // while the camera is released.
        if (previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
        if (camera != null)
            camera.release();
        camera = null;
        previewing = false;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (recording) {
            stopRecording();
        }
        super.onBackPressed();
    }
    /**
     * Three passes, each keeping the size whose height is nearest the request (first wins on
     * ties). Pass one requires width at most 1.5x the request and aspect ratio within 0.1. Pass
     * two drops the aspect rule. Pass three accepts any size. The result is null only when the
     * camera lists no sizes. Example for 640x480: 1280x720 is skipped (widthRatio 2.0), 800x600 has
     * diff 120, 640x480 has diff 0 and wins.
     */
    private Camera.Size choosePreviewSize(int width, int height, Camera.Parameters parameters) {
        // E.g. 640x480 gives an ideal ratio of 1.333; 720x480 (1.5) differs by 0.167, so it can
        // only win in pass two or three.
        double ideal = (double) width / (double) height;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

        Camera.Size chosenSize = null;
        if (sizes != null) {
            double diff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                double ratio = (double) size.width / size.height;
                double widthRatio = (double) size.width / (double) width;

                //skip if frame width is over 1.5 times the requested width
                if (widthRatio > 1.5) {
                    continue;
                }

                //skip if the aspect ratio differs by more than 0.1
                if (Math.abs((ratio - ideal)) > 0.1) {
                    continue;
                }

                if (Math.abs(size.height - height) < diff) {
                    chosenSize = size;
                    diff = Math.abs(size.height - height);
                }
            }
            if (chosenSize == null) {
                diff = Double.MAX_VALUE;
                for (Camera.Size size : sizes) {
                    double widthRatio = (double) size.width / (double) width;

                    if (widthRatio > 1.5) {
                        continue;
                    }

                    if (Math.abs(size.height - height) < diff) {
                        chosenSize = size;
                        diff = Math.abs(size.height - height);
                    }
                }
            }
            if (chosenSize == null) {
                diff = Double.MAX_VALUE;
                for (Camera.Size size : sizes) {
                    if (Math.abs(size.height - height) < diff) {
                        chosenSize = size;
                        diff = Math.abs(size.height - height);
                    }
                }
            }

        }

        return chosenSize;
    }
    /**
     * Reattaches the surface on every call but chooses a preview size only once. After
     * previewSizeSet becomes true, later calls return right after setPreviewDisplay. Nothing
     * happens without both a camera and a surface, and a failed setPreviewDisplay only shows a
     * toast.
     */
    void applyPreviewSize(int requestedWidth, int requestedHeight) {

        if (camera != null && previewHolder.getSurface() != null) {
            try {
                camera.setPreviewDisplay(previewHolder);
            } catch (Throwable ex) {
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            if (previewSizeSet)
                return;

            this.requestedWidth = requestedWidth;
            this.requestedHeight = requestedHeight;

            Camera.Parameters parameters = camera.getParameters();
            Camera.Size previewSize = choosePreviewSize(requestedWidth,
                    requestedHeight, parameters);
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width,
                       previewSize.height);
                applyParameters(parameters);
                // Set whenever a size was found, even if applyParameters quietly failed to apply
                // it.
                previewSizeSet = true;
            }
        }

    }
    /**
     * Recomputes the size from the stored request against the current camera and copies it into
     * frameWidth and frameHeight, which initRecorder uses for the overlay mapping and the
     * recorder. Without previewSizeSet or a camera, the preview is not started and previewing is
     * left unchanged.
     */
    final void startPreview() {

        if (previewSizeSet && camera != null) {
            Camera.Parameters cameraParameters = camera.getParameters();

            Camera.Size previewSize = choosePreviewSize(requestedWidth,
                    requestedHeight, cameraParameters);
            if (previewSize != null) {
                cameraParameters.setPreviewSize(previewSize.width,
                        previewSize.height);
                frameWidth = previewSize.width;
                frameHeight = previewSize.height;
                applyParameters(cameraParameters);
            }

            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * Lets the system pick an activity able to view the given video uri.
     */
    @Override
    public void openFile(String filePath, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        startActivity(intent);
    }

    /**
     * Appends one raw preview frame to the sidecar, e.g. 115200 bytes for 320x240 at the 1.5 bytes
     * per pixel the overlay mapping assumes. A frame is counted only if the write succeeds.
     * frameBuffer is allocated once, at the first frame's length.
     */
    private void writeFrame(byte[] data){
        if(frameBuffer == null)
        {
            frameBuffer = new byte[data.length];
        }
        try {
            dataFile.write(data);
            frameCount++;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if(recording) {
            writeFrame(data);
        }
    }

    /**
     * Opens a mono 16-bit CAMCORDER AudioRecord at sampleRate with the minimum buffer size. It
     * reads repeatedly until audioRunning is cleared, then stops, releases and clears the shared
     * audioRecord field.
     */
    class AudioRecordTask implements Runnable {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            int bufferReadResult = 0;
            short[] audioData = new short[bufferSize];
            audioRecord.startRecording();
            while (audioRunning) {
                bufferReadResult = audioRecord.read(audioData, 0, audioData.length);
                // Samples read here are not passed on.
                if (bufferReadResult > 0) {

                }
            }
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        }
    }

    /**
     * Waits 500 ms, sets recordStartTime again and opens a read handle on the sidecar. The loop
     * ends once videoRunning is cleared or frameCount is zero. Both handles are then closed, and
     * since stopRecording joins this thread, the sidecar is closed before the recorder is stopped.
     */
    class FrameWriteTask implements Runnable {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            recordStartTime = System.currentTimeMillis();
            RandomAccessFile dataReader = null;
            try {
                dataReader = new RandomAccessFile(dataPath, "r");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Busy-waits while recording is active and frames have been written.
            while (videoRunning && 0 < frameCount) {
            }
            try {
                if (dataReader != null)
                    dataReader.close();
                // The sidecar that initRecorder opened and writeFrame appends to is closed here,
                // not in stopRecording.
                dataFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e("Video timestamp", "record frame done");
        }
    }

}
