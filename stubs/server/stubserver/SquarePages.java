/*
 * Part of the server stand-in (see StubServer.java): a plain stand-in of the app's backend,
 * written for this project.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Square (广场): reading a notice or news article, answering a notice's questionnaire, and the
 * comments (留言) under both. The lists, unread marks and pop-ups are in StartPages.
 *
 * Tables: notices / news (the articles; reading one adds the user to its ReadUserNOs),
 * notice_feedbacks {ID, NoticeID, UserNO, Memo, AddTime} (comments on notices),
 * notice_answers {NoticeID, UserNO, QuestionnaireID, Answer, AddTime} (questionnaire answers; a
 * multiple choice answer is the option IDs joined by "|"),
 * news_feedbacks {ID, NewsID, UserNO, Memo, AddTime} (comments on news).
 */
public final class SquarePages {
    private SquarePages() {
    }

    public static void register(Map<String, Page> pages) {
        pages.put("Square_NoticeContent", SquarePages::noticeContent);
        pages.put("Square_NoticeFeedbackAdd", SquarePages::noticeFeedbackAdd);
        pages.put("Square_NoticeMemoList", SquarePages::noticeMemoList);
        pages.put("Square_NewsContent", SquarePages::newsContent);
        pages.put("Square_NewFeedbackAdd", SquarePages::newsFeedbackAdd);
        pages.put("Square_NewsMemoList", SquarePages::newsMemoList);
    }

    /** A published notice by id, or null. */
    private static JsonObject notice(String id) {
        for (JsonObject n : StartPages.publishedNotices()) if (n.get("ID").getAsString().equals(id)) return n;
        return null;
    }

    /** A published news article the user may see, or null. */
    private static JsonObject news(Req r, String id) {
        for (JsonObject n : StartPages.publishedNews(r, null)) if (n.get("ID").getAsString().equals(id)) return n;
        return null;
    }

    /** Comments (rows with a Memo) of one notice or news article, newest first. */
    private static List<JsonObject> comments(String table, String key, String id) {
        List<JsonObject> l = Store.where(table, o -> id.equals(Store.str(o, key))
                && !Store.str(o, "Memo", "").trim().isEmpty());
        l.sort(Comparator.comparingLong((JsonObject o) -> Store.lng(o, "AddTime", 0)).reversed());
        return l;
    }

    /**
     * Square_NoticeContent.aspx (id): the notice with MemoCount, IsOver ("1" past its EndTime,
     * else "2"), QuestionOver ("1" the user has answered, else "2") and NoticeQuestionList, each
     * question with the user's FeedbackAnswer ("" when none). Marks the notice read.
     */
    static Object noticeContent(Req r) {
        JsonObject n = notice(r.p("id", ""));
        if (n == null) return Reply.fail("该公告不存在或已撤回");
        String me = r.userNO();
        JsonObject d = Store.pick(n, StartPages.NOTICE_KEYS);
        d.addProperty("MemoCount", String.valueOf(comments("notice_feedbacks", "NoticeID", Store.str(n, "ID")).size()));
        d.addProperty("IsOver", Store.lng(n, "EndTime", Long.MAX_VALUE) < Store.now() ? "1" : "2");
        boolean answered = false;
        JsonArray questions = new JsonArray();
        for (JsonElement e : n.has("NoticeQuestionList") ? n.getAsJsonArray("NoticeQuestionList") : new JsonArray()) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            JsonObject a = answer(Store.str(n, "ID"), me, Store.str(q, "ID"));
            q.addProperty("FeedbackAnswer", a == null ? "" : Store.str(a, "Answer", ""));
            answered |= a != null;
            questions.add(q);
        }
        d.addProperty("QuestionOver", answered ? "1" : "2");
        d.add("NoticeQuestionList", questions);
        Store.markRead(n, me);
        return d;
    }

    private static JsonObject answer(String noticeID, String userNO, String questionID) {
        for (JsonObject a : Store.rows("notice_answers")) {
            if (noticeID.equals(Store.str(a, "NoticeID")) && userNO.equals(Store.str(a, "UserNO"))
                    && questionID.equals(Store.str(a, "QuestionnaireID"))) return a;
        }
        return null;
    }

    /**
     * Square_NoticeFeedbackAdd.aspx (data = {NoticeID, NoticeFeedbackAnswerList?, Memo}): with an
     * answer list, the user's questionnaire answers (once, while the notice runs, one per
     * question); otherwise a comment, where the notice takes comments (HasMemo "1").
     */
    static Object noticeFeedbackAdd(Req r) {
        JsonElement data = r.json("data");
        if (data == null || !data.isJsonObject()) return Reply.fail("提交的数据有误");
        JsonObject in = data.getAsJsonObject();
        JsonObject n = notice(Store.str(in, "NoticeID"));
        if (n == null) return Reply.fail("该公告不存在或已撤回");
        String id = Store.str(n, "ID");
        String me = r.userNO();
        if (in.has("NoticeFeedbackAnswerList") && in.get("NoticeFeedbackAnswerList").isJsonArray()) {
            JsonArray answers = in.getAsJsonArray("NoticeFeedbackAnswerList");
            JsonArray questions = n.has("NoticeQuestionList") ? n.getAsJsonArray("NoticeQuestionList") : new JsonArray();
            if (questions.size() == 0) return Reply.fail("该公告没有问卷");
            if (Store.lng(n, "EndTime", Long.MAX_VALUE) < Store.now()) return Reply.fail("问卷已结束");
            if (!Store.where("notice_answers", a -> id.equals(Store.str(a, "NoticeID"))
                    && me.equals(Store.str(a, "UserNO"))).isEmpty()) return Reply.fail("您已提交过该问卷");
            for (JsonElement q : questions) {
                String qid = Store.str(q.getAsJsonObject(), "ID");
                String ans = null;
                for (JsonElement a : answers) {
                    if (qid.equals(Store.str(a.getAsJsonObject(), "QuestionnaireID"))) ans = Store.str(a.getAsJsonObject(), "Answer");
                }
                if (ans == null || ans.trim().isEmpty()) return Reply.fail("请完成全部问题后再提交");
            }
            for (JsonElement a : answers) {
                JsonObject row = new JsonObject();
                row.addProperty("NoticeID", id);
                row.addProperty("UserNO", me);
                row.addProperty("QuestionnaireID", Store.str(a.getAsJsonObject(), "QuestionnaireID"));
                row.addProperty("Answer", Store.str(a.getAsJsonObject(), "Answer"));
                row.addProperty("AddTime", Store.now());
                Store.insert("notice_answers", row);
            }
            Store.markRead(n, me);
            return Reply.ok("提交成功", "");
        }
        if (!"1".equals(Store.str(n, "HasMemo"))) return Reply.fail("该公告不允许留言");
        return addComment("notice_feedbacks", "NoticeID", id, me, Store.str(in, "Memo", ""));
    }

    private static Object addComment(String table, String key, String id, String me, String memo) {
        if (memo.trim().isEmpty()) return Reply.fail("请填写留言");
        JsonObject row = new JsonObject();
        row.addProperty("ID", Store.nextId(table, "ID"));
        row.addProperty(key, id);
        row.addProperty("UserNO", me);
        row.addProperty("Memo", memo);
        row.addProperty("AddTime", Store.now());
        Store.insert(table, row);
        return Reply.ok("留言成功", "");
    }

    /** The comments of one page as {Count, <listKey>: [{ID, <key>, Memo, AddTime, AddUserNO, Realname}]}. */
    private static Object memoList(Req r, String table, String key, String listKey) {
        List<JsonObject> all = comments(table, key, r.p("id", ""));
        JsonArray a = new JsonArray();
        for (JsonObject o : StartPages.page(all, r.i("page", 1), r.i("limit", 50))) {
            JsonObject x = new JsonObject();
            x.addProperty("ID", Store.lng(o, "ID", 0));
            x.addProperty(key, Store.lng(o, key, 0));
            x.addProperty("Memo", Store.str(o, "Memo"));
            x.addProperty("AddTime", Store.lng(o, "AddTime", 0));
            x.addProperty("AddUserNO", Store.str(o, "UserNO"));
            x.addProperty("Realname", Store.trueName(Store.str(o, "UserNO")));
            a.add(x);
        }
        JsonObject d = new JsonObject();
        d.addProperty("Count", all.size());
        d.add(listKey, a);
        return d;
    }

    /** Square_NoticeMemoList.aspx (id, page, limit): {Count, NoticeFeedbackList}, newest first. */
    static Object noticeMemoList(Req r) {
        if (notice(r.p("id", "")) == null) return Reply.fail("该公告不存在或已撤回");
        return memoList(r, "notice_feedbacks", "NoticeID", "NoticeFeedbackList");
    }

    /**
     * Square_NewsContent.aspx (id): the article's fields, ContentURL (its HTML body, served by this
     * stand-in as https://host.example/Upload/news_<ID>.html), Type (the kind of content),
     * MemoCount and FeedbackMemo (the user's latest comment, "" when none). Marks the article read.
     */
    static Object newsContent(Req r) {
        JsonObject n = news(r, r.p("id", ""));
        if (n == null) return Reply.fail("该新闻不存在或已撤回");
        String id = Store.str(n, "ID");
        JsonObject d = Store.pick(n, StartPages.NEWS_KEYS);
        String page = "news_" + id + ".html";
        try {
            Path f = Files.createTempFile("stub-news", ".html");
            f.toFile().deleteOnExit();
            Files.write(f, ("<html><head><meta charset=\"utf-8\"></head><body><h3>" + Store.str(n, "Titel")
                    + "</h3>" + Store.str(n, "Content", "") + "</body></html>").getBytes(StandardCharsets.UTF_8));
            Store.publishFile(page, f);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        d.addProperty("ContentURL", "https://host.example/Upload/" + page);
        // here Type is the kind of content, where the lists read the category: "2" a picture, "1" text
        d.addProperty("Type", Store.str(n, "ContentImg", "").isEmpty() ? "1" : "2");
        List<JsonObject> memos = comments("news_feedbacks", "NewsID", id);
        d.addProperty("MemoCount", String.valueOf(memos.size()));
        String mine = "";
        for (JsonObject o : memos) {
            if (r.userNO().equals(Store.str(o, "UserNO"))) {
                mine = Store.str(o, "Memo");
                break;
            }
        }
        d.addProperty("FeedbackMemo", mine);
        Store.markRead(n, r.userNO());
        return d;
    }

    /** Square_NewFeedbackAdd.aspx (data = {NewsID, Memo}): a comment, where the article takes them (HasMemo "1"). */
    static Object newsFeedbackAdd(Req r) {
        JsonElement data = r.json("data");
        if (data == null || !data.isJsonObject()) return Reply.fail("提交的数据有误");
        JsonObject in = data.getAsJsonObject();
        JsonObject n = news(r, Store.str(in, "NewsID"));
        if (n == null) return Reply.fail("该新闻不存在或已撤回");
        if (!"1".equals(Store.str(n, "HasMemo"))) return Reply.fail("该新闻不允许留言");
        return addComment("news_feedbacks", "NewsID", Store.str(n, "ID"), r.userNO(), Store.str(in, "Memo", ""));
    }

    /** Square_NewsMemoList.aspx (id, page, limit): {Count, NewsFeedbackList}, newest first. */
    static Object newsMemoList(Req r) {
        if (news(r, r.p("id", "")) == null) return Reply.fail("该新闻不存在或已撤回");
        return memoList(r, "news_feedbacks", "NewsID", "NewsFeedbackList");
    }
}
