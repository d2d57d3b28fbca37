// Replacement written for this project (com.yd.mgstar) for the HiPermission library
// (me.weyye.hipermission). Written from the app's callers only.
package me.weyye.hipermission;

/** One permission to ask for, with the name and icon the request dialog shows for it. */
public class PermissionItem {

    final String permission;
    final String permissionName;
    final int permissionIconRes;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        this.permission = permission;
        this.permissionName = permissionName;
        this.permissionIconRes = permissionIconRes;
    }
}
