/*
 * Tests the rules the app start depends on. Workbench tiles are shown or hidden by role, an update
 * dialog appears when the stub server's version data is raised, and a time zone change is put back
 * to UTC+8 along with the time and money formats. A remembered password is filled in on the next
 * start. Each test logs in or starts the app through the AppTestBase helpers.
 */
package com.yd.mgstar.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.yd.mgstar.AppTestBase;
import com.yd.mgstar.R;
import com.yd.mgstar.ui.activity.LoginActivity;
import com.yd.mgstar.ui.activity.MainActivity;
import com.yd.mgstar.ui.activity.SysRoleInfoActivity;
import com.yd.mgstar.util.AppUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

import stubserver.Store;

/** The rules the start rests on: role codes, the update check, time zone, formats, the settings file. */
public class AppRulesTest extends AppTestBase {

    @Test
    public void workbenchShowsTheTilesTheRoleAllowsWithTheirCounts() {
        // A captain sees the leave tile but not the cashier tile; a manager sees the cashier tile.
        MainActivity captain = loginToMain(CAPTAIN);
        tab(captain, R.id.rb3);
        assertEquals(View.VISIBLE, captain.findViewById(R.id.leaveApplyCountRl).getVisibility());
        assertEquals(View.GONE, captain.findViewById(R.id.cashierRl).getVisibility());

        MainActivity manager = loginToMain(MANAGER);
        tab(manager, R.id.rb3);
        assertEquals(View.VISIBLE, manager.findViewById(R.id.cashierRl).getVisibility());
        TextView visits = manager.findViewById(R.id.visitTv1);
        // The test waits for the visit progress to load before reading the leave text, whose count
        // is checked only as digits after the label.
        waitFor("visit progress", () -> visits.getText().toString().startsWith("A级客户"));
        String leave = ((TextView) manager.findViewById(R.id.leaveApplyCountTv)).getText().toString();
        assertTrue(leave, leave.matches("待审批的请假申请 \\d+.*"));
    }

    @Test
    public void aNewerVersionIsOfferedOnTheMainScreen() {
        // Every stored version row gets VersionCode 2, which the test expects the app to treat as
        // a newer build.
        Store.rows("app_versions").forEach(v -> v.addProperty("VersionCode", 2));
        loginToMain(CAPTAIN);
        // The test searches all shown dialogs for one still showing that has the download button
        // text.
        waitFor("update dialog", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && find(d.getWindow().getDecorView(), "立即下载") != null));
    }

    @Test
    public void aTimeZoneChangeIsUndone() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        app().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        // 8 * 3600 * 1000 is 28,800,000 ms, the raw offset of UTC+8.
        waitFor("time zone reset", () -> TimeZone.getDefault().getRawOffset() == 8 * 3600 * 1000);
        // times are Unix seconds shown in UTC+8, money with two decimals
        assertEquals("1970-01-01 08:00", AppUtil.getUnixTimeToString(0, "yyyy-MM-dd HH:mm"));
        // 1234.5 is padded to two decimals, with no grouping separator.
        assertEquals("1234.50", AppUtil.getMoneyFormated(null, 1234.5));
    }

    @Test
    public void aRememberedPasswordIsFilledInAtTheNextStart() {
        LoginActivity login = startApp();
        ((CheckBox) login.findViewById(R.id.rememberPwdCb)).setChecked(true);
        login(login, CAPTAIN, PASSWORD);
        assertNotNull(next(SysRoleInfoActivity.class));
        next(MainActivity.class);

        LoginActivity again = startApp();
        assertEquals(CAPTAIN, ((EditText) again.findViewById(R.id.accountEt)).getText().toString());
        assertEquals(PASSWORD, ((EditText) again.findViewById(R.id.pwdEt)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.rememberPwdCb)).isChecked());
    }
}
