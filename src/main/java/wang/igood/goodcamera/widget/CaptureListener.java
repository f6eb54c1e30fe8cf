/*
 * Receives capture events: photos, recording start and end, short clips, zoom, errors.
 */
package wang.igood.goodcamera.widget;

public interface CaptureListener {
	
	void takePictures();

	void recordShort(long time);

	void recordStart();

	void recordEnd(long time);
	
	void recordZoom(float zoom);
	
	void recordError();
	
}
