/*
 * Robolectric tests of the video editor screen and of the preview view that plays a list of files.
 * Shadow media players stand in for real decoding, so a file only needs a registered duration.
 * addVideo gives a path its duration and, through a static create listener, collects the shadow of
 * every player made afterwards into players. The first test opens the editor on one file; the
 * second plays two files in a row and checks the order of the callbacks.
 */
package wang.igood.goodcamera;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import wang.igood.goodcamera.activity.GoodVideoEditActivity;
import wang.igood.goodcamera.media.MediaPlayerWrapper;
import wang.igood.goodcamera.media.VideoInfo;
import wang.igood.goodcamera.media.VideoPreviewView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoEditorTest {

    /**
     * Filled by the create listener, so index 0 is the first player any code made in this test;
     * JUnit builds a new instance per test, so the list starts empty.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    private void addVideo(String path, int durationMs) {
        // The second MediaInfo argument is a preparation delay of 0 ms, so prepare finishes at
        // once and the player reports durationMs as its length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        // The create listener is static and replaced on each call, so adding two videos still
        // leaves exactly one listener and each player is recorded once.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
    }

    @Test
    public void editorPlaysTheVideoAboveNineCellsThatCanBeClosed() {
        addVideo("/sdcard/take.mp4", 3000);
        // VIDEOPATH is the extra the editor reads its file from; the recording screen passes the
        // merged file under the same key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodVideoEditActivity.class).putExtra("VIDEOPATH", "/sdcard/take.mp4");
        GoodVideoEditActivity activity = Robolectric.buildActivity(GoodVideoEditActivity.class, intent).setup().get();

        // Setup must have made exactly one player, already started on the given file.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(DataSource.toDataSource("/sdcard/take.mp4"), players.get(0).getDataSource());

        RecyclerView strip = activity.findViewById(R.id.activity_good_video_editer_recyclerview);
        assertEquals(9, strip.getAdapter().getItemCount());
        // Closing the first cell removes its item from the adapter, so the count drops from nine
        // to eight.
        strip.getChildAt(0).findViewById(R.id.cell_image_close).performClick();
        assertEquals(8, strip.getAdapter().getItemCount());
    }

    @Test
    public void previewPlaysFilesOneAfterAnother() {
        addVideo("/sdcard/a.mp4", 1000);
        addVideo("/sdcard/b.mp4", 2000);
        final List<String> calls = new ArrayList<>();
        VideoPreviewView preview = new VideoPreviewView(RuntimeEnvironment.getApplication(), null);
        preview.setIMediaCallback(new MediaPlayerWrapper.IMediaCallback() {
            public void onVideoPrepare() {
                calls.add("prepare");
            }

            public void onVideoStart() {
                calls.add("start");
            }

            public void onVideoPause() {
                calls.add("pause");
            }

            public void onCompletion(MediaPlayer mp) {
                calls.add("completion");
            }

            public void onVideoChanged(VideoInfo info) {
                // Path and duration mark which file each later start belongs to.
                calls.add(info.path + " " + info.duration);
            }
        });
        preview.setVideoPath(Arrays.asList("/sdcard/a.mp4", "/sdcard/b.mp4"));
        preview.start();
        // 3100 ms covers a.mp4's 1000 ms plus b.mp4's 2000 ms with 100 ms to spare, so both files
        // play out.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);

        // Each file gives prepare, its change report, then start; completion is reported only
        // once, after the last file, not between files.
        assertEquals(Arrays.asList("prepare", "/sdcard/a.mp4 1000", "start", "prepare", "/sdcard/b.mp4 2000", "start", "completion"), calls);
    }
}
