/*
 * Mutable holder of public video fields: dimensions, rates, rotation, path, cut range and export
 * size.
 */
package wang.igood.goodcamera.media;

public class VideoInfo {
	public int width;
	public int height;
	public int frameInterval;
	public int duration;
	public int bitRate;
	public int frameRate;
	public int rotation;
	public String path;
	public int cutPoint;
	public int cutDuration;

	public int expWidth;

	public int expHeight;

}
