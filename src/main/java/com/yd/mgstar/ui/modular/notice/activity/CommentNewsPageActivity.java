/*
 * Shows the comment list of one news item on the notice comment screen, changing only the endpoint
 * and the parsing. Each news row is copied into the notice row type that the shared list and
 * adapter use.
 */
package com.yd.mgstar.ui.modular.notice.activity;

import com.google.gson.Gson;
import com.yd.mgstar.ui.modular.notice.beans.NewsCommentListBean;
import com.yd.mgstar.ui.modular.notice.beans.NoticeCommentListBean;
import com.yd.mgstar.util.UrlPath;

import java.util.List;

/**
 * 新闻留言列表。Extra "id" = 新闻ID；页面、分页和返回的 "memoCount" 与公告留言列表相同，
 * 只是接口为 Square_NewsMemoList，数据为 NewsCommentListBean。
 */
public class CommentNewsPageActivity extends CommentNoticePageActivity {

    @Override
    protected String getMemoListUrl() {
        return UrlPath.SQUARE_NEWS_MEMO_LIST;
    }

    @Override
    protected int parseMemoList(String data, List<NoticeCommentListBean.NoticeFeedbackList> list) {
        NewsCommentListBean bean = new Gson().fromJson(data, NewsCommentListBean.class);
        if (bean.getNewsFeedbackList() != null) {
            for (NewsCommentListBean.NewsFeedbackListBean news : bean.getNewsFeedbackList()) {
                // Only the name, the time and the text are copied; the new row's other fields stay
                // as constructed.
                NoticeCommentListBean.NoticeFeedbackList row = new NoticeCommentListBean.NoticeFeedbackList();
                row.setRealname(news.getRealname());
                row.setAddTime(news.getAddTime());
                row.setMemo(news.getMemo());
                list.add(row);
            }
        }
        return bean.getCount();
    }
}
