/*
 * Runs the app from login to the main screen and saves a PNG of each step. The path is: start the
 * app, log in, and if the role list needs a choice, pick the first identity and confirm its tip.
 * It then waits for the main screen and gives its tabs time to load. Every shot goes through
 * write, which lays the window's root out at 720 px wide and draws it into a white bitmap. The
 * shared count field numbers the files in the order they were taken.
 */
package com.yd.mgstar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.yd.mgstar.ui.activity.LoginActivity;
import com.yd.mgstar.ui.activity.MainActivity;
import com.yd.mgstar.ui.activity.SysRoleInfoActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: runs the app from its launcher screen under Robolectric, as a device
 * would, against the server stand-in, logs in with -Daccount / -Dpassword and writes each screen
 * that shows as a PNG under target/screens. Not part of the test run (its name matches no test).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    /**
     * Raised before each file name is built, so the first shot is 01-login.png and the second is
     * 02-login-typed.png.
     */
    private int count;

    @Test
    public void start() throws Exception {
        // Each system property falls back to the shared test constant, so a bare run logs in as
        // the manager.
        String account = System.getProperty("account", MANAGER);
        String password = System.getProperty("password", PASSWORD);
        LoginActivity login = startApp();
        shot(login, "login");
        login(login, account, password);
        shot(login, "login-typed");
        SysRoleInfoActivity roles = next(SysRoleInfoActivity.class);
        AdapterView<?> lv = roles.findViewById(R.id.lv);
        // The condition holds in one of two ways: the role list has more than one row to choose
        // from, or the app has already started its next screen without asking.
        waitFor("roles or main screen", () -> lv.getCount() > 1
                || shadowOf(app()).peekNextStartedActivity() != null);
        // A started activity means no identity had to be picked, so the identity shots and the tip
        // are skipped.
        if (shadowOf(app()).peekNextStartedActivity() == null) {
            shot(roles, "identity");
            lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
            View ok = roleTipOk();
            shot(ShadowDialog.getLatestDialog(), "identity-tip");
            click(ok);
        }
        MainActivity main = next(MainActivity.class);
        // the tabs load their first data
        for (int i = 0; i < 100; i++) {
            // Each pass runs the posted main-thread work and sleeps 20 ms, so the 100 passes take
            // at least 2 s of real time for replies to arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shot(main, "main");
        // The latest dialog can be one dismissed earlier, such as the identity tip, so only a
        // dialog still showing is captured.
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice != null && notice.isShowing()) {
            shot(notice, "main-notice");
        }
    }

    private void shot(Activity activity, String name) throws Exception {
        write(activity.getWindow().getDecorView(), name);
    }

    private void shot(Dialog dialog, String name) throws Exception {
        write(dialog.getWindow().getDecorView(), name);
    }

    private void write(View view, String name) throws Exception {
        View root = view.getRootView();
        int w = 720;
        // Keeps a laid-out height between 1 and 1279 px and uses 1280 otherwise. For example, 0
        // (not laid out) gives 1280, 1920 gives 1280, and 900 stays 900.
        int h = root.getHeight() > 0 && root.getHeight() < 1280 ? root.getHeight() : 1280;
        // 720 px is the 360dp width of the configured xhdpi screen. AT_MOST lets shorter content
        // measure shorter than the cap.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, w, root.getMeasuredHeight());
        // Math.max keeps the height at least 1, because Bitmap.createBitmap rejects a zero height.
        Bitmap bitmap = Bitmap.createBitmap(w, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        // The white fill keeps areas the views leave undrawn from coming out transparent in the
        // PNG.
        bitmap.eraseColor(0xFFFFFFFF);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // %02d pads to two digits, so count 3 with "main" gives 03-main.png.
        File file = new File(dir, String.format("%02d-%s.png", ++count, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
