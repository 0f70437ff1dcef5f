// Stand-in for nabinbhandari's com.nabinbhandari.android.permissions.PermissionHandler (the
// library is not served here).
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

/**
 * Told by Permissions.check whether every asked permission is granted.
 */
public abstract class PermissionHandler {

    public abstract void onGranted();

    public abstract void onDenied(Context context, ArrayList<String> deniedPermissions);
}
