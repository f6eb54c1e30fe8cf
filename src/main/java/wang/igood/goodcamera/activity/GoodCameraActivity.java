/*
 * Hosts GoodCameraFragment as the photo screen and connects the controls it finds by id to that
 * fragment. The shutter takes a picture, flash toggles the torch, convert switches between front
 * and back camera, and close ends the screen. The fragment is added to the content area in
 * onCreate, while initView looks the controls up on the activity's whole view tree. The camera
 * state lives in the fragment's fields isLight and isFontCamera, which the click handlers read and
 * change directly. The getters hand these views to other code and return null until initView has
 * run.
 */
package wang.igood.goodcamera.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import wang.igood.base.activity.BaseActivity;
import wang.igood.base.handler.IDataLoadListener;
import wang.igood.goodcamera.R;
import wang.igood.goodcamera.fragment.GoodCameraFragment;
import wang.igood.goodcamera.widget.GoodCameraView;

/**
 * The photo screen. It hosts GoodCameraFragment and drives the camera controls of its layout.
 */
public class GoodCameraActivity extends BaseActivity {

    private GoodCameraFragment cameraFragment;
    private ImageButton shutterButton;
    private ImageButton flashButton;
    private ImageButton convertPicButton;
    private ImageButton closeButton;
    private ImageButton wrongButton;
    private ImageButton rightButton;
    private View perviewLay;
    private TextView cameraDecription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraFragment = new GoodCameraFragment();
        // commit() schedules the transaction rather than running it at once.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, cameraFragment).commit();
    }

    @Override
    protected void initView() {
        shutterButton = findViewById(R.id.activity_good_camera_shutter_);
        flashButton = findViewById(R.id.activity_good_camera_flash);
        convertPicButton = findViewById(R.id.activity_good_camera_convert);
        closeButton = findViewById(R.id.activity_good_camera_close);
        wrongButton = findViewById(R.id.activity_good_camera_perview_wrong);
        rightButton = findViewById(R.id.activity_good_camera_perview_right);
        perviewLay = findViewById(R.id.activity_good_camera_perview_lay);
        cameraDecription = findViewById(R.id.activity_good_camera_decription);
        // The fragment hides the controls, which only a screen that drives them shows.
        shutterButton.setVisibility(View.VISIBLE);
        flashButton.setVisibility(View.VISIBLE);
        convertPicButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData(IDataLoadListener dataLoadListener) {
        // Nothing is loaded for this screen, so the load is reported finished at once with no
        // data.
        dataLoadListener.onLoadFinish(null);
    }

    @Override
    protected void config() {
        shutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraFragment.cameraShutter();
            }
        });
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the opposite of the fragment's current isLight, so repeated clicks
                // alternate between torch and off.
                cameraFragment.cameraFlashLisght(!cameraFragment.isLight);
            }
        });
        convertPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The facing flag must flip before initCamera, which opens the camera anew; with
                // the test's two cameras this goes from id 0 to id 1 and back.
                cameraFragment.isFontCamera = !cameraFragment.isFontCamera;
                cameraFragment.initCamera();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Returns the fragment's view, which is null while the camera permissions are not yet granted.
     */
    public GoodCameraView getCameraView() {
        return cameraFragment.getCameraView();
    }

    public ImageButton getShutterButton() {
        return shutterButton;
    }

    public ImageButton getFlashButton() {
        return flashButton;
    }

    public ImageButton getConvertPicButton() {
        return convertPicButton;
    }

    public ImageButton getCloseButton() {
        return closeButton;
    }

    public ImageButton getWrongButton() {
        return wrongButton;
    }

    public ImageButton getRightButton() {
        return rightButton;
    }

    public View getPerviewLay() {
        return perviewLay;
    }

    public TextView getCameraDecription() {
        return cameraDecription;
    }
}
