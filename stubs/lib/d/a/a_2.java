// Stands in for the PermissionsDispatcher library's GrantableRequest (obfuscated as d.a.a_2).
package d.a;

/**
 * A permission request that can also run the guarded action once the permissions are granted.
 */
public interface a_2 extends b_2 {

    /** Runs the action the permissions were asked for. */
    void c();
}
