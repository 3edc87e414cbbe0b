// Stands in for the zip library's ZipException (obfuscated as c.a.a.c.a_2), over the served
// net.lingala.zip4j's own ZipException.
package c.a.a.c;

import net.lingala.zip4j.exception.ZipException;

/**
 * A failed or stopped archive extraction. zip4j throws its own ZipException, which the extracting
 * code passes on wrapped in this one.
 */
public class a_2 extends ZipException {

    public a_2(String message) {
        super(message);
    }

    public a_2(Exception cause) {
        super(cause);
    }
}
