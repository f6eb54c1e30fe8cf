/*
 * Shows a camera preview, takes JPEG pictures and hands the processed bitmap to a callback from
 * GoodCameraManager's config. onCreateView checks for CAMERA and RECORD_AUDIO; when both are
 * already granted it runs initView, initData and config at once. Otherwise
 * onRequestPermissionsResult repeats that chain once every permission is granted. config attaches
 * the preview and overlay, starts the orientation listener and calls initCamera, which opens the
 * front or back camera into the camera field that cameraShutter and the picture callback use.
 * onDestroyView stops the listener and releases the camera.
 */
package wang.igood.goodcamera.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import wang.igood.base.activity.BaseFragment;
import wang.igood.base.handler.IDataLoadListener;
import wang.igood.base.util.DebugUtil;
import wang.igood.base.util.DialogUtil;
import wang.igood.goodcamera.GoodCameraManager;
import wang.igood.goodcamera.R;
import wang.igood.goodcamera.util.BitmapUtil;
import wang.igood.goodcamera.util.CameraUtil;
import wang.igood.goodcamera.widget.GoodCameraOverLayerView;
import wang.igood.goodcamera.widget.GoodCameraView;

public class GoodCameraFragment extends BaseFragment {

    public int CAMERAMODELTYPE = 0;
    private List<String> requestPermission = new ArrayList<>();
    private final int MY_PERMISSION_REQUEST_CODE = 10101;
    public GoodCameraView cameraView;
    private GoodCameraOverLayerView overLayerView;
    private FrameLayout cameraFrameLayout;
    private View currentView;
    private Camera camera;
    private Dialog loaddingDialog;
    private ImageButton shutterButton;
    private ImageButton convertButton;
    private ImageButton closeButton;
    private ImageButton flashButton;
    private Camera.PictureCallback jpegCallback;
    /**
     * Written only by ScreenOrientationListener, and holds the last snapped angle of 0, 90, 180 or
     * 270.
     */
    private int currentRotation = 0;//当前角度
    private ScreenOrientationListener screenOrientationListener;
    /**
     * initCamera reads this to choose the front camera, so it must be set before config runs for
     * it to affect the open.
     */
    public boolean isFontCamera = false;
    /**
     * Passed to the preview when the camera opens, and compared by cameraFlashLisght to skip a
     * request that matches the current state.
     */
    public boolean isLight = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        currentView = inflater.inflate(R.layout.activity_good_camera, null);
        // requestPermission returns true when anything is still missing, so setup runs here only
        // when both permissions were already granted; otherwise it waits for
        // onRequestPermissionsResult.
        if (!requestPermission()) {
            initView();
            initData(new IDataLoadListener() {
                @Override
                public void onLoadFinish(Object data) {
                    config();
                }
            });
        }
        // 需要申请权限时按钮尚未初始化
        if (closeButton != null) {
            // Runs only on the path where setup ran immediately; the permission-result path
            // initializes the buttons without hiding them.
            closeButton.setVisibility(View.GONE);
            shutterButton.setVisibility(View.GONE);
            convertButton.setVisibility(View.GONE);
            flashButton.setVisibility(View.GONE);
        }
        return currentView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // requestCode and grantResults are not read. Instead, each permission that
        // requestPermission found missing is checked again. The first one still denied shows a
        // dialog whose button opens the app's system settings page, then the loop stops and setup
        // is skipped.
        boolean isRight = true;
        // 如果系统返回值和应用自己定义的一样表示，获取到了权限，否则没有
        for (String msg : requestPermission) {
            if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(getContext(), msg)) {
                questionDialog("权限管理", "请允许APP获取系统以下权限。", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent localIntent = new Intent();
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // 9之上可以用这个
                        if (Build.VERSION.SDK_INT >= 9) {
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                        }
                        // 9之下只能用这种
                        else if (Build.VERSION.SDK_INT <= 8) {
                            localIntent.setAction(Intent.ACTION_VIEW);
                            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            localIntent.putExtra("com.android.settings.ApplicationPkgName", getContext().getPackageName());
                        }
                        startActivity(localIntent);
                    }
                }, null);
                isRight = false;
                break;
            }
        }

        if (isRight) {
            initView();
            initData(new IDataLoadListener() {
                @Override
                public void onLoadFinish(Object data) {
                    config();
                }
            });
        }
    }

    protected void initView() {
        GoodCameraView.CameraSizeChangeListener cameraSizeChangeListener = new GoodCameraView.CameraSizeChangeListener() {
            @Override
            public void onChanged(SurfaceHolder surfaceHolder, int type, int width, int height) {
                // Keeps the overlay sized to the dimensions the preview reports, while
                // setOverLayerSize below gives it the configured crop size.
                overLayerView.setViewSize(width, height);
            }
        };

        cameraView = new GoodCameraView(getActivity());
        overLayerView = new GoodCameraOverLayerView(getActivity());
        overLayerView.setOverLayerSize(GoodCameraManager.getConfig().getPerviewWidht(), GoodCameraManager.getConfig().getPerviewHeight());
        cameraView.setOnCameraSizeChangeListener(cameraSizeChangeListener);
        cameraFrameLayout = currentView.findViewById(R.id.activity_good_camera_perview);
        loaddingDialog = DialogUtil.loadingDialog(getActivity());
        shutterButton = currentView.findViewById(R.id.activity_good_camera_shutter_);
        convertButton = currentView.findViewById(R.id.activity_good_camera_convert);
        closeButton = currentView.findViewById(R.id.activity_good_camera_close);
        flashButton = currentView.findViewById(R.id.activity_good_camera_flash);
    }

    protected void initData(IDataLoadListener dataLoadListener) {
        // Camera.PictureCallback 回调接口，调用Camera.takePicture()成功后，相机会回调这个接口
        jpegCallback = new Camera.PictureCallback() {
            public void onPictureTaken(byte[] data, Camera camera) {
                DebugUtil.Log("Camera:jpegCallback.onPictureTaken");
                if (null != data) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    int width = GoodCameraManager.getConfig().getPerviewWidht();
                    int height = GoodCameraManager.getConfig().getPerviewHeight();
                    // Integer division gives 0 when the first value is smaller, so a portrait
                    // shape on either side triggers a 90 degree rotation; for a configured 720 by
                    // 1280, 720 / 1280 is 0 and the picture is rotated.
                    if (width / height <= 0 || bitmap.getWidth() / bitmap.getHeight() <= 0) {
                        bitmap = BitmapUtil.rotateBitmap(90, bitmap);
                    }

                    //矫正方向
                    if (width > height && bitmap.getWidth() > bitmap.getHeight()) {
                        // 横向
                        bitmap = BitmapUtil.resizeImage(bitmap, cameraView.getWidth(), cameraView.getHeight());
                    } else if (width < height && bitmap.getWidth() < bitmap.getHeight()) {
                        // 竖向
                        bitmap = BitmapUtil.resizeImage(bitmap, cameraView.getHeight(), cameraView.getWidth());

                    } else {
                        // Reached when the configured shape and the bitmap shape disagree; it
                        // scales to the same height-then-width target as the portrait case.
                        bitmap = BitmapUtil.resizeImage(bitmap, cameraView.getHeight(), cameraView.getWidth());
                    }
                    // A configured width of -1 skips cropping; any other width crops the bitmap to
                    // the configured width and height.
                    if (GoodCameraManager.getConfig().getPerviewWidht() != -1) {
                        bitmap = BitmapUtil.ImageCrop(bitmap, width, height);
                    }
                    GoodCameraManager.getConfig().getCameraCallBack().onPictureTaken(bitmap);
                }
                // Runs even when data is null, handing the same camera back to the preview so it
                // resumes after the capture.
                resetCamera();
            }
        };
        // Completes synchronously, so config runs after jpegCallback is set and before initData
        // returns.
        dataLoadListener.onLoadFinish(null);
    }

    public GoodCameraView getCameraView() {
        return cameraView;
    }

    protected void config() {
        // 屏幕方向发生变化回调
        screenOrientationListener = new ScreenOrientationListener(getActivity());
        // Orientation events start here and are stopped in onDestroyView.
        screenOrientationListener.enable();
        // The preview is added before the overlay because a FrameLayout draws later children on
        // top.
        cameraFrameLayout.addView(cameraView);
        // The overlay is added only when both configured dimensions are positive.
        if (GoodCameraManager.getConfig().getPerviewWidht() > 0 && GoodCameraManager.getConfig().getPerviewHeight() > 0) {
            cameraFrameLayout.addView(overLayerView);
        }
        // Called last so that cameraView is already in the layout when it receives the camera.
        initCamera();
    }

    public boolean cameraShutter() {
        try {
            // Only the JPEG callback is passed. Any exception, such as one from a camera that was
            // never opened and is still null, is printed and false is returned.
            camera.takePicture(null, null, jpegCallback);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    public boolean cameraFlashLisght(boolean isLight) {
        boolean result = false;
        try {
            // A request equal to the current state, or a call made before initView, returns false
            // and changes nothing.
            if (this.isLight == isLight || cameraView == null) {
                return false;
            }
            // Set before the switch, so if switchFlashLight throws, isLight already holds the new
            // value while false is returned.
            this.isLight = isLight;
            cameraView.switchFlashLight(isLight);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }


    private boolean requestPermission() {
        List<String> needRequest = new ArrayList<>();
        needRequest.add(Manifest.permission.CAMERA);
        needRequest.add(Manifest.permission.RECORD_AUDIO);
        // Cleared first because onRequestPermissionsResult walks this list to see which
        // permissions were asked for.
        requestPermission.clear();

        for (String per : needRequest) {
            if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(getActivity(), per)) {
                requestPermission.add(per);
            }
        }

        if (requestPermission.size() > 0) {
            requestPermissions(requestPermission.toArray(new String[requestPermission.size()]), MY_PERMISSION_REQUEST_CODE);
        }
        // True means a request was sent and setup has to wait for the result.
        return requestPermission.size() > 0;
    }

    public void initCamera() {
        // When the device reports no camera feature, the dialog's button does nothing and no
        // camera is opened.
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            questionDialog("权限提醒", "请开启相机权限", new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                }
            }, null);
        } else {
            // isFontCamera selects the front camera id, otherwise the back one. An id that fails
            // isCameraIdValid, or an open that fails, leaves the preview without a camera and
            // skips the init callback.
            int cameraId = isFontCamera ? CameraUtil.findFrontFacingCamera() : CameraUtil.findBackFacingCamera();
            if (CameraUtil.isCameraIdValid(cameraId)) {
                if (safeCameraOpen(cameraId)) {
                    //开启成功
                    cameraView.setCamera(camera, isLight);
                    // The init callback is optional and fires only after a successful open.
                    if (GoodCameraManager.getConfig().getCameraInitCallBack() != null) {
                        GoodCameraManager.getConfig().getCameraInitCallBack().onInitFinish();
                    }
                }
            }
        }
    }

    private boolean safeCameraOpen(int id) {
        boolean qOpened = false;
        try {
            // Any camera this fragment holds is released first, since Camera.open throws when the
            // camera is already in use.
            releaseCameraAndPreview();
            camera = Camera.open(id);
            // Success is reported as a boolean; failures are printed rather than thrown.
            qOpened = (camera != null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qOpened;
    }

    /**
     * 手电筒控制，仅 6.0 及以上可用
     *
     * @param lightStatus
     * @return
     */
    private boolean lightSwitch(boolean lightStatus) {
        CameraManager cameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        // Below API 23 nothing changes and false is returned; from 23 on, true is returned even
        // when setTorchMode throws.
        if (Build.VERSION.SDK_INT >= 23) {
            if (lightStatus) {
                try {
                    cameraManager.setTorchMode(CameraUtil.findBackFacingCamera() + "", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    cameraManager.setTorchMode(CameraUtil.findBackFacingCamera() + "", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    private void releaseCameraAndPreview() {
        if (cameraView != null) {
            // The preview drops its camera before the camera itself is released.
            cameraView.setCamera(null);
        }
        if (camera != null) {
            camera.release();
            // Nulling lets later calls see that no camera is open.
            camera = null;
        }
    }

    /**
     * The camera and the orientation listener that config() started go with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener exists only if config ran, and config does not run while permissions are
        // still denied.
        if (screenOrientationListener != null) {
            screenOrientationListener.disable();
        }
        releaseCameraAndPreview();
    }

    private void resetCamera() {
        // Again start Preview
        cameraView.setCamera(camera);
    }

    /**
     * Reduces sensor angles to 0, 90, 180 or 270 and stores any change in currentRotation; config
     * enables it.
     */
    public class ScreenOrientationListener extends OrientationEventListener {

        public ScreenOrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {

            // 设置一个角度范围，屏幕方向在这个范围内才会重新设置拍摄角度

            if (orientation == ORIENTATION_UNKNOWN) return;
            // Snaps near-cardinal readings: 95 becomes 90, 185 becomes 180, 275 becomes 270, and
            // 355 or 5 becomes 0. Readings outside those bands, such as 45 or 350, stay as they
            // are and are ignored below.
            if (orientation <= 350 && orientation >= 10) {
                if (orientation > 80 && orientation < 100) {
                    orientation = 90;
                } else if (orientation > 170 && orientation < 190) {
                    orientation = 180;
                } else if (orientation > 260 && orientation < 280) {
                    orientation = 270;
                }
            } else {
                // Readings above 350 or below 10 all count as upright.
                orientation = 0;
            }

            // 如果角度不是90的倍数，就不会去设置
            if ((orientation % 90 == 0) && currentRotation != orientation) {
                // Unsnapped angles such as 45 fail the modulo test, so the previous rotation is
                // kept.
                currentRotation = orientation;
            }
        }
    }

}
