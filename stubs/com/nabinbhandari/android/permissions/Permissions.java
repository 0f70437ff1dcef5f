// Stand-in for nabinbhandari's com.nabinbhandari.android.permissions.Permissions (the library is
// not served here). It asks Android which of the permissions are granted and tells the handler;
// it shows no rationale and no request dialog.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class Permissions {

    /**
     * Options of the permission dialogs; no dialog is shown here, so it holds nothing.
     */
    public static class Options {
    }

    private Permissions() {
    }

    /**
     * Calls onGranted when every permission is granted to the context, else onDenied with the
     * ones that are not.
     */
    public static void check(Context context, String[] permissions, String rationale, Options options, PermissionHandler handler) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            handler.onGranted();
        } else {
            handler.onDenied(context, denied);
        }
    }
}
