/*
 * Plays a list of files in turn on one MediaPlayer and reports each step to an optional callback.
 * start opens the first file and each completion opens the next. Completion reaches the callback
 * only after the last file, or when the next file fails to open. The list is kept by reference,
 * not copied, so changes to it affect later opens.
 */
package wang.igood.goodcamera.media;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a list of video files one after another with one MediaPlayer.
 */
public class MediaPlayerWrapper implements MediaPlayer.OnCompletionListener {

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private List<String> paths = new ArrayList<>();
    private int current = 0;
    private IMediaCallback callback;

    public MediaPlayerWrapper() {
        mediaPlayer.setOnCompletionListener(this);
    }

    public void setIMediaCallback(IMediaCallback callback) {
        this.callback = callback;
    }

    public void setDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    public void setDataSource(List<String> paths) {
        this.paths = paths;
    }

    /**
     * Starts playing from the first file.
     */
    public void start() throws IOException {
        // An empty list makes open throw IndexOutOfBoundsException here.
        current = 0;
        open();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With three files, completing index 2 fails 2 + 1 < 3 and goes straight to the callback;
        // a failed open at index 1 also falls through, skipping the rest.
        if (current + 1 < paths.size()) {
            current++;
            try {
                open();
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.onCompletion(mp);
        }
    }

    private void open() throws IOException {
        VideoInfo info = new VideoInfo();
        info.path = paths.get(current);
        // reset returns the player to its idle state, the only state in which setDataSource is
        // allowed.
        mediaPlayer.reset();
        mediaPlayer.setDataSource(info.path);
        mediaPlayer.prepare();
        info.width = mediaPlayer.getVideoWidth();
        info.height = mediaPlayer.getVideoHeight();
        info.duration = mediaPlayer.getDuration();
        if (callback != null) {
            callback.onVideoPrepare();
            callback.onVideoChanged(info);
        }
        mediaPlayer.start();
        if (callback != null) {
            callback.onVideoStart();
        }
    }

    public interface IMediaCallback {
        void onVideoPrepare();

        void onVideoStart();

        void onVideoPause();

        void onCompletion(MediaPlayer mp);

        void onVideoChanged(VideoInfo info);
    }
}
