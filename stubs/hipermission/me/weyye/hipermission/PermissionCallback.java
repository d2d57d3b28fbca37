// Replacement written for this project (com.yd.mgstar) for the HiPermission library
// (me.weyye.hipermission). Written from the app's callers only.
package me.weyye.hipermission;

/** Hears how a {@link HiPermission} check goes. Positions index the list given to permissions(). */
public interface PermissionCallback {

    /** The user closed the request dialog without granting everything. */
    void onClose();

    /** Every permission is granted (also when none needed asking). Called once. */
    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
