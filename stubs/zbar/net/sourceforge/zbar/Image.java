/*
 * Stand-in for ZBar's Image (see ImageScanner.java): a camera frame for the pure-Java scanner.
 */
package net.sourceforge.zbar;

/**
 * The format argument is ignored here, unlike ZBar, which keeps it.
 */
public class Image {

    final int width;
    final int height;
    byte[] data;

    /**
     * The caller's format is always "Y800": one luminance byte a pixel, row by row, which is also
     * the first plane of the camera's NV21 frame.
     */
    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
