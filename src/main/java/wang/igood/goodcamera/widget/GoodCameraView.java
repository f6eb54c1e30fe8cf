/*
 * A SurfaceView that previews a Camera set from outside; it never opens or releases one. The
 * preview starts only when both a camera and a live surface are present, so setCamera and
 * surfaceCreated may come in either order and the later one starts it. surfaceDestroyed stops the
 * preview, and surfaceChanged only forwards the new size to an optional listener. The recorder
 * from initGoodVideo uses the same camera and surface.
 */
package wang.igood.goodcamera.widget;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import wang.igood.base.util.DebugUtil;

/**
 * Shows the preview of the camera it is given, once its surface exists.
 */
public class GoodCameraView extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private boolean surfaceCreated = false;
    private CameraSizeChangeListener cameraSizeChangeListener;

    public GoodCameraView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setOnCameraSizeChangeListener(CameraSizeChangeListener cameraSizeChangeListener) {
        this.cameraSizeChangeListener = cameraSizeChangeListener;
    }

    public void setCamera(Camera camera, boolean isLight) {
        setCamera(camera);
        // The new camera's flash mode is set only when isLight is true; false leaves the mode as
        // that camera reports it.
        if (isLight) {
            switchFlashLight(true);
        }
    }

    /**
     * Stops the preview of the camera held so far; null leaves the view without one, a camera
     * starts its preview here.
     */
    public void setCamera(Camera camera) {
        if (this.camera != null) {
            this.camera.stopPreview();
        }
        this.camera = camera;
        startPreview();
    }

    public void switchFlashLight(boolean isLight) {
        // Needs a camera. Parameters are read, changed and written back because the Camera API
        // applies them only through setParameters.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(isLight ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /**
     * A recorder that records this camera as this view shows it. The output file, prepare() and
     * start() are the caller's.
     */
    public MediaRecorder initGoodVideo() {
        MediaRecorder recorder = new MediaRecorder();
        // unlock lets the recorder, a separate client, take the camera. Sources must be set before
        // the output format and encoders after it, as MediaRecorder requires.
        camera.unlock();
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setPreviewDisplay(getHolder().getSurface());
        return recorder;
    }

    private void startPreview() {
        if (camera == null || !surfaceCreated) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException e) {
            // A failure is only logged; the view stays without a preview until the next setCamera
            // or surface creation.
            DebugUtil.Log("Camera: preview failed: " + e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceCreated = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (cameraSizeChangeListener != null) {
            cameraSizeChangeListener.onChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so that a setCamera while the surface is gone does not start a preview on
        // it.
        surfaceCreated = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public interface CameraSizeChangeListener {
        void onChanged(SurfaceHolder surfaceHolder, int type, int width, int height);
    }
}
