/*
 * Landscape screen that shows a camera preview and, while recording, burns the current time into
 * each preview frame. onResume opens the camera chosen by the saved preference and restores its
 * saved parameters. A surface callback sizes the preview through configureCamera, and
 * startCameraPreview copies the chosen size into frameWidth and frameHeight. startRecording calls
 * initRecorder, which builds the overlay bitmap, the pixel map and the FFmpeg recorder, and then
 * starts the recorder and an audio thread. onPreviewFrame uses convertFrame to draw the timestamp
 * into the frame bytes and copies them into frameImage. stopRecording, called from onPause or
 * back, joins the audio thread, releases the recorder and refreshes the thumbnail of the latest
 * video.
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
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.opencv.opencv_core.IplImage;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.FrameRecorder;

import static org.bytedeco.ffmpeg.global.avcodec.AV_CODEC_ID_AAC;
import static org.bytedeco.ffmpeg.global.avutil.AV_PIX_FMT_YUV420P;
import static org.bytedeco.opencv.global.opencv_core.IPL_DEPTH_8U;

public class AARecordActivity extends Activity implements Camera.PreviewCallback, FileOpenListener {
       /**
        * Set to the current activity in onCreate.
        */
       static AARecordActivity instance;

       /**
        * Gives the text drawn on each frame, and in initRecorder it sets the width of the overlay.
        */
       private static SimpleDateFormat exifDateFormat = new SimpleDateFormat(
                     "yyyy:MM:dd HH:mm:ss", Locale.US);
       /**
        * Gives each take a name made only of digits and dashes, so it can be used in a path.
        */
       private static SimpleDateFormat fileNameDateFormat = new SimpleDateFormat(
                     "yyyy-MM-dd-HH-mm-ss", Locale.US);
       /**
        * Message codes for the static handler. For MSG_SHOW_MESSAGE, the text is first stored in
        * pendingMessage.
        */
       static int MSG_SHOW_INDICATOR=100;
       static int MSG_HIDE_INDICATOR=101;
       static int MSG_SHOW_MESSAGE=102;
       static int requestCodeSettings=1355;
    static boolean previewPaused=false;
    static boolean previewStopped=false;
    
       /**
        * setPreviewEnabled(true) clears both previewPaused and previewStopped.
        */
       private static void setPreviewEnabled(boolean enabled){
              previewPaused=(!enabled);
              previewStopped=previewPaused;
       }
       static String pendingMessage="";
   
       /**
        * Created by initRecorder and set to null once released. It is volatile so that other
        * threads see the change.
        */
       private volatile FFmpegFrameRecorder recorder;
       boolean recording;
       long startTimeMillis=0;
       private AudioRecordTask audioTask;
       private Thread audioThread;
       /**
        * Written by stopRecording on the UI thread and polled by the audio loop. Being volatile,
        * the loop sees the change and exits.
        */
       volatile boolean audioRunning;
       private AudioRecord audioRecord;
       private int sampleRate = 44100;
       private int sampleOffset;
       private static final String externalStorageDir = Environment.getExternalStorageDirectory().toString();
       /**
        * Taking out "//" handles a storage root that ends with a slash.
        */
       private static final String videoDirectory = (externalStorageDir + "/AATimestampVideo/Videos").replace("//", "/");
       /**
        * These values hold until startCameraPreview replaces them with the chosen preview size,
        * and initRecorder lays out its overlay with them.
        */
       private int frameWidth = 320, frameHeight = 240, frameRate = 30;
       private double videoQuality = 25;
     
       private static Paint textPaint = new Paint();
       private Bitmap overlayBitmap;
       private Canvas overlayCanvas;
       private static String videoExtension = "mp4";
       /**
        * For each overlay pixel [row][col], holds the offsets of its Y byte and of its V and U
        * bytes in a preview frame. It is rebuilt by every initRecorder.
        */
       private FrameBitmapHeader[][] pixelMap;
       /**
        * Scratch ARGB buffer the size of the overlay, used by convertFrame for both directions of
        * color conversion.
        */
       private int[] argbPixels;
       static Handler handler=new AARecordMessageHandler();
    ImageButton shutterButton;
       DrawView previewView=null;
       private SurfaceHolder previewHolder=null;
       Camera camera=null;
       boolean previewing=false;
       ImageView recordingIcon;
       ImageButton thumbnailButton;
       private Bitmap thumbnail;
       private boolean previewSizeApplied=false;
       private int cameraId=0;
       String videoPath=null;
       private Timer timer;
       final int cameraIdBack=0;
       final int cameraIdFront=1;
       final int cameraIdUnknown=2;
       int pointerCount;
       float lastPinchSpacing;
       float pinchSpacing;
       float pinchScale;
       /**
        * Stays null until the first recording starts, and onPreviewFrame does nothing while it is
        * null.
        */
       private IplImage frameImage = null;
       /**
        * Text height as a fraction of the frame height: a 240-row frame gives 240 × 0.05 =
        * 12-pixel text.
        */
       private float textScale = 0.05f;
       private View.OnTouchListener touchListener = new RecordZoomTouchListener(this);

       SurfaceHolder.Callback surfaceCallback=new PreviewSurfaceCallback(this);

       /**
        * Any exception from setParameters is swallowed, so callers continue with whatever settings
        * the camera kept.
        */
       void applyCameraParameters(Camera.Parameters parameters)
       {
    	   try{
    		   camera.setParameters(parameters);
    	   }
          catch(Exception e)
          {
        	  
          }
       }
    /**
     * Points videoPath at the mp4 file that FileUtils finds in the video directory, or sets it to
     * null when there is none. The thumbnail button is shown only when a thumbnail could be made
     * from that file.
     */
    private void refreshThumbnail()
       {
           File directory=new File(videoDirectory);
           File file=FileUtils.findFileByExtension(directory, "mp4");
           if(file!=null) {
               videoPath = file.getAbsolutePath();
               Bitmap rawThumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
               updateThumbnail(rawThumbnail);
               if(thumbnail!=null)
               {
                   thumbnailButton.setVisibility(View.VISIBLE);
                   thumbnailButton.setBackgroundResource(0);
                   thumbnailButton.setImageBitmap(thumbnail);
               }
               else
               {
                   thumbnailButton.setVisibility(View.INVISIBLE);
               }
           }
           else
           {
               videoPath=null;
               thumbnailButton.setVisibility(View.INVISIBLE);
           }
       }

       private void showErrorReportDialog()
       {
          File file=CrashLogLocator.getLogFile(this);
          // The dialog appears only when a crash log file exists. OK sends the log through the
          // error-report listener, and Cancel deletes the file.
          if(file.exists()) {
				AlertDialogBuilder dialog=new AlertDialogBuilder(this);
				dialog.show(null,ResourceStrings.getString(AppResources.StringIds.report_error_to_author),
				ResourceStrings.getString(android.R.string.ok),
				ResourceStrings.getString(android.R.string.cancel),
						new AudioSendErrorReportClickListener(this,file),
						new DeleteFileListener(this,file));
          }
       }

       private String buildVideoPath(String prefix) 
       {
              // For example, the prefix "X" gives videoDirectory + "/X_AAVTS.mp4".
              return videoDirectory + "/" + prefix + "_AAVTS." + videoExtension;
       }

       /**
        * Must run before recording, because it sizes the overlay from the current frame size and
        * text height, and it creates the recorder and the audio thread. Each call replaces the
        * recorder, the overlay, pixelMap and videoPath.
        */
       private void initRecorder() {
              

              String displayMessage=DateTextUtils.formatTimestamp(exifDateFormat.format(new Date()));
              // The text size follows the frame height, so the overlay, with 5 pixels of padding
              // on each side, scales with the preview resolution.
              textPaint.setTextSize(frameHeight * textScale);
              TextBounds textBounds = BitmapUtil.measureText(displayMessage, textPaint);
              int padding = 5;
              int bitmapHeight = textBounds.getHeight() + 2 * padding;
              int bitmapWidth = textBounds.getWidth() + 2 * padding;
              
   
              // Offsets into the frame bytes: one Y byte per pixel from offset 0, then V/U pairs
              // that begin after the width × height Y bytes.
              int lumaStartIndex = 0;
              int uvStartIndex = frameWidth * frameHeight;
              int uvIndex = uvStartIndex;
              int index = 0;
              
              
              if(overlayBitmap != null)
              {
                     // The bitmap of the previous take is freed before it is replaced.
                     overlayBitmap.recycle();
              }
    		  overlayBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
              overlayCanvas = new Canvas(overlayBitmap);
              pixelMap=	new FrameBitmapHeader[bitmapHeight][bitmapWidth];
              argbPixels = new int[bitmapHeight * bitmapWidth];
              
              // Map each overlay pixel to its Y index and interleaved V/U indexes in the preview frame
              for(int i=0; i< frameHeight; i++) {
                 
                     for(int j=0; j < frameWidth; j++) {
                            
                            // Only the bottom-left block of the frame, as tall and wide as the
                            // overlay, gets entries. Every other pixel just moves the counters
                            // forward.
                            if(i >= frameHeight - bitmapHeight && j < bitmapWidth)
                            {
                                   FrameBitmapHeader header = new FrameBitmapHeader();
                                   // Frame rows are shifted to overlay rows. With a 240-row frame
                                   // and a 20-row overlay, frame rows 220–239 become overlay rows
                                   // 0–19.
                                   pixelMap[i  - frameHeight + bitmapHeight][j] = header;
                                   header.Y = lumaStartIndex++;
                                   // One V/U pair serves each 2×2 block, so only pixels on an even
                                   // row and an even counter value get one. For an even frame
                                   // width, the counter's parity matches the column's. In a
                                   // 320×240 frame, pixel (220,0) gets Y 70400, V 76800 + 110×320
                                   // = 112000, and U 112001. Every other overlay pixel gets -1, so
                                   // convertFrame treats it as having no color.
                                   if(i % 2 == 0 && index % 2 == 0 ) {
                                          header.V = uvIndex++;  
                                          header.U = uvIndex++;
                                   }
                                   else {
                                          header.U = -1;
                                          header.V = -1;
                                   }
                            }
                            else if(i % 2 == 0 && index % 2 == 0) {
                                   // Skipped pixels move the offsets on in the same way, so later
                                   // entries stay aligned with the frame layout.
                                   lumaStartIndex++;
                                   uvIndex+=2;
                            }
                            else {
                                   lumaStartIndex++;
                            }
                            index++;
                     }
              }
              // Reused by later recordings of the same frame size and made anew when the size
              // changes. Two 8-bit channels per pixel leave room for a YUV 4:2:0 frame of 1.5
              // bytes per pixel.
              if (frameImage == null || frameImage.width() != frameWidth || frameImage.height() != frameHeight) {
                 
                     frameImage = IplImage.create(frameWidth, frameHeight, IPL_DEPTH_8U, 2);
              }
              videoPath = buildVideoPath(fileNameDateFormat.format(new Date()));
                  
              // The last argument sets one audio channel, which matches the mono capture in
              // AudioRecordTask.
              recorder = new FFmpegFrameRecorder(videoPath, frameWidth, frameHeight, 1);
              recorder.setFormat("mp4");
              recorder.setSampleRate(sampleRate);
              recorder.setFrameRate(frameRate);

              recorder.setAudioCodec(AV_CODEC_ID_AAC);
              recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
              recorder.setVideoOption("preset", "ultrafast");
              recorder.setPixelFormat(AV_PIX_FMT_YUV420P);
              recorder.setVideoQuality(videoQuality);

              Log.i("Video timestamp", "recorder initialize success");

              // The thread is created here but only started in startRecording, after the recorder
              // starts. audioRunning is set first, so the loop will run.
              audioTask = new AudioRecordTask();
              audioThread = new Thread(audioTask);
              audioRunning = true;
       }

      
      

       /**
        * recording becomes true only after recorder.start() succeeds. If start fails, recording
        * stays false, so onPause and back do not call stopRecording.
        */
       public void startRecording() 
       {

              try 
              {
                     initRecorder();
                     RecordBlinkTask2 blinkTask=new RecordBlinkTask2(this);
                     timer = new Timer();
                     // RecordBlinkTask2 runs at once and then every 700 ms, until stopRecording or
                     // a failed start cancels the timer.
                     timer.schedule(blinkTask, 0, 700); 
                                                                       

                     recorder.start();
                     startTimeMillis = System.currentTimeMillis();
                     recording = true;
                     audioThread.start();

              } catch (FrameRecorder.Exception e) {
                     e.printStackTrace();
                     // A take that cannot start stops its blink timer, releases the recorder,
                     // frees the thumbnail button and shows the reason.
                     timer.cancel();
                     try {
                            recorder.release();
                     } catch (FrameRecorder.Exception e2) {
                            e2.printStackTrace();
                     }
                     recorder = null;
                     thumbnailButton.setEnabled(true);
                     pendingMessage = e.getMessage();
                     handler.sendEmptyMessage(MSG_SHOW_MESSAGE);
              }
       }

       /**
        * Needs a previous successful startRecording, because it uses timer and audioThread without
        * null checks. Its callers only call it while recording is true.
        */
       public void stopRecording() 
       {
           
              timer.cancel();
              audioRunning = false;

              try 
              {
                     // Waits for the audio loop to see audioRunning false and release its
                     // AudioRecord before the recorder is stopped.
                     audioThread.join();
              } catch (InterruptedException e) {
                     e.printStackTrace();
              }
              audioTask = null;
              audioThread = null;

              // recording is cleared before stop(), so onPreviewFrame stops touching the frame
              // buffers for this take.
              if (recorder != null && recording) {
                
                     recording = false;
                  

                     try 
                     {
                            recorder.stop();
                            recorder.release();
                     } catch (FrameRecorder.Exception e) 
                     {
                            e.printStackTrace();
                     }
                     recorder = null;

              }
              recordingIcon.setVisibility(View.INVISIBLE);
              // After a take, the newest file in the directory becomes the thumbnail, and the
              // thumbnail button is enabled again.
              refreshThumbnail();
              thumbnailButton.setEnabled(true);
       }

       @Override
       public void onCreate(Bundle savedInstanceState) {
              super.onCreate(savedInstanceState);
              requestWindowFeature(Window.FEATURE_NO_TITLE);
              getWindow().setFlags(
                           WindowManager.LayoutParams.FLAG_FULLSCREEN,
                           WindowManager.LayoutParams.FLAG_FULLSCREEN);
              // Landscape orientation and the keep-screen-on flag are set here. onPause clears
              // that flag when the activity finishes.
              setContentView(AppResources.Layout.activity_timestampvideo);
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
              getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
              instance=this;

           
              previewView=(DrawView)findViewById(AppResources.Id.preview);

              previewHolder=previewView.getHolder();
              // The callback calls back into this activity when the preview surface changes, and
              // configureCamera runs against it.
              previewHolder.addCallback(surfaceCallback);
              previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
              
              shutterButton = (ImageButton)findViewById( AppResources.Id.imageButtonShutter);
              thumbnailButton=(ImageButton)findViewById( AppResources.Id.imageButtonThumbnail);
              recordingIcon=(ImageView)findViewById(R.id.imageViewRecording);
              thumbnailButton.setOnClickListener(new RecordOpenFileClickListener(this));
              shutterButton.setOnClickListener(new RecordButtonClickListener2(this));            
              previewView.setOnTouchListener(touchListener);
              // If a crash log is left from an earlier run, the user is asked about it at
              // start-up.
              showErrorReportDialog();
              textPaint.setStrokeWidth(1);
              textPaint.setStyle(Paint.Style.FILL);
              textPaint.setColor(Color.WHITE);
              textPaint.setDither(true); 
              textPaint.setAntiAlias(true);
              // Creates the video directory, with its missing parents, so that later takes and
              // thumbnail lookups have a folder to use.
              File dir= new File(videoDirectory);
              if(!dir.exists())
              {
                     dir.mkdirs();
              }
       }
       private void updateThumbnail(Bitmap rawThumbnail) {
           
           // A null source, such as a file no thumbnail could be read from, clears the thumbnail,
           // and refreshThumbnail then hides the button.
           if(rawThumbnail==null) thumbnail=null;
           else {
               int densityDpi = this.getResources().getDisplayMetrics().densityDpi; 
               int size=100;
               // Densities not listed here keep the default size of 100 pixels.
               switch (densityDpi) {

               case DisplayMetrics.DENSITY_XHIGH:
            	  
                   size=76;
                   break;

               case DisplayMetrics.DENSITY_HIGH:
            	  
                   size=54;
                   break;

               case DisplayMetrics.DENSITY_MEDIUM:
            	   
                   size=36;
                   break;

               case DisplayMetrics.DENSITY_LOW:
            	 
                   size=20;
                   break;

               case DisplayMetrics.DENSITY_XXXHIGH:
            	   
            	   size=124;
                   break;

               }
               Bitmap squareThumbnail = ThumbnailUtils.extractThumbnail(rawThumbnail, size, size);
               // The source bitmap is freed once the square crop is made, and only the crop is
               // used after that.
               rawThumbnail.recycle();
               // Corner radius from the size: for example, 54 × 0.41421 / 2 ≈ 11.18, which becomes
               // 11.
               int radius=(int) (size*0.41421/2.0);
               thumbnail= BitmapUtil.roundCornersBitmap(squareThumbnail, size, radius,10.0f,10.0f, 1);
           }
       }
       /**
        * Reads the flattened parameters saved by onPause for the current camera, front or back,
        * and applies them to the parameters read from the camera. An empty saved string leaves the
        * current parameters.
        */
       private void restoreCameraParameters()
       {
          Camera.Parameters parameters;

          parameters=camera.getParameters();
          if(cameraId==cameraIdBack)
          {
             String savedParams=PreferenceUtils.getPreference(this, "BACK_CAMERA_PARAMS");
             if(!StringUtils.isEmpty(savedParams))
                {
                   parameters.unflatten(savedParams);
                   applyCameraParameters(parameters);
                }
             
          }
          else
          {
             String savedParams=PreferenceUtils.getPreference(this, "FRONT_CAMERA_PARAMS");
               if(!StringUtils.isEmpty(savedParams))
               {
                  parameters.unflatten(savedParams);            
                  applyCameraParameters(parameters);
               }
          }
          applyCameraParameters(parameters);
       }
   
       @Override
       public void onResume() {                 
              super.onResume();
              // The preference holds a camera index stored as text, and it is reset to "0" when
              // the activity finishes.
              cameraId =Integer.parseInt(PreferenceUtils.getPreferenceWithDefault(this, "CameraID", "0"));
         
              try {
                     camera=Camera.open(cameraId);
              } catch (RuntimeException e) {
                     // Another app holds the camera: the screen says so and closes.
                     Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                     finish();
                     return;
              }
              // Does nothing on the first resume, until configureCamera has chosen a preview size.
              // After that, each resume chooses the size again and starts the preview.
              startCameraPreview();
              Camera.Parameters params = camera.getParameters();
              params.setPreviewFrameRate(frameRate);
              camera.setParameters(params);
          
              // From now on, every preview frame is delivered to onPreviewFrame.
              camera.setPreviewCallback(this);
              restoreCameraParameters();
              refreshThumbnail();
              setPreviewEnabled(true);

       }

       /**
        * The camera is released below, so a take still running is finalized first.
        */
       @Override
       public void onPause() {
              // The camera is released below, so a take still running is finalized first.
              if(recording) {
                     stopRecording();
              }

              // A finishing activity clears the saved camera state, so the next launch starts on
              // camera 0 with default settings. An activity that is only paused saves the current
              // camera's flattened parameters and its id for onResume.
              if(isFinishing()){
                 
                  PreferenceUtils.setPreference(this, "FRONT_CAMERA_PARAMS","");              
                  PreferenceUtils.setPreference(this, "BACK_CAMERA_PARAMS","");
                  PreferenceUtils.setPreference(this, "CameraID","0");
                  getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
              }
              else
              {
               String flatten=camera.getParameters().flatten();

              if(cameraId==cameraIdBack)
              {
               
                  PreferenceUtils.setPreference(this, "BACK_CAMERA_PARAMS",flatten);
              }
              else{
              
                  PreferenceUtils.setPreference(this, "FRONT_CAMERA_PARAMS",flatten);
              }
              PreferenceUtils.setPreference(this, "CameraID",cameraId+"");
              }

              // The preview callback is detached before stopPreview and release, so onPreviewFrame
              // is not called with a released camera.
              if(previewing)
              {
                     camera.setPreviewCallback(null);
                     camera.stopPreview();
              }
              if(camera!=null)
                     camera.release();
              camera=null;
              previewing=false;
              super.onPause();
       }
       @Override
       public void onBackPressed () {
              if(recording) {
                     stopRecording();
              }
              super.onBackPressed();
    }


     /**
      * Captures mono 16-bit audio from the camcorder source at sampleRate. It reads until
      * audioRunning turns false, then stops and releases the AudioRecord.
      */
     class AudioRecordTask implements Runnable {
       @Override
       public void run() {
           // Urgent audio priority helps the loop keep up with the capture buffer.
           android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

           int bufferSize;
           short[] audioData;
           int bufferReadResult;

           bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                   AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
           audioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, sampleRate,
                   AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

           audioData = new short[bufferSize];

           audioRecord.startRecording();

           // The loop ends only after stopRecording clears audioRunning. stopRecording then waits
           // in join() until the release below has run.
           while (audioRunning) {
               bufferReadResult = audioRecord.read(audioData, 0, audioData.length);
              if (bufferReadResult > 0) {

                   if (recording) {
                   }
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
     * The surface size from the last configureCamera call, reused by startCameraPreview to choose
     * the size again.
     */
    int requestedWidth;
       int requestedHeight;


       /**
        * Chooses a supported preview size in up to three passes, each keeping the size whose
        * height is nearest the requested height. The first pass allows widths up to 1.5× the
        * requested width and ratios within 0.1 of the requested ratio. The second drops the ratio
        * rule, and the third drops the width limit too. For a request of 1280×720, 1920×1080
        * (1920/1280 = 1.5) and 1280×720 both pass the first filter, and 1280×720 wins with a
        * difference of 0. On a tie, the size listed first is kept.
        */
       private Camera.Size findPreviewSize(int width,int height,Camera.Parameters parameters)
       {
               double ASPECT_TOLERANCE = 0.1;
             double targetRatio = (double) width / height;
           List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

             // A camera that lists no sizes gives null, and callers then leave the preview size
             // unchanged.
             if (sizes == null) return null;
  
             Camera.Size optimalSize = null;
             double minDiff = Double.MAX_VALUE;

             int targetHeight = height;

        // Try to find an size match aspect ratio and size
           for (Camera.Size size : sizes) {
                 double ratio = (double) size.width / size.height;
                 if (((double) size.width/width) > 1.5) continue;
                 if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
                 if (Math.abs(size.height - targetHeight) < minDiff) {
                     optimalSize = size;
                     minDiff = Math.abs(size.height - targetHeight);
                 }
            }

              // Cannot find the one match the aspect ratio, ignore the requirement
             if (optimalSize == null) {
                    // Reached only when no size is within the ratio tolerance.
                    minDiff = Double.MAX_VALUE;
                     for (Camera.Size size : sizes) {
                 if (((double) size.width/width) > 1.5) continue;
                        if (Math.abs(size.height - targetHeight) < minDiff) {
                          optimalSize = size;
                          minDiff = Math.abs(size.height - targetHeight);
                     }
               	}
               }

              // Reached only when every size is more than 1.5× the requested width. This pass
              // always returns a size if the list is not empty.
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
        * Binds the camera to the preview surface. The first time, it also stores the surface size
        * and sets a matching preview size. Once previewSizeApplied is true, later calls only bind
        * the surface again.
        */
       void configureCamera(int width,int height)
       {
          if(camera!=null && previewHolder.getSurface()!=null){
      		 try {

							camera.setPreviewDisplay(previewHolder);
   			 } catch (Throwable t) {
   				Toast.makeText(this, t.getMessage(), Toast.LENGTH_LONG)
   						.show();
  			 }

           if(!previewSizeApplied )
           {
                  this.requestedWidth=width;
                  this.requestedHeight=height;
             Camera.Parameters parameters = camera.getParameters();
                  Camera.Size optimalSize=findPreviewSize(width,height, parameters);

                  // previewSizeApplied becomes true only when a size was found. Until then,
                  // startCameraPreview does nothing.
                  if (optimalSize != null)
                  {
                     parameters.setPreviewSize(optimalSize.width, optimalSize.height);
                applyCameraParameters(parameters);
                previewSizeApplied=true;
                  }

                  }
          }
       }
       final void startCameraPreview()
       {
          if(previewSizeApplied && camera!=null)
          {
              Camera.Parameters parameters = camera.getParameters();
              Camera.Size optimalSize=findPreviewSize(requestedWidth,requestedHeight, parameters);

              if (optimalSize != null)
              {
                 parameters.setPreviewSize(optimalSize.width, optimalSize.height);
                 // The frame size is updated only here, so initRecorder and convertFrame use the
                 // size of the last started preview.
                 frameWidth=optimalSize.width;
                 frameHeight=optimalSize.height;
   
                 applyCameraParameters(parameters);
      
              }           
                  camera.startPreview();         
                     previewing=true;
       }
       }

       @Override
       public void openFile(String path, Uri uri) {
          Intent intent = new Intent(Intent.ACTION_VIEW);
           intent.setDataAndType(uri, "video/*");
           startActivity(intent);
          
       }

    @Override
    public void onPreviewFrame(byte[] data, Camera previewCamera)
       {
    // frameImage is first made by initRecorder, so frames that come before the first recording are
    // dropped.
    if(frameImage == null )
              {
                 return;
              }
              else
              {
            	  if(recording ) {

    	                  // The timestamp is drawn into the preview bytes in place before they are
    	                  // copied.
    	                  convertFrame(data, sampleOffset, frameWidth, frameHeight);
    	                  ByteBuffer frameBuffer = frameImage.getByteBuffer();
    	                  // The stamped bytes are copied into frameImage's buffer, which holds two
    	                  // bytes per pixel, more than the 1.5 bytes per pixel of a YUV 4:2:0
    	                  // frame.
    	                  frameBuffer.put(data);
            	  }
              }

       }
   
       // Draws the timestamp into the bottom-left corner of the preview frame in place
       private void convertFrame(byte[] data, int sampleOffset, int width, int height) {
           // The overlay already has its fixed size from initRecorder, so this text is clipped if
           // it is wider than the measured text.
           String message = exifDateFormat.format(new Date());
           int bitmapHeight = overlayBitmap.getHeight();
           int bitmapWidth = overlayBitmap.getWidth();

           for (int row = 0; row < bitmapHeight; row++) {
               for (int col = 0; col < bitmapWidth; col++) {
               	FrameBitmapHeader header = pixelMap[row][col];
                 // First pass: the frame pixels under the overlay are converted from YUV to RGB,
                 // so the text is drawn over the real image.
                 int y = (data[header.Y]&0xff) - 16;
                 if(y < 0)
              	   y = 0;
                 int r = 0, g= 0, b = 0;
                 if(header.U >= 0) {
                     int v = (data[header.V]&0xFF) - 128;
                     int u = (data[header.U]&0xFF) - 128;                          
                     // Coefficients scaled by 1024. Clamping to 262143 (2^18 − 1) keeps each
                     // channel at 8 bits after the shift by 10. Example: Y = 235 with no color
                     // gives y = 219, and 1192 × 219 = 261048, which gives the value 254.
                     r = 1192 * y + 1634 * v;
                     g = 1192 * y - 833 * v - 400 * u;
                     b = 1192 * y  + 2066 * u;
                 }
                 else {
                     // A pixel with no V/U entry of its own is treated as grey, from its luma
                     // alone.
                     r = 1192 * y;
                     g = 1192 * y;
                     b = 1192 * y;
                 }

                 r = (r>262143)? 262143 : (r<0) ? 0 : r;
                 g = (g>262143)? 262143 : (g<0) ? 0 : g;
                 b = (b>262143)? 262143 : (b<0) ? 0 : b;

                 // Moves each 18-bit value into place: r << 6 puts bits 10–17 at bits 16–23, g >>
                 // 2 puts them at bits 8–15, and b >> 10 at bits 0–7. Alpha is always opaque.
                 r = (0xFF000000) | ((r << 6) & 0x00FF0000);
                 g = ((g >> 2) & 0x0000FF00);
                 b = ((b >> 10) & 0x000000FF);

                 argbPixels[row * bitmapWidth + col] = r|g|b;
                	                  
               }
           }
         
           // The bitmap is filled with the background from this frame, and then the text is drawn
           // on top of it.
           overlayBitmap.setPixels(argbPixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
           textPaint.setColor(Color.WHITE);
         
           // The text baseline is 5 pixels above the bottom edge of the overlay and 10 pixels from
           // its left edge.
           overlayCanvas.drawText(message, 10f, bitmapHeight - 5, textPaint);  



           // Second pass: the overlay pixels, now with the text, are read back and converted to
           // YUV in the frame bytes.
           overlayBitmap.getPixels(argbPixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
           for (int row = 0; row < bitmapHeight; row++) {
               for (int col = 0; col < bitmapWidth; col++) {
               	int index = row * bitmapWidth + col;
               	FrameBitmapHeader header = pixelMap[row][col];
                int r  = (argbPixels[index] & 0x00FF0000) >> 16;
                int g  = (argbPixels[index] & 0x0000FF00) >> 8;
                int b =  (argbPixels[index] & 0x000000FF) >> 0;
                int y,u,v;
                if(header.U >= 0) {
                    // Integer YUV formulas. White (255,255,255) gives Y = 235 and U = V = 128.
                    // Each result is clamped to 0–255.
                    y = (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                    u  = (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    v  = (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    data[header.Y] =  (byte) ((y<0)? 0 : ((y>255)? 255 : y));
            
                    data[header.V]  = (byte) ((v<0)? 0 : ((v>255)? 255 : v));
                    data[header.U]  = (byte) ((u<0)? 0 : ((u>255)? 255 : u));
                }
                else {
                 // Pixels without a V/U entry write only their luma, so each block takes its color
                 // from its top-left pixel alone.
                 y = (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                    data[header.Y] =  (byte) ((y<0)? 0 : ((y>255)? 255 : y));
                }
            
               }
           } 
       }
}
