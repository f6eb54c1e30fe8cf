/*
 * Callback that receives a captured picture as a Bitmap.
 */
package wang.igood.goodcamera.handler;

import android.graphics.Bitmap;

public interface CameraCallBack {

	public void onPictureTaken( Bitmap bitmap );
}
