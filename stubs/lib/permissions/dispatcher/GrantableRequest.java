// Stands in for the PermissionsDispatcher library's GrantableRequest.
package permissions.dispatcher;

/**
 * A permission request that can also run the guarded action once the permissions are granted.
 */
public interface GrantableRequest extends PermissionRequest {

    /** Runs the action the permissions were asked for. */
    void grant();
}
