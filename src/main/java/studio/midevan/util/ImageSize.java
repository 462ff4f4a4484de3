/*
 * Holds a fixed width and height; nothing checks that either is positive.
 */
package studio.midevan.util;

/** A width and height in pixels, such as the size of a picture to export. */
public class ImageSize {
    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
