/*
 * Exercises the square tab of the main screen and the notice and news screens reached from it: the
 * notice pop-up, notice lists with unread marks, a questionnaire, news categories, comments, and
 * the older company news screens. The helpers find fragments by class in a fragment manager, wait
 * until a list holds an exact number of rows, and inflate rows straight from adapters. Results
 * from detail screens are handed back with receiveResult, using the intent peeked before the
 * detail screen is taken, so that read marks and comment counts can be checked on the parent. One
 * test adds a category through Store partway through, and another replaces the session token.
 */
package com.yd.mgstar.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.yd.mgstar.AppTestBase;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.ui.activity.LoginActivity;
import com.yd.mgstar.ui.activity.MainActivity;
import com.yd.mgstar.ui.fragment.SquareFragment;
import com.yd.mgstar.ui.modular.notice.activity.AnnouncementDetailActivityWithNewCommitMemo;
import com.yd.mgstar.ui.modular.notice.activity.CommentNewsPageActivity;
import com.yd.mgstar.ui.modular.notice.activity.CommentNoticePageActivity;
import com.yd.mgstar.ui.modular.notice.activity.CompanyNewsActivityWithNewsClassificationID;
import com.yd.mgstar.ui.modular.notice.activity.CompanyNewsInfoActivity;
import com.yd.mgstar.ui.modular.notice.activity.CompanyNewsInfoActivityWithWebView;
import com.yd.mgstar.ui.modular.notice.beans.NoticeListBean;
import com.yd.mgstar.ui.modular.notice.dialog.AnnouncementPopupWindowDialog;
import com.yd.mgstar.ui.modular.notice.dialog.WriteCommentDialog;
import com.yd.mgstar.ui.modular.notice.fragment.AnnouncementPictureFragment;
import com.yd.mgstar.ui.modular.notice.fragment.AssociationNoticeFragment;
import com.yd.mgstar.ui.modular.notice.fragment.CompanyNewsFragment;
import com.yd.mgstar.ui.modular.notice.fragment.CompanyNoticeFragment;
import com.yd.mgstar.ui.modular.notice.fragment.FocusTodayFragment;
import com.yd.mgstar.ui.modular.notice.fragment.NewsWithCategoryItemFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Store;

/** Square (广场): notice pop-ups, notices, questionnaires, news and comments (J07–J12). */
public class SquareJobsTest extends AppTestBase {

    /**
     * Returns the first fragment the manager currently holds that is an instance of the class,
     * subclasses included. If there is none, it fails the test with an AssertionError that names
     * the class.
     */
    static <F extends Fragment> F fragment(FragmentManager fm, Class<F> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Main screen → 广场 tab → the square's tab rbId. */
    static SquareFragment square(MainActivity main, int rbId) {
        // rb2 on the main screen opens the square. The square's own button then picks its inner
        // tab, so its fragment must already have a view when the button is clicked.
        tab(main, R.id.rb2);
        SquareFragment square = fragment(main.getSupportFragmentManager(), SquareFragment.class);
        click(square.getView().findViewById(rbId));
        return square;
    }

    static ListView list(View root, int rows) {
        ListView lv = root.findViewById(R.id.lv);
        // The wait needs exactly this many rows, so a longer list never satisfies it.
        waitFor(rows + " rows", () -> lv.getCount() == rows);
        return lv;
    }

    static View row(ListView lv, int i) {
        // A new row is inflated for position i on each call, so assertions see what the adapter
        // binds now. Calling it again after the data changes shows the update.
        return lv.getAdapter().getView(i, null, lv);
    }

    static void tap(ListView lv, int i) {
        // Unlike the tap in the process tests, this one does not idle the main looper after the
        // click.
        lv.performItemClick(row(lv, i), i, i);
    }

    static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Types a comment into the write-comment dialog of the screen and sends it. */
    static void comment(FragmentActivity screen, String memo) {
        // On the screen, R.id.tv opens the write-comment dialog fragment. Inside that dialog the
        // same id is the send button, so both lookups use tv, but on different roots.
        click(screen.findViewById(R.id.tv));
        WriteCommentDialog dialog = fragment(screen.getSupportFragmentManager(), WriteCommentDialog.class);
        ((TextView) dialog.getView().findViewById(R.id.et)).setText(memo);
        click(dialog.getView().findViewById(R.id.tv));
    }

    /** The notice list of the square's 公告 tab. */
    static ListView notices(MainActivity main) {
        SquareFragment square = square(main, R.id.rb2);
        // The notice tab must reach exactly five rows before the list is returned.
        return list(fragment(square.getChildFragmentManager(), AssociationNoticeFragment.class).getView(), 5);
    }

    @Test
    public void j07_newNoticePopupOpensTheNotice() {
        MainActivity main = loginToMain(MANAGER);
        // The pop-up is a dialog fragment, so the test polls the fragment manager's list rather
        // than ShadowDialog.
        waitFor("popup", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AnnouncementPopupWindowDialog));
        AnnouncementPopupWindowDialog popup = fragment(main.getSupportFragmentManager(), AnnouncementPopupWindowDialog.class);
        assertEquals("关于加强春节期间安保值守工作的通知", text(popup.getView(), R.id.titleTv));
        // The two children of the bottom row go with the two pages that the pager is then switched
        // between.
        assertEquals(2, ((ViewGroup) popup.getView().findViewById(R.id.linearLayoutBottom)).getChildCount());
        assertEquals(View.VISIBLE, shown(screen(main), R.id.redPointIv2));

        ((ViewPager) popup.getView().findViewById(R.id.pictureViewPager)).setCurrentItem(1);
        assertEquals("年度优秀队员表彰公告", text(popup.getView(), R.id.titleTv));
        AnnouncementPictureFragment page = fragment(popup.getChildFragmentManager(), AnnouncementPictureFragment.class);
        click(page.getView().findViewById(R.id.img));
        AnnouncementDetailActivityWithNewCommitMemo detail = next(AnnouncementDetailActivityWithNewCommitMemo.class);
        waitFor("notice title", () -> !text(screen(detail), R.id.noticeTitleTv).isEmpty());
        assertEquals("关于加强春节期间安保值守工作的通知", text(screen(detail), R.id.noticeTitleTv));
        // Opening the detail must also remove the pop-up.
        assertFalse(popup.isAdded());
    }

    @Test
    public void j08_associationNoticesWithUnreadMarks() {
        MainActivity main = loginToMain(MANAGER);
        ListView lv = notices(main);
        assertEquals("关于加强春节期间安保值守工作的通知", text(row(lv, 0), R.id.titleTv));
        assertEquals(View.VISIBLE, shown(row(lv, 0), R.id.unreadDot));
        assertEquals(View.GONE, shown(row(lv, 2), R.id.unreadDot));
        SquareFragment square = fragment(main.getSupportFragmentManager(), SquareFragment.class);
        assertEquals(View.VISIBLE, shown(square.getView(), R.id.unreadInRb2));
    }

    @Test
    public void j09_readNoticeCommentAndSeeComments() {
        MainActivity main = loginToMain(MANAGER);
        ListView lv = notices(main);
        tap(lv, 0);
        // The intent is peeked without being removed, so the exact intent the list started can
        // later be passed to receiveResult.
        Intent opened = shadowOf(app()).peekNextStartedActivity();
        AnnouncementDetailActivityWithNewCommitMemo detail = next(AnnouncementDetailActivityWithNewCommitMemo.class);
        TextView badge = detail.findViewById(R.id.amountTv);
        waitFor("notice text", () -> text(screen(detail), R.id.contentTvInTypeOne).startsWith("各驻点"));
        // The badge starts at 2 comments. Sending one raises it to 3, and the count must survive
        // the comments screen's result.
        assertEquals("2", badge.getText().toString());

        comment(detail, "已转达各队长");
        waitFor("badge 3", () -> "3".equals(badge.getText().toString()));
        assertEquals("提交成功", lastToast());

        click(detail.findViewById(R.id.iv));
        Intent toComments = shadowOf(app()).peekNextStartedActivity();
        CommentNoticePageActivity comments = next(CommentNoticePageActivity.class);
        // The comments screen lists three comments, with the new one first.
        ListView memos = list(screen(comments), 3);
        assertEquals("已转达各队长", text(row(memos, 0), R.id.memoTv));
        assertEquals("王建国", text(row(memos, 0), R.id.nameTv));
        // Delivering the comments screen's result back to the detail must leave the badge at 3.
        shadowOf(detail).receiveResult(toComments, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
        assertEquals("3", badge.getText().toString());

        // back on the list the notice is read
        shadowOf(main).receiveResult(opened, shadowOf(detail).getResultCode(), null);
        assertEquals(View.GONE, shown(row(lv, 0), R.id.unreadDot));
    }

    @Test
    public void j09_answerTheQuestionnaire() {
        AnnouncementDetailActivityWithNewCommitMemo detail = questionnaire(MANAGER);
        RecyclerView questions = detail.findViewById(R.id.recyclerViewInTypeThree);
        // An unanswered questionnaire shows the commit button and hides the memo area.
        assertEquals(View.VISIBLE, shown(screen(detail), R.id.containerButtonCommit));
        assertEquals(View.GONE, shown(screen(detail), R.id.containerMemo));

        option(detail, "立即报警并组织疏散");
        option(detail, "灭火器");
        option(detail, "消火栓");
        ((TextView) questions.getChildAt(2).findViewById(R.id.editText)).setText("多组织演练");
        click(detail.findViewById(R.id.buttonCommit));
        // The confirmation is a plain dialog, so ShadowDialog's latest dialog holds its 确定 button.
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        waitFor("read-only", () -> shown(screen(detail), R.id.containerButtonCommit) == View.GONE
                && "提交成功".equals(lastToast()));
        // After the commit the questions are reloaded as answers. The count returns to three and
        // the text field is disabled, and the wait checks both.
        waitFor("answers reloaded", () -> questions.getChildCount() == 3
                && !questions.getChildAt(2).findViewById(R.id.editText).isEnabled());
        assertEquals("多组织演练", text(questions.getChildAt(2), R.id.editText));
        assertTrue(dotOf(detail, "消火栓").isSelected());
        assertFalse(dotOf(detail, "对讲机").isSelected());
    }

    /** The account's 消防安全知识问卷调查 notice (3rd in the list), its three questions shown. */
    static AnnouncementDetailActivityWithNewCommitMemo questionnaire(String account) {
        // Position 2 of this account's notice list is the questionnaire, and notices first waits
        // for the list to hold five rows.
        tap(notices(loginToMain(account)), 2);
        AnnouncementDetailActivityWithNewCommitMemo detail = next(AnnouncementDetailActivityWithNewCommitMemo.class);
        RecyclerView questions = detail.findViewById(R.id.recyclerViewInTypeThree);
        waitFor("3 questions", () -> questions.getChildCount() == 3);
        return detail;
    }

    static View optionRow(Activity a, String option) {
        View v = find(screen(a), option);
        // Walks up from the option's text to its ancestor with id container, which the tests click
        // and whose dot they read. If find returns null, the loop throws.
        while (v.getId() != R.id.container) {
            v = (View) v.getParent();
        }
        return v;
    }

    static void option(Activity a, String option) {
        click(optionRow(a, option));
    }

    static View dotOf(Activity a, String option) {
        return optionRow(a, option).findViewById(R.id.dot);
    }

    @Test
    public void j10_focusTodayAndNewsByCategory() {
        MainActivity main = loginToMain(MANAGER);
        SquareFragment square = square(main, R.id.rb1);
        // The focus list holds two rows, and only the first one is unread.
        ListView focus = list(fragment(square.getChildFragmentManager(), FocusTodayFragment.class).getView(), 2);
        assertEquals("全市安保行业技能比武大赛圆满落幕", text(row(focus, 0), R.id.titleTv));
        assertEquals(View.VISIBLE, shown(row(focus, 0), R.id.unreadDot));
        assertEquals(View.GONE, shown(row(focus, 1), R.id.unreadDot));

        click(square.getView().findViewById(R.id.rb3));
        NewsWithCategoryItemFragment news = fragment(square.getChildFragmentManager(), NewsWithCategoryItemFragment.class);
        TabLayout tabs = news.getView().findViewById(R.id.tabLayout);
        // The category tabs are built from loaded data, so the test waits until there are exactly
        // three.
        waitFor("3 tabs", () -> tabs.getTabCount() == 3);
        assertEquals("政策法规", text(tabs.getTabAt(2).getCustomView(), R.id.tv));
        assertEquals(View.VISIBLE, shown(tabs.getTabAt(1).getCustomView(), R.id.unreadDot));
        assertEquals(View.GONE, shown(tabs.getTabAt(2).getCustomView(), R.id.unreadDot));
        tabs.getTabAt(2).select();
        ViewPager pages = news.getView().findViewById(R.id.viewPager);
        // The policy page is reached through the adapter's getItem at index 2 after its tab is
        // selected, and its list must reach one row.
        Fragment policy = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(2);
        assertEquals("《保安服务管理条例》要点解读", text(row(list(policy.getView(), 1), 0), R.id.titleTv));

        // a category added on the server meanwhile: reading a news item still marks it read on 今日关注
        Store.array("news_classifications").add(JsonParser.parseString("{\"ID\": \"33\", \"Type\": \"3\", \"Name\": \"培训园地\"}"));
        // Page 1's news list must hold two rows, and its first row is opened.
        tap(list(((FragmentStatePagerAdapter) pages.getAdapter()).getItem(1).getView(), 2), 0);
        Intent opened = shadowOf(app()).peekNextStartedActivity();
        CompanyNewsInfoActivityWithWebView detail = next(CompanyNewsInfoActivityWithWebView.class);
        waitFor("article", () -> shown(screen(detail), R.id.contentView) == View.VISIBLE);
        shadowOf(main).receiveResult(opened, shadowOf(detail).getResultCode(), null);
        ListView today = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.lv);
        // Returning from the article must clear the dot on the first row of page 0, which is a
        // different list from the one tapped.
        waitFor("read on 今日关注", () -> shown(row(today, 0), R.id.unreadDot) == View.GONE);
    }

    @Test
    public void j11_readNewsAndComment() {
        MainActivity main = loginToMain(MANAGER);
        SquareFragment square = square(main, R.id.rb1);
        ListView focus = list(fragment(square.getChildFragmentManager(), FocusTodayFragment.class).getView(), 2);
        tap(focus, 0);
        Intent opened = shadowOf(app()).peekNextStartedActivity();
        CompanyNewsInfoActivityWithWebView detail = next(CompanyNewsInfoActivityWithWebView.class);
        TextView badge = detail.findViewById(R.id.amountTv);
        waitFor("article", () -> shown(screen(detail), R.id.contentView) == View.VISIBLE);
        assertEquals("2", badge.getText().toString());

        comment(detail, "为代表队点赞");
        waitFor("badge 3", () -> "3".equals(badge.getText().toString()));
        click(detail.findViewById(R.id.iv));
        CommentNewsPageActivity comments = next(CommentNewsPageActivity.class);
        assertEquals("为代表队点赞", text(row(list(screen(comments), 3), 0), R.id.memoTv));

        shadowOf(main).receiveResult(opened, shadowOf(detail).getResultCode(), null);
        assertEquals(View.GONE, shown(row(focus, 0), R.id.unreadDot));
        // After the row's dot, the square's own dot for the focus tab is polled until it is GONE.
        waitFor("today's dot off", () -> shown(square.getView(), R.id.unreadInRb1) == View.GONE);
    }

    @Test
    public void j12_legacyCompanyNewsAndNotices() {
        loginToMain(MANAGER);
        // The older category screen receives its title, its type and the category ID as extras.
        Intent byCategory = new Intent().putExtra("title", "公司动态").putExtra("type", "2").putExtra("ID", "21");
        CompanyNewsActivityWithNewsClassificationID category = open(CompanyNewsActivityWithNewsClassificationID.class, byCategory);
        assertEquals("东城分公司开展消防应急演练", text(row(list(screen(category), 2), 0), R.id.titleTv));

        // A bare FragmentActivity hosts the company notice and news fragments, so they are shown
        // without going through the square.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CompanyNoticeFragment companyNotices = showFragment(host, new CompanyNoticeFragment());
        assertEquals("公司内部岗位技能培训安排", text(row(list(companyNotices.getView(), 2), 0), R.id.titleTv));
        CompanyNewsFragment companyNews = showFragment(host, new CompanyNewsFragment());
        assertEquals("公司与市第一医院续签安保服务合同", text(row(list(companyNews.getView(), 2), 1), R.id.titleTv));

        // The older detail takes article id 202 as an extra. The test waits for the title before
        // it reads the content.
        CompanyNewsInfoActivity info = open(CompanyNewsInfoActivity.class, new Intent().putExtra("id", "202"));
        waitFor("article", () -> "公司与市第一医院续签安保服务合同".equals(text(screen(info), R.id.newsTitleTv)));
        // a text article shows its text (Type "1" of the content reply)
        assertEquals(View.VISIBLE, shown(screen(info), R.id.newsContentTv));
        assertTrue(text(screen(info), R.id.newsContentTv).contains("双方将继续深化合作。"));
        ((TextView) info.findViewById(R.id.remarkEt)).setText("合作愉快");
        click(info.findViewById(R.id.commitTv));
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // Sending the memo hides the input bar. Reopening the same article shows the memo in a
        // disabled field.
        waitFor("memo sent", () -> shown(screen(info), R.id.commitLl) == View.GONE);
        CompanyNewsInfoActivity again = open(CompanyNewsInfoActivity.class, new Intent().putExtra("id", "202"));
        waitFor("memo shown", () -> "合作愉快".equals(text(screen(again), R.id.remarkEt)));
        assertFalse(again.findViewById(R.id.remarkEt).isEnabled());
    }

    @Test
    public void answeredQuestionnaireIsReadOnlyAndEmptyCommentsAreRefused() {
        // For this account the questionnaire is already answered, so the commit button is hidden
        // and the stored choice and text are shown.
        AnnouncementDetailActivityWithNewCommitMemo answered = questionnaire(PROJECT_MANAGER);
        RecyclerView questions = answered.findViewById(R.id.recyclerViewInTypeThree);
        assertEquals(View.GONE, shown(screen(answered), R.id.containerButtonCommit));
        assertTrue(dotOf(answered, "立即报警并组织疏散").isSelected());
        assertEquals("建议每季度组织一次疏散演练。", text(questions.getChildAt(2), R.id.editText));

        // A notice bean with ID 1 and Type 1 is passed directly in the intent instead of being
        // opened from the list.
        NoticeListBean first = new NoticeListBean();
        first.setID("1");
        first.setType("1");
        AnnouncementDetailActivityWithNewCommitMemo detail = open(AnnouncementDetailActivityWithNewCommitMemo.class,
                new Intent().putExtra("NoticeListBean", first));
        waitFor("notice", () -> "2".equals(text(screen(detail), R.id.amountTv)));
        // A comment made only of spaces is refused with a toast, so blank text counts as empty.
        comment(detail, "  ");
        assertEquals("请填写留言！", lastToast());
    }

    @Test
    public void missingArticlesAndDroppedLoginsAreReported() {
        loginToMain(MANAGER);
        // Id 99 has no data behind it. The comment page and the web article report this with
        // different toasts.
        open(CommentNoticePageActivity.class, new Intent().putExtra("id", "99"));
        waitFor("refusal", () -> "该公告不存在或已撤回".equals(lastToast()));
        open(CompanyNewsInfoActivityWithWebView.class, new Intent().putExtra("id", "99"));
        waitFor("load failure", () -> "数据加载失败！".equals(lastToast()));

        ((MyApplication) app()).user.setToken("expired");
        open(CommentNewsPageActivity.class, new Intent().putExtra("id", "101"));
        next(LoginActivity.class);
    }
}
