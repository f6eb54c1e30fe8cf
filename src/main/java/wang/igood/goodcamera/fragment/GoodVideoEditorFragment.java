/*
 * Adds video recording on top of the camera preview. startRecord gets a MediaRecorder from the
 * preview, points it at a file from the configured video callback, then prepares and starts it.
 * pauseRecord pauses on API 24 and up, and stopRecord stops and releases the recorder and reports
 * the file. startRecord must come before pause and stop, because both use the recorder without a
 * null check.
 */
package wang.igood.goodcamera.fragment;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;

import wang.igood.base.util.DebugUtil;
import wang.igood.goodcamera.GoodCameraManager;

public class GoodVideoEditorFragment extends GoodCameraFragment {


    private MediaRecorder recorder;
    private File saveFile = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    //开始录制
    public void startRecord() throws IOException {
        // Without a configured video callback only a log line is written and nothing starts.
        if (GoodCameraManager.getConfig().getGoodVideoCallBack() != null) {
            if (recorder == null) {
                recorder = cameraView.initGoodVideo();
            }
        } else {
            DebugUtil.Log("please init goodvideoCallBack");
            return;
        }
        try {
            // An IOException from getSaveFile is printed and rethrown, leaving the recorder
            // created but not started.
            saveFile = GoodCameraManager.getConfig().getGoodVideoCallBack().getSaveFile();
            recorder.setOutputFile(saveFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        recorder.prepare();
        recorder.start();
    }

    //暂停录制
    public void pauseRecord(){
        if(android.os.Build.VERSION.SDK_INT>=24){
            // Below API 24 this does nothing and recording continues.
            recorder.pause();
        }
    }

    //结束录制
    public void stopRecord(){
        recorder.stop();
        recorder.release();
        // 已释放，下次录制重新创建
        recorder = null;
        GoodCameraManager.getConfig().getGoodVideoCallBack().onVideoStateChange(saveFile);
    }

    public interface GoodVideoCallBack {
        //状态发生变化
        void onVideoStateChange(File file);

        //提供一个文件
        File getSaveFile() throws IOException;
    }
}
