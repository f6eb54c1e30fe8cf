/*
 * Records video with the camera preview this fragment inherits. startRecord lazily obtains a
 * MediaRecorder from cameraView, asks the configured video callback for an output file, then
 * prepares and starts recording. stopRecord stops and releases the recorder, clears it so the next
 * start builds a new one, and hands the same file back to the callback. pauseRecord and stopRecord
 * dereference the recorder directly, so startRecord has to succeed first.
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

public class GoodVideoFragment extends GoodCameraFragment {


    private MediaRecorder recorder;
    private File saveFile = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    //开始录制
    public void startRecord() throws IOException {
        if (GoodCameraManager.getConfig().getGoodVideoCallBack() != null) {
            if (recorder == null) {
                // Kept across calls until stopRecord clears it, so repeated starts reuse one
                // recorder.
                recorder = cameraView.initGoodVideo();
            }
        } else {
            DebugUtil.Log("please init goodvideoCallBack");
            return;
        }
        try {
            saveFile = GoodCameraManager.getConfig().getGoodVideoCallBack().getSaveFile();
            recorder.setOutputFile(saveFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        // prepare and start can throw; an IOException from prepare propagates to the caller.
        recorder.prepare();
        recorder.start();
    }

    //暂停录制
    public void pauseRecord(){
        if(android.os.Build.VERSION.SDK_INT>=24){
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

    /**
     * getSaveFile supplies the output path for each start, and onVideoStateChange receives that
     * same file after a stop.
     */
    public interface GoodVideoCallBack {
        //状态发生变化
        void onVideoStateChange(File file);

        //提供一个文件
        File getSaveFile() throws IOException;

        //设置允许拍摄的最小时间
        int recordMinTime();

        //设置允许拍摄的最大时间
        int recordMaxTime();
    }
}
