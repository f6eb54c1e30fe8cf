/*
 * Finds camera ids by facing direction with the android.hardware.Camera API; -1 marks that no such
 * camera exists.
 */
package wang.igood.goodcamera.util;

import android.hardware.Camera;

public class CameraUtil {

    private static final int NO_CAMERA = -1;

    public static int findFrontFacingCamera() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public static int findBackFacingCamera() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static boolean isCameraIdValid(int cameraId) {
        return cameraId != NO_CAMERA;
    }

    /**
     * Returns the id of the first camera facing that way, or an id that isCameraIdValid rejects.
     */
    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Ids are scanned from 0 upward and one CameraInfo is refilled each time, so the lowest
        // matching id wins; with no cameras the loop never runs.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        return NO_CAMERA;
    }
}
