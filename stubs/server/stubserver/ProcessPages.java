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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubserver.Store.dbl;
import static stubserver.Store.lng;
import static stubserver.Store.str;

/**
 * Process pages: launching processes and "my applications" (FlowPathApplyActivity, the add forms
 * of trips, seal use, personal loans, city transport, server-defined events and expenses, the
 * reimbursement of approved events, ApplyListActivity, the old status lists and
 * FlowProgressActivity), and budget adjustments with the tasks they give (EventTaskListActivity,
 * BudgetaAjustment*).
 *
 * Tables: event_groups (the catalogue's groups: DicEventsID, Dickey, FlowBasisID, UserList of
 * executors), flow_events (one row per server event: the EventTypeInfo keys + DicEventsID, and
 * ReimCredentials for the reimbursement of an approved event; an expense event has
 * FlowBillCredentialsList), budget (object: the yearly Amount that budget adjustments share) and
 * flow_documents, the store of every application shared with the approval pages: a row is keyed by
 * (Group, ID) and holds the FlowApprovalInfo keys + ApplyUserNO, AuditorUserNOs, Logs and Detail
 * (the keys the add screen's edit load and the detail screen parse); rows are filed and resubmitted
 * through ApprovalPages.newDocument / submit. Groups: 1 trip, 3 seal, 4 loan, 5 city transport,
 * 30 event, 31 expense / reimbursement of an event (EventID), 33 budget adjustment. Row Status
 * (ApprovalPages): "1" pending, "2" approved, "3" rejected, "4" paid, "5" stamped, "10" revoked; a
 * budget adjustment carried out as a task is "9". IsRead "2" = changed since its applicant saw it.
 */
public final class ProcessPages {

    private ProcessPages() {
    }

    static final String TRIP = "1";
    static final String SEAL = "3";
    static final String LOAN = "4";
    static final String CITY = "5";
    static final String EVENT = "30";
    static final String EXPENSE = "31";
    static final String BUDGET = "33";
    /** The groups "我的申请" lists (ApplyListItemFragment opens these). */
    static final List<String> MY_GROUPS = List.of("1", "2", "3", "4", "5", "30", "31");

    public static void register(Map<String, Page> pages) {
        pages.put("Work_EventsList", ProcessPages::eventsList);
        pages.put("Work_EventsAttribute", ProcessPages::eventsAttribute);
        pages.put("RegionList", Page.open(ProcessPages::regionList));
        pages.put("Work_BusinessApply_DestinationType", ProcessPages::destinationType);
        pages.put("Work_BusinessApplyAdd", ProcessPages::tripAdd);
        pages.put("Work_CachetAdd", ProcessPages::sealAdd);
        pages.put("Work_LoanAdd", ProcessPages::loanAdd);
        pages.put("Work_CityTrafficAdd", ProcessPages::cityAdd);
        pages.put("Work_EventsItemAdd", ProcessPages::eventAdd);
        pages.put("Work_EventsPayItemAdd", ProcessPages::expenseAdd);
        pages.put("Work_FlowApply_HistoryList", ProcessPages::applyList);
        pages.put("Work_FlowProgressList", ProcessPages::progressList);
        pages.put("Work_BusinessApplyList", r -> groupList(r, TRIP, "ID", "Group", "Type", "EventID", "IsRead", "AddTime", "StatusName"));
        pages.put("Work_LoanList", r -> groupList(r, LOAN, "ID", "Amount", "Status", "IsRead", "AddTime"));
        pages.put("Work_CachetList", r -> groupList(r, SEAL, "ID", "Status", "Type", "IsRead", "AddTime"));
        pages.put("Work_ReimbursementApplyList", ProcessPages::reimbursableList);
        pages.put("Work_BudgetaAjustmentList", ProcessPages::budgetList);
        pages.put("Work_BudgetaAjustment_EventsList", ProcessPages::budgetEvents);
        pages.put("Work_BudgetaAjustmentAdd", ProcessPages::budgetAdd);
        pages.put("Work_BudgetaAjustmentList_ExecutorUser", ProcessPages::taskList);
    }

    // ================================================================== documents

    /** The document (Group, ID), or null. */
    static JsonObject doc(String group, String id) {
        return ApprovalPages.find(group, id);
    }

    static JsonObject detail(JsonObject doc) {
        JsonElement e = doc.get("Detail");
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            doc.add("Detail", e);
        }
        return e.getAsJsonObject();
    }

    /** The user's own documents of a group (all groups of "我的申请" when group is null), newest first. */
    static List<JsonObject> mine(Req r, Predicate<JsonObject> test) {
        String me = r.userNO();
        List<JsonObject> out = Store.where("flow_documents", o -> me.equals(str(o, "ApplyUserNO")) && test.test(o));
        out.sort(Comparator.comparingLong((JsonObject o) -> lng(o, "AddTime", 0)).reversed());
        return out;
    }

    /** Whether one of the user's applications changed since the user last saw it. */
    static boolean unreadOwn(Req r) {
        return !mine(r, o -> MY_GROUPS.contains(str(o, "Group")) && "2".equals(str(o, "IsRead"))).isEmpty();
    }

    /** The tab a document shows in: "1" pending, "3" approved (paid, stamped), "4" rejected, "" revoked. */
    static String tab(JsonObject o) {
        switch (str(o, "Status", "")) {
            case "1":
                return "1";
            case "2":
            case "4":
            case "5":
                return "3";
            case "3":
                return "4";
            default:
                return "";
        }
    }

    /**
     * The user's pending or rejected document (Group, id) to change, or a Reply refusing it; null
     * for a new one (id "0").
     */
    static Object editable(Req r, String group, String id) {
        if (id == null || id.isEmpty() || "0".equals(id)) return null;
        JsonObject d = doc(group, id);
        if (d == null || !r.userNO().equals(str(d, "ApplyUserNO"))) return Reply.fail("该申请不存在或已撤回");
        if (!"1".equals(str(d, "Status")) && !"3".equals(str(d, "Status"))) return Reply.fail("该申请已审批，不能修改");
        return d;
    }

    /**
     * Files a new application (ApprovalPages.newDocument) or resubmits the changed one: its
     * Type, Amount, Memo and Detail replaced, its approval started again.
     */
    static JsonObject file(Req r, JsonObject earlier, String group, String type, double amount, String memo, JsonObject det) {
        if (earlier == null) return ApprovalPages.newDocument(r, group, type, amount, memo, det);
        det.addProperty("ID", str(earlier, "ID"));
        earlier.add("Detail", det);
        earlier.addProperty("Type", type);
        earlier.addProperty("Amount", amount == Math.rint(amount) ? String.valueOf((long) amount) : Store.money(amount));
        earlier.addProperty("Memo", memo);
        earlier.addProperty("EventID", str(det, "EventID", "0"));
        earlier.addProperty("FlowEventID", str(det, "FlowEventID", ""));
        earlier.addProperty("IsRead", "1");
        ApprovalPages.submit(r, earlier);
        return earlier;
    }

    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        for (String x : s.split("\\|")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    static JsonObject data(Req r) {
        JsonElement e = r.json("data");
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    // ================================================================== the catalogue

    /**
     * Work_EventsList.aspx (FlowPathApplyActivity; also ApplyScreeningConditionsActivity's
     * categories): {ReimbursementApplyCount, BudgetAdjustmentCount, FlowApplyStatus, EventsList:
     * [GroupEvent{DicEventsID, Dickey, FlowBasisID, FlowEventsList[{FlowEventID, EventName, EventPic}]}]}.
     */
    static Object eventsList(Req r) {
        JsonObject out = new JsonObject();
        out.addProperty("ReimbursementApplyCount", reimbursable(r).size());
        out.addProperty("BudgetAdjustmentCount", tasks(r).size());
        out.addProperty("FlowApplyStatus", unreadOwn(r) ? "2" : "1");
        JsonArray groups = new JsonArray();
        for (JsonObject g : Store.rows("event_groups")) {
            JsonObject ge = Store.pick(g, "DicEventsID", "Dickey", "FlowBasisID");
            JsonArray events = new JsonArray();
            for (JsonObject e : eventsOf(str(g, "DicEventsID"))) {
                events.add(Store.pick(e, "FlowEventID", "EventName", "EventPic"));
            }
            ge.add("FlowEventsList", events);
            groups.add(ge);
        }
        out.add("EventsList", groups);
        return out;
    }

    static List<JsonObject> eventsOf(String dicEventsID) {
        return Store.where("flow_events", e -> dicEventsID.equals(str(e, "DicEventsID")));
    }

    /**
     * Work_EventsAttribute.aspx (flow_event_id): the EventTypeInfo of a server event. A budgeted
     * event (Budget 1) answers what is left of its budget this month.
     */
    static Object eventsAttribute(Req r) {
        JsonObject e = Store.find("flow_events", "FlowEventID", r.p("flow_event_id"));
        if (e == null) return Reply.fail("该事件不存在或已停用");
        JsonObject out = Store.pick(e, "FlowBasisID", "FlowEventID", "EventName", "Description", "Category",
                "EventType", "Budget", "FlowDocumentList", "FlowBillCredentialsList");
        out.addProperty("BudgetAmount", 1 == lng(e, "Budget", 2) ? budgetLeft(e) : dbl(e, "BudgetAmount", 0));
        return out;
    }

    /** The event's monthly budget less this month's pending and approved applications of it. */
    static double budgetLeft(JsonObject event) {
        String id = str(event, "FlowEventID");
        long from = Store.monthStart(0);
        double used = 0;
        for (JsonObject d : Store.where("flow_documents", o -> EVENT.equals(str(o, "Group"))
                && id.equals(str(detail(o), "FlowEventID")) && lng(o, "AddTime", 0) >= from
                && !"".equals(tab(o)) && !"4".equals(tab(o)))) {
            used += dbl(d, "Amount", 0);
        }
        return Math.round((dbl(event, "BudgetAmount", 0) - used) * 100) / 100.0;
    }

    // ================================================================== trips

    /** RegionList.aspx (SelCityDialog; no token): the regions under parent_id ("0" = provinces). */
    static Object regionList(Req r) {
        String parent = r.p("parent_id", "0");
        JsonArray a = new JsonArray();
        for (JsonObject o : Store.where("regions", x -> parent.equals(str(x, "ParentID")))) {
            a.add(Store.pick(o, "RegionID", "ParentID", "RegionName"));
        }
        return a;
    }

    /** "1" when the province is the one of the role's organisation, else "2". */
    static String placeType(Req r, String provinceID) {
        JsonObject p = Store.find("regions", "RegionID", provinceID);
        String home = r.role == null ? "" : str(r.role, "OrganizeProvince", "");
        return p != null && (home.equals(str(p, "RegionName")) || home.equals(provinceID)) ? "1" : "2";
    }

    /**
     * Work_BusinessApply_DestinationType.aspx (data {BusinessApplyDestinationList[{Province,
     * City}]}): "1" all inside the organisation's province, "2" all outside, "3" both.
     */
    static Object destinationType(Req r) {
        JsonObject d = data(r);
        if (d == null) return Reply.fail("提交的数据有误");
        JsonArray list = array(d, "BusinessApplyDestinationList");
        if (list.size() == 0) return Reply.fail("请选择目的地");
        boolean in = false, out = false;
        for (JsonElement e : list) {
            if ("1".equals(placeType(r, str(e.getAsJsonObject(), "Province")))) in = true;
            else out = true;
        }
        return in && out ? "3" : in ? "1" : "2";
    }

    /**
     * Work_BusinessApplyAdd.aspx (data {ID, Type, StartTime, Days, BusinessApplyDestinationList
     * [{Province, City, Days, Memo}]}): a new trip or the change of the user's pending or rejected one.
     */
    static Object tripAdd(Req r) {
        JsonObject d = data(r);
        if (d == null) return Reply.fail("提交的数据有误");
        JsonArray list = array(d, "BusinessApplyDestinationList");
        if (list.size() == 0) return Reply.fail("请选择目的地");
        if (lng(d, "StartTime", 0) <= 0) return Reply.fail("请选择预计出发时间");
        Object earlier = editable(r, TRIP, str(d, "ID", "0"));
        if (earlier instanceof Reply) return earlier;
        String type = null;
        JsonArray dests = new JsonArray();
        List<String> cities = new ArrayList<>();
        long days = 0;
        int n = 0;
        for (JsonElement e : list) {
            JsonObject x = e.getAsJsonObject();
            String t = placeType(r, str(x, "Province"));
            if (type != null && !type.equals(t)) return Reply.fail("一次出差只能有一种出差类型，请修改目的地");
            type = t;
            JsonObject dest = Store.pick(x, "Province", "City", "Days", "Memo");
            dest.addProperty("ID", String.valueOf(++n));
            dest.addProperty("ProvinceName", regionName(str(x, "Province")));
            dest.addProperty("CityName", regionName(str(x, "City")));
            cities.add(regionName(str(x, "City")));
            days += lng(x, "Days", 0);
            dests.add(dest);
        }
        JsonObject det = new JsonObject();
        det.addProperty("StartTime", lng(d, "StartTime", 0));
        det.addProperty("Type", type);
        det.addProperty("Days", days);
        det.add("BusinessApplyDestinationList", dests);
        file(r, (JsonObject) earlier, TRIP, "出差申请", 0, "出差" + String.join("、", cities) + " " + days + "天", det);
        return Reply.ok("提交成功", "");
    }

    static String regionName(String id) {
        JsonObject o = Store.find("regions", "RegionID", id);
        return o == null ? "未知" : str(o, "RegionName", "未知");
    }

    // ================================================================== seal, loan, city transport

    /** A picture as the screens read it: {Name: url}. */
    static JsonObject pic(String name) {
        JsonObject p = new JsonObject();
        p.addProperty("Name", name.startsWith("http") ? name : "https://star.example/Upload/" + name);
        return p;
    }

    /**
     * The pictures of an earlier save that are kept (not deleted) plus the files uploaded now
     * whose part name passes the test, each published under a name of its own.
     */
    static JsonArray pictures(Req r, JsonObject earlierDetail, List<String> deleted, String prefix, Predicate<String> part) {
        JsonArray pics = new JsonArray();
        for (JsonElement e : array(earlierDetail, "PicList")) {
            String url = str(e.getAsJsonObject(), "Name", "");
            if (!deleted.contains(url.substring(url.lastIndexOf('/') + 1)) && !deleted.contains(url)) pics.add(pic(url));
        }
        for (Req.Upload u : r.uploads()) {
            if (!part.test(u.field)) continue;
            String name = prefix + "_" + System.nanoTime() + "_" + u.fileName;
            try {
                // a copy: the app clears its own upload folder when the next form opens
                Path kept = Files.createTempFile("stub-process-", "_" + u.fileName);
                Files.copy(u.path, kept, StandardCopyOption.REPLACE_EXISTING);
                Store.publishFile(name, kept);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            pics.add(pic(name));
        }
        return pics;
    }

    static JsonObject detailOf(Object earlier) {
        return earlier instanceof JsonObject ? detail((JsonObject) earlier) : null;
    }

    /**
     * Work_CachetAdd.aspx (id, type "|1|3|", is_go_out, is_business, memo, delete_pic "a.jpg|b.jpg"
     * + photos): a seal application.
     */
    static Object sealAdd(Req r) {
        List<String> types = split(r.p("type"));
        if (types.isEmpty()) return Reply.fail("请选择用章");
        if (r.p("memo", "").trim().isEmpty()) return Reply.fail("请输入申请事由");
        Object earlier = editable(r, SEAL, r.p("id", "0"));
        if (earlier instanceof Reply) return earlier;
        List<String> names = new ArrayList<>();
        for (String t : types) names.add("1".equals(t) ? "公章" : "2".equals(t) ? "法人章" : "合同章");
        JsonObject det = new JsonObject();
        det.addProperty("Name", Store.trueName(r.userNO()));
        det.addProperty("Type", "|" + String.join("|", types) + "|");
        det.addProperty("IsGoOut", r.p("is_go_out", "2"));
        det.addProperty("IsBusiness", r.p("is_business", "1"));
        det.addProperty("Memo", r.p("memo"));
        det.add("PicList", pictures(r, detailOf(earlier), split(r.p("delete_pic")), "cachet", f -> true));
        JsonObject doc = file(r, (JsonObject) earlier, SEAL, "用章申请", 0, r.p("memo"), det);
        doc.addProperty("CachetName", String.join("、", names));
        return Reply.ok("提交成功", "");
    }

    /**
     * Work_LoanAdd.aspx (id, start_time, end_time, amount, interest, total_amount, memo, payee,
     * payee_account, delete_pic + photos): a personal loan application.
     */
    static Object loanAdd(Req r) {
        double amount = r.d("amount", 0), interest = r.d("interest", 0);
        if (amount <= 0) return Reply.fail("请输入正确的借款金额");
        if (r.l("end_time", 0) < r.l("start_time", 0)) return Reply.fail("预计归还日期不能早于希望到款时间");
        if (r.p("payee", "").trim().isEmpty() || r.p("payee_account", "").trim().isEmpty()) {
            return Reply.fail("请填写收款人和收款账号");
        }
        Object earlier = editable(r, LOAN, r.p("id", "0"));
        if (earlier instanceof Reply) return earlier;
        JsonObject det = new JsonObject();
        det.addProperty("Name", Store.trueName(r.userNO()));
        det.addProperty("StartTime", r.l("start_time", 0));
        det.addProperty("EndTime", r.l("end_time", 0));
        det.addProperty("Amount", amount);
        det.addProperty("Interest", interest);
        // the interest is a percentage of the amount
        det.addProperty("TotalAmount", Math.round(amount * (interest / 100 + 1) * 100) / 100.0);
        det.addProperty("Payee", r.p("payee"));
        det.addProperty("PayeeAccount", r.p("payee_account"));
        det.addProperty("Memo", r.p("memo", ""));
        det.add("PicList", pictures(r, detailOf(earlier), split(r.p("delete_pic")), "loan", f -> true));
        file(r, (JsonObject) earlier, LOAN, "个人借款", amount, r.p("memo", ""), det);
        return Reply.ok("提交成功", "");
    }

    /**
     * Work_CityTrafficAdd.aspx (data {ID, Amount, Memo, Payee, PayeeAccount, DeletePicList
     * [{Name}]} + photos): a city transport claim.
     */
    static Object cityAdd(Req r) {
        JsonObject d = data(r);
        if (d == null) return Reply.fail("提交的数据有误");
        double amount = dbl(d, "Amount", 0);
        if (amount <= 0) return Reply.fail("请输入正确的金额");
        if (str(d, "Memo", "").trim().isEmpty()) return Reply.fail("请输入申请事由");
        Object earlier = editable(r, CITY, str(d, "ID", "0"));
        if (earlier instanceof Reply) return earlier;
        List<String> deleted = new ArrayList<>();
        for (JsonElement e : array(d, "DeletePicList")) deleted.add(str(e.getAsJsonObject(), "Name", ""));
        JsonObject det = new JsonObject();
        det.addProperty("Name", Store.trueName(r.userNO()));
        det.addProperty("Amount", amount);
        det.addProperty("Payee", str(d, "Payee", ""));
        det.addProperty("PayeeAccount", str(d, "PayeeAccount", ""));
        det.addProperty("Memo", str(d, "Memo"));
        det.add("PicList", pictures(r, detailOf(earlier), deleted, "traffic", f -> true));
        file(r, (JsonObject) earlier, CITY, "市内交通", amount, str(d, "Memo"), det);
        return Reply.ok("提交成功", "");
    }

    // ================================================================== events and expenses

    /** Photos sent for one document or credential row: the part names "<rowID>_<n>.jpg". */
    static Predicate<String> partOf(String rowID) {
        return f -> f != null && f.startsWith(rowID + "_");
    }

    /**
     * Each row of a list (documents or credentials) with its pictures: those of the earlier save
     * named in its OldPic ("a.jpg|b.jpg|") and the photos uploaded for it now.
     */
    static JsonArray withPictures(Req r, JsonArray rows, JsonArray earlierRows, String key, String prefix) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject x = e.getAsJsonObject().deepCopy();
            String id = str(x, key);
            List<String> kept = split(str(x, "OldPic"));
            JsonObject before = new JsonObject();
            JsonArray old = new JsonArray();
            for (JsonElement b : earlierRows) {
                if (id.equals(str(b.getAsJsonObject(), key))) {
                    for (JsonElement p : array(b.getAsJsonObject(), "PicList")) {
                        String url = str(p.getAsJsonObject(), "Name", "");
                        if (kept.contains(url.substring(url.lastIndexOf('/') + 1))) old.add(p.deepCopy());
                    }
                }
            }
            before.add("PicList", old);
            x.remove("OldPic");
            x.add("PicList", pictures(r, before, List.of(), prefix, partOf(id)));
            out.add(x);
        }
        return out;
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) if (from.has(k) && !from.get(k).isJsonNull()) to.add(k, from.get(k).deepCopy());
    }

    /** The event's keys every event and expense detail carries. */
    static void eventKeys(JsonObject event, JsonObject det) {
        det.addProperty("FlowEventID", str(event, "FlowEventID"));
        det.addProperty("FlowEventName", str(event, "EventName"));
        det.addProperty("FlowBasisID", str(event, "FlowBasisID"));
        det.addProperty("Category", str(event, "Category"));
        det.addProperty("EventType", str(event, "EventType"));
        det.addProperty("Description", str(event, "Description", ""));
        det.addProperty("Budget", lng(event, "Budget", 2));
        det.addProperty("BudgetAmount", dbl(event, "BudgetAmount", 0));
        det.addProperty("SmsValidation", "0");
    }

    /**
     * Work_EventsItemAdd.aspx (data {ID, FlowEventID, FlowEventName, FlowBasisID,
     * BudgetAdjustmentID, Type (category), Amount, PayTimes, Memo, EventsDocumentList
     * [{FlowDocumentID, DocumentName, OldPic, CachetType, Memo}], EventsAmountList [{Amount}],
     * PointAmountList, EventsLitigationObjectList} + photos "<FlowDocumentID>_<n>.jpg"): an event.
     * A budgeted event stays within what is left of its budget; carrying out a task
     * (BudgetAdjustmentID) spends exactly the task's amount and marks the task done ("9").
     */
    static Object eventAdd(Req r) {
        JsonObject d = data(r);
        if (d == null) return Reply.fail("提交的数据有误");
        JsonObject event = Store.find("flow_events", "FlowEventID", str(d, "FlowEventID"));
        if (event == null || event.has("FlowBillCredentialsList")) return Reply.fail("该事件不存在或已停用");
        double amount = dbl(d, "Amount", 0);
        if (amount <= 0) return Reply.fail("请输入正确的金额");
        if (str(d, "Memo", "").trim().isEmpty()) return Reply.fail("请输入申请事由");
        Object earlier = editable(r, EVENT, str(d, "ID", "0"));
        if (earlier instanceof Reply) return earlier;
        String taskID = str(d, "BudgetAdjustmentID", "0");
        JsonObject task = null;
        if (!"0".equals(taskID)) {
            task = doc(BUDGET, taskID);
            boolean same = earlier != null && taskID.equals(str(detailOf(earlier), "BudgetAdjustmentID"));
            if (task == null || !(same || tasks(r).contains(task))) return Reply.fail("该任务不存在或已执行");
            if (Math.abs(dbl(task, "Amount", 0) - amount) > 0.001) return Reply.fail("提交总金额必须等于任务金额");
        } else if (1 == lng(event, "Budget", 2)) {
            double left = budgetLeft(event) + (earlier == null ? 0 : dbl((JsonObject) earlier, "Amount", 0));
            if (amount > left + 0.001) return Reply.fail("总金额已超出预算金额，无法提交");
        }
        JsonObject det = new JsonObject();
        eventKeys(event, det);
        copy(d, det, "FlowEventName", "PayTimes", "Memo", "EventsAmountList", "PointAmountList", "EventsLitigationObjectList");
        det.addProperty("BudgetAdjustmentID", taskID);
        if (task != null) det.addProperty("BudgetAmount", dbl(task, "Amount", 0));
        det.addProperty("Amount", amount);
        JsonArray docs = withPictures(r, array(d, "EventsDocumentList"),
                array(detailOf(earlier), "EventsDocumentList"), "FlowDocumentID", "event");
        for (JsonElement e : docs) seals(event, e.getAsJsonObject());
        det.add("EventsDocumentList", docs);
        JsonObject doc = file(r, (JsonObject) earlier, EVENT, str(d, "FlowEventName", str(event, "EventName")),
                amount, str(d, "Memo"), det);
        if (task != null) {
            task.addProperty("Status", "9");
            detail(task).addProperty("OrderGroup", EVENT);
            detail(task).addProperty("OrderID", str(doc, "ID"));
        }
        return Reply.ok("提交成功", "");
    }

    /**
     * A submitted document as the detail screens read it: the event's document (IsUpload), chosen
     * (IsSeleted "1"), and its seals with the ones named in CachetType ("|1|3|") chosen.
     */
    static void seals(JsonObject event, JsonObject doc) {
        List<String> chosen = split(str(doc, "CachetType"));
        JsonArray cachets = new JsonArray();
        for (JsonElement e : array(event, "FlowDocumentList")) {
            JsonObject fd = e.getAsJsonObject();
            if (!str(fd, "FlowDocumentID").equals(str(doc, "FlowDocumentID"))) continue;
            doc.addProperty("IsUpload", str(fd, "IsUpload", "2"));
            for (JsonElement c : array(fd, "CachetList")) {
                JsonObject ci = Store.pick(c.getAsJsonObject(), "Type", "TypeName");
                ci.addProperty("IsSeleted", chosen.contains(str(ci, "Type")) ? "1" : "2");
                cachets.add(ci);
            }
        }
        if (!doc.has("IsUpload")) doc.addProperty("IsUpload", "2");
        doc.addProperty("IsSeleted", "1");
        doc.add("CachetList", cachets);
    }

    /**
     * Work_EventsPayItemAdd.aspx (data {ID, FlowEventID, FlowEventName, EventID, FlowBasisID,
     * BudgetAdjustmentID, Type, Amount, PayType, Payee, BankNumber, IsReimbursement, Memo,
     * EventsCredentialsList [{BillCredentialsID, CredentialsName, OldPic}], PointAmountList,
     * EventsLitigationObjectList} + photos "<BillCredentialsID>_<n>.jpg"): an expense (EventID
     * "0"), or the reimbursement of the user's approved event (IsReimbursement "1"), or the choice
     * not to claim what is left of it (IsReimbursement "2").
     */
    static Object expenseAdd(Req r) {
        JsonObject d = data(r);
        if (d == null) return Reply.fail("提交的数据有误");
        String eventID = str(d, "EventID", "0");
        JsonObject source = null;
        if (!"0".equals(eventID)) {
            source = doc(EVENT, eventID);
            if (source == null || !r.userNO().equals(str(source, "ApplyUserNO")) || !"3".equals(tab(source))) {
                return Reply.fail("该申请不存在或未审批通过");
            }
        }
        Object earlier = editable(r, EXPENSE, str(d, "ID", "0"));
        if (earlier instanceof Reply) return earlier;
        if (source != null && "2".equals(str(d, "IsReimbursement"))) {
            if (earlier != null) return Reply.fail("该报销申请已提交，不能取消");
            detail(source).addProperty("NoReimbursement", "1");
            return Reply.ok("操作成功", "");
        }
        double amount = dbl(d, "Amount", 0);
        if (amount <= 0) return Reply.fail("金额必须大于0");
        if (str(d, "PayType", "").isEmpty()) return Reply.fail("请选择付款类型");
        String earlierID = earlier == null ? "" : str((JsonObject) earlier, "ID");
        if (source != null && amount > left(source, earlierID) + 0.001) return Reply.fail("报销金额不能超过剩余申请金额");
        JsonObject event = Store.find("flow_events", "FlowEventID", str(d, "FlowEventID"));
        if (event == null) return Reply.fail("该事件不存在或已停用");
        JsonObject det = new JsonObject();
        eventKeys(event, det);
        copy(d, det, "FlowEventName", "PayType", "Payee", "BankNumber", "IsReimbursement", "Memo", "PointAmountList",
                "EventsLitigationObjectList");
        det.addProperty("EventID", eventID);
        det.addProperty("BudgetAdjustmentID", source != null ? str(detail(source), "BudgetAdjustmentID", "0")
                : str(d, "BudgetAdjustmentID", "0"));
        det.addProperty("Amount", amount);
        if (source != null) {
            // what may be claimed of the event by this claim (the rest less the other claims)
            det.addProperty("Amount_Events", dbl(source, "Amount", 0));
            det.addProperty("Amount1", left(source, earlierID));
            det.addProperty("Amount2", left(source, earlierID));
        }
        for (JsonElement e : array(det, "PointAmountList")) {
            JsonObject pa = e.getAsJsonObject();
            double planned = 0;
            for (JsonElement x : array(source == null ? null : detail(source), "PointAmountList")) {
                if (str(pa, "PointNO").equals(str(x.getAsJsonObject(), "PointNO"))) planned = dbl(x.getAsJsonObject(), "Amount", 0);
            }
            pa.addProperty("EventsAmount", source == null ? dbl(pa, "Amount", 0) : pointLeft(source, str(pa, "PointNO"), planned, earlierID));
        }
        det.add("EventsCredentialsList", withPictures(r, array(d, "EventsCredentialsList"),
                array(detailOf(earlier), "EventsCredentialsList"), "BillCredentialsID", "bill"));
        String memo = source != null ? "报销：" + str(source, "Memo", "") : str(d, "Memo", "");
        file(r, (JsonObject) earlier, EXPENSE, str(d, "FlowEventName", str(event, "EventName")), amount, memo, det);
        return Reply.ok("提交成功", "");
    }

    // ================================================================== reimbursement of events

    /** What is left to claim of an approved event, leaving out one reimbursement (being changed). */
    static double left(JsonObject event, String exceptID) {
        double sum = 0;
        String id = str(event, "ID");
        for (JsonObject x : Store.where("flow_documents", o -> EXPENSE.equals(str(o, "Group"))
                && id.equals(str(o, "EventID")) && !"4".equals(tab(o)) && !"".equals(tab(o))
                && !str(o, "ID").equals(exceptID))) {
            sum += dbl(x, "Amount", 0);
        }
        return Math.round((dbl(event, "Amount", 0) - sum) * 100) / 100.0;
    }

    /** The user's approved events with something left to claim, not declined. */
    static List<JsonObject> reimbursable(Req r) {
        return mine(r, o -> EVENT.equals(str(o, "Group")) && "3".equals(tab(o))
                && !"1".equals(str(detail(o), "NoReimbursement")) && left(o, null) > 0);
    }

    /**
     * Work_ReimbursementApplyList.aspx (ReimbursementListActivity): the ReimbursementItem of each
     * approved event with money left: ID = the event, Type = its name, Amount, Amount1 (left),
     * Amount2 (the payment amount: what is left), EventsType (category), its points with what is
     * left of each, and the credentials its reimbursement asks for.
     */
    static Object reimbursableList(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject o : reimbursable(r)) {
            JsonObject det = detail(o);
            JsonObject event = Store.find("flow_events", "FlowEventID", str(det, "FlowEventID"));
            JsonObject ri = new JsonObject();
            ri.addProperty("ID", str(o, "ID"));
            ri.addProperty("Group", "2");
            ri.addProperty("Type", str(o, "Type"));
            ri.addProperty("FlowEventID", str(det, "FlowEventID", ""));
            ri.addProperty("FlowBasisID", str(det, "FlowBasisID", ""));
            ri.addProperty("EventsType", str(det, "Category", "1"));
            ri.addProperty("BudgetAdjustmentID", str(det, "BudgetAdjustmentID", "0"));
            ri.addProperty("AddTime", lng(o, "AddTime", 0));
            ri.addProperty("Amount", dbl(o, "Amount", 0));
            double left = left(o, null);
            ri.addProperty("Amount1", left);
            ri.addProperty("Amount2", left);
            JsonArray points = new JsonArray();
            for (JsonElement e : array(det, "PointAmountList")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject pa = Store.pick(p, "PointNO", "PointName");
                pa.addProperty("BudgetAmount", dbl(p, "Amount", 0));
                pa.addProperty("Amount", 0);
                pa.addProperty("EventsAmount", pointLeft(o, str(p, "PointNO"), dbl(p, "Amount", 0), null));
                points.add(pa);
            }
            ri.add("EventsPointAmountList", points);
            ri.add("FlowBillCredentialsList", event == null ? new JsonArray() : array(event, "ReimCredentials").deepCopy());
            a.add(ri);
        }
        return a;
    }

    /** What is left of one point of an approved event, leaving out one claim (being changed). */
    static double pointLeft(JsonObject event, String pointNO, double amount, String exceptID) {
        String id = str(event, "ID");
        for (JsonObject x : Store.where("flow_documents", o -> EXPENSE.equals(str(o, "Group"))
                && id.equals(str(o, "EventID")) && !"4".equals(tab(o)) && !"".equals(tab(o))
                && !str(o, "ID").equals(exceptID))) {
            for (JsonElement e : array(detail(x), "PointAmountList")) {
                if (pointNO.equals(str(e.getAsJsonObject(), "PointNO"))) amount -= dbl(e.getAsJsonObject(), "Amount", 0);
            }
        }
        return Math.round(amount * 100) / 100.0;
    }

    // ================================================================== my applications

    static String statusName(JsonObject o) {
        switch (str(o, "Status", "")) {
            case "1":
                return "正在审批中";
            case "2":
                return "审批通过";
            case "3":
                return "被驳回";
            case "4":
                return "已付款";
            case "5":
                return "已盖章";
            default:
                return "已撤回";
        }
    }

    /** The ApplyItem of a document for its applicant. */
    static JsonObject applyItem(JsonObject o) {
        JsonObject a = Store.pick(o, "ID", "Group", "Type", "EventID");
        a.addProperty("IsRead", str(o, "IsRead", "1"));
        a.addProperty("AddTime", lng(o, "AddTime", 0));
        a.addProperty("StatusName", statusName(o));
        return a;
    }

    /**
     * Work_FlowApply_HistoryList.aspx (ApplyListActivity; status "1" pending / "3" approved / "4"
     * rejected, optional page/limit): the user's applications of every group, newest first.
     */
    static Object applyList(Req r) {
        String status = r.p("status", "1");
        List<JsonObject> found = mine(r, o -> MY_GROUPS.contains(str(o, "Group")) && status.equals(tab(o)));
        JsonArray a = new JsonArray();
        for (JsonObject o : StartPages.page(found, r.i("page", 1), r.i("limit", 100))) a.add(applyItem(o));
        return a;
    }

    /**
     * Work_BusinessApplyList / Work_LoanList / Work_CachetList (the old status lists; status "1" /
     * "3" / "4", page, limit): the user's documents of one group in that tab, with the keys of the
     * list's bean; a seal use's Type is its seals, as its row reads "使用<seals>".
     */
    static Object groupList(Req r, String group, String... keys) {
        String status = r.p("status", "1");
        List<JsonObject> found = mine(r, o -> group.equals(str(o, "Group")) && status.equals(tab(o)));
        JsonArray a = new JsonArray();
        for (JsonObject o : StartPages.page(found, r.i("page", 1), r.i("limit", 50))) {
            JsonObject row = applyItem(o);
            row.addProperty("Amount", str(o, "Amount", "0"));
            row.addProperty("Status", tab(o));
            if (SEAL.equals(group)) row.addProperty("Type", str(o, "CachetName", ""));
            a.add(Store.pick(row, keys));
        }
        return a;
    }

    /**
     * Work_FlowProgressList.aspx (FlowProgressActivity): the user's trips, seal uses and loans in
     * the screen's codes: Status "1" pending, "2" approved, "3" rejected, "5" paid / stamped; Name
     * is what the row names (the trip's cities, the seals).
     */
    static Object progressList(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject o : mine(r, x -> List.of("1", "2", "3", "4").contains(str(x, "Group")) && !tab(x).isEmpty())) {
            JsonObject row = Store.pick(o, "ID", "Group", "Type", "Amount", "EventID", "DocumentID", "CompanyName", "Memo", "CachetName");
            row.addProperty("AddTime", lng(o, "AddTime", 0));
            row.addProperty("LogAddTime", lng(o, "LogAddTime", 0));
            row.addProperty("IsRead", str(o, "IsRead", "1"));
            String st = str(o, "Status");
            row.addProperty("Status", "1".equals(st) ? "1" : "3".equals(st) ? "3" : "2".equals(st) ? "2" : "5");
            String name = str(o, "Name", "");
            if (TRIP.equals(str(o, "Group"))) {
                List<String> cities = new ArrayList<>();
                for (JsonElement e : array(detail(o), "BusinessApplyDestinationList")) {
                    cities.add(str(e.getAsJsonObject(), "CityName", ""));
                }
                name = String.join("、", cities);
            } else if (SEAL.equals(str(o, "Group"))) {
                name = str(o, "CachetName", "印章");
            }
            row.addProperty("Name", name);
            a.add(row);
        }
        return a;
    }

    // ================================================================== budget adjustments and tasks

    static final String[] TASK_KEYS = {"DicEventsName", "FlowEventName", "ExecutorUser", "Memo", "FlowEventID", "FlowBasisID"};

    /** The BudgetaAjustmentItem of a budget adjustment. */
    static JsonObject taskItem(JsonObject o) {
        JsonObject t = Store.pick(detail(o), TASK_KEYS);
        t.addProperty("ID", str(o, "ID"));
        t.addProperty("AddTime", lng(o, "AddTime", 0));
        t.addProperty("Amount", dbl(o, "Amount", 0));
        return t;
    }

    /** Approved budget adjustments given to the role in force and not yet carried out, newest first. */
    static List<JsonObject> tasks(Req r) {
        String role = r.roleID();
        List<JsonObject> out = Store.where("flow_documents", o -> BUDGET.equals(str(o, "Group"))
                && "2".equals(str(o, "Status")) && split(str(detail(o), "RoleID_List", "")).contains(role));
        out.sort(Comparator.comparingLong((JsonObject o) -> lng(o, "AddTime", 0)).reversed());
        return out;
    }

    /** Work_BudgetaAjustmentList_ExecutorUser.aspx (EventTaskListActivity): the tasks to carry out. */
    static Object taskList(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject o : tasks(r)) a.add(taskItem(o));
        return a;
    }

    /** A budget adjustment's code in the list's tabs: 1 pending, 2 running, 9 done, 20 rejected, 10 revoked. */
    static String budgetTab(JsonObject o) {
        String st = str(o, "Status", "");
        return "3".equals(st) ? "20" : st;
    }

    /**
     * Work_BudgetaAjustmentList.aspx (BudgetaAjustmentItemFragment; status 1/2/9/20/10, and
     * start_time/end_time for 9/20/10): the adjustments the user launched.
     */
    static Object budgetList(Req r) {
        String status = r.p("status", "1");
        long from = r.l("start_time", Long.MIN_VALUE), to = r.l("end_time", Long.MAX_VALUE);
        JsonArray a = new JsonArray();
        for (JsonObject o : mine(r, x -> BUDGET.equals(str(x, "Group")) && status.equals(budgetTab(x))
                && lng(x, "AddTime", 0) >= from && lng(x, "AddTime", 0) <= to)) {
            a.add(taskItem(o));
        }
        return a;
    }

    /** The year's budget less the adjustments that are not rejected or revoked (one left out). */
    static double budgetFree(String exceptID) {
        double used = 0;
        for (JsonObject o : Store.where("flow_documents", x -> BUDGET.equals(str(x, "Group"))
                && !"20".equals(budgetTab(x)) && !"10".equals(budgetTab(x)) && !str(x, "ID").equals(exceptID))) {
            used += dbl(o, "Amount", 0);
        }
        return Math.round((dbl(Store.object("budget"), "Amount", 0) - used) * 100) / 100.0;
    }

    /**
     * Work_BudgetaAjustment_EventsList.aspx (BudgetaAjustmentListActivity, BudgetaAjustmentInfoActivity;
     * id when editing): {Amount (the budget), Amount1 (what is free), EventsList [EventGroup1{FlowBasisID,
     * DicEventsID, DicEventsName, FlowEventsList[{FlowEventID, EventName, Category}], UserList}], UserList}.
     */
    static Object budgetEvents(Req r) {
        JsonObject out = new JsonObject();
        out.addProperty("Amount", dbl(Store.object("budget"), "Amount", 0));
        out.addProperty("Amount1", budgetFree(r.p("id")));
        JsonArray groups = new JsonArray();
        JsonArray everyone = new JsonArray();
        for (JsonObject g : Store.rows("event_groups")) {
            JsonObject eg = Store.pick(g, "FlowBasisID", "DicEventsID");
            eg.addProperty("DicEventsName", str(g, "Dickey"));
            JsonArray events = new JsonArray();
            for (JsonObject e : eventsOf(str(g, "DicEventsID"))) {
                if (!e.has("FlowBillCredentialsList")) events.add(Store.pick(e, "FlowEventID", "EventName", "Category"));
            }
            eg.add("FlowEventsList", events);
            eg.add("UserList", array(g, "UserList").deepCopy());
            for (JsonElement u : array(g, "UserList")) if (!everyone.contains(u)) everyone.add(u.deepCopy());
            groups.add(eg);
        }
        out.add("EventsList", groups);
        out.add("UserList", everyone);
        return out;
    }

    /**
     * Work_BudgetaAjustmentAdd.aspx (data {ID, FlowBasisID, DicEventsID, DicEventsName, FlowEventID,
     * FlowEventName, Amount, RoleID_List, Memo}): a budget adjustment that, once approved, is a task
     * for the roles in RoleID_List.
     */
    static Object budgetAdd(Req r) {
        JsonObject d = data(r);
        if (d == null) return Reply.fail("提交的数据有误");
        JsonObject event = Store.find("flow_events", "FlowEventID", str(d, "FlowEventID"));
        if (event == null) return Reply.fail("请选择二级科目");
        if (str(d, "RoleID_List", "").isEmpty()) return Reply.fail("请选择执行人");
        Object earlier = editable(r, BUDGET, str(d, "ID", "0"));
        if (earlier instanceof Reply) return earlier;
        double amount = dbl(d, "Amount", 0);
        double free = budgetFree(earlier == null ? null : str((JsonObject) earlier, "ID"));
        if (amount <= 0 || amount > free + 0.001) return Reply.fail("调整金额超出可用预算");
        JsonObject det = new JsonObject();
        copy(d, det, "FlowBasisID", "DicEventsID", "DicEventsName", "FlowEventID", "FlowEventName", "RoleID_List", "Memo");
        det.addProperty("ExecutorUser", executorName(str(d, "RoleID_List")));
        det.addProperty("Amount", amount);
        det.addProperty("BudgetAmount", dbl(Store.object("budget"), "Amount", 0));
        det.addProperty("BudgetAmount1", free - amount);
        det.add("EventsLogList1", new JsonArray());
        file(r, (JsonObject) earlier, BUDGET, "预算调整", amount, str(d, "Memo", ""), det);
        return Reply.ok("提交成功", "");
    }

    static String executorName(String roleIDs) {
        for (JsonObject g : Store.rows("event_groups")) {
            for (JsonElement u : array(g, "UserList")) {
                if (roleIDs.equals(str(u.getAsJsonObject(), "RoleID_List"))) return str(u.getAsJsonObject(), "ExecutorUser");
            }
        }
        return "";
    }
}
