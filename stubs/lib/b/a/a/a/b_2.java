// Stands in for the blur library's BlurFactor (obfuscated as b.a.a.a.b_2).
package b.a.a.a;

/**
 * Blur options: the size of the result and the blur radius in pixels.
 */
public class b_2 {

    /** Width of the result. */
    public int a;
    /** Height of the result. */
    public int b;
    /** Blur radius; 0 leaves the image sharp. */
    public int c;
}
