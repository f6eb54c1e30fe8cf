/*
 * Single-method listener notified, through onInitFinish, when initialization finishes.
 */
package wang.igood.goodcamera.handler;

public interface CameraInitCallBack {
	public void onInitFinish();

}
