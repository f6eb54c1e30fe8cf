/*
 * Robolectric setup shared by the tests. addCameras declares the camera feature and registers a
 * back camera at id 0 and a front camera at id 1, granting camera and audio permission only when
 * asked. createSurface fires the surface callbacks that the system would fire.
 */
package wang.igood.goodcamera;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.robolectric.Shadows.shadowOf;

/** Sets up the device that the screens run on: cameras, permissions, surfaces. */
final class TestDevice {

    static void addCameras(boolean grantPermissions) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // Without the grant, the screens ask for both permissions and the tests answer the request
        // themselves.
        if (grantPermissions) {
            shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        }
    }

    /** Creates the view's surface, as the system does once the view is shown. */
    static void createSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Each callback gets surfaceCreated before surfaceChanged, as on a device, with the
            // view's current size.
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
        }
    }
}
