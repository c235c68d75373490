/*
 * Fields are final and set once by the constructor; the denied list is stored as given, not
 * copied.
 */
package com.ei.controls.permissions;

import java.util.ArrayList;

/**
 * Outcome of a permission request, posted on the permission event bus.
 */
public class EIPermissionResult {

    public final int requestCode;
    public final int result;
    public final ArrayList<EIPermission> deniedPermissions;

    public EIPermissionResult(int requestCode, int result, ArrayList<EIPermission> deniedPermissions) {
        this.requestCode = requestCode;
        this.result = result;
        this.deniedPermissions = deniedPermissions;
    }
}
