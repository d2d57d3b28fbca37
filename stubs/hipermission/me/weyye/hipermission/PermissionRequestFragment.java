// Replacement written for this project (com.yd.mgstar) for the HiPermission library
// (me.weyye.hipermission). Written from the app's callers only.
package me.weyye.hipermission;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A view-less fragment that asks for permissions on behalf of {@link HiPermission}, so the answer
 * comes back without the activity's help, then removes itself.
 */
public class PermissionRequestFragment extends Fragment {

    private static final int REQUEST_CODE = 0x4850;

    private HiPermission owner;
    private String[] permissions;

    void ask(HiPermission owner, String[] permissions) {
        this.owner = owner;
        this.permissions = permissions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (owner == null || permissions == null) {
            removeSelf(); // re-created by the system after the request it belonged to is gone
        } else {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        HiPermission target = owner;
        owner = null;
        removeSelf();
        if (target != null) {
            target.onRequestResult(permissions, grantResults);
        }
    }

    private void removeSelf() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
