// Stands in for the PermissionsDispatcher library's PermissionRequest.
package permissions.dispatcher;

/**
 * A pending permission request shown behind a rationale: the user either goes on or declines.
 */
public interface PermissionRequest {

    /** Goes on: asks the system for the permissions again. */
    void proceed();

    /** Declines: the request is dropped. */
    void cancel();
}
