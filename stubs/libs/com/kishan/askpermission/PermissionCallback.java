// Stand-in for AskPermission (not served by any registry): the result callback of a permission request.
package com.kishan.askpermission;

public interface PermissionCallback {
    void onPermissionsGranted(int requestCode);

    void onPermissionsDenied(int requestCode);
}
