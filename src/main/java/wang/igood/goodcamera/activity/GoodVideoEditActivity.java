/*
 * Plays a video full-screen in a preview view, with a horizontal strip of image cells below it.
 * onCreate reads the path from the "VIDEOPATH" extra, then hides the navigation and status bars.
 * initView looks up the views, and config starts playback and fills the strip. All five media
 * callbacks are empty, and data loading reports itself finished at once with no data.
 */
package wang.igood.goodcamera.activity;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wang.igood.base.activity.BaseActivity;
import wang.igood.base.adapter.DefaultRecyclerAdapter;
import wang.igood.base.handler.IDataLoadListener;
import wang.igood.goodcamera.R;
import wang.igood.goodcamera.domain.ImageInfo;
import wang.igood.goodcamera.media.MediaPlayerWrapper;
import wang.igood.goodcamera.media.VideoInfo;
import wang.igood.goodcamera.media.VideoPreviewView;

public class GoodVideoEditActivity extends BaseActivity{

    private VideoPreviewView videoPreviewView;
    private RecyclerView recyclerView;
    private TextView cancleTextView;
    private TextView finishTextView;
    /**
     * Starts empty and is replaced in onCreate by the intent extra, which is null if the extra is
     * absent.
     */
    private String VIDEOPATH = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_video_editer);
        VIDEOPATH = getIntent().getStringExtra("VIDEOPATH");
        hideBottomUIMenu();
        hideStatusBar(true);
    }

    @Override
    protected void initView() {
        cancleTextView = findViewById(R.id.activity_good_video_cancle);
        finishTextView = findViewById(R.id.activity_good_video_finish);
        videoPreviewView = findViewById(R.id.activity_good_video_editer_perview_videoperview);
        recyclerView = findViewById(R.id.activity_good_video_editer_recyclerview);
        videoPreviewView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData(IDataLoadListener dataLoadListener) {
        // Reports loading finished at once with null, since nothing is fetched.
        dataLoadListener.onLoadFinish(null);
    }

    @Override
    protected void config() {
        // Playback events are received but ignored, because every callback body is empty.
        videoPreviewView.setIMediaCallback(new MediaPlayerWrapper.IMediaCallback() {
            @Override
            public void onVideoPrepare() {

            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onCompletion(MediaPlayer mp) {

            }

            @Override
            public void onVideoChanged(VideoInfo info) {

            }

        });
        // The preview takes a list of paths, so the single path is wrapped in a one-item list.
        List<String> path = new ArrayList<>();
        path.add(VIDEOPATH);
        videoPreviewView.setVideoPath(path);
        videoPreviewView.start();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // Horizontal orientation makes the cells scroll sideways in one row.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter starts with no data and uses the cell_image layout for each row.
        DefaultRecyclerAdapter defaultRecyclerAdapter = new DefaultRecyclerAdapter(R.layout.cell_image, null, this);
        recyclerView.setAdapter(defaultRecyclerAdapter);
        List<ImageInfo> imageInfoList = new ArrayList<>();
        // Nine default-constructed ImageInfo entries make the strip show nine cells.
        imageInfoList.add(new ImageInfo());
        imageInfoList.add(new ImageInfo());
        imageInfoList.add(new ImageInfo());
        imageInfoList.add(new ImageInfo());
        imageInfoList.add(new ImageInfo());
        imageInfoList.add(new ImageInfo());
        imageInfoList.add(new ImageInfo());
        imageInfoList.add(new ImageInfo());
        imageInfoList.add(new ImageInfo());
        defaultRecyclerAdapter.setData(imageInfoList);
        // A full refresh is needed because setData replaces the whole list.
        defaultRecyclerAdapter.notifyDataSetChanged();
    }

    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void hideStatusBar(boolean isHide) {
        if (isHide) {//隐藏状态栏
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // FLAG_FULLSCREEN is set through the window attributes, and NO_LIMITS lets the layout
            // extend past the screen bounds.
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {//显示状态栏
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // Only FLAG_FULLSCREEN is cleared, so FLAG_LAYOUT_NO_LIMITS stays set if it was added
            // earlier.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
        }
    }
}
