/*
 * Robolectric tests of the photo screen, of its fragment embedded in a plain host, and of
 * GoodCameraView and GoodCameraOverLayerView on their own. The config the screens read is one
 * static object, so @Before replaces its size and both callbacks for every test. pictures and
 * initFinished belong to each test instance and count what those callbacks receive. Camera, sensor
 * and permission state come from TestDevice and the shadows, and the fragment's camera is read by
 * reflection from its field named camera.
 */
package wang.igood.goodcamera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import wang.igood.goodcamera.activity.GoodCameraActivity;
import wang.igood.goodcamera.fragment.GoodCameraFragment;
import wang.igood.goodcamera.handler.CameraCallBack;
import wang.igood.goodcamera.handler.CameraInitCallBack;
import wang.igood.goodcamera.widget.GoodCameraOverLayerView;
import wang.igood.goodcamera.widget.GoodCameraView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {

    private final List<Bitmap> pictures = new ArrayList<>();
    private int initFinished = 0;

    @Before
    public void configure() {
        // A test that changes the shared config, such as the unset size below, is undone here
        // before the next test runs.
        GoodCameraManager.getConfig()
                .setPerviewSize(200, 300)
                .setCameraCallBack(new CameraCallBack() {
                    @Override
                    public void onPictureTaken(Bitmap bitmap) {
                        pictures.add(bitmap);
                    }
                })
                .setCameraInitCallBack(new CameraInitCallBack() {
                    @Override
                    public void onInitFinish() {
                        initFinished++;
                    }
                });
    }

    private GoodCameraActivity start() {
        return Robolectric.buildActivity(GoodCameraActivity.class).setup().get();
    }

    private static Camera camera(GoodCameraActivity activity) {
        return ReflectionHelpers.getField(fragment(activity), "camera");
    }

    private static GoodCameraFragment fragment(GoodCameraActivity activity) {
        // The activity adds exactly one fragment in onCreate, so index 0 is that fragment.
        return (GoodCameraFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void shutterHandsOverPictureCroppedToConfiguredSize() {
        TestDevice.addCameras(true);
        GoodCameraActivity activity = start();
        ViewGroup perview = activity.findViewById(R.id.activity_good_camera_perview);
        assertTrue(perview.getChildAt(0) instanceof GoodCameraView);
        assertTrue(perview.getChildAt(1) instanceof GoodCameraOverLayerView);
        // The surface is created by hand here; by then the init callback has run exactly once.
        TestDevice.createSurface(activity.getCameraView());
        assertEquals(1, initFinished);

        assertTrue(activity.getShutterButton().performClick());

        // The picture comes out at exactly the configured 200 x 300, and the preview is running
        // after the shot.
        assertEquals(1, pictures.size());
        assertEquals(200, pictures.get(0).getWidth());
        assertEquals(300, pictures.get(0).getHeight());
        assertTrue(shadowOf(camera(activity)).isPreviewing());
    }

    @Test
    public void unsetSizeShowsNoOverlayAndKeepsWholePicture() {
        // -1 for both sides switches off the overlay and the crop, so the preview holder has only
        // the camera view.
        GoodCameraManager.getConfig().setPerviewSize(-1, -1);
        TestDevice.addCameras(true);
        GoodCameraActivity activity = start();
        ViewGroup perview = activity.findViewById(R.id.activity_good_camera_perview);
        assertEquals(1, perview.getChildCount());

        activity.getShutterButton().performClick();

        GoodCameraView view = activity.getCameraView();
        // The uncropped picture has the view's sides swapped: its width equals the view's height.
        assertEquals(view.getHeight(), pictures.get(0).getWidth());
        assertEquals(view.getWidth(), pictures.get(0).getHeight());
    }

    @Test
    public void deniedPermissionLeadsToSettings() {
        TestDevice.addCameras(false);
        GoodCameraActivity activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without a grant the screen asks for two permissions at once, and no camera view exists
        // yet.
        assertEquals(2, request.requestedPermissions.length);
        assertNull(activity.getCameraView());

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Denying both shows a dialog whose positive button opens this app's details page in the
        // system settings.
        assertEquals("权限管理", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:wang.igood.goodcamera", settings.getDataString());
    }

    @Test
    public void grantReachesFragmentEmbeddedByAnApp() {
        TestDevice.addCameras(false);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GoodCameraFragment fragment = new GoodCameraFragment();
        // commitNow runs the transaction at once, so the fragment's permission request is already
        // recorded on the host by the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertNull(fragment.getCameraView());

        // The permissions are also granted in the shadow application, so the granted result
        // delivered next matches what the app reports.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowDialog.getLatestDialog());
        // The host passes the result on to the fragment, which then has a camera view and an open
        // camera, with no dialog shown.
        assertNotNull(fragment.getCameraView());
        assertNotNull(ReflectionHelpers.getField(fragment, "camera"));
    }

    @Test
    public void closingScreenReleasesCameraAndOrientationSensor() {
        TestDevice.addCameras(true);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // With an accelerometer present, the screen registers exactly one sensor listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<GoodCameraActivity> controller = Robolectric.buildActivity(GoodCameraActivity.class).setup();
        Camera camera = camera(controller.get());
        assertEquals(1, shadowOf(sensors).getListeners().size());

        // Going through pause, stop and destroy must release the camera and remove every sensor
        // listener.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void controlsSwitchTorchAndCameraAndClose() {
        TestDevice.addCameras(true);
        GoodCameraActivity activity = start();

        activity.getFlashButton().performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(activity).getParameters().getFlashMode());
        activity.getFlashButton().performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(activity).getParameters().getFlashMode());

        activity.getConvertPicButton().performClick();
        // TestDevice gives id 1 to the front camera and id 0 to the back one, so the ids show the
        // facing after each switch.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        activity.getConvertPicButton().performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        activity.getCloseButton().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceWithoutCameraShowsReminder() {
        TestDevice.addCameras(true);
        // The feature is turned off after addCameras turned it on, so the cameras still exist but
        // the device claims to have none.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        GoodCameraActivity activity = start();

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("权限提醒", dialog.getTitleView().getText().toString());
        assertNull(camera(activity));
        // The reminder dialog comes instead of an open camera, and the init callback has not
        // fired.
        assertEquals(0, initFinished);
    }

    @Test
    public void cameraViewPreviewsOnlyOnItsSurface() {
        TestDevice.addCameras(true);
        GoodCameraView view = new GoodCameraView(RuntimeEnvironment.getApplication());
        Camera camera = Camera.open(0);

        // A camera set before the surface exists does not preview; creating the surface starts the
        // preview, and setting null stops it.
        view.setCamera(camera);
        assertFalse(shadowOf(camera).isPreviewing());
        TestDevice.createSurface(view);
        assertTrue(shadowOf(camera).isPreviewing());
        view.setCamera(null);
        assertFalse(shadowOf(camera).isPreviewing());
    }

    @Test
    public void overlayDimsAroundMaskTurnedToTheView() {
        GoodCameraOverLayerView overlay = new GoodCameraOverLayerView(RuntimeEnvironment.getApplication());
        Canvas canvas = new Canvas();
        overlay.setViewSize(1080, 1920);
        overlay.setOverLayerSize(0, 0);
        overlay.draw(canvas);
        // A zero mask size draws no rects at all; since this canvas recorded none, the indices
        // below refer only to the second draw.
        assertEquals(0, shadowOf(canvas).getRectPaintHistoryCount());

        overlay.setOverLayerSize(1280, 720);
        overlay.draw(canvas);
        assertEquals(5, shadowOf(canvas).getRectPaintHistoryCount());
        // The 1280 x 720 mask is turned to the portrait view as 720 x 1280 and centred: left is
        // (1080 - 720) / 2 = 180 and top is (1920 - 1280) / 2 = 320.
        assertEquals("180.0,320.0,900.0,1600.0", rect(canvas, 4));
        // The first rect is the dim band above the mask, full width down to the mask's top edge.
        assertEquals("0.0,0.0,1080.0,320.0", rect(canvas, 0));
    }

    private static String rect(Canvas canvas, int index) {
        // Formats a recorded rect as left,top,right,bottom so it can be compared with one string.
        org.robolectric.shadows.ShadowCanvas.RectPaintHistoryEvent event = shadowOf(canvas).getDrawnRect(index);
        return event.left + "," + event.top + "," + event.right + "," + event.bottom;
    }
}
