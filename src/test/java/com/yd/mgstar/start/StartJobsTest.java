/*
 * Robolectric tests for the app start and the main screen: launch, login refusal and success, the
 * identity screen, and password change, first-login change and SMS reset. They also cover logout,
 * an expired token, and rebuilding the main screen. Session state is read from MyApplication's
 * user and sysRoleInfo fields. Stub server data comes from Store, for example the last SMS code
 * sent. The buttons and pages arrays pair each bottom-bar button with the fragment class of its
 * pager page, and two tests share them. The shown and rows helpers wait for fragments and their
 * lists to appear.
 */
package com.yd.mgstar.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.yd.mgstar.AppTestBase;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.ui.activity.ChangePasswordActivity;
import com.yd.mgstar.ui.activity.LoginActivity;
import com.yd.mgstar.ui.activity.MainActivity;
import com.yd.mgstar.ui.activity.RetrieveChangerPwdActivity;
import com.yd.mgstar.ui.activity.RetrievePwdValiActivity;
import com.yd.mgstar.ui.activity.SysRoleInfoActivity;
import com.yd.mgstar.ui.adapter.MyPagerAdapter;
import com.yd.mgstar.ui.fragment.AiFragment;
import com.yd.mgstar.ui.fragment.PointListFragment;
import com.yd.mgstar.ui.fragment.SquareFragment;
import com.yd.mgstar.ui.fragment.UserInfoFragment;
import com.yd.mgstar.ui.fragment.WorkbenchFragment;
import com.yd.mgstar.ui.modular.notice.activity.AnnouncementDetailActivityWithNewCommitMemo;
import com.yd.mgstar.ui.modular.notice.dialog.AnnouncementPopupWindowDialog;
import com.yd.mgstar.ui.modular.notice.fragment.AnnouncementPictureFragment;
import com.yd.mgstar.ui.modular.notice.fragment.AssociationNoticeFragment;
import com.yd.mgstar.ui.modular.notice.fragment.CompanyNewsFragmentWithNewsClassificationID;
import com.yd.mgstar.ui.modular.notice.fragment.FocusTodayFragment;
import com.yd.mgstar.ui.modular.notice.fragment.NewsWithCategoryItemFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** J01–J06 and the main screen: launch, log in, identity, password, logout, expired login. */
public class StartJobsTest extends AppTestBase {

    /**
     * The cast gives access to the session fields user and sysRoleInfo.
     */
    private static MyApplication myApp() {
        return (MyApplication) app();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void launchGrantsPermissionsAndOpensLogin() {
        LoginActivity login = startApp();
        assertTrue(login.findViewById(R.id.loginTv).isShown());
    }

    /** The main screen's bottom bar buttons and the pages they show: 网点, 广场, 智创, 元知, 我的. */
    private static final int[] buttons = {R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5};
    /**
     * Index i pairs buttons[i] with pages[i], and the pager position is expected to equal i.
     */
    private static final Class<?>[] pages = {PointListFragment.class, SquareFragment.class, WorkbenchFragment.class,
            AiFragment.class, UserInfoFragment.class};

    @Test
    public void wrongPasswordIsRefusedAndRightOneReachesMain() {
        LoginActivity login = startApp();
        // After a wrong password, the test waits for a toast and then checks that no screen was
        // started.
        login(login, CAPTAIN, "654321");
        waitFor("refusal", () -> lastToast() != null);
        assertNull(shadowOf(app()).peekNextStartedActivity());

        login(login, CAPTAIN, PASSWORD);
        // one role only: the identity screen applies it by itself
        next(SysRoleInfoActivity.class);
        MainActivity main = next(MainActivity.class);
        assertEquals("队长", myApp().sysRoleInfo.getRoleName());
        // each button of the bottom bar turns the pager to its page: 网点, 广场, 智创, 元知, 我的
        ViewPager pager = main.findViewById(R.id.fragmentVp);
        // The order ends on 0, so every button, including the first, is pressed while a different
        // page is showing.
        for (int i : new int[] {1, 2, 3, 4, 0}) {
            tab(main, buttons[i]);
            assertEquals(i, pager.getCurrentItem());
            assertEquals(pages[i], ((MyPagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }
    }

    @Test
    public void emptyAccountIsNotSent() {
        LoginActivity login = startApp();
        // The toast is checked right away without waiting, so the empty account is refused before
        // any request is sent.
        login(login, "", PASSWORD);
        assertEquals("请输入账号！", lastToast());
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void managerChoosesAndSwitchesIdentity() {
        MainActivity main = loginToMain(MANAGER);
        String first = myApp().sysRoleInfo.getRoleName();
        // The role and token are taken before switching so that both can be compared afterwards.
        String firstToken = myApp().user.getToken();
        tab(main, R.id.rb5);
        View changeRole = main.findViewById(R.id.changeRoleTv);
        assertEquals(View.VISIBLE, changeRole.getVisibility());
        click(changeRole);

        SysRoleInfoActivity roles = next(SysRoleInfoActivity.class);
        AdapterView<?> lv = roles.findViewById(R.id.lv);
        waitFor("roles", () -> lv.getCount() == 2);
        // This selects the second of the two roles (position 1); the tip dialog must then be
        // confirmed.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        click(roleTipOk());
        next(MainActivity.class);
        assertNotEquals(first, myApp().sysRoleInfo.getRoleName());
        // The token must change as well, so switching identity gets a new login token.
        assertNotEquals(firstToken, myApp().user.getToken());
    }

    @Test
    public void changePasswordRefusesMismatchThenLogsInWithTheNewOne() {
        MainActivity main = loginToMain(CAPTAIN);
        tab(main, R.id.rb5);
        click(main.findViewById(R.id.changePasswordTv));
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        type(change, R.id.nowPwdEt, PASSWORD);
        type(change, R.id.newPwdEt, "abcdef");
        type(change, R.id.affNewPwdEt, "abcdeg");
        click(change.findViewById(R.id.saveBtn));
        // The mismatch is reported at once, without a request.
        assertEquals("两次新密码输入不一致！", lastToast());

        type(change, R.id.affNewPwdEt, "abcdef");
        click(change.findViewById(R.id.saveBtn));
        LoginActivity login = next(LoginActivity.class);
        // Toasts are cleared so that the wait below only sees the reply to this login.
        ShadowToast.reset();
        login(login, CAPTAIN, PASSWORD);
        waitFor("old password refused", () -> lastToast() != null);
        assertNull(shadowOf(app()).peekNextStartedActivity());
        login(login, CAPTAIN, "abcdef");
        next(SysRoleInfoActivity.class);
    }

    @Test
    public void firstLoginChangesPasswordBeforeChoosingIdentity() {
        login(startApp(), NEWCOMER, PASSWORD);
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        // This hint is visible only for the first login, which goes to the password change before
        // the identity screen.
        assertEquals(View.VISIBLE, change.findViewById(R.id.fristLoginHintTv).getVisibility());
        type(change, R.id.nowPwdEt, PASSWORD);
        type(change, R.id.newPwdEt, "newpass1");
        type(change, R.id.affNewPwdEt, "newpass1");
        click(change.findViewById(R.id.saveBtn));
        next(SysRoleInfoActivity.class);
        assertEquals(NEWCOMER, myApp().user.getAccount());
    }

    @Test
    public void retrievePasswordBySmsCode() {
        LoginActivity login = startApp();
        click(login.findViewById(R.id.forgetPwdTv));
        RetrievePwdValiActivity vali = next(RetrievePwdValiActivity.class);
        type(vali, R.id.telEt, CAPTAIN);
        click(vali.findViewById(R.id.getRetrieveTv));
        waitFor("code sent", () -> Store.lastSmsCode(CAPTAIN) != null);
        // The test types a code that surely differs from the one sent: "1111" if the sent code is
        // "0000", otherwise "0000".
        type(vali, R.id.retrieveEt, "0000".equals(Store.lastSmsCode(CAPTAIN)) ? "1111" : "0000");
        // Toasts are cleared so that the wait sees only this refusal.
        ShadowToast.reset();
        click(vali.findViewById(R.id.submitBtn));
        waitFor("wrong code refused", () -> lastToast() != null);
        assertNull(shadowOf(app()).peekNextStartedActivity());

        type(vali, R.id.retrieveEt, Store.lastSmsCode(CAPTAIN));
        click(vali.findViewById(R.id.submitBtn));
        RetrieveChangerPwdActivity change = next(RetrieveChangerPwdActivity.class);
        type(change, R.id.newPwdEt, "reset88");
        type(change, R.id.affNewPwdEt, "reset88");
        click(change.findViewById(R.id.toolsTv));
        LoginActivity again = next(LoginActivity.class);
        login(again, CAPTAIN, "reset88");
        next(SysRoleInfoActivity.class);
    }

    @Test
    public void logoutClearsThePasswordAndReturnsToLogin() {
        MainActivity main = loginToMain(CAPTAIN);
        tab(main, R.id.rb5);
        assertEquals("李明", ((TextView) main.findViewById(R.id.userNameTv)).getText().toString());
        click(main.findViewById(R.id.exitTv));
        // The dialog's confirm button is found by its text.
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        next(LoginActivity.class);
        // Logout leaves the key present but empty, so the stored value is "" and not null.
        assertEquals("", app().getSharedPreferences("FILE_NAME_USER", Context.MODE_PRIVATE)
                .getString("USER_PWD", null));
    }

    @Test
    public void anExpiredTokenSendsTheUserBackToLogin() {
        loginToMain(CAPTAIN);
        myApp().user.setToken("expired-token");
        Intent intent = new Intent();
        // The test expects that opening the identity screen with this extra sends a request under
        // the replaced token, which sends the user back to login.
        intent.putExtra("CODE_RESET_ROLE", "CODE_RESET_ROLE");
        open(SysRoleInfoActivity.class, intent);
        next(LoginActivity.class);
        assertEquals("登录已失效，请重新登录", lastToast());
    }

    /** The fragment of this class that a pager of the manager shows (or a dialog), once there. */
    private static <F extends Fragment> F shown(FragmentManager fm, Class<F> cls) {
        // Menu visibility picks out the page actually showing among the fragments the manager
        // holds. The second stream uses the same filter, so it returns what the wait saw.
        waitFor(cls.getSimpleName(), () -> fm.getFragments().stream()
                .anyMatch(f -> cls.isInstance(f) && f.isMenuVisible()));
        return cls.cast(fm.getFragments().stream()
                .filter(f -> cls.isInstance(f) && f.isMenuVisible()).findFirst().get());
    }

    private static void rows(Fragment page) {
        ListView lv = page.getView().findViewById(R.id.lv);
        // The wait ends at the first row, so only a non-empty list is checked, not its size.
        waitFor(page.getClass().getSimpleName() + " rows", () -> lv.getCount() > 0);
    }

    @Test
    public void theMainScreenSurvivesBeingRecreated() {
        loginAndPickIdentity(MANAGER);
        // A controller is needed so the main screen can be recreated below.
        ActivityController<MainActivity> controller = nextController(MainActivity.class);
        // The new-notice pop-up must be showing before the first recreate.
        shown(controller.get().getSupportFragmentManager(), AnnouncementPopupWindowDialog.class);
        // re-created (as by a rotation) with the new-notice pop-up showing, then after closing it
        for (boolean popup : new boolean[] {true, false}) {
            MainActivity main = controller.recreate().get();
            // The looper is idled so that restored fragments are attached before the manager is
            // searched.
            shadowOf(Looper.getMainLooper()).idle();
            FragmentManager fm = main.getSupportFragmentManager();
            if (popup) {
                // the restored pop-up still opens its notice, and closes
                AnnouncementPopupWindowDialog dialog = shown(fm, AnnouncementPopupWindowDialog.class);
                // The picture sits in the dialog's own child manager. Tapping it starts the notice
                // detail and dismisses the dialog.
                click(shown(dialog.getChildFragmentManager(), AnnouncementPictureFragment.class)
                        .getView().findViewById(R.id.img));
                assertEquals(AnnouncementDetailActivityWithNewCommitMemo.class.getName(),
                        shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
                assertFalse(dialog.isAdded());
            }
            ViewPager pager = main.findViewById(R.id.fragmentVp);
            // The order ends on 1, so the square page is the one showing when it is looked up
            // after the loop.
            for (int i : new int[] {2, 3, 4, 0, 1}) {
                tab(main, buttons[i]);
                assertEquals(i, pager.getCurrentItem());
                shown(fm, pages[i].asSubclass(Fragment.class));
            }
            // each tab of the square shows its list
            SquareFragment square = shown(fm, SquareFragment.class);
            click(square.getView().findViewById(R.id.rb2));
            rows(shown(square.getChildFragmentManager(), AssociationNoticeFragment.class));
            // Tabs 3 and 4 both host the category fragment, whose list sits one level deeper in
            // its own child manager.
            for (int rb : new int[] {R.id.rb3, R.id.rb4}) {
                click(square.getView().findViewById(rb));
                Fragment news = shown(square.getChildFragmentManager(), NewsWithCategoryItemFragment.class);
                rows(shown(news.getChildFragmentManager(),
                        CompanyNewsFragmentWithNewsClassificationID.class));
            }
            // Going back to tab 1 checks that the first tab's list loads again after the others
            // were shown.
            click(square.getView().findViewById(R.id.rb1));
            rows(shown(square.getChildFragmentManager(), FocusTodayFragment.class));
        }
    }
}
