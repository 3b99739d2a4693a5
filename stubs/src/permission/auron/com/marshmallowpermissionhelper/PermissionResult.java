// Stand-in for MarshmallowPermissionHelper (permission.auron.com.marshmallowpermissionhelper): the
// outcome of one permission request.
package permission.auron.com.marshmallowpermissionhelper;

public interface PermissionResult {

    void permissionGranted();

    void permissionDenied();

    /** Denied with "don't ask again": only the app settings can grant it now. */
    void permissionForeverDenied();
}
