package com.yd.mgstar.staff;

import static com.yd.mgstar.AppTestBase.click;
import static com.yd.mgstar.AppTestBase.find;
import static com.yd.mgstar.AppTestBase.lastToast;
import static com.yd.mgstar.AppTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yd.mgstar.R;

import org.robolectric.shadows.ShadowDialog;

/** Steps the staff tests share: workbench tiles, list rows, dialogs and fragments. */
final class StaffTests {

    private StaffTests() {
    }

    /** Waits until the list holds n rows. */
    static <A extends AdapterView<?>> A rows(A list, int n) {
        waitFor(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == n);
        return list;
    }

    /** The texts of a row as the list draws it, joined by "|". */
    static String row(AdapterView<?> list, int i) {
        return texts(list.getAdapter().getView(i, null, list));
    }

    /** The texts of the visible views under v, joined by "|". */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = texts(g.getChildAt(i));
                if (!t.isEmpty()) {
                    sb.append(sb.length() == 0 ? "" : "|").append(t);
                }
            }
        }
        return sb.toString();
    }

    /** Taps row i of a list (after 350 ms: xUtils drops an @Event click within 300 ms of another). */
    static void tap(AdapterView<?> list, int i) {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog showing now. */
    static Dialog dialog() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the button with this text on the dialog showing now. */
    static void press(String button) {
        click(find(dialog().getWindow().getDecorView(), button));
    }

    /** The fragment the host shows in its container, once it is of the given class. */
    static <F extends Fragment> F shown(FragmentActivity host, int container, Class<F> cls) {
        waitFor(cls.getSimpleName(), () -> cls.isInstance(host.getSupportFragmentManager().findFragmentById(container))
                && host.getSupportFragmentManager().findFragmentById(container).getView() != null);
        return cls.cast(host.getSupportFragmentManager().findFragmentById(container));
    }
}
