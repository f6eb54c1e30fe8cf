/*
 * A SurfaceView that plays a list of files through its own MediaPlayerWrapper and points the
 * player's display at its surface while the surface exists. start prints an IOException from the
 * first file rather than throwing it, so the caller sees no error.
 */
package wang.igood.goodcamera.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Shows the playback of a list of video files, played one after another by a MediaPlayerWrapper.
 */
public class VideoPreviewView extends SurfaceView implements SurfaceHolder.Callback {

    private final MediaPlayerWrapper mediaPlayerWrapper = new MediaPlayerWrapper();

    public VideoPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this view for the surface's lifecycle.
        getHolder().addCallback(this);
    }

    public void setIMediaCallback(MediaPlayerWrapper.IMediaCallback callback) {
        mediaPlayerWrapper.setIMediaCallback(callback);
    }

    public void setVideoPath(List<String> paths) {
        mediaPlayerWrapper.setDataSource(paths);
    }

    public void start() {
        try {
            mediaPlayerWrapper.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayerWrapper.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the player from the surface that is being destroyed.
        mediaPlayerWrapper.setDisplay(null);
    }
}
