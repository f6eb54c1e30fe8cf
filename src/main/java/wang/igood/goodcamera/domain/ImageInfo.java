package wang.igood.goodcamera.domain;

/**
 * One picture of the editor's strip.
 */
public class ImageInfo {
}
