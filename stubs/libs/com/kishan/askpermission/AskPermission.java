// Stand-in for AskPermission (not served by any registry): asks for runtime permissions through a
// headless androidx Fragment, so the results come back without help from the activity.
package com.kishan.askpermission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class AskPermission {
    private static final String TAG = "AskPermission";

    public static class Builder {
        private final Activity mActivity;
        private String[] mPermissions = new String[0];
        private PermissionCallback mCallback;
        private ErrorCallback mErrorCallback;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setPermissions(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public Builder setCallback(PermissionCallback callback) {
            mCallback = callback;
            return this;
        }

        public Builder setErrorCallback(ErrorCallback errorCallback) {
            mErrorCallback = errorCallback;
            return this;
        }

        /** Calls onPermissionsGranted at once when nothing is missing, otherwise asks the user. */
        public void request(int requestCode) {
            boolean allGranted = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String permission : mPermissions) {
                    if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }
            }
            if (allGranted) {
                if (mCallback != null) {
                    mCallback.onPermissionsGranted(requestCode);
                }
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.mPermissions = mPermissions;
            fragment.mRequestCode = requestCode;
            fragment.mCallback = mCallback;
            fragment.mErrorCallback = mErrorCallback;
            FragmentManager fm = ((FragmentActivity) mActivity).getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment earlier = fm.findFragmentByTag(TAG + requestCode);
            if (earlier != null) {
                transaction.remove(earlier);
            }
            transaction.add(fragment, TAG + requestCode).commitAllowingStateLoss();
        }
    }

    /**
     * Viewless fragment: asks once it is created. It removes itself after a grant; after a denial it
     * stays so that PermissionInterface can ask again, until the next request with the same code.
     */
    public static class RequestFragment extends Fragment implements PermissionInterface {
        String[] mPermissions;
        int mRequestCode;
        PermissionCallback mCallback;
        ErrorCallback mErrorCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mPermissions == null) {
                // Re-created by the system after the activity was rebuilt: the callbacks are gone.
                finish();
            } else {
                requestPermissions(mPermissions, mRequestCode);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            if (permissions.length > 0 && denied.isEmpty()) {
                if (mCallback != null) {
                    mCallback.onPermissionsGranted(mRequestCode);
                }
                finish();
                return;
            }
            // No results at all means the request was cancelled: only report the denial.
            if (mErrorCallback != null && !denied.isEmpty()) {
                boolean rationale = false;
                for (String permission : denied) {
                    rationale |= shouldShowRequestPermissionRationale(permission);
                }
                if (rationale) {
                    mErrorCallback.onShowRationalDialog(this, mRequestCode);
                } else {
                    mErrorCallback.onShowSettings(this, mRequestCode);
                }
            }
            if (mCallback != null) {
                mCallback.onPermissionsDenied(mRequestCode);
            }
        }

        @Override
        public void onDialogShown() {
            if (isAdded()) {
                requestPermissions(mPermissions, mRequestCode);
            }
        }

        @Override
        public void onSettingsShown() {
            if (getActivity() != null) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getActivity().getPackageName(), null));
                getActivity().startActivity(intent);
            }
            finish();
        }

        private void finish() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
