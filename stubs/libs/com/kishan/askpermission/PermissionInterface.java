// Stand-in for AskPermission (not served by any registry): lets the app ask again after a rationale, or open the app's settings.
package com.kishan.askpermission;

public interface PermissionInterface {
    /** The rationale was shown: ask for the denied permissions again. */
    void onDialogShown();

    /** The user is to grant them by hand: opens this app's settings screen. */
    void onSettingsShown();
}
