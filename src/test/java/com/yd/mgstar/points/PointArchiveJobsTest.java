/*
 * Walks a point's archive and the detail screens it leads to, checking the figures each one shows
 * and how refusals from the backend reach the user. archive() gets to the archive the way a user
 * would: login, the point list, the 星河湾小区 overview, then the archive tile. Each test taps onward
 * from there. forStarRiver() builds the PointItem extra that lets screens be started directly by
 * intent, which the tiles don't reach. The helpers starRiver, rowOf, shown and point come from
 * PointsJobsTest. Every test begins with its own login, so the tests don't rely on running in any
 * order.
 */
package com.yd.mgstar.points;

import static com.yd.mgstar.points.PointsJobsTest.point;
import static com.yd.mgstar.points.PointsJobsTest.rowOf;
import static com.yd.mgstar.points.PointsJobsTest.shown;
import static com.yd.mgstar.points.PointsJobsTest.starRiver;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.github.mikephil.charting.charts.BarChart;
import com.yd.mgstar.AppTestBase;
import com.yd.mgstar.R;
import com.yd.mgstar.beans.ContractInfo;
import com.yd.mgstar.ui.activity.CertificateInfoActivity;
import com.yd.mgstar.ui.activity.CommonExhibitionActivity;
import com.yd.mgstar.ui.activity.ContractInfoActivity;
import com.yd.mgstar.ui.activity.DormitoryInfoActivity;
import com.yd.mgstar.ui.activity.PersonInfoActivity;
import com.yd.mgstar.ui.activity.PointDutyInfoActivity;
import com.yd.mgstar.ui.activity.PointInfoActivity;
import com.yd.mgstar.ui.activity.PointInfoArchivesActivity;
import com.yd.mgstar.ui.activity.PointVisitInfo1Activity;
import com.yd.mgstar.ui.activity.PointVisitInfoActivity;
import com.yd.mgstar.ui.activity.PointVisitListActivity;
import com.yd.mgstar.ui.activity.PostClassInfoActivity;
import com.yd.mgstar.ui.activity.RanksConstituteInfoActivity;
import com.yd.mgstar.ui.activity.RanksInfoActivity;
import com.yd.mgstar.ui.activity.SupervisionMonitorActivity;

import org.junit.Test;

/** A point's archive and what hangs off it: J19, J21–J25, against the server stand-in. */
public class PointArchiveJobsTest extends AppTestBase {

    /** 网点 → 星河湾小区 → 驻点信息档案. */
    static PointInfoArchivesActivity archive() {
        // starRiver logs in with the given account and opens the first point of the first manager
        // of the first area, which is 星河湾小区 (P001). The pointInfoTv tile on that overview leads to
        // the archive.
        PointInfoActivity info = starRiver(MANAGER);
        click(info.findViewById(R.id.pointInfoTv));
        PointInfoArchivesActivity archive = next(PointInfoArchivesActivity.class);
        // The wait ends when contentLayout turns visible, which the tests treat as the archive
        // having loaded. Reading its fields earlier would find them unfilled.
        shown(archive, R.id.contentLayout);
        return archive;
    }

    static Intent forStarRiver() {
        // Only the point's number and name are set on the PointItem. Every screen opened with this
        // intent receives the point through the PointItem extra.
        return new Intent().putExtra("PointItem", point("P001", "星河湾小区"));
    }

    @Test
    public void j21_archiveContractsPostsAndClient() {
        PointInfoArchivesActivity archive = archive();
        assertEquals("驻点等级：A级", text(archive, R.id.pointGradeTv));
        assertEquals("驻点负责人：李明", text(archive, R.id.pointOfficialTv));
        assertEquals("宿舍数量\n2", text(archive, R.id.dormitoryInfoTv));
        // The expandable list is checked by its group count only. No group is expanded here.
        assertEquals(2, ((ExpandableListView) archive.findViewById(R.id.elv)).getExpandableListAdapter().getGroupCount());
        AdapterView<?> posts = archive.findViewById(R.id.zdgwpzqkLv);
        assertEquals(3, posts.getCount());
        AdapterView<?> contracts = archive.findViewById(R.id.htqkLv);
        assertEquals(2, contracts.getCount());
        // The contract row is built detached through rowOf, so its status can be read even if the
        // list never laid that row out.
        assertEquals("合同原件未收", text(rowOf(contracts, 1), R.id.fileStatus_StrTv));

        // performItemClick gets the detached row for position 0, with id 0. The list reacts by
        // starting ContractInfoActivity for the first contract.
        contracts.performItemClick(rowOf(contracts, 0), 0, 0);
        ContractInfoActivity contract = next(ContractInfoActivity.class);
        shown(contract, R.id.contentLayout);
        assertEquals("合同月金额：60000.00元", text(contract, R.id.contractPriceTv));
        assertEquals("合同变动次数：3次", text(contract, R.id.editCountTv));

        // Row 1 of the post list is the patrol post, so position and id are both 1.
        posts.performItemClick(rowOf(posts, 1), 1, 1);
        PostClassInfoActivity post = next(PostClassInfoActivity.class);
        shown(post, R.id.contentLayout);
        assertEquals("岗位名称：巡逻岗", text(post, R.id.postNameTv));
        assertEquals("节假日是否上班：上班", text(post, R.id.isHolidayWorkTv));

        click(archive.findViewById(R.id.contactsTv));
        // The contact tile starts an activity whose data is a tel: URI. The test reads the intent
        // Robolectric recorded instead of a launched screen.
        assertEquals("tel:025-84001001", shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void j22_teamCompositionAndRoster() {
        PointInfoArchivesActivity archive = archive();
        // The ranks tile on the archive opens the team composition screen.
        click(archive.findViewById(R.id.ranksInfoSl));
        RanksConstituteInfoActivity team = next(RanksConstituteInfoActivity.class);
        shown(team, R.id.contentLayout);
        assertEquals("满编率：83%", text(team, R.id.userCountTv));
        assertEquals("支援人数：1人", text(team, R.id.userCountTv2));
        assertEquals("请假：1", text(team, R.id.leaveCountTv));
        AdapterView<?> legend = team.findViewById(R.id.otherLegendLv);
        assertEquals(4, legend.getCount());
        // Tapping rb2 switches the legend to another breakdown: four entries before the tap, three
        // after it, the first now 中专 at 50.00%.
        click(team.findViewById(R.id.rb2));
        assertEquals(3, legend.getCount());
        assertEquals("中专：50.00%", text(rowOf(legend, 0), R.id.nameTv));

        click(team.findViewById(R.id.checkInfoTv));
        RanksInfoActivity roster = next(RanksInfoActivity.class);
        AdapterView<?> lv = roster.findViewById(R.id.lv);
        // The roster is filled after its request returns, so the count is polled until all five
        // members are present. The title then agrees with that count.
        waitFor("roster", () -> lv.getCount() == 5);
        assertEquals("星河湾小区 共 5 名队员", text(roster, R.id.topTitleTv));
        assertEquals("来自东方广场", text(rowOf(lv, 4), R.id.memoTv));
        // Tapping row 1 of the roster opens that member's profile.
        lv.performItemClick(rowOf(lv, 1), 1, 1);
        PersonInfoActivity person = next(PersonInfoActivity.class);
        shown(person, R.id.contentLayout);
        assertEquals("姓名：杨帆", text(person, R.id.trueNameTv));
    }

    @Test
    public void j23_certificatesRequiredAndHeld() {
        PointInfoArchivesActivity archive = archive();
        // The rate is read from the archive's own tile before the certificate screen is opened.
        assertEquals("证书达标率\n100%", text(archive, R.id.certificateInfoTv));
        click(archive.findViewById(R.id.certificateInfoSl));
        CertificateInfoActivity certs = next(CertificateInfoActivity.class);
        shown(certs, R.id.contentLayout);
        BarChart chart = certs.findViewById(R.id.barChart);
        // MPAndroidChart's getEntryCount sums the entries over all data sets, giving four here.
        assertEquals(4, chart.getData().getEntryCount());
    }

    @Test
    public void j24_whoIsOnDuty() {
        PointInfoArchivesActivity archive = archive();
        click(archive.findViewById(R.id.dbqkTv));
        PointDutyInfoActivity duty = next(PointDutyInfoActivity.class);
        // This screen is waited on through its list's visibility, since it is checked without a
        // contentLayout.
        shown(duty, R.id.lv);
        AdapterView<?> lv = duty.findViewById(R.id.lv);
        // Three people are on duty, and row 0 is the gate post.
        assertEquals(3, lv.getCount());
        assertEquals("门岗", text(rowOf(lv, 0), R.id.postNameTv));
        assertEquals("李明", text(rowOf(lv, 0), R.id.trueNameTv));
    }

    /** The tiles open the placeholder on purpose; the real screens run when started by intent. */
    @Test
    public void j19_supervisionAndDormitory() {
        PointInfoArchivesActivity archive = archive();
        // The dormitory tile leads to the placeholder screen, which is identified by its title.
        // The real dormitory list is opened by intent further down.
        click(archive.findViewById(R.id.dormitoryInfoSl));
        assertEquals("全新功能，敬请期待", text(next(CommonExhibitionActivity.class), R.id.titleTv));

        SupervisionMonitorActivity sup = open(SupervisionMonitorActivity.class, forStarRiver());
        shown(sup, R.id.contentLayout);
        assertEquals("24次", text(sup, R.id.countTv));
        assertEquals("1月份督查结果", text(sup, R.id.monthResultTv));
        ExpandableListView elv = sup.findViewById(R.id.elv);
        // The month's expandable list becomes visible after the header counts are shown, so it
        // gets its own wait.
        waitFor("January", () -> elv.getVisibility() == View.VISIBLE);
        // Two groups are listed for the January result.
        assertEquals(2, elv.getExpandableListAdapter().getGroupCount());

        DormitoryInfoActivity dorms = open(DormitoryInfoActivity.class, forStarRiver());
        shown(dorms, R.id.lv);
        AdapterView<?> lv = dorms.findViewById(R.id.lv);
        assertEquals(2, lv.getCount());
        assertEquals("住宿人员：2人", text(rowOf(lv, 1), R.id.dormUserInfoTv));
    }

    @Test
    public void j25_visitLogsByManagerLevel() {
        loginToMain(MANAGER);
        // visitType 11 opens the per-level visit screen, whose rb2 is labelled 区域经理.
        PointVisitInfo1Activity byLevel = open(PointVisitInfo1Activity.class, forStarRiver().putExtra("visitType", "11"));
        assertEquals("区域经理", text(byLevel, R.id.rb2));
        click(byLevel.findViewById(R.id.rb2));
        // Child 1 of the pager is read as the page that rb2 selects. This relies on the pager's
        // children being in page order.
        View page = ((androidx.viewpager.widget.ViewPager) byLevel.findViewById(R.id.fragmentVp)).getChildAt(1);
        AdapterView<?> lv = page.findViewById(R.id.lv);
        waitFor("periods", () -> lv.getCount() >= 2);
        assertEquals("拜访情况及要求：该驻点最少1个月拜访一次", text(page, R.id.monthCountTv));
        // Row 1 is a period with two visits, and tapping it lists exactly those two logs.
        assertEquals("2次", text(rowOf(lv, 1), R.id.visitCountTv));
        lv.performItemClick(rowOf(lv, 1), 1, 1);
        PointVisitListActivity visits = next(PointVisitListActivity.class);
        AdapterView<?> logs = visits.findViewById(R.id.lv);
        assertEquals(2, logs.getCount());
        assertEquals("拜访对象：李芳", text(rowOf(logs, 0), R.id.targetTv));
        assertEquals("职务：业委会副主任", text(rowOf(logs, 0), R.id.postTv));

        // visitType 10 opens the other visit screen, which lists its periods by year. The first
        // period holds one visit.
        PointVisitInfoActivity boss = open(PointVisitInfoActivity.class, forStarRiver().putExtra("visitType", "10"));
        AdapterView<?> years = boss.findViewById(R.id.lv);
        waitFor("yearly periods", () -> years.getCount() >= 2);
        assertEquals("1次", text(rowOf(years, 0), R.id.visitCountTv));
    }

    /** Server refusals reach the user as toasts and leave the screen empty. */
    @Test
    public void refusedArchiveEntries() {
        loginToMain(CAPTAIN);
        // A captain asks for P004, which isn't the point the captain's list shows.
        PointInfoArchivesActivity other = open(PointInfoArchivesActivity.class,
                new Intent().putExtra("PointItem", point("P004", "西城科技园")));
        waitFor("refusal", () -> "您无权查看该驻点".equals(lastToast()));
        // After the refusal contentLayout stays GONE, so none of the archive's fields are shown.
        assertEquals(View.GONE, other.findViewById(R.id.contentLayout).getVisibility());

        // This ContractInfo carries only the number HT-X, and the backend answers it with 该合同不存在.
        ContractInfo gone = new ContractInfo();
        gone.setContractNO("HT-X");
        ContractInfoActivity contract = open(ContractInfoActivity.class, new Intent().putExtra("ContractInfo", gone));
        waitFor("refusal", () -> "该合同不存在".equals(lastToast()));
        assertEquals(View.GONE, contract.findViewById(R.id.contentLayout).getVisibility());
    }
}
