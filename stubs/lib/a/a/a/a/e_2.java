// Stands in for the HTTP client library's Header (obfuscated as a.a.a.a.e_2).
package a.a.a.a;

/**
 * One response header, name and value.
 */
public final class e_2 {

    private final String name;
    private final String value;

    public e_2(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
