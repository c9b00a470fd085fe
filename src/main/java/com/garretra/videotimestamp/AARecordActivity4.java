/*
 * Runs a full-screen landscape camera screen that, while a take is running, appends every raw
 * preview frame to a .data file named after the planned .mp4 and keeps a microsecond timestamp for
 * each frame. onResume opens the camera chosen in preferences, restores its saved parameters and
 * wires preview frames to onPreviewFrame. startRecording calls initRecorder, which builds the
 * overlay pixel map, opens the data stream and the FFmpegFrameRecorder, and creates an audio
 * thread and a writer thread. stopRecording clears their volatile run flags, joins them, releases
 * the recorder and shows the newest video as the thumbnail. onPause finishes any take before the
 * camera is released.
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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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

public class AARecordActivity4 extends Activity implements Camera.PreviewCallback,
        FileOpenListener {

    /**
     * The text this pattern produces goes through DateTextUtils, and its measured size decides how
     * large the overlay bitmap and pixel map are.
     */
    private static SimpleDateFormat exifDateFormat = new SimpleDateFormat(
            "yyyy:MM:dd HH:mm:ss", Locale.US);

    /**
     * Gives each take a sortable, time-based base name for both its .mp4 and its .data file.
     */
    private static SimpleDateFormat fileNameDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd-HH-mm-ss", Locale.US);

    /**
     * Message codes for uiHandler; MSG_SHOW_MESSAGE expects pendingMessage to be set before it is
     * sent.
     */
    static int MSG_SHOW_INDICATOR = 100;

    static int MSG_HIDE_INDICATOR = 101;
    static int MSG_SHOW_MESSAGE = 102;
    static int requestCodeSettings = 1355;
    /**
     * setPreviewEnabled always sets previewPaused and previewStopped to the same value.
     */
    static boolean previewPaused = false;
    static boolean previewStopped = false;
    static String pendingMessage = "";

    private static final String sdcardRoot = Environment
            .getExternalStorageDirectory().toString();

    /**
     * The replace collapses the doubled slash that appears when the storage root already ends with
     * a slash.
     */
    private final static String videoDirectory = (sdcardRoot
            + "/AATimestampVideo/Videos").replace("//", "/");

    /**
     * Shared by every instance; onCreate sets its style and color, and initRecorder resizes its
     * text for each take.
     */
    private static Paint textPaint = new Paint();

    private static String videoExtension = "mp4";

    static Handler uiHandler = new RecordActivity4Handler();
    static AARecordActivity4 instance;
    private Timer timer;
    private Bitmap thumbnail;
    /**
     * Volatile so that assigning or clearing the recorder on one thread is seen by the others.
     */
    private volatile FFmpegFrameRecorder recorder;
    private AudioRecord audioRecord;

    DrawView previewView = null;
    ImageButton shutterButton;
    ImageButton thumbnailButton;
    ImageView recordingIndicator;

    float lastPinchSpacing;
    float pinchSpacing;
    float pinchScale;

    int pointerCount;

    /**
     * The surface size captured by the first updatePreview call; startCameraPreview uses it again
     * to choose the preview size.
     */
    int previewWidth;
    int previewHeight;

    private SurfaceHolder previewHolder = null;
    Camera camera = null;
    boolean previewRunning = false;
    /**
     * Until updatePreview finds a supported size, startCameraPreview returns without starting the
     * preview.
     */
    private boolean previewSizeSet = false;
    private int cameraId = 0;
    String videoPath = null;
    private String dataPath = null;
    private FileOutputStream dataStream = null;

    final int STATE_IDLE = 0;
    final int STATE_PREVIEW = 1;
    final int STATE_RECORD = 2;
    private AudioRecordTask audioTask;
    private Thread audioThread;
    private VideoWriterTask videoTask;
    private Thread videoThread;

    long startTime = 0;
    boolean recording = false;

    /**
     * Reset by initRecorder for each take; frameTimestamps holds microseconds since startTime.
     */
    long lastFrameTime = 0;
    byte[] frameBuffer = null;
    int frameCount = 0;
    private ArrayList<Long> frameTimestamps = new ArrayList<Long>();

    /**
     * Row r of pixelGrid stands for frame row videoHeight - h + r, so the grid covers the
     * bottom-left corner where the timestamp sits.
     */
    private PixelCell[][] pixelGrid;
    private int pixelBuffer[];
    private Bitmap overlayBitmap;
    private Canvas overlayCanvas;
    private int sampleRate = 44100;
    /**
     * Defaults only; startCameraPreview replaces them with the chosen preview size before any
     * take.
     */
    private int videoWidth = 320;
    private int videoHeight = 240;
    private int frameRate = 30;
    private double videoQuality = 25.0;

    /**
     * Cleared by stopRecording and polled in the loops of the audio and writer tasks.
     */
    volatile boolean audioRunning = true;
    volatile boolean videoRunning = true;
    /**
     * Created only while null, so it keeps the dimensions of the first take.
     */
    private IplImage iplImage = null;
    /**
     * Text height as a fraction of the video height: at 240 rows the text is 12 px high.
     */
    private float fontScale = 0.05f;

    private static void setPreviewEnabled(boolean enabled) {
        previewPaused = !enabled;
        previewStopped = !enabled;
    }

    /**
     * Swallowing failures lets callers push saved or guessed settings without guarding each call.
     */
    void applyParameters(Camera.Parameters parameters) {
        try {
            camera.setParameters(parameters);
        } catch (Exception err) {
            // unsupported parameters are ignored
        }
    }

    /**
     * Finds the newest mp4 in the video folder and stores its path in videoPath. When there is no
     * such file, or no thumbnail can be made from it, the button is hidden instead.
     */
    private void updateThumbnail() {
        File video = FileUtils.findLatestFile(new File(videoDirectory), "mp4");
        if (video != null) {
            videoPath = video.getAbsolutePath();
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
            setThumbnail(thumb);
            if (thumbnail != null) {
                thumbnailButton.setVisibility(View.VISIBLE);
                thumbnailButton.setBackgroundResource(0);
                thumbnailButton.setImageBitmap(thumbnail);
            } else {
                thumbnailButton.setVisibility(View.INVISIBLE);
            }

        } else {
            videoPath = null;
            thumbnailButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing unless a crash log exists; the two button listeners are both given that log
     * file.
     */
    private void showErrorReportDialog() {
        File file = CrashLogLocator.getCrashLogFile(this);
        if (file.exists()) {
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
            dialogBuilder.showConfirmDialog(
                    null,
                    ResourceStrings
                            .getString(AppResources.StringIds.report_error_to_author),
                    ResourceStrings.getString(android.R.string.ok),
                    ResourceStrings.getString(android.R.string.cancel),
                    new Activity4SendErrorReportClickListener(this, file),
                    new Activity4DeleteFileClickListener(this, file));
        }
    }

    /**
     * With dateTime "X", this yields videoDirectory + "/X_AAVTS.mp4".
     */
    private String buildVideoPath(String dateTime) {
        return videoDirectory + "/" + dateTime + "_AAVTS." + videoExtension;
    }

    /**
     * Prepares one take: it sizes the overlay, maps its pixels into the preview buffer, opens the
     * data file and configures the recorder. The two threads are created here but not started;
     * startRecording starts them after recorder.start().
     */
    private void initRecorder() throws FrameRecorder.Exception {
        String timestamp = DateTextUtils.formatTimestamp(exifDateFormat.format(new Date()));
        textPaint.setTextSize(videoHeight * fontScale);
        TextBounds bounds = BitmapUtil.measureText(timestamp, textPaint);
        int h = bounds.getHeight();
        int w = bounds.getWidth();
        // Adds 10 px of padding in each dimension around the measured text.
        h += 10;
        w += 10;

        // The chroma bytes begin right after the luma plane, so offset starts at width*height
        // (76800 at 320x240).
        int offset = videoWidth * videoHeight;
        int index = 0;
        int counter = 0;
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
        }
        overlayBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(overlayBitmap);

        // maps the bottom-left overlay area to its Y index and chroma offsets
        pixelGrid = new PixelCell[h][w];
        pixelBuffer = new int[h * w];
        // The walk covers the whole frame so that index and offset advance exactly as the buffer
        // layout does. Index equals row*videoWidth+col. Each even row and even counter value
        // consumes one interleaved chroma byte pair. At 320x240, pixel (0,0) gets vIndex=76800 and
        // uIndex=76801, and each even row uses 320 chroma bytes in total.
        for (int i = 0; i < videoHeight; ++i) {
            for (int j = 0; j < videoWidth; ++j) {
                // Selects the bottom h rows and the left w columns. For example, with h=30 at 240
                // rows, frame row 210 maps to grid row 0.
                if (i >= videoHeight - h && j < w) {
                    PixelCell pixelCell = new PixelCell();
                    pixelGrid[i - videoHeight + h][j] = pixelCell;

                    pixelCell.yIndex = index++;
                    if (i % 2 == 0 && counter % 2 == 0) {
                        pixelCell.vIndex = offset++;
                        pixelCell.uIndex = offset++;
                    } else {
                        pixelCell.vIndex = -1;
                        pixelCell.uIndex = -1;
                    }
                } else {
                    index++;
                    if (i % 2 == 0 && counter % 2 == 0) {
                        offset++;
                        offset++;
                    }
                }
                // counter is never reset per row; with an even videoWidth its parity always
                // matches the parity of j.
                counter++;
            }
        }

        if (iplImage == null) {
            iplImage = IplImage.create(videoWidth, videoHeight, opencv_core.IPL_DEPTH_8U, 2);
        }

        // start recording
        videoPath = buildVideoPath(fileNameDateFormat.format(new Date()));
        // The raw frame file sits next to the video and differs only in its extension.
        dataPath = videoPath.replace(".mp4", ".data");

        // A failure to open the data file stops the take from starting: startRecording gets it.
        try {
            dataStream = new FileOutputStream(dataPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new FrameRecorder.Exception(e.getMessage(), e);
        }

        // The last argument is the audio channel count: one channel, matching the mono
        // AudioRecord.
        recorder = new FFmpegFrameRecorder(videoPath, videoWidth, videoHeight,
                1);
        recorder.setFormat(videoExtension);
        recorder.setSampleRate(sampleRate);
        recorder.setFrameRate(frameRate);

        recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
        recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
        recorder.setVideoOption("preset", "ultrafast");
        recorder.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
        recorder.setVideoQuality(videoQuality);

        Log.i("Video timestamp", "recorder initialize success");

        audioTask = new AudioRecordTask();
        audioThread = new Thread(audioTask);
        audioRunning = true;

        videoTask = new VideoWriterTask();
        videoThread = new Thread(videoTask);
        videoRunning = true;

        startTime = 0;
        lastFrameTime = 0;
        frameBuffer = null;
        frameCount = 0;
        // Per-take counters are cleared so a second take doesn't inherit timestamps from the
        // first.
        frameTimestamps.clear();
    }

    /**
     * Order matters: startTime is set before recording becomes true, so the first frame's
     * timestamp is measured from this take's start. The blink timer fires every 700 ms starting
     * immediately.
     */
    public void startRecording() {
        try {
            initRecorder();

            BlinkTask task = new BlinkTask(this);
            timer = new Timer();
            timer.schedule(task, 0, 700);

            recorder.start();
            startTime = System.currentTimeMillis();
            recording = true;
            audioThread.start();
            videoThread.start();

        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
            // A take that cannot start stops its blink timer, releases the recorder and the data
            // file, frees the thumbnail button and shows the reason.
            if (timer != null)
                timer.cancel();
            try {
                if (recorder != null)
                    recorder.release();
                if (dataStream != null)
                    dataStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            recorder = null;
            thumbnailButton.setEnabled(true);
            pendingMessage = e.getMessage();
            uiHandler.sendEmptyMessage(MSG_SHOW_MESSAGE);
        }
    }

    /**
     * Expects a successful startRecording, because timer and both threads are dereferenced without
     * null checks; callers in this class invoke it only while recording is true. The worker
     * threads are joined before the recorder is stopped.
     */
    public void stopRecording() {
        timer.cancel();
        audioRunning = false;
        videoRunning = false;

        try {
            audioThread.join();
            videoThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        audioTask = null;
        audioThread = null;

        // The recording guard keeps a second call from stopping or releasing the recorder twice.
        if (recorder != null && recording) {
            recording = false;
            try {
                recorder.stop();
                recorder.release();
            } catch (FrameRecorder.Exception e) {
                e.printStackTrace();
            }
            recorder = null;
        }

        recordingIndicator.setVisibility(View.INVISIBLE);
        updateThumbnail();
        thumbnailButton.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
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
        thumbnailButton.setOnClickListener(new FileOpenClickListener(this));
        shutterButton.setOnClickListener(new RecordToggleClickListener(this));

        previewView.setOnTouchListener(touchListener);
        showErrorReportDialog();

        // initialize paint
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
     * Maps screen density to a thumbnail edge in pixels; densities not listed keep 100. Corner
     * radius is size*0.41421/2, so 54 px gives 11. The full-size input bitmap is recycled once it
     * has been scaled.
     */
    private void setThumbnail(Bitmap thumb) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (thumb != null) {
            int size = 100;
            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    size = 20;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    size = 36;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    size = 54;
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    size = 76;
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    size = 124;
                    break;
                default:
                    break;
            }
            Bitmap scaledBitmap = ThumbnailUtils.extractThumbnail(thumb, size, size);
            thumb.recycle();
            int margin = 10;
            int radius = (int) (size * 0.41421 / 2.0);
            thumbnail = BitmapUtil.createRoundedThumbnail(scaledBitmap, size, radius, margin,
                    margin, 1);
        } else {
            thumbnail = null;
        }
    }

    /**
     * Picks the preference key by comparing cameraId with the back-facing constant, then
     * unflattens any saved string over the current parameters. The final applyParameters runs even
     * when nothing was saved.
     */
    private void restoreCameraParams() {
        Camera.Parameters cameraParams = camera.getParameters();

        if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            String savedParams = PreferenceUtils.getString(this, "BACK_CAMERA_PARAMS");
            if (!StringUtils.isEmpty(savedParams)) {
                cameraParams.unflatten(savedParams);
                applyParameters(cameraParams);
            }
        } else {
            String savedParams = PreferenceUtils.getString(this, "FRONT_CAMERA_PARAMS");
            if (!StringUtils.isEmpty(savedParams)) {
                cameraParams.unflatten(savedParams);
                applyParameters(cameraParams);
            }
        }
        applyParameters(cameraParams);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads the camera index stored as text by onPause; "0" is used when nothing is stored.
        cameraId = Integer.parseInt(PreferenceUtils.getStringOrDefault(this, "CameraID", "0"));
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            // Another app holds the camera: the screen says so and closes.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Returns early until the surface has reported a size; PreviewSurfaceCallback2 can start
        // the preview later.
        startCameraPreview();

        Camera.Parameters cameraParams = camera.getParameters();
        cameraParams.setPreviewFrameRate(frameRate);
        camera.setParameters(cameraParams);
        // From here on, each preview frame arrives in onPreviewFrame.
        camera.setPreviewCallback(this);

        restoreCameraParams();

        updateThumbnail();

        setPreviewEnabled(true);
    }

    @Override
    public void onPause() {
        // The camera is released below, so a take still running is finalized first.
        if (recording) {
            stopRecording();
        }
        // On a real exit the saved parameters and camera choice are cleared, so the next launch
        // starts from defaults. Otherwise the current parameters are saved under the key for this
        // camera's facing.
        if (isFinishing()) {
            PreferenceUtils.putString(this, "FRONT_CAMERA_PARAMS", "");
            PreferenceUtils.putString(this, "BACK_CAMERA_PARAMS", "");
            PreferenceUtils.putString(this, "CameraID", "0");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            String flattenParams = camera.getParameters().flatten();
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                PreferenceUtils.putString(this, "BACK_CAMERA_PARAMS", flattenParams);
            } else {
                PreferenceUtils.putString(this, "FRONT_CAMERA_PARAMS", flattenParams);
            }
            PreferenceUtils.putString(this, "CameraID", "" + cameraId);
        }

        // The callback is removed before stopping so that no frame arrives for a camera that is
        // being released.
        if (previewRunning) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
        if (camera != null)
            camera.release();
        camera = null;
        previewRunning = false;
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
     * Makes up to three passes, each keeping the size whose height is closest to the target; on
     * ties the first one listed wins. Pass one skips sizes wider than 1.5 times the target and
     * sizes whose aspect ratio differs by more than 0.1. Pass two drops the aspect test, and pass
     * three drops the width test too. For 1280x720 with 1920x1080 and 1280x720 supported, both
     * pass the filters and 1280x720 wins with a difference of 0. Returns null only when the list
     * is null or empty.
     */
    private Camera.Size findBestPreviewSize(int width, int height,
                                            Camera.Parameters params) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) width / height;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = height;

        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        if (sizes == null)
            return optimalSize;

        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (((double) size.width / width) > 1.5d) {
                continue;
            }
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (((double) size.width / width) > 1.5d) {
                    continue;
                }
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }

        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }

        return optimalSize;
    }

    /**
     * Attaches the holder on every call, but picks a preview size only the first time one is
     * found.
     */
    void updatePreview(int w, int h) {
        if (camera != null && previewHolder.getSurface() != null) {
            try {
                camera.setPreviewDisplay(previewHolder);
            } catch (Throwable t) {
                Toast.makeText(AARecordActivity4.this, t.getMessage(),
                        Toast.LENGTH_LONG).show();
            }

            if (!previewSizeSet) {
                previewWidth = w;
                previewHeight = h;
                Camera.Parameters parameters = camera.getParameters();

                Camera.Size size = findBestPreviewSize(w, h, parameters);
                if (size != null) {
                    parameters.setPreviewSize(size.width, size.height);
                    applyParameters(parameters);
                    previewSizeSet = true;
                }
            }
        }
    }

    private View.OnTouchListener touchListener = new PinchZoomTouchListener(this);

    SurfaceHolder.Callback surfaceCallback = new PreviewSurfaceCallback2(this);

    /**
     * Copies the chosen preview size into videoWidth and videoHeight, so the recorder and the
     * overlay map use the real frame dimensions.
     */
    final void startCameraPreview() {
        if (!previewSizeSet || camera == null)
            return;

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = findBestPreviewSize(previewWidth, previewHeight, parameters);
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            videoWidth = size.width;
            videoHeight = size.height;
            applyParameters(parameters);
        }

        camera.startPreview();
        previewRunning = true;
    }

    @Override
    public void openFile(String filePath, Uri uri) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(uri, "video/*");
        startActivity(i);
    }

    /**
     * Appends the raw frame and flushes it right away. The timestamp converts milliseconds to
     * microseconds: a frame 40 ms after start gets 40000. If the write fails, the frame is neither
     * timestamped nor counted.
     */
    private void writeFrame(final byte[] data) {
        if (frameBuffer == null) {
            frameBuffer = new byte[data.length];
        }

        try {
            dataStream.write(data);
            dataStream.flush();

            long timestamp = (System.currentTimeMillis() - startTime) * 1000;
            frameTimestamps.add(timestamp);
            frameCount++;
            Log.e("Video timestamp", "add frame " + frameCount);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Frames arriving outside a take are dropped.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!recording) {
            return;
        }

        writeFrame(data);
    }

    /**
     * Runs on its own thread at urgent-audio priority; it is started by startRecording and stopped
     * through audioRunning.
     */
    class AudioRecordTask implements Runnable {

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            // computes required audio buffer size
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

            audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.CAMCORDER, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize);

            short[] audioData = new short[bufferSize];
            audioRecord.startRecording();

            // samples are read but not passed to the recorder
            while (audioRunning) {
                audioRecord.read(audioData, 0, audioData.length);
            }

            // releases all resources connected to the AudioRecord object
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        }
    }

    /**
     * Waits 500 ms and opens the data file for reading. It then spins while videoRunning is set
     * and frameCount is positive, and finally closes both the input stream and the shared
     * dataStream.
     */
    class VideoWriterTask implements Runnable {

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            FileInputStream dataInput = null;
            try {
                dataInput = new FileInputStream(dataPath);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }

            // waits while frames are captured, then closes the frame data streams
            while (videoRunning && 0 < frameCount) {
            }

            try {
                if (dataInput != null)
                    dataInput.close();
                dataStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e("Video timestamp", "record frame done");

        }
    }
}
