/*
 * Runs a full-screen camera for chat, where a tap on the record button takes a picture snapshot
 * and a long press records a video snapshot. The camera listener then hides the camera controls
 * and shows either a still image or a looping video as a preview. The shared field file holds the
 * latest capture, and type records whether it was a photo (1) or a video (2). The back arrow and
 * the system back key return from the preview to the camera. Send uploads the file through the
 * Qiniu upload manager, posts a filled ChatVideoEvent over EventBus and finishes.
 */
package com.obvolio.company.project.ui.chat;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.otaliastudios.cameraview.BitmapCallback;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.Preview;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.event.ChatVideoEvent;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.BitmapUtil;
import com.obvolio.company.project.view.RecordButton;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @decs: 聊天拍照和拍摄视频
 */
public class ChatPhotoVideoActivity extends BaseActivity implements View.OnClickListener {
    private CameraView camera;
    private RecordButton captureButton;
    private ImageView iv_photo_back, iv_toggleCamera, iv_picture;
    private VideoView videoView;
    private TextView tv_send;

    private UploadManager uploadManager;
    private String host;
    private LoadingPopupView loadingPopup;
    private String qiniu_token;
    /**
     * One event instance is reused for every capture, so fields left over from an earlier capture
     * stay set unless overwritten.
     */
    private ChatVideoEvent chatVideoEvent;
    /**
     * Latest capture, assigned in the picture bitmap callback or in onVideoTaken and read by the
     * send handler; it is replaced on every new capture.
     */
    private File file;
    private static final boolean USE_FRAME_PROCESSOR = true;
    private static final boolean DECODE_BITMAP = false;
    private int type = 0;//1:拍照  2:拍摄视频

    @Override
    protected int getContentViewId() {
        // requestWindowFeature only takes effect before content is added, so the window setup runs
        // here, before the layout id is handed back.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_chat_photo_video;
    }

    @Override
    protected void initViews() {
        camera = findViewById(R.id.camera);
        // With a lifecycle owner, CameraView opens and closes itself as the activity resumes and
        // pauses.
        camera.setLifecycleOwner(this);
        captureButton = findViewById(R.id.captureButton);
        iv_photo_back = findViewById(R.id.iv_photo_back);
        iv_toggleCamera = findViewById(R.id.iv_toggleCamera);
        iv_picture = findViewById(R.id.iv_picture);
        videoView = findViewById(R.id.videoView);
        tv_send = findViewById(R.id.tv_send);
        // Both calls place the video surface above the camera preview surface, so playback is
        // visible over it.
        videoView.setZOrderOnTop(true);
        videoView.setZOrderMediaOverlay(true);
    }

    @Override
    protected void initDatas() {
        //初始化七牛token
        qiniu_token = SPUtils.getInstance().getString("qiniu_token");
        host = System.getProperty("obvolio.upload");
        // With the system property set, for example to some host H, uploads go only to H over
        // plain HTTP; without it the default Qiniu configuration is used.
        uploadManager = host == null ? new UploadManager() : new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{host})).useHttps(false).build());
        chatVideoEvent = new ChatVideoEvent();


        // Frame processing.
        if (USE_FRAME_PROCESSOR) {
            // The processor only stores each preview frame's timestamp in lastTime; frames are not
            // otherwise processed.
            camera.addFrameProcessor(new FrameProcessor() {
                private long lastTime = System.currentTimeMillis();

                @Override
                public void process(@NonNull Frame frame) {
                    lastTime = frame.getTime();
                }
            });
        }
    }

    @Override
    protected void initListener() {
        camera.addCameraListener(new Listener());

        iv_photo_back.setOnClickListener(this);
        iv_toggleCamera.setOnClickListener(this);
        tv_send.setOnClickListener(this);

        captureButton.setRecordButtonListener(new RecordButton.RecordButtonListener() {
            @Override
            public void onClick() {
                // A photo has no duration, and the event object is reused, so a duration left by
                // an earlier video is cleared here.
                chatVideoEvent.setFileDuration(0);
                type = 1;
                capturePictureSnapshot();
            }

            @Override
            public void onLongClick() {
                // Recording only starts if the preview is GL_SURFACE and nothing is already being
                // recorded; see captureVideoSnapshot.
                type = 2;
                captureVideoSnapshot();
            }

            @Override
            public void onLongClickFinish(int timeCount) {
                // Only a timeCount of 0 switches to the video preview. Any other value stops the
                // recording, shows the too-short toast and leaves the capture UI as it is.
                if (timeCount == 0) {
                    // The camera is closed only when it was still recording; both back paths
                    // reopen it when they find it closed.
                    if (camera != null) {
                        if (camera.isTakingVideo()) {
                            camera.stopVideo();
                            camera.close();
                        }
                    }
                    camera.setVisibility(View.GONE);
                    iv_toggleCamera.setVisibility(View.GONE);
                    captureButton.setVisibility(View.GONE);
                    iv_picture.setVisibility(View.GONE);
                    tv_send.setVisibility(View.VISIBLE);
                    iv_photo_back.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.VISIBLE);
                } else {
                    // Stopping still delivers the clip to onVideoTaken, which loads it into the
                    // hidden VideoView.
                    if (camera.isTakingVideo()) {
                        camera.stopVideo();
                    }
                    ToastUtils.showShort("时间太短了");
                }
            }
        });


        // Restarting the player on completion makes the video preview loop until it is stopped.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //重新播放
                mp.start();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo_back:
                //返回
                if (iv_picture.getVisibility() == View.VISIBLE || videoView.getVisibility() == View.VISIBLE) {
                    camera.setVisibility(View.VISIBLE);
                    iv_toggleCamera.setVisibility(View.VISIBLE);
                    captureButton.setVisibility(View.VISIBLE);
                    tv_send.setVisibility(View.GONE);
                    iv_photo_back.setVisibility(View.GONE);
                    iv_picture.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    // Reopens the camera if the long-press path closed it, so capturing can
                    // resume.
                    if (!camera.isOpened()) {
                        camera.open();
                    }
                    // Playback is stopped and its resources released only when it is still
                    // playing.
                    if (videoView.isPlaying()) {
                        videoView.stopPlayback();
                        videoView.suspend();
                    }
                }
                break;
            case R.id.iv_toggleCamera:
                //切换摄像头
                toggleCamera();
                break;
            case R.id.tv_send:
                if (loadingPopup == null) {
                    loadingPopup = (LoadingPopupView) new XPopup.Builder(this)
                            .asLoading("Loading...")
                            .show();
                }
                // The storage key is the local file name, for example 12345.jpeg; the final null
                // passes no upload options.
                uploadManager.put(file, FileUtils.getFileName(file), qiniu_token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        LogUtils.e("uploadManager key：" + key);
                        LogUtils.e("uploadManager info：" + GsonUtils.toJson(info));
                        LogUtils.e("uploadManager response：" + response);
                        // The popup is dismissed whether or not the upload succeeded; on failure
                        // nothing else happens and the activity stays open.
                        if (loadingPopup != null) {
                            loadingPopup.dismiss();
                        }
                        if (info.isOK()) {
                            try {
                                //这里的key就是文件的保存在七牛的全路径，如果为hell.txt 那么就为根目录下hell.txt 如果为a/b/hell.txt 那么就在a/b/文件夹下hell.txt文件
                                String url = (host == null ? "https://media.example/" : "http://" + host + "/") + response.getString("key");
                                chatVideoEvent.setFileUrl(url);
                                chatVideoEvent.setFileType(type);
                                chatVideoEvent.setFilePath(file.getAbsolutePath());
                                chatVideoEvent.setFileName(response.getString("key"));
                                // File size comes from BitmapUtil.getFileSize on the same local
                                // file that was uploaded.
                                chatVideoEvent.setFileSize(String.valueOf(BitmapUtil.mInstance().getFileSize(file)));
                                if (type == 2) {
                                    // For videos the duration is VideoView.getDuration() in
                                    // milliseconds; photos keep the 0 set when the tap was
                                    // handled.
                                    chatVideoEvent.setFileDuration(videoView.getDuration());
                                }
                                EventBus.getDefault().post(chatVideoEvent);
                                // The activity closes only after the event has been posted, and
                                // only on a successful upload.
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, null);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // valid ends true only if every result is PERMISSION_GRANTED; an empty results array
        // leaves it true, so the camera is opened.
        boolean valid = true;
        for (int grantResult : grantResults) {
            valid = valid && grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (valid && !camera.isOpened()) {
            camera.open();
        }
    }

    @Override
    public void onBackPressed() {
        // While a preview is showing, back returns to the camera just like the back arrow instead
        // of leaving the activity.
        if (iv_picture.getVisibility() == View.VISIBLE || videoView.getVisibility() == View.VISIBLE) {
            camera.setVisibility(View.VISIBLE);
            iv_toggleCamera.setVisibility(View.VISIBLE);
            captureButton.setVisibility(View.VISIBLE);
            tv_send.setVisibility(View.GONE);
            iv_photo_back.setVisibility(View.GONE);
            iv_picture.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            if (!camera.isOpened()) {
                camera.open();
            }
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
                videoView.suspend();
            }
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera is closed and playback stopped here as well, in case they are still active
        // when the activity is destroyed.
        if (camera.isOpened()) {
            camera.close();
        }
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
            videoView.suspend();
        }
    }

    /**
     * Receives CameraView callbacks; onPictureTaken and onVideoTaken switch the screen to the
     * photo or video preview and set file.
     */
    private class Listener extends CameraListener {

        @Override
        public void onCameraOpened(CameraOptions options) {
            LogUtils.e("onCameraOpened：" + GsonUtils.toJson(options));
        }

        @Override
        public void onCameraError(@NonNull CameraException exception) {
            super.onCameraError(exception);
            // Errors are only logged; the UI is left in its current state.
            LogUtils.e("Got CameraException #" + exception.getReason());
        }

        @Override
        public void onPictureTaken(@NonNull PictureResult result) {
            super.onPictureTaken(result);
            // A picture delivered while a video is recording is logged and dropped, so the video
            // flow keeps the screen.
            if (camera.isTakingVideo()) {
                LogUtils.e("Captured while taking video. Size=" + result.getSize());
                return;
            }
            camera.setVisibility(View.GONE);
            iv_toggleCamera.setVisibility(View.GONE);
            captureButton.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            tv_send.setVisibility(View.VISIBLE);
            iv_photo_back.setVisibility(View.VISIBLE);
            iv_picture.setVisibility(View.VISIBLE);

            try {
                // toBitmap decodes asynchronously, scaled to fit within 1000 by 1000 pixels; file
                // is only assigned once the bitmap is ready, and the JPEG is saved under the app's
                // external files folder named by the current milliseconds.
                result.toBitmap(1000, 1000, new BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        iv_picture.setImageBitmap(bitmap);
                        file = new File(getExternalFilesDir(File.separator + AppUtils.getAppPackageName() + File.separator), TimeUtils.getNowMills() + ".jpeg");
                        BitmapUtil.mInstance().saveBitmapFile(bitmap, file);
                    }
                });
            } catch (UnsupportedOperationException e) {
                // toBitmap throws this for result formats it cannot decode, and then only a toast
                // is shown while the preview views stay visible.
                ToastUtils.showShort("Can't preview this format: " + result.getFormat());
            }
        }

        @Override
        public void onVideoTaken(@NonNull VideoResult result) {
            super.onVideoTaken(result);
            LogUtils.e("onVideoTaken");
            // The recorded file itself becomes the upload source; it is not copied.
            file = result.getFile();
            videoView.setVideoURI(Uri.fromFile(result.getFile()));
            // The prepared listener is attached on the UI thread; it resizes the view and starts
            // playback once the player knows the video size.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                            float videoWidth = mp.getVideoWidth();
                            float videoHeight = mp.getVideoHeight();
                            float viewWidth = videoView.getWidth();
                            // Keeps the video's aspect ratio at the view's width; for example a
                            // 720x1280 video in a view 1080 pixels wide gets a height of 1080 ×
                            // (1280 / 720) = 1920.
                            layoutParams.height = (int) (viewWidth * (videoHeight / videoWidth));
                            videoView.setLayoutParams(layoutParams);
                            // The isPlaying check prevents a second start when the player is
                            // prepared again while already playing.
                            if (!videoView.isPlaying()) {
                                videoView.start();
                            }
                            if (result.isSnapshot()) {
                                // Log the real size for debugging reason.
                                Log.e("VideoPreview", "The video full size is " + videoWidth + "x" + videoHeight);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void onVideoRecordingStart() {
            super.onVideoRecordingStart();
            LogUtils.e("onVideoRecordingStart!");
        }

        @Override
        public void onVideoRecordingEnd() {
            super.onVideoRecordingEnd();
            LogUtils.e("onVideoRecordingEnd!");
        }


        @Override
        public void onExposureCorrectionChanged(float newValue,
                                                @NonNull float[] bounds,
                                                @Nullable PointF[] fingers) {
            super.onExposureCorrectionChanged(newValue, bounds, fingers);
        }

        @Override
        public void onZoomChanged(float newValue,
                                  @NonNull float[] bounds,
                                  @Nullable PointF[] fingers) {
            super.onZoomChanged(newValue, bounds, fingers);
        }
    }

    //==============================================================================================
    // ACTIONS
    //==============================================================================================

    private void capturePicture() {
        // Full-quality pictures need the camera in PICTURE mode, so in VIDEO mode the request is
        // only logged.
        if (camera.getMode() == Mode.VIDEO) {
            LogUtils.e("Can't take HQ pictures while in VIDEO mode.");
            return;
        }
        if (camera.isTakingPicture()) return;
        LogUtils.e("Capturing picture...");
        camera.takePicture();
    }

    /**
     * Snapshots are taken from the preview surface, so they need the GL_SURFACE preview; with any
     * other preview only a log line is written.
     */
    private void capturePictureSnapshot() {
        if (camera.isTakingPicture()) return;
        if (camera.getPreview() != Preview.GL_SURFACE) {
            LogUtils.e("Picture snapshots are only allowed with the GL_SURFACE preview.");
            return;
        }
        LogUtils.e("Capturing picture snapshot...");
        camera.takePictureSnapshot();
    }

    private void captureVideo() {
        if (camera.getMode() == Mode.PICTURE) {
            LogUtils.e("Can't record HQ videos while in PICTURE mode.");
            return;
        }
        if (camera.isTakingPicture() || camera.isTakingVideo()) return;
        LogUtils.e("Recording for 5 seconds...");
        // Records to video.mp4 in internal storage and stops on its own after 5000 milliseconds.
        camera.takeVideo(new File(getFilesDir(), "video.mp4"), 5000);
    }

    private void captureVideoSnapshot() {
        if (camera.isTakingVideo()) return;
        // Video snapshots also need the GL_SURFACE preview; otherwise the call returns without any
        // message.
        if (camera.getPreview() != Preview.GL_SURFACE) {
            return;
        }

        // Each snapshot gets a new file, named by the current milliseconds, in the package-named
        // folder under external files.
        File videoFile = new File(getExternalFilesDir(File.separator + AppUtils.getAppPackageName() + File.separator), TimeUtils.getNowMills() + ".mp4");
        camera.takeVideoSnapshot(videoFile);
    }


    private void toggleCamera() {
        // Switching is refused while a picture or video is in progress, so a capture is never
        // interrupted.
        if (camera.isTakingPicture() || camera.isTakingVideo()) return;
        // toggleFacing returns the new facing, which is only logged here.
        switch (camera.toggleFacing()) {
            case BACK:
                LogUtils.e("Switched to back camera!");
                break;

            case FRONT:
                LogUtils.e("Switched to front camera!");
                break;
        }
    }
}
