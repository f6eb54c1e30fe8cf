/*
 * Records a video in one or more segments while the shutter progress bar is held, then shows the
 * result so the user can accept it, retry or edit it. Each hold starts a new MediaRecorder output
 * file taken from the configured video callback. A short release keeps that segment, and one
 * second later the bar is rearmed at the elapsed time so the next hold continues from there. A
 * full release stops recording, merges all segments into one file when there are several, and
 * loops the result in the VideoView. Accepting hands the file to the callback and finishes,
 * retrying clears segments and time, and the edit button opens the edit screen with the file path.
 */
package wang.igood.goodcamera.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import wang.igood.base.util.AnimationUtil;
import wang.igood.goodcamera.GoodCameraManager;
import wang.igood.goodcamera.R;
import wang.igood.goodcamera.util.VideoMergeUtil;
import wang.igood.goodcamera.widget.CaptureListener;
import wang.igood.goodcamera.widget.GoodCameraProgressBar;

public class GoodVideoActivity extends GoodCameraActivity{

    private VideoView videoView;
    private MediaRecorder recorder;
    private ImageButton filterImageButton;
    private GoodCameraProgressBar cameraProgressBar;
    /**
     * File written by the current segment. After a multi-segment recording ends it points at the
     * merged file, which the accept and edit buttons then use.
     */
    private File video;
    /**
     * Request code for the edit screen started from the filter button.
     */
    private static final int GOODVIDEOCODE = 1024;
    /**
     * Finished segment files in recording order. Only the retry button clears this list.
     */
    private List<File> videos = new ArrayList<>();
    /**
     * Time already recorded, as reported by the bar's short-release callback. The bar restarts
     * from this value so that segments add up toward the maximum duration.
     */
    private long currentVideoTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(){
        currentVideoTime = 0;
        videoView = findViewById(R.id.activity_good_camera_perview_videoview);
        filterImageButton = findViewById(R.id.activity_good_camera_perview_editer);
        super.initView();
        // Handler on the looper of the thread running initView. Message 0 resets the prompt and
        // rearms the bar, and no case handles message 1.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 0:
                        getCameraDecription().setText("长按继续录制");
                        cameraProgressBar.resetState();
                        // The value is cast to int. The bar resumes from the time recorded so far
                        // rather than from zero.
                        cameraProgressBar.setInitRecordTime((int) currentVideoTime);
                        break;
                }
            }
        };
        cameraProgressBar = findViewById(R.id.activity_good_camera_shutter2_);
        cameraProgressBar.setVisibility(View.VISIBLE);
        // The maximum and minimum durations both come from the configured video callback.
        cameraProgressBar.setDuration(GoodCameraManager.getConfig().getGoodVideoCallBack().recordMaxTime());
        cameraProgressBar.setMinDuration(GoodCameraManager.getConfig().getGoodVideoCallBack().recordMinTime());
        cameraProgressBar.setCaptureLisenter(new CaptureListener() {
            @Override
            public void takePictures() {
            }

            @Override
            public void recordShort(long time) {
                if(recorder != null){
                    recorder.stop();
                    recorder.reset();
                }
                videos.add(video);
                // The bar reset is delayed by one second. Because currentVideoTime is assigned
                // right after this call, the handler reads the new time when message 0 runs.
                handler.sendEmptyMessageDelayed(0, 1000);
                currentVideoTime = time;
            }

            @Override
            public void recordStart() {
                // A segment that fails to start is printed and dropped: the hold ends without a
                // stop, and the bar goes back to the time recorded so far.
                try {
                    getCameraView().setVisibility(View.VISIBLE);
                    recorder = getCameraView().initGoodVideo();
                    getFlashButton().setVisibility(View.GONE);
                    getConvertPicButton().setVisibility(View.GONE);
                    getCloseButton().setVisibility(View.GONE);
                    // Each segment gets a fresh file from the callback, so earlier segments are
                    // not overwritten.
                    video = GoodCameraManager.getConfig().getGoodVideoCallBack().getSaveFile();
                    recorder.setOutputFile(video.getAbsolutePath());
                    // MediaRecorder must be prepared after the output file is set and before
                    // start.
                    recorder.prepare();
                    recorder.start();
                    handler.sendEmptyMessageDelayed(1, 1000);
                }catch (Exception e){
                    e.printStackTrace();
                    cameraProgressBar.resetState();
                    cameraProgressBar.setInitRecordTime((int) currentVideoTime);
                }
            }

            @Override
            public void recordEnd(long time) {
                // The width is read before the button is hidden. For a 100 px shutter, moveX is
                // 120, so the wrong button slides 120 px right and the right button 120 px left.
                int w = getShutterButton().getWidth();
                getShutterButton().setVisibility(View.GONE);
                int moveX = (int) (w * 1.2f);
                //获取中间的坐标，获取距离中间的距离，播放动画
                AnimationUtil.playTranslateAnimation(getWrongButton(), 500,moveX, 0, 0, 0,false);
                AnimationUtil.playTranslateAnimation(getRightButton(), 500,moveX * (-1), 0, 0, 0,false);
                // The recorder is stopped here but not reset. The retry button performs the reset.
                recorder.stop();
                videos.add(video);
                // Merging happens only with more than one segment. A single segment plays as is.
                if(videos.size() > 1){
                    try {
                        File file = GoodCameraManager.getConfig().getGoodVideoCallBack().getSaveFile();
                        ArrayList<String> filePath = new ArrayList<String>();
                        for(File videoPart:videos){
                            filePath.add(videoPart.getAbsolutePath());
                            // Merge runs on every pass with the paths gathered so far, and the
                            // last pass covers all segments in order. If it throws, the exception
                            // is dropped and video keeps its last value.
                            VideoMergeUtil.merge(filePath, file.getParentFile().getPath(), file.getName());
                            video = file;
                        }
                    }catch (Exception e){

                    }
                }
                getPerviewLay().setVisibility(View.VISIBLE);
                getCameraDecription().setVisibility(View.GONE);
                getCameraView().setVisibility(View.GONE);
                cameraProgressBar.setVisibility(View.GONE);
                cameraProgressBar.resetState();
                MediaController mediaController = new MediaController(GoodVideoActivity.this);
                videoView.setMediaController(mediaController);
                // A controller is attached but hidden, so playback shows no controls.
                mediaController.setVisibility(View.GONE);
                videoView.seekTo(0);
                videoView.requestFocus();
                filterImageButton.setVisibility(View.INVISIBLE);
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoPath(video.getAbsolutePath());
                videoView.start();

            }

            @Override
            public void recordZoom(float zoom) {

            }

            @Override
            public void recordError() {

            }
        });
        // The shutter button stays invisible because the progress bar takes all capture gestures.
        getShutterButton().setVisibility(View.INVISIBLE);
    }

    @Override
    protected void config(){
        super.config();
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the final file, merged or single, to the callback before closing.
                GoodCameraManager.getConfig().getGoodVideoCallBack().onVideoStateChange(video);
                finish();
            }
        });
        getWrongButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCameraView().setVisibility(View.VISIBLE);
                getFlashButton().setVisibility(View.VISIBLE);
                getConvertPicButton().setVisibility(View.VISIBLE);
                getCloseButton().setVisibility(View.VISIBLE);
                getPerviewLay().setVisibility(View.GONE);
                getShutterButton().setVisibility(View.INVISIBLE);
                getCameraDecription().setVisibility(View.VISIBLE);
                cameraProgressBar.setVisibility(View.VISIBLE);
                cameraProgressBar.resetState();
                // Retry drops all kept segments and the recorded time, so the next hold starts a
                // new recording from zero.
                videos.clear();
                currentVideoTime = 0;
                recorder.reset();
                videoView.resume();

            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // The view background is cleared only once the first frame renders, so the
                        // background covers the view until video appears.
                        if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                            videoView.setBackgroundColor(Color.TRANSPARENT);
                        }
                        return true;
                    }
                });
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mPlayer) {
                // On completion, playback restarts and then loops, so the preview repeats.
                mPlayer.start();
                mPlayer.setLooping(true);
            }
        });
        filterImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GoodVideoActivity.this, GoodVideoEditActivity.class);
                // The path goes under the VIDEOPATH key, which the edit screen reads.
                intent.putExtra("VIDEOPATH", video.getAbsolutePath());
                startActivityForResult(intent, GOODVIDEOCODE);
            }
        });

    }
}
