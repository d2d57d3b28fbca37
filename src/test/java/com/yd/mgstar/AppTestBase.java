package com.yd.mgstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yd.mgstar.ui.activity.LoginActivity;
import com.yd.mgstar.ui.activity.MainActivity;
import com.yd.mgstar.ui.activity.StartActivity;
import com.yd.mgstar.ui.activity.SysRoleInfoActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app as a user would, from its launcher screen, against the server stand-in
 * (stubs/server). Replies of x.http() arrive on the main looper, so waiting idles it.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

    /** 总经理 + 区域经理: every role code, two roles. */
    public static final String MANAGER = "13800000001";
    /** 队长: one role, few codes. */
    public static final String CAPTAIN = "13800000002";
    /** 项目经理: one role. */
    public static final String PROJECT_MANAGER = "13800000003";
    /** 队员 on a first login. */
    public static final String NEWCOMER = "13800000004";
    public static final String PASSWORD = "123456";

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void freshWorld() throws Exception {
        // every test starts from the stored data, whatever an earlier test changed
        StubServer.reload();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds (at most 20 s). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for: " + what + " (last toast: " + lastToast() + ")");
    }

    /** Waits for the next screen the app starts, checks its class and brings it up. */
    public static <T extends Activity> T next(Class<T> cls) {
        return nextController(cls).get();
    }

    /** As next, keeping the controller, which can re-create the screen as a rotation does. */
    public static <T extends Activity> ActivityController<T> nextController(Class<T> cls) {
        waitFor("start of " + cls.getSimpleName(), () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Opens a screen by an explicit intent, as another app or a notification would. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        intent.setClass(app(), cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The launcher screen with the permissions the device granted, up to the login screen. */
    public static LoginActivity startApp() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CALL_PHONE);
        Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // without the install permission the start screen asks first; "我知道了" goes on to login
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View ok = dialog.isShowing() ? find(dialog.getWindow().getDecorView(), "我知道了") : null;
            if (ok != null) {
                click(ok);
            }
        }
        return next(LoginActivity.class);
    }

    /** Types the account and password on the login screen and taps 登录. */
    public static void login(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.accountEt)).setText(account);
        ((EditText) login.findViewById(R.id.pwdEt)).setText(password);
        click(login.findViewById(R.id.loginTv));
    }

    /** From the launcher through login and the identity chooser (first role) to the main screen. */
    public static MainActivity loginToMain(String account) {
        loginAndPickIdentity(account);
        return next(MainActivity.class);
    }

    /** Logs in up to the start of the main screen. */
    public static void loginAndPickIdentity(String account) {
        login(startApp(), account, PASSWORD);
        SysRoleInfoActivity roles = next(SysRoleInfoActivity.class);
        AdapterView<?> lv = roles.findViewById(R.id.lv);
        // one role is applied by the screen itself; with more the user picks the first
        waitFor("roles or main screen", () -> lv.getCount() > 1
                || shadowOf(app()).peekNextStartedActivity() != null);
        if (shadowOf(app()).peekNextStartedActivity() == null) {
            lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
            click(roleTipOk());
        }
    }

    private static long lastClick;

    /** The OK button of the identity screen's tip, once it shows. */
    public static View roleTipOk() {
        waitFor("role tip", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.okTv) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.okTv);
    }

    public static void click(View view) {
        assertNotNull("view to click", view);
        // xUtils drops a click that follows another within 300 ms, as a double tap
        long wait = lastClick + 350 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        lastClick = System.currentTimeMillis();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a tab of the main screen's bottom bar. The square's page holds buttons with the same
     * ids and comes first in the view tree, so the bar is looked up beside the pager.
     */
    public static void tab(MainActivity main, int button) {
        View pager = main.findViewById(R.id.fragmentVp);
        ViewGroup screen = (ViewGroup) pager.getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            View bar = screen.getChildAt(i);
            if (bar != pager && bar.findViewById(button) != null) {
                click(bar.findViewById(button));
                return;
            }
        }
        fail("no tab button " + button + " in the main screen's bar");
    }

    /** Opens the workbench tab (智创) and taps one of its tiles once it shows. */
    public static void workbenchTile(MainActivity main, int id) {
        tab(main, R.id.rb3);
        waitFor("workbench tile", () -> main.findViewById(id) != null && main.findViewById(id).isShown());
        click(main.findViewById(id));
    }

    /** The first view under root showing exactly this text. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the latest toast shows this text. */
    public static void waitToast(String text) {
        waitFor("toast " + text, () -> text.equals(lastToast()));
    }

    /** The text of a TextView under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(Fragment fragment, int id) {
        return text(fragment.getView(), id);
    }

    /** The text of a view in row i of a list. */
    public static String text(AdapterView<?> list, int i, int id) {
        return text(list.getAdapter().getView(i, null, list), id);
    }

    /** The text of the latest toast, or null. */
    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Shows a fragment in a bare activity, for fragments that no screen hosts. */
    public static <F extends Fragment> F showFragment(FragmentActivity host, F fragment) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }
}
