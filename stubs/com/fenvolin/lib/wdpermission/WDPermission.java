// Stand-in for the host's runtime-permission library: asks for permissions through a headless fragment and reports the result.
package com.fenvolin.lib.wdpermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class WDPermission {

    /** Told once all asked permissions are granted. */
    public interface PermissionListener {
        void onPermissionGranted();

        /** some permission was refused */
        default void onPermissionDenied(List<String> denied) {
        }
    }

    private static final String TAG = "wd_permission_fragment";
    private final Activity activity;
    private final Fragment fragment;

    public WDPermission(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public WDPermission(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public void request(PermissionListener listener, String... permissions) {
        Context context = activity != null ? activity : fragment.getContext();
        if (context == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        FragmentManager fm = fragment != null ? fragment.getChildFragmentManager()
                : activity instanceof FragmentActivity ? ((FragmentActivity) activity).getSupportFragmentManager() : null;
        if (fm == null) {
            listener.onPermissionDenied(missing);
            return;
        }
        RequestFragment rf = new RequestFragment();
        rf.listener = listener;
        rf.permissions = missing.toArray(new String[0]);
        fm.beginTransaction().add(rf, TAG + System.nanoTime()).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        PermissionListener listener;
        String[] permissions;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null) {
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < perms.length; i++) {
                if (grantResults.length <= i || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(perms[i]);
                }
            }
            PermissionListener l = listener;
            permissions = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (l == null) {
                return;
            }
            if (denied.isEmpty()) {
                l.onPermissionGranted();
            } else {
                l.onPermissionDenied(denied);
            }
        }
    }
}
