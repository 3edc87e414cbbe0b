// Stands in for the PermissionsDispatcher library's PermissionRequest (obfuscated as d.a.b_2).
package d.a;

/**
 * A pending permission request shown behind a rationale: the user either goes on or declines.
 */
public interface b_2 {

    /** Goes on: asks the system for the permissions again. */
    void a();

    /** Declines: the request is dropped. */
    void b();
}
