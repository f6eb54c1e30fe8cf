package wang.igood.goodcamera;

import wang.igood.goodcamera.fragment.GoodVideoFragment;
import wang.igood.goodcamera.handler.CameraCallBack;
import wang.igood.goodcamera.handler.CameraInitCallBack;

/**
 * Holds the one configuration that the camera screens read. An app fills it before it opens a
 * screen, for example
 * {@code GoodCameraManager.getConfig().setCameraCallBack(callBack).setPerviewSize(720, 1280);}
 */
public class GoodCameraManager {

    private static final Config config = new Config();

    public static Config getConfig() {
        return config;
    }

    public static class Config {
        private GoodVideoFragment.GoodVideoCallBack goodVideoCallBack;
        private CameraCallBack cameraCallBack;
        private CameraInitCallBack cameraInitCallBack;
        // -1 while unset: no overlay is drawn and pictures are not cropped.
        private Integer perviewWidht = -1;
        private Integer perviewHeight = -1;

        public GoodVideoFragment.GoodVideoCallBack getGoodVideoCallBack() {
            return goodVideoCallBack;
        }

        public Config setGoodVideoCallBack(GoodVideoFragment.GoodVideoCallBack goodVideoCallBack) {
            this.goodVideoCallBack = goodVideoCallBack;
            return this;
        }

        public CameraCallBack getCameraCallBack() {
            return cameraCallBack;
        }

        public Config setCameraCallBack(CameraCallBack cameraCallBack) {
            this.cameraCallBack = cameraCallBack;
            return this;
        }

        public CameraInitCallBack getCameraInitCallBack() {
            return cameraInitCallBack;
        }

        public Config setCameraInitCallBack(CameraInitCallBack cameraInitCallBack) {
            this.cameraInitCallBack = cameraInitCallBack;
            return this;
        }

        public Integer getPerviewWidht() {
            return perviewWidht;
        }

        public Integer getPerviewHeight() {
            return perviewHeight;
        }

        /**
         * The size that pictures are cropped to and that the overlay leaves clear.
         */
        public Config setPerviewSize(Integer width, Integer height) {
            this.perviewWidht = width;
            this.perviewHeight = height;
            return this;
        }
    }
}
