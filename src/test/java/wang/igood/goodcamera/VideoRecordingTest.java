/*
 * Robolectric tests of the recording screen, the embedded recording fragments, the segment merge
 * and the shutter progress bar. configure puts a callback on the global config that records each
 * delivered file. The callback hands out video0.mp4, video1.mp4 and so on in a temporary folder,
 * filled alternately with the 1 s and 2 s test segments. It can also be set to throw a chosen
 * IOException, and it asks for 3000 ms minimum and 10000 ms maximum. Because the file counter is
 * shared, file names follow the order of getSaveFile calls, and the tests rely on that order. hold
 * simulates a press of a given length, and seconds measures tracks in MP4 files.
 */
package wang.igood.goodcamera;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import wang.igood.goodcamera.activity.GoodVideoActivity;
import wang.igood.goodcamera.activity.GoodVideoEditActivity;
import wang.igood.goodcamera.fragment.GoodVideoEditorFragment;
import wang.igood.goodcamera.fragment.GoodVideoFragment;
import wang.igood.goodcamera.util.VideoMergeUtil;
import wang.igood.goodcamera.widget.CaptureListener;
import wang.igood.goodcamera.widget.GoodCameraProgressBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final List<File> delivered = new ArrayList<>();
    /**
     * Counts handed-out files: call 0 gives video0 with segment1, call 1 gives video1 with
     * segment2, call 2 gives video2 with segment1 again.
     */
    private int saveFiles = 0;
    /**
     * When set, getSaveFile throws it before touching the counter, so the next successful call
     * reuses the same index.
     */
    private IOException saveFileFailure;

    /** Hands out files that hold MP4 data, as a device's recorder leaves them: 1 s, then 2 s. */
    @Before
    public void configure() {
        TestDevice.addCameras(true);
        // The config is global, so the activity and both fragments reach this same callback; the
        // fragment test clears it again at its end.
        GoodCameraManager.getConfig().setGoodVideoCallBack(new GoodVideoFragment.GoodVideoCallBack() {
            @Override
            public void onVideoStateChange(File file) {
                delivered.add(file);
            }

            @Override
            public File getSaveFile() throws IOException {
                if (saveFileFailure != null) {
                    throw saveFileFailure;
                }
                File file = new File(folder.getRoot(), "video" + saveFiles + ".mp4");
                // saveFiles++ % 2 + 1 alternates 1, 2, 1, 2; REPLACE_EXISTING lets a copy
                // overwrite a file already at that name.
                Files.copy(segment(saveFiles++ % 2 + 1).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return file;
            }

            @Override
            public int recordMinTime() {
                return 3000;
            }

            @Override
            public int recordMaxTime() {
                return 10000;
            }
        });
    }

    private static File segment(int number) {
        // The leading slash resolves from the classpath root; a missing resource makes getResource
        // return null and this line throw.
        return new File(VideoRecordingTest.class.getResource("/segment" + number + ".mp4").getFile());
    }

    /**
     * Finds the first track whose handler matches, such as vide or soun, and divides its length in
     * timescale units by the timescale. For example, 90000 units at 30000 per second give 3.0 s.
     * With no match it fails the test.
     */
    private static double seconds(File file, String handler) throws IOException {
        Movie movie = MovieCreator.build(file.getPath());
        for (Track track : movie.getTracks()) {
            if (handler.equals(track.getHandler())) {
                return (double) track.getDuration() / track.getTrackMetaData().getTimescale();
            }
        }
        throw new AssertionError("no " + handler + " track");
    }

    private static void hold(View view, long millis) {
        // Down and up share one downTime; the up's eventTime is read after the looper has
        // advanced, so the press lasts exactly millis on the shadow clock.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void segmentsAreMergedPreviewedAndHandedOver() throws IOException {
        GoodVideoActivity activity = Robolectric.buildActivity(GoodVideoActivity.class).setup().get();
        View bar = activity.findViewById(R.id.activity_good_camera_shutter2_);
        VideoView videoView = activity.findViewById(R.id.activity_good_camera_perview_videoview);

        // 1000 ms is below the 3000 ms minimum, so recording pauses with the prompt asserted below
        // instead of ending.
        hold(bar, 1000);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("长按继续录制", activity.getCameraDecription().getText().toString());
        // 1000 + 2500 ms passes the minimum. The two segments, video0 and video1, merge into the
        // third file handed out, video2, whose video lasts 1 s + 2 s = 3 s.
        hold(bar, 2500);

        File merged = new File(folder.getRoot(), "video2.mp4");
        assertEquals(View.VISIBLE, activity.getPerviewLay().getVisibility());
        assertEquals(merged.getPath(), shadowOf(videoView).getVideoPath());
        assertEquals(3.0, seconds(merged, "vide"), 0.1);

        // The edit button starts the editor with the merged path as its VIDEOPATH extra.
        activity.findViewById(R.id.activity_good_camera_perview_editer).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodVideoEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(merged.getPath(), editor.getStringExtra("VIDEOPATH"));

        // Discarding hides the preview and brings the camera back without delivering anything.
        activity.getWrongButton().performClick();
        assertEquals(View.GONE, activity.getPerviewLay().getVisibility());
        assertEquals(View.VISIBLE, activity.getCameraView().getVisibility());
        // One 3500 ms press reaches the minimum alone; it records into video3, and confirming
        // delivers just that file and finishes the activity.
        hold(bar, 3500);
        activity.getRightButton().performClick();
        assertEquals(Arrays.asList(new File(folder.getRoot(), "video3.mp4")), delivered);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void segmentThatCannotStartIsLeftOut() {
        GoodVideoActivity activity = Robolectric.buildActivity(GoodVideoActivity.class).setup().get();
        View bar = activity.findViewById(R.id.activity_good_camera_shutter2_);
        VideoView videoView = activity.findViewById(R.id.activity_good_camera_perview_videoview);

        saveFileFailure = new IOException("no space");
        // getSaveFile throws for this press, so no segment is kept and no preview appears.
        hold(bar, 3500);
        assertEquals(View.GONE, activity.getPerviewLay().getVisibility());
        saveFileFailure = null;
        hold(bar, 3500);
        // The failed press used no index, so the next single segment is video0 and is previewed as
        // it is.
        assertEquals(new File(folder.getRoot(), "video0.mp4").getPath(), shadowOf(videoView).getVideoPath());
    }

    @Test
    public void embeddedFragmentsRecordIntoTheAppsFile() throws IOException {
        GoodVideoFragment videoFragment = new GoodVideoFragment();
        // Each fragment is attached to its own host activity before recording.
        host(videoFragment);
        videoFragment.startRecord();
        videoFragment.pauseRecord();
        videoFragment.stopRecord();
        GoodVideoEditorFragment editorFragment = new GoodVideoEditorFragment();
        host(editorFragment);
        editorFragment.startRecord();
        editorFragment.stopRecord();
        // A start-stop cycle delivers one file per fragment, in call order: video0, then video1.
        assertEquals(Arrays.asList(new File(folder.getRoot(), "video0.mp4"), new File(folder.getRoot(), "video1.mp4")), delivered);

        saveFileFailure = new IOException("no space");
        try {
            videoFragment.startRecord();
            fail();
        } catch (IOException e) {
            // startRecord passes the callback's exception on unchanged.
            assertSame(saveFileFailure, e);
        }
        try {
            editorFragment.startRecord();
            fail();
        } catch (IOException e) {
            assertSame(saveFileFailure, e);
        }

        GoodCameraManager.getConfig().setGoodVideoCallBack(null);
        // With no callback set, startRecord logs the message asserted next instead of throwing.
        new GoodVideoFragment().startRecord();
        assertEquals("please init goodvideoCallBack", ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).msg);
    }

    private static void host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists before the record
        // calls run.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void mergeAppendsSegmentsInOrder() throws IOException {
        List<String> paths = Arrays.asList(segment(1).getPath(), segment(2).getPath());
        VideoMergeUtil.merge(paths, folder.getRoot().getPath(), "merged.mp4");

        File merged = new File(folder.getRoot(), "merged.mp4");
        for (String handler : new String[]{"vide", "soun"}) {
            // For both the video and the sound track, the merged length equals the sum of the two
            // segments within 1 ms.
            assertEquals(seconds(segment(1), handler) + seconds(segment(2), handler), seconds(merged, handler), 0.001);
        }
    }

    @Test
    public void progressBarTellsShortEndAndMaximum() {
        final List<String> calls = new ArrayList<>();
        GoodCameraProgressBar bar = new GoodCameraProgressBar(RuntimeEnvironment.getApplication(), null);
        // 5000 ms is the longest recording and 2000 ms the shortest accepted.
        bar.setDuration(5000);
        bar.setMinDuration(2000);
        bar.setCaptureLisenter(new CaptureListener() {
            public void takePictures() {
            }

            public void recordShort(long time) {
                calls.add("short " + time);
            }

            public void recordStart() {
                calls.add("start");
            }

            public void recordEnd(long time) {
                calls.add("end " + time);
            }

            public void recordZoom(float zoom) {
            }

            public void recordError() {
            }
        });

        // 1000 ms is below 2000 ms, so this press gives start, then short 1000.
        hold(bar, 1000);
        bar.setInitRecordTime(1000);
        // The preset 1000 ms plus this 1500 ms press gives end 2500.
        hold(bar, 1500);
        bar.resetState();
        // After resetState, a 6000 ms press is cut off at the 5000 ms duration and reported as end
        // 5000.
        hold(bar, 6000);

        assertEquals(Arrays.asList("start", "short 1000", "start", "end 2500", "start", "end 5000"), calls);
    }
}
