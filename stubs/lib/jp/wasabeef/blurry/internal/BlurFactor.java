// Stands in for the Blurry library's BlurFactor.
package jp.wasabeef.blurry.internal;

/**
 * Blur options: the size of the result and the blur radius in pixels.
 */
public class BlurFactor {

    /** Width of the result. */
    public int width;
    /** Height of the result. */
    public int height;
    /** Blur radius; 0 leaves the image sharp. */
    public int radius;
}
