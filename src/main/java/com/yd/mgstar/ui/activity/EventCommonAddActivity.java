/*
 * Builds and submits one event application screen. It has two modes: a general request with
 * payment amounts and seal-use documents, or an expense reimbursement with a pay type, a payee and
 * bill-credential photos. The mode follows whether the EventTypeInfo extra carries a
 * bill-credentials list. onCreate reads the extras and restores any edit data, then initView
 * stacks section views into eventContentLl according to category "2" (point, 驻点) and event type
 * "2" (litigation). The sections, list adapters and child-screen results in onActivityResult all
 * read and write shared fields: amounts, pointAmounts, plaintiffs, defendants, totalAmount, payee,
 * account and remark. Photos flow through a shared selPics/picGvAdapter pair that is set just
 * before each capture and are compressed with Luban. commit or commitExpense then posts the form
 * as JSON with xUtils and attaches local photos as renamed file parts.
 */
package com.yd.mgstar.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.CachetInfo;
import com.yd.mgstar.beans.EvectionNature;
import com.yd.mgstar.beans.EventLitigation;
import com.yd.mgstar.beans.EventTypeInfo;
import com.yd.mgstar.beans.FlowBillCredentials;
import com.yd.mgstar.beans.FlowDocument;
import com.yd.mgstar.beans.PointAmount;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.PicGvAdapter;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.dialog.SelPhotoDialog;
import com.yd.mgstar.ui.view.MyGridView;
import com.yd.mgstar.ui.view.MyListView;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.FileUtil;
import com.yd.mgstar.util.SelItemUtil;
import com.yd.mgstar.util.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@ContentView(R.layout.activity_event_common_add)
public class EventCommonAddActivity extends BaseActivity {

    @ViewInject(R.id.eventHintTv)
    private TextView eventHintTv;
    @ViewInject(R.id.eventContentLl)
    private LinearLayout eventContentLl;
    @ViewInject(R.id.remarkTv)
    private TextView remarkTv;

    /**
     * Event type definition from the "EventTypeInfo" extra; its category, event type, budget
     * fields and document or credential lists steer both which sections are built and what the
     * submitted JSON contains.
     */
    private EventTypeInfo eti;
    private LayoutInflater inflater;
    //申请事由
    private String remark;
    //当前拍照的文件名
    private String selPicName;
    /**
     * Photo list that the next captured or picked photo is appended to; it points at the pics list
     * of whichever grid's add cell was tapped last and is null until then, so photo results
     * arriving earlier are dropped.
     */
    private ArrayList<String> selPics;
    //图片处理工具类
    private FileUtil fileUtil;
    /**
     * Grid adapter paired with selPics, refreshed after a compressed photo is appended to that
     * list.
     */
    private PicGvAdapter picGvAdapter;

    //当前付款类型
    private EvectionNature moneyType;
    private ArrayList<EvectionNature> moneyTypes;
    //交易对象(报账对象)
    private String fullName;
    //交易账号(银行账号)
    private String bankNumber;

    /**
     * Event id restored from KEY_EVENT_ID in edit mode; only commitExpense sends it, as "0" when
     * empty.
     */
    private String EventID;

    /**
     * 金额显示控件
     */
    private TextView headerMoneyTv;
    //总金额
    private double totalAmount = 0;
    //付款金额(存放的是金额)
    private ArrayList<Double> amounts;

    /**
     * Adapter for the non-point general-mode payment list; its last row also prints the count, the
     * total and the budget or task amount.
     */
    private PerAmountsLvAdapter perAmountsLvAdapter;
    //付款金额次数显示控件
    private TextView addCountTv;

    /**
     * Payee and account views exist only once a payee section has been built, which is why the
     * pay-type handler checks moneyUserTv for null before writing to them.
     */
    private TextView moneyUserTv;
    private TextView moneyAccountTv;
    //支付类型控件
    private TextView moneyTypeTv;

    //驻点金额列表
    private PointAmountLvAdapter paLvAdapter;
    //存放驻点信息
    private ArrayList<PointAmount> pointAmounts;
    //适用于诉讼案件
    private ElsLvAdapter elsLvAdapter;

    //原告列表
    private ArrayList<EventLitigation> plaintiffs;
    /**
     * Defendant list kept beside plaintiffs; ElsLvAdapter shows all plaintiffs first and then
     * these, and commit sends them in the same order.
     */
    private ArrayList<EventLitigation> defendants;
    //适用于驻点付款
    private AmountsLvAdapter amountsLvAdapter;

    /**
     * Budget-adjustment id from the extra, defaulting to "0"; any other value relabels the budget
     * row as the task amount and makes both submit paths require the total to equal eti's budget
     * amount to the cent.
     */
    private String BudgetAdjustmentID;

    /**
     * Extra key for the budget-adjustment id read in onCreate.
     */
    public static final String KEY_BUDGET_ADJUSTMENT_ID = "BudgetAdjustmentID";

    /**
     * Extra keys read by initEditData to restore a previously filled form; the presence of
     * KEY_MEMO is what switches edit mode on.
     */
    public static final String KEY_AMOUNTS = "KEY_AMOUNTS";
    public static final String KEY_MEMO = "KEY_MEMO";
    public static final String KEY_POINT_AMOUNTS = "KEY_POINT_AMOUNTS";
    public static final String KEY_PLAINTIFFS = "KEY_PLAINTIFFS";
    public static final String KEY_DEFENDANTS = "KEY_DEFENDANTS";
    public static final String KEY_TOTAL_AMOUNT = "KEY_TOTAL_AMOUNT";
    public static final String KEY_EVENT_ID = "KEY_EVENT_ID";
    public static final String KEY_PAYEE = "KEY_PAYEE";
    public static final String KEY_BANK_NUMBER = "KEY_BANK_NUMBER";
    /**
     * Pay type as a one-based numeric string that indexes the list from
     * SelItemUtil.getMoneyType().
     */
    public static final String KEY_PAY_TYPE = "KEY_PAY_TYPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        // The extras bundle and the EventTypeInfo parcelable are required here; nothing guards
        // against them being absent.
        eti = getIntent().getExtras().getParcelable("EventTypeInfo");
        BudgetAdjustmentID = getIntent().getExtras().getString(KEY_BUDGET_ADJUSTMENT_ID, "0");
        setTitle(eti.getEventName());
        fileUtil = new FileUtil(this);
        //清除缓存照片
        fileUtil.delAllImg();

        // Tapping the reason text opens the reason dialog, whose OK button writes both remark and
        // this view.
        remarkTv.setOnClickListener(v -> showEvectionOtherMemoDialog());

        // An empty description hides the hint view; otherwise the label and the description are
        // joined into it.
        if (TextUtils.isEmpty(eti.getDescription())) {
            eventHintTv.setVisibility(View.GONE);
        } else {
            eventHintTv.setText("事件说明：");
            eventHintTv.append(eti.getDescription());
        }

        // initEditData must run before initView, because the section builders read moneyType,
        // fullName, bankNumber, amounts and the other lists to show restored values and to decide
        // whether fresh lists are needed.
        initEditData();
        initView();
    }

    /**
     * 提交按钮
     */
    @Event(R.id.commitTv)
    private void commitTvOnClick(View v) {
        // Both confirm paths use the same test as initView, the presence of a bill-credentials
        // list, so the submit method always matches the sections that were built.
        AppUtil.showUserDialog(this, "提示", "确认提交吗!", v1 -> {
            if (eti.getFlowBillCredentialsList() != null) {
                commitExpense();
            } else {
                commit();
            }
        });
    }

    /**
     * 初始化修改EDIT的数据
     */
    private void initEditData() {
        // A non-null memo marks edit mode; only then are the other restored fields read, so a new
        // form leaves them null and the section builders create empty lists.
        remark = getIntent().getExtras().getString(KEY_MEMO, null);
        if (remark != null) {
            // Amounts travel in the bundle as a Serializable ArrayList<Double>, hence the
            // unchecked cast.
            amounts = (ArrayList<Double>) getIntent().getExtras().get(KEY_AMOUNTS);
            pointAmounts = getIntent().getExtras().getParcelableArrayList(KEY_POINT_AMOUNTS);
            plaintiffs = getIntent().getExtras().getParcelableArrayList(KEY_PLAINTIFFS);
            defendants = getIntent().getExtras().getParcelableArrayList(KEY_DEFENDANTS);
            totalAmount = getIntent().getExtras().getDouble(KEY_TOTAL_AMOUNT);
            EventID = getIntent().getExtras().getString(KEY_EVENT_ID);

            fullName = getIntent().getExtras().getString(KEY_PAYEE);
            bankNumber = getIntent().getExtras().getString(KEY_BANK_NUMBER);
            // Pay type is one-based: "1" picks index 0 and "2" picks index 1. A non-numeric or
            // out-of-range value lands in the catch and leaves moneyType null, which commitExpense
            // then refuses.
            String payType = getIntent().getExtras().getString(KEY_PAY_TYPE);
            if (!TextUtils.isEmpty(payType)) {
                // Loading moneyTypes here lets addMoneyTypeView reuse this same list, so moneyType
                // stays one of its elements.
                moneyTypes = SelItemUtil.getMoneyType();
                try {
                    moneyType = moneyTypes.get(Integer.valueOf(payType) - 1);
                } catch (Exception ignored) {
                    moneyType = null;
                }
            }

            remarkTv.setText(remark);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // A bill-credentials list selects reimbursement mode: pay type, payee or points, optional
        // litigation parties and credential photos. Without it, general mode shows amounts,
        // optional litigation parties and seal-use documents. Sections append to eventContentLl in
        // call order, so this order is the on-screen order.
        if (this.eti.getFlowBillCredentialsList() != null) {
            addMoneyTypeView();
            //驻点付款
            if ("2".equals(eti.getCategory())) {
                // In point reimbursement the total comes from the point list, and the payee
                // section starts from the restored or pay-type values.
                addPointAmountsView();
                addPointUserAccountView();
            } else {
                addPerUserAccountView();
            }
            // Event type "2" adds the plaintiff and defendant lists in both modes, and both submit
            // paths then require at least one of each.
            if ("2".equals(eti.getEventType())) {
                addElView();
            }
            addBillCredentialsView();
        } else {
            //驻点日常
            if ("2".equals(eti.getCategory())) {
                // Point general mode keeps two lists: pointAmounts sets totalAmount, while amounts
                // holds the payment split that commit checks against that total.
                addPointAmountsView();
                addAmountsPointView();
            } else {
                addAmountsView();
            }
            if ("2".equals(eti.getEventType())) {
                addElView();
            }
            addDocsView();
        }

    }

    /**
     * 费用报销--付款类型选择
     */
    private void addMoneyTypeView() {
        // Keeps a list initEditData may already have loaded, so the restored moneyType is still an
        // element of it.
        if (moneyTypes == null) {
            moneyTypes = SelItemUtil.getMoneyType();
        }
        View addView = inflater.inflate(R.layout.listview_header_common_event_expense_point, null);
        moneyTypeTv = addView.findViewById(R.id.moneyTypeTv);
        if (moneyType != null) {
            moneyTypeTv.setText(moneyType.getName());
        }
        // The picker's first index maps directly into moneyTypes. Pay type id "2" clears payee and
        // account so the user types them; any other id fills them from the logged-in user's full
        // name and bank number.
        moneyTypeTv.setOnClickListener(v -> AppUtil.showCommOptionsDialog(EventCommonAddActivity.this, moneyTypes, (options1, option2, options3, v1) -> {
            moneyType = moneyTypes.get(options1);
            moneyTypeTv.setText(moneyType.getName());
            if ("2".equals(moneyType.getId())) {
                fullName = "";
                bankNumber = "";
                // The null check keeps this handler from failing when the payee views have not
                // been built.
                if (moneyUserTv != null) {
                    moneyUserTv.setText("");
                    moneyAccountTv.setText("");
                }

            } else {
                fullName = ((MyApplication) getApplication()).user.getFullName();
                bankNumber = ((MyApplication) getApplication()).user.getBankNumber();
                if (moneyUserTv != null) {
                    moneyUserTv.setText(fullName);
                    moneyAccountTv.setText(bankNumber);
                }
            }
        }));
        eventContentLl.addView(addView);
    }

    /**
     * 驻点金额列表
     */
    private void addPointAmountsView() {
        // A restored list is kept; otherwise a new one is made. The adapter and onActivityResult
        // then share this one list by reference.
        if (pointAmounts == null) {
            pointAmounts = new ArrayList<>();
        }
        View addView = inflater.inflate(R.layout.layout_add_view_point_amounts, null);
        addView.findViewById(R.id.addPointTv).setOnClickListener(v -> {
            Intent intent = new Intent(EventCommonAddActivity.this, AddPointAmountActivity.class);
            intent.putExtra("EventTypeInfo", eti);
            // Request 3201 passes the current point list; onActivityResult appends the returned
            // "selPa" entry and recomputes the total.
            intent.putParcelableArrayListExtra("selPas", pointAmounts);
            animStartActivityForResult(intent, 3201);
        });
        MyListView newsMlv = addView.findViewById(R.id.pointAmountLv);
        newsMlv.setFocusable(false);
        paLvAdapter = new PointAmountLvAdapter(this, pointAmounts);
        newsMlv.setAdapter(paLvAdapter);
        eventContentLl.addView(addView);
    }

    /**
     * 适用于驻点工作
     */
    private void addAmountsPointView() {
        // A restored amount list is kept; otherwise an empty one is made and shared with
        // AmountsLvAdapter and the count dialog.
        if (amounts == null) {
            amounts = new ArrayList<>();
        }
        View addView = inflater.inflate(R.layout.layout_add_view_amounts_point, null);
        addCountTv = addView.findViewById(R.id.addCountTv);
        // Shows the payment count, or a prompt to tap when the list is empty.
        addCountTv.setText(amounts.size() > 0 ? String.valueOf(amounts.size()) : "点击输入");
        addCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field takes digits only and the length limit is 2, so counts run from 1 to
                // 99.
                showInputContentDialog("付款次数", "输入付款次数", amounts.size() > 0 ? String.valueOf(amounts.size()) : null, InputType.TYPE_CLASS_NUMBER, 2, new OnDialogInputListener() {
                    @Override
                    public boolean onDialogInput(String result) {
                        if (TextUtils.isEmpty(result)) {
                            toast("请输入正确的付款次数！");
                            return false;
                        } else {
                            int count;
                            try {
                                count = Integer.valueOf(result);
                            } catch (Exception ignored) {
                                toast("请输入正确的付款次数！");
                                return false;
                            }
                            // Zero, negative and unparsable counts show a toast and return false,
                            // which keeps the dialog open with the text.
                            if (count <= 0) {
                                toast("请输入正确的付款次数！");
                                return false;
                            }
                            // Example: with three amounts, entering 5 appends two 0.0 placeholders
                            // that AmountsLvAdapter shows as prompts, entering 1 trims the list to
                            // its first amount, and entering 3 leaves the list as it is.
                            if (count > amounts.size()) {
                                int totalCount = count - amounts.size();
                                for (int i = 0; i < totalCount; i++) {
                                    amounts.add(0d);
                                }
                                amountsLvAdapter.notifyDataSetChanged();

                            } else if (count < amounts.size()) {
                                // subList().clear() removes the tail in place, so the adapter
                                // holding the same list sees the shorter list.
                                amounts.subList(count, amounts.size()).clear();
                            }
                            // The label is refreshed from the list size after the change, so it
                            // always shows the stored count.
                            addCountTv.setText(amounts.size() > 0 ? String.valueOf(amounts.size()) : "点击输入");
                            amountsLvAdapter.notifyDataSetChanged();
                            return true;
                        }
                    }
                });
            }
        });
        MyListView newsMlv = addView.findViewById(R.id.amountsLv);
        newsMlv.setFocusable(false);
        amountsLvAdapter = new AmountsLvAdapter(this, amounts);
        newsMlv.setAdapter(amountsLvAdapter);
        eventContentLl.addView(addView);
    }

    /**
     * 非驻点  逐笔添加金额
     */
    private void addAmountsView() {
        if (amounts == null) {
            amounts = new ArrayList<>();
        }
        View addView = inflater.inflate(R.layout.layout_add_view_amounts, null);
        addView.findViewById(R.id.addAmountTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog accepts up to 25 characters of digits and a decimal point; only a
                // positive parsed value is appended.
                showInputContentDialog("添加金额", "输入金额", null, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, 25, result -> {
                    if (TextUtils.isEmpty(result)) {
                        toast("请输入正确的金额！");
                        return false;
                    } else {
                        double money;
                        try {
                            money = Double.valueOf(result);
                        } catch (Exception e) {
                            toast("请输入正确的金额！");
                            return false;
                        }
                        if (money <= 0) {
                            toast("请输入正确的金额！");
                            return false;
                        }
                        amounts.add(money);
                        //金额总数
                        getTotalAmount();
                        // The adapter must refresh after totalAmount changes because its last row
                        // prints the total.
                        perAmountsLvAdapter.notifyDataSetChanged();
                        return true;
                    }
                });
            }
        });
        MyListView newsMlv = addView.findViewById(R.id.amountsLv);
        newsMlv.setFocusable(false);
        perAmountsLvAdapter = new PerAmountsLvAdapter(this, amounts);
        newsMlv.setAdapter(perAmountsLvAdapter);
        eventContentLl.addView(addView);
    }

    /**
     * 收款对象(报账对象)，收款账号
     */
    private void addPointUserAccountView() {
        // Point-mode payee section; it starts from fullName and bankNumber as restored or as set
        // by the pay-type picker.
        View addView = inflater.inflate(R.layout.listview_ce_point_user_account, null);
        moneyUserTv = addView.findViewById(R.id.moneyUserTv);
        moneyAccountTv = addView.findViewById(R.id.moneyAccountTv);
        moneyUserTv.setText(fullName);
        moneyAccountTv.setText(bankNumber);
        moneyUserTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input type 1 is InputType.TYPE_CLASS_TEXT, limited to 200 characters; any
                // result, empty included, is accepted and replaces fullName.
                showInputContentDialog("收款对象", "输入收款对象", fullName, 1, 200, new OnDialogInputListener() {
                    @Override
                    public boolean onDialogInput(String result) {
                        fullName = result;
                        moneyUserTv.setText(fullName);
                        return true;
                    }
                });
            }
        });
        moneyAccountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input type 2 is InputType.TYPE_CLASS_NUMBER, limited to 25 digits; an empty
                // result is accepted and clears the stored account.
                showInputContentDialog("收款账号", "输入收款账号", bankNumber, 2, 25, new OnDialogInputListener() {
                    @Override
                    public boolean onDialogInput(String result) {
                        bankNumber = result;
                        moneyAccountTv.setText(bankNumber);
                        return true;
                    }
                });
            }
        });
        eventContentLl.addView(addView);
    }

    /**
     * 非驻点 金额、收款对象、收款账号
     */
    private void addPerUserAccountView() {
        // Non-point reimbursement section, where one total is typed directly beside the payee and
        // account instead of being summed from entries.
        View addView = inflater.inflate(R.layout.layout_add_view_per_user_account, null);
        headerMoneyTv = addView.findViewById(R.id.headerMoneyTv);
        moneyUserTv = addView.findViewById(R.id.moneyUserTv);
        moneyAccountTv = addView.findViewById(R.id.moneyAccountTv);
        // Budget flag 1 shows the budget amount; otherwise a budget-adjustment task relabels the
        // row as the task amount; with neither, the whole row is hidden.
        if (1 == eti.getBudget()) {
            TextView budgetAmountTv = addView.findViewById(R.id.budgetAmountTv);
            budgetAmountTv.setText("¥" + AppUtil.getMoneyFormated(null, eti.getBudgetAmount()));
        } else if (!"0".equals(BudgetAdjustmentID)) {
            TextView budgetAmountTitTv = addView.findViewById(R.id.budgetAmountTitTv);
            TextView budgetAmountTv = addView.findViewById(R.id.budgetAmountTv);
            budgetAmountTitTv.setText("任务金额：");
            budgetAmountTv.setText("¥" + AppUtil.getMoneyFormated(null, eti.getBudgetAmount()));
        } else {
            addView.findViewById(R.id.budgetAmountLl).setVisibility(View.GONE);
        }
        moneyUserTv.setText(fullName);
        moneyAccountTv.setText(bankNumber);
        // A zero total leaves the view blank so its placeholder shows; a restored total is
        // formatted.
        if (totalAmount > 0) {
            headerMoneyTv.setText(AppUtil.getMoneyFormated(null, totalAmount));
        }
        headerMoneyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any parsable number is stored as totalAmount. For this non-point case,
                // commitExpense refuses totals at or below zero at submit time.
                showInputContentDialog("输入金额", "输入金额", totalAmount == 0 ? null : String.valueOf(totalAmount), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, 25, new OnDialogInputListener() {
                    @Override
                    public boolean onDialogInput(String result) {
                        if (TextUtils.isEmpty(result)) {
                            toast("请输入正确的金额！");
                            return false;
                        } else {
                            try {
                                // Double.valueOf throws before the assignment, so a bad entry
                                // leaves the previous total unchanged and the dialog stays open.
                                totalAmount = Double.valueOf(result);
                            } catch (Exception ignored) {
                                toast("请输入正确的金额！");
                                return false;
                            }
                            // The view shows the formatted total, while the dialog prefill uses
                            // the raw String.valueOf form of the same value.
                            headerMoneyTv.setText(AppUtil.getMoneyFormated(null, totalAmount));
                            return true;
                        }
                    }
                });
            }
        });
        moneyUserTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputContentDialog("收款对象", "输入收款对象", fullName, 1, 200, new OnDialogInputListener() {
                    @Override
                    public boolean onDialogInput(String result) {
                        fullName = result;
                        moneyUserTv.setText(fullName);
                        return true;
                    }
                });
            }
        });
        moneyAccountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputContentDialog("收款账号", "输入收款账号", bankNumber, 2, 25, new OnDialogInputListener() {
                    @Override
                    public boolean onDialogInput(String result) {
                        bankNumber = result;
                        moneyAccountTv.setText(bankNumber);
                        return true;
                    }
                });
            }
        });
        eventContentLl.addView(addView);
    }

    /**
     * 适用于案件付款(执行事件)
     */
    private void addElView() {
        // Both lists are replaced together whenever either is missing, since ElsLvAdapter reads
        // the size of both.
        if (plaintiffs == null || defendants == null) {
            plaintiffs = new ArrayList<>();
            defendants = new ArrayList<>();
        }
        View addView = inflater.inflate(R.layout.layout_add_view_el, null);
        addView.findViewById(R.id.addPlaintiffTv).setOnClickListener(v -> {
            Intent intent = new Intent(EventCommonAddActivity.this, AddLitigationObjectActivity.class);
            intent.putExtra("type", "1");
            // addIndex is the current plaintiff count, sent with request 8601; the entries
            // returned in "els" are appended to plaintiffs.
            intent.putExtra("addIndex", plaintiffs.size());
            animStartActivityForResult(intent, 8601);
        });
        addView.findViewById(R.id.addDefendantTv).setOnClickListener(v -> {
            Intent intent = new Intent(EventCommonAddActivity.this, AddLitigationObjectActivity.class);
            intent.putExtra("type", "2");
            // Same as for plaintiffs, with type "2", request 8602 and the defendant count.
            intent.putExtra("addIndex", defendants.size());
            animStartActivityForResult(intent, 8602);
        });
        MyListView newsMlv = addView.findViewById(R.id.elLv);
        newsMlv.setFocusable(false);
        elsLvAdapter = new ElsLvAdapter();
        newsMlv.setAdapter(elsLvAdapter);
        eventContentLl.addView(addView);
    }

    /**
     * 附带模块--用印申请
     */
    private void addDocsView() {
        // Seal-use section; each FlowDocument row lets the user select it, tick seal types, write
        // a memo and add photos, all stored on the document objects that commit reads later.
        View addView = inflater.inflate(R.layout.layout_ace_ai_docs, null);
        TextView ceTitleTv = addView.findViewById(R.id.ceTitleTv);
        MyListView docLv = addView.findViewById(R.id.docLv);
        docLv.setFocusable(false);
        ceTitleTv.setText("用章申请");
        // The adapter works on eti's own document list, so row edits are visible to commit without
        // copying.
        docLv.setAdapter(new DocLvAdapter(this, eti.getFlowDocumentList()));
        eventContentLl.addView(addView);
    }

    /**
     * 附带模块--报销上传凭证模块
     */
    private void addBillCredentialsView() {
        // Credential section; each FlowBillCredentials row collects photos into its own pics list,
        // which commitExpense reads.
        View addView = inflater.inflate(R.layout.layout_ace_ai_docs, null);
        TextView ceTitleTv = addView.findViewById(R.id.ceTitleTv);
        MyListView docLv = addView.findViewById(R.id.docLv);
        docLv.setFocusable(false);
        ceTitleTv.setText("上传凭证");
        docLv.setAdapter(new BillCredentialsLvAdapter(this, eti.getFlowBillCredentialsList()));
        eventContentLl.addView(addView);
    }

    /**
     * 重新计算总金额
     */
    private void getTotalAmount() {
        // Sums the per-payment amounts; for example, 100.5 and 20 give 120.5. Used where the
        // amount list itself defines the total.
        totalAmount = 0;
        for (double amount : amounts
        ) {
            totalAmount += amount;
        }
    }

    /**
     * 重新计算总金额
     */
    private void getPointTotalAmount() {
        // Sums the point amounts; in point mode this is the total that the payment split must
        // match.
        totalAmount = 0;
        for (PointAmount pa : pointAmounts
        ) {
            totalAmount += pa.getAmount();
        }
    }

    //申请事由输入框
    private void showEvectionOtherMemoDialog() {
        // Reason dialog: OK trims the text, refuses an empty reason with a toast, and only then
        // updates remark. Cancel or back leave it unchanged, and touches outside are ignored.
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_input_evection_other_memo);
        TextView titleTv = dialog.findViewById(R.id.titleTv);
        titleTv.setText("申请事由");
        TextView titleTv1 = dialog.findViewById(R.id.titleTv1);
        titleTv1.setText("输入申请事由");
        EditText moneyEt = dialog.findViewById(R.id.moneyEt);
        if (!TextUtils.isEmpty(remark)) {
            moneyEt.setText(remark);
            moneyEt.setSelection(remark.length());
        }

        dialog.findViewById(R.id.okTv).setOnClickListener(v -> {
            String memo = moneyEt.getText().toString().trim();
            if (TextUtils.isEmpty(memo)) {
                toast("请输入申请事由！");
                return;
            }

            remark = memo;
            remarkTv.setText(remark);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.clearTv).setOnClickListener(v -> dialog.dismiss());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    //备注输入框 用印申请中
    private void showDocMemoDialog(final FlowDocument fd, EditText contentEt) {
        // Memo dialog for one document row. The trimmed memo goes onto the FlowDocument, which
        // commit reads, and into the row's EditText for display; an empty memo is refused.
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_input_evection_other_memo);
        TextView titleTv = dialog.findViewById(R.id.titleTv);
        titleTv.setText("备注");
        TextView titleTv1 = dialog.findViewById(R.id.titleTv1);
        titleTv1.setText("输入备注");
        EditText moneyEt = dialog.findViewById(R.id.moneyEt);
        if (!TextUtils.isEmpty(fd.getMemo())) {
            moneyEt.setText(fd.getMemo());
            moneyEt.setSelection(fd.getMemo().length());
        }

        dialog.findViewById(R.id.okTv).setOnClickListener(v -> {
            String memo = moneyEt.getText().toString().trim();
            if (TextUtils.isEmpty(memo)) {
                toast("备注！");
                return;
            }

            fd.setMemo(memo);
            contentEt.setText(memo);
            dialog.dismiss();
        });

        dialog.findViewById(R.id.clearTv).setOnClickListener(v -> dialog.dismiss());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * @param contentType 输入文本类型
     * @param length      输入长度限制
     */
    private void showInputContentDialog(String title, String hintName, String content, int contentType, int length, final OnDialogInputListener listener) {
        // Shared single-line input dialog. The listener decides the outcome: true closes it, false
        // leaves it open with the text so the user can correct it. Non-empty content is prefilled
        // with the cursor at the end.
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_input_evection_money);
        TextView titleTv = dialog.findViewById(R.id.titleTv);
        titleTv.setText(title);
        TextView titleTv1 = dialog.findViewById(R.id.titleTv1);
        titleTv1.setText(hintName);
        EditText moneyEt = dialog.findViewById(R.id.moneyEt);
        moneyEt.setInputType(contentType);
        //输入长度限制
        moneyEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        if (!TextUtils.isEmpty(content)) {
            moneyEt.setText(content);
            moneyEt.setSelection(content.length());
        }

        dialog.findViewById(R.id.okTv).setOnClickListener(v -> {
            if (listener.onDialogInput(moneyEt.getText().toString())) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.clearTv).setOnClickListener(v -> dialog.dismiss());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a canceled child screen changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {
                // selPics is null until a grid's add cell has been tapped, so a photo result
                // without a target list is ignored.
                if (selPics == null) return;
                // 判断是否挂载了SD卡
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // Request 10 expects the photo in fileUtil.getImgPath() under the name
                    // prepared in selPicName; a missing file is reported instead of compressed.
                    File file = new File(fileUtil.getImgPath(), selPicName);
                    if (file.exists()) {
                        compressPic(file.toString());
                    } else {
                        toast("获取照片失败！");
                    }
                } else {
                    toast("请插入SD卡！");
                }
            } else if (requestCode == 11) {
                if (selPics == null) return;
                // Request 11 carries a content Uri that is resolved to a file path; a failed
                // resolution is logged and reported as a failed photo.
                Uri uri = data.getData();
                String path = null;
                try {
                    path = FileUtil.uri2FilePath(this, uri);
                } catch (Exception e) {
                    LogUtil.e("PicFileUtil.uri2FilePath", e);
                }
                if (path != null) {
                    // This logs the length of the path string.
                    LogUtil.i("照片大小：" + path.length());
                    compressPic(path);
                } else {
                    toast("获取照片失败！");
                }
            } else if (requestCode == 3201) {
                PointAmount pointAmount = data.getExtras().getParcelable("selPa");
                // Add and edit results both recompute totalAmount from the whole point list before
                // refreshing, because the adapter's last row prints that total.
                pointAmounts.add(pointAmount);
                getPointTotalAmount();
                paLvAdapter.notifyDataSetChanged();
            } else if (requestCode == 3202) {
                PointAmount pointAmount = data.getExtras().getParcelable("selPa");
                int position = data.getExtras().getInt("position");
                // position is the index that showPointMenuDialog sent; the entry at that index is
                // replaced.
                pointAmounts.set(position, pointAmount);
                getPointTotalAmount();
                paLvAdapter.notifyDataSetChanged();
            } else if (requestCode == 8601) {
                ArrayList<EventLitigation> els = data.getParcelableArrayListExtra("els");
                plaintiffs.addAll(els);
                elsLvAdapter.notifyDataSetChanged();
            } else if (requestCode == 8602) {
                ArrayList<EventLitigation> els = data.getParcelableArrayListExtra("els");
                defendants.addAll(els);
                elsLvAdapter.notifyDataSetChanged();
            } else if (requestCode == 8701) {
                int position = data.getExtras().getInt("position");
                EventLitigation el = data.getParcelableExtra("editEl");
                // The edited entry's own type picks the list: "1" goes to plaintiffs and anything
                // else to defendants, at the position sent by showLitigationMenuDialog.
                if ("1".equals(el.getType())) {
                    plaintiffs.set(position, el);
                } else {
                    defendants.set(position, el);
                }
                elsLvAdapter.notifyDataSetChanged();
            }
        }
    }

    //压缩照片
    private void compressPic(String oldPath) {
        // Compresses asynchronously with Luban. Files of 100 KB or less are not compressed, and
        // output goes to fileUtil.getNewImgPath(). On success the path is appended to the current
        // selPics and its grid refreshes; a progress dialog spans the work, and any failure shows
        // a retry toast.
        Luban.with(this)
                .load(oldPath)
                .ignoreBy(100)
                .setTargetDir(fileUtil.getNewImgPath().getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        showProgressDialog("正在处理图片...", null, null);
                    }

                    @Override
                    public void onSuccess(File file) {
                        dismissProgressDialog();
                        LogUtil.i("大小：" + file.length() + "；压缩后的照片路径：" + file.toString());
                        selPics.add(file.getPath());
                        picGvAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        LogUtil.i("处理图片失败！", e);
                        toast("处理图片失败，请重试！");
                    }
                }).launch();
    }

    /**
     * 驻点弹窗操作框
     */
    private void showPointMenuDialog(View anchorView, final int position) {
        // Popup for a point row; the view with id editTv serves as the delete item and delTv as
        // the edit item.
        View contentView = View.inflate(this, R.layout.dialog_popup_menu, null);
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setContentView(contentView);
        TextView delTv = contentView.findViewById(R.id.editTv);
        delTv.setText("删除");
        delTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                AppUtil.showUserDialog(EventCommonAddActivity.this, "提示", "确认要移除该条驻点信息吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position was captured when the row was bound; the total is recomputed
                        // after the removal so the summary row stays right.
                        pointAmounts.remove(position);
                        getPointTotalAmount();
                        paLvAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        TextView unBorrowTv = contentView.findViewById(R.id.delTv);
        unBorrowTv.setText("编辑");
        unBorrowTv.setOnClickListener(v -> {
            popupWindow.dismiss();
            Intent intent = new Intent(EventCommonAddActivity.this, AddPointAmountActivity.class);
            // Edit sends the whole list, the entry and its index with request 3202; the result
            // replaces the entry at that index.
            intent.putExtra("EventTypeInfo", eti);
            intent.putParcelableArrayListExtra("selPas", pointAmounts);
            intent.putExtra("editPa", pointAmounts.get(position));
            intent.putExtra("position", position);
            animStartActivityForResult(intent, 3202);
        });
        // A transparent background together with outside touch and focus lets a tap outside, or
        // back, close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true); // 设置外部点击关闭ppw
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(anchorView);
    }

    /**
     * 单笔金额操作框
     */
    private void showAmountMenuDialog(View anchorView, final int position) {
        // Popup for one payment entry, laid out like the point popup: editTv deletes and delTv
        // edits.
        View contentView = View.inflate(this, R.layout.dialog_popup_menu, null);
        PopupWindow pw = new PopupWindow(this);
        pw.setContentView(contentView);
        TextView delTv = contentView.findViewById(R.id.editTv);
        delTv.setText("删除");
        delTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                AppUtil.showUserDialog(EventCommonAddActivity.this, "提示", "确认要移除该条金额吗？", v1 -> {
                    // Removal is followed by a fresh sum so the last row's total matches the list.
                    amounts.remove(position);
                    getTotalAmount();
                    perAmountsLvAdapter.notifyDataSetChanged();
                });
            }
        });
        TextView unBorrowTv = contentView.findViewById(R.id.delTv);
        unBorrowTv.setText("编辑");
        unBorrowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                // Prefills the current value; the same positive-number check as for adding applies
                // before the entry and the total are updated.
                showInputContentDialog("修改金额", "输入金额", String.valueOf(amounts.get(position)), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, 25, new OnDialogInputListener() {
                    @Override
                    public boolean onDialogInput(String result) {
                        if (TextUtils.isEmpty(result)) {
                            toast("请输入正确的金额！");
                            return false;
                        } else {
                            double money;
                            try {
                                money = Double.valueOf(result);
                            } catch (Exception ignored) {
                                toast("请输入正确的金额！");
                                return false;
                            }
                            if (money <= 0) {
                                toast("请输入正确的金额！");
                                return false;
                            }
                            amounts.set(position, money);
                            getTotalAmount();
                            perAmountsLvAdapter.notifyDataSetChanged();
                            return true;
                        }
                    }
                });
            }
        });
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pw.setOutsideTouchable(true); // 设置外部点击关闭ppw
        pw.setTouchable(true);
        pw.setFocusable(true);
        pw.showAsDropDown(anchorView);
    }

    /**
     * 诉讼案件原被告操作框
     *
     * @param type 1原告，2被告，
     */
    private void showLitigationMenuDialog(View anchorView, final String type, final int position) {
        // Popup for one litigation party; type says which list position refers to.
        View contentView = View.inflate(this, R.layout.dialog_popup_menu, null);
        PopupWindow pw = new PopupWindow(this);
        pw.setContentView(contentView);
        TextView delTv = contentView.findViewById(R.id.editTv);
        delTv.setText("删除");
        delTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                // Type "1" selects plaintiffs and any other value defendants, both for the confirm
                // text and for the removal.
                AppUtil.showUserDialog(EventCommonAddActivity.this, "提示", "确认删除该条" + ("1".equals(type) ? "原告" : "被告") + "信息吗？", v1 -> {
                    if ("1".equals(type)) {
                        plaintiffs.remove(position);
                    } else {
                        defendants.remove(position);
                    }
                    elsLvAdapter.notifyDataSetChanged();
                });
            }
        });
        TextView unBorrowTv = contentView.findViewById(R.id.delTv);
        unBorrowTv.setText("编辑");
        unBorrowTv.setOnClickListener(v -> {
            pw.dismiss();
            // Edit opens EditLitigationObjectActivity with request 8701; the result carries the
            // entry and its position, and the entry's type picks the list it returns to.
            Intent intent = new Intent(EventCommonAddActivity.this, EditLitigationObjectActivity.class);
            if ("1".equals(type)) {
                intent.putExtra("editEl", plaintiffs.get(position));
            } else {
                intent.putExtra("editEl", defendants.get(position));
            }
            intent.putExtra("position", position);
            animStartActivityForResult(intent, 8701);
        });
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pw.setOutsideTouchable(true); // 设置外部点击关闭ppw
        pw.setTouchable(true);
        pw.setFocusable(true);
        pw.showAsDropDown(anchorView);
    }

    /**
     * 事件申请提交（非报销）
     */
    private void commit() {
        // Checks run in this order and stop at the first failure with a toast: reason, at least
        // one amount, task-amount match, point or budget rules, then litigation parties. Amounts
        // are compared as Math.round(x * 100), that is in cents: 99.999 and 100.001 both round to
        // 10000 and match.
        if (TextUtils.isEmpty(remark)) {
            toast("请输入申请事由！");
            return;
        }
        // amounts is non-null here because both general-mode amount sections create it in
        // initView.
        if (amounts.size() <= 0) {
            toast("请至少输入一条付款金额！");
            return;
        }
        if (!"0".equals(BudgetAdjustmentID) && Math.round(eti.getBudgetAmount() * 100) != Math.round(totalAmount * 100)) {
            toast("提交总金额必须等于任务金额！");
            return;
        }
        // In point mode totalAmount holds the point total, so the payment split summed below must
        // equal it to the cent. In other categories, budget flag 1 refuses a total above the
        // budget amount.
        if ("2".equals(eti.getCategory())) {
            //驻点
            if (pointAmounts.size() <= 0) {
                toast("请选择驻点！");
                return;
            }
            double pointTotal = 0;
            for (double pa : amounts
            ) {
                pointTotal += pa;
            }
            if (Math.round(pointTotal * 100) != Math.round(this.totalAmount * 100)) {
                toast("付款总金额必须等于驻点总金额！");
                return;
            }
        } else {
            //非驻点
            if (1 == eti.getBudget() && Math.round(totalAmount * 100) > Math.round(eti.getBudgetAmount() * 100)) {
                toast("总金额已超出预算金额，无法提交！");
                return;
            }
        }
        if ("2".equals(eti.getEventType())) {
            //执行事件
            if (plaintiffs.size() <= 0) {
                toast("请填写原告信息！");
                return;
            }
            if (defendants.size() <= 0) {
                toast("请填写被告信息！");
                return;
            }
        }
        // The request carries the login token and the form as one JSON string in "data"; local
        // photos are added as extra file parts while the JSON is built.
        RequestParams params = new RequestParams("https://app.example/API/Work_EventsItemAdd.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());

        JSONObject obj = new JSONObject();
        try {
            // An empty type id is sent as "0".
            if (!TextUtils.isEmpty(eti.getID())) {
                obj.put("ID", eti.getID());
            } else {
                obj.put("ID", "0");
            }
            obj.put("FlowEventID", eti.getFlowEventID());
            obj.put("FlowEventName", eti.getEventName());
            obj.put("FlowBasisID", eti.getFlowBasisID());
            obj.put("BudgetAdjustmentID", BudgetAdjustmentID);
            obj.put("Type", eti.getCategory());
            // Amount is sent as a string; PayTimes is the number of payment entries.
            obj.put("Amount", String.valueOf(totalAmount));
            obj.put("PayTimes", amounts.size());
            obj.put("Memo", remark);

            JSONArray docArr = new JSONArray();
            StringBuilder oldPicStr;
            for (FlowDocument fd : eti.getFlowDocumentList()
            ) {
                // Only selected documents are sent. A selected one needs photos when its upload
                // flag is "1", and it always needs a memo; either failure returns before anything
                // is posted.
                if ("1".equals(fd.getIsSeleted())) {
                    if ("1".equals(fd.getIsUpload()) && fd.getPics().size() <= 0) {
                        toast("请上传" + fd.getFlowDocumentName() + "照片！");
                        return;
                    }
                    if (TextUtils.isEmpty(fd.getMemo())) {
                        toast("请填写" + fd.getFlowDocumentName() + "备注！");
                        return;
                    }

                    oldPicStr = new StringBuilder();
                    //压缩文件并重命名
                    for (int i = 0; i < fd.getPics().size(); i++) {
                        // Photos already on the server start with http and are sent by file name
                        // only, each followed by "|", so .../a/b.jpg contributes "b.jpg|". Local
                        // photos are renamed to documentID_n.jpg, with n counted from one, and
                        // attached under that name.
                        if (fd.getPics().get(i).startsWith("http")) {
                            //原网络图片
                            oldPicStr.append(fd.getPics().get(i).substring(fd.getPics().get(i).lastIndexOf('/') + 1));
                            oldPicStr.append("|");
                            continue;
                        }
                        File file = new File(fd.getPics().get(i));
                        //重命名照片
                        File newFile = fileUtil.renameFile(file, fd.getFlowDocumentID() + "_" + (i + 1) + ".jpg");
                        // When renameFile returns null, that photo is left out of the request.
                        if (newFile != null) {
                            //添加到POST参数中
                            params.addBodyParameter(newFile.getName(), newFile);
                        }
                    }
                    StringBuilder cachetType = new StringBuilder();
                    // The seal string starts with "|", and each ticked seal type adds "type|"; for
                    // example, types 1 and 3 give "|1|3|". A length under 2 means none was ticked,
                    // which is refused only when the document offers seal options.
                    cachetType.append("|");
                    if (fd.getCachetList() != null) for (CachetInfo ci : fd.getCachetList()
                    ) {
                        if ("1".equals(ci.getIsSeleted())) {
                            cachetType.append(ci.getType());
                            cachetType.append("|");
                        }
                    }
                    if (fd.getCachetList() != null && fd.getCachetList().size() > 0 && cachetType.length() < 2) {
                        toast("请选择" + fd.getFlowDocumentName() + "的用章类型！");
                        return;
                    }
                    JSONObject obj1 = new JSONObject();
                    obj1.put("FlowDocumentID", fd.getFlowDocumentID());
                    obj1.put("DocumentName", fd.getFlowDocumentName());
                    obj1.put("OldPic", oldPicStr.toString());
                    obj1.put("CachetType", cachetType.toString());
                    obj1.put("Memo", fd.getMemo());
                    docArr.put(obj1);
                }
            }
            // When the type offers any documents, at least one must have been selected.
            if (eti.getFlowDocumentList().size() > 0 && docArr.length() <= 0) {
                toast("请至少选择一个文书！");
                return;
            }
            obj.put("EventsDocumentList", docArr);

            JSONArray amountArr = new JSONArray();
            // Each payment is sent as an object holding its Amount, in list order.
            for (double amount : amounts
            ) {
                JSONObject obj1 = new JSONObject();
                obj1.put("Amount", amount);
                amountArr.put(obj1);
            }
            obj.put("EventsAmountList", amountArr);

            //驻点
            if ("2".equals(eti.getCategory())) {
                // Point entries are sent with number, name and amount, only for category "2".
                JSONArray paArr = new JSONArray();
                for (PointAmount pa : pointAmounts
                ) {
                    JSONObject obj1 = new JSONObject();
                    obj1.put("PointNO", pa.getPointNO());
                    obj1.put("PointName", pa.getPointName());
                    obj1.put("Amount", pa.getAmount());
                    paArr.put(obj1);
                }
                obj.put("PointAmountList", paArr);
            }
            if ("2".equals(eti.getEventType())) {
                //执行事件
                JSONArray elArr = new JSONArray();
                // Plaintiffs come first, then defendants, in one array; each entry's Type tells
                // them apart.
                for (EventLitigation el : plaintiffs
                ) {
                    JSONObject obj1 = new JSONObject();
                    obj1.put("Type", el.getType());
                    obj1.put("LitigationObject", el.getLitigationObject());
                    obj1.put("Name", el.getName());
                    obj1.put("Number", el.getNumber());
                    elArr.put(obj1);
                }
                for (EventLitigation el : defendants
                ) {
                    JSONObject obj1 = new JSONObject();
                    obj1.put("Type", el.getType());
                    obj1.put("LitigationObject", el.getLitigationObject());
                    obj1.put("Name", el.getName());
                    obj1.put("Number", el.getNumber());
                    elArr.put(obj1);
                }
                obj.put("EventsLitigationObjectList", elArr);
            }
        } catch (JSONException e) {
            LogUtil.e("数据错误！", e);
            toast("数据错误,请重试！");
            return;
        }
        params.addBodyParameter("data", obj.toString());
        // The post is asynchronous; the returned Cancelable goes to the progress dialog shown
        // right after, and both callbacks dismiss that dialog.
        Callback.Cancelable at = x.http().post(params, new StringCallback(this) {

            @Override
            public void onResultSuccess(String result) {
                JSONObject objResult;
                try {
                    objResult = new JSONObject(result);
                    // Success "1" returns RESULT_OK to the caller and closes the screen; otherwise
                    // the server's msg, or a default text, is shown and the form stays open for
                    // another try.
                    if ("1".equals(objResult.optString("success", ""))) {
                        toast("提交成功！");
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(objResult.optString("msg", "数据提交失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请稍后重试！");
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据提交失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        });
        showProgressDialog("正在提交数据...", null, at);
    }

    /**
     * 事件付款单明细提交（费用报销）
     */
    private void commitExpense() {
        // Reimbursement checks, in order: reason, a pay type, the task-amount match, then points
        // in point mode or a positive total otherwise, then litigation parties.
        if (TextUtils.isEmpty(remark)) {
            toast("请输入申请事由！");
            return;
        }
        if (moneyType == null) {
            toast("请选择付款类型！");
            return;
        }
        if (!"0".equals(BudgetAdjustmentID) && Math.round(eti.getBudgetAmount() * 100) != Math.round(totalAmount * 100)) {
            toast("提交金额必须等于任务金额！");
            return;
        }
        if ("2".equals(eti.getCategory())) {
            //驻点
            if (pointAmounts.size() <= 0) {
                toast("请选择驻点！");
                return;
            }
        } else {
            //非驻点
            if (totalAmount <= 0) {
                toast("请输入正确的金额！");
                return;
            }
        }
        if ("2".equals(eti.getEventType())) {
            //执行事件
            if (plaintiffs.size() <= 0) {
                toast("请填写原告信息！");
                return;
            }
            if (defendants.size() <= 0) {
                toast("请填写被告信息！");
                return;
            }
        }
        RequestParams params = new RequestParams("https://app.example/API/Work_EventsPayItemAdd.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());

        JSONObject obj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(eti.getID())) {
                obj.put("ID", eti.getID());
            } else {
                obj.put("ID", "0");
            }
            obj.put("FlowEventID", eti.getFlowEventID());
            obj.put("FlowEventName", eti.getEventName());
            // EventID comes from edit data, or is "0" for a new entry; IsReimbursement is "1" on
            // this path.
            if (!TextUtils.isEmpty(EventID)) {
                obj.put("EventID", EventID);
            } else {
                obj.put("EventID", "0");
            }
            obj.put("FlowBasisID", eti.getFlowBasisID());
            obj.put("Type", eti.getCategory());
            obj.put("Amount", String.valueOf(totalAmount));
            obj.put("PayType", moneyType.getId());
            // Payee and account are sent as empty strings when unset.
            obj.put("Payee", TextUtils.isEmpty(fullName) ? "" : fullName);
            obj.put("BankNumber", TextUtils.isEmpty(bankNumber) ? "" : bankNumber);
            obj.put("IsReimbursement", "1");
            obj.put("Memo", remark);

            JSONArray docArr = new JSONArray();
            StringBuilder oldPicStr;
            // Every credential category is sent, with or without photos. Photo handling matches
            // commit: server photos by file name plus "|", local ones renamed to
            // credentialID_n.jpg and attached.
            for (FlowBillCredentials fbc : eti.getFlowBillCredentialsList()
            ) {
                oldPicStr = new StringBuilder();
                //压缩文件并重命名
                for (int i = 0; i < fbc.getPics().size(); i++) {
                    if (fbc.getPics().get(i).startsWith("http")) {
                        //原网络图片
                        oldPicStr.append(fbc.getPics().get(i).substring(fbc.getPics().get(i).lastIndexOf('/') + 1));
                        oldPicStr.append("|");
                        continue;
                    }
                    File file = new File(fbc.getPics().get(i));
                    //重命名照片
                    File newFile = fileUtil.renameFile(file, fbc.getBillCredentialsID() + "_" + (i + 1) + ".jpg");
                    if (newFile != null) {
                        //添加到POST参数中
                        params.addBodyParameter(newFile.getName(), newFile);
                    }

                }
                JSONObject obj1 = new JSONObject();
                obj1.put("BillCredentialsID", fbc.getBillCredentialsID());
                obj1.put("CredentialsName", fbc.getBillCredentialsName());
                obj1.put("OldPic", oldPicStr.toString());
                docArr.put(obj1);
            }
            obj.put("EventsCredentialsList", docArr);
            //驻点
            if ("2".equals(eti.getCategory())) {
                JSONArray paArr = new JSONArray();
                for (PointAmount pa : pointAmounts
                ) {
                    JSONObject obj1 = new JSONObject();
                    obj1.put("PointNO", pa.getPointNO());
                    obj1.put("PointName", pa.getPointName());
                    obj1.put("Amount", pa.getAmount());
                    paArr.put(obj1);
                }
                obj.put("PointAmountList", paArr);
            }
            if ("2".equals(eti.getEventType())) {
                //执行事件
                JSONArray elArr = new JSONArray();
                for (EventLitigation el : plaintiffs
                ) {
                    JSONObject obj1 = new JSONObject();
                    obj1.put("Type", el.getType());
                    obj1.put("LitigationObject", el.getLitigationObject());
                    obj1.put("Name", el.getName());
                    obj1.put("Number", el.getNumber());
                    elArr.put(obj1);
                }
                for (EventLitigation el : defendants
                ) {
                    JSONObject obj1 = new JSONObject();
                    obj1.put("Type", el.getType());
                    obj1.put("LitigationObject", el.getLitigationObject());
                    obj1.put("Name", el.getName());
                    obj1.put("Number", el.getNumber());
                    elArr.put(obj1);
                }
                obj.put("EventsLitigationObjectList", elArr);
            }
        } catch (JSONException e) {
            LogUtil.e("数据错误！", e);
            toast("数据错误,请重试！");
            return;
        }
        params.addBodyParameter("data", obj.toString());
        Callback.Cancelable at = x.http().post(params, new StringCallback(this) {

            @Override
            public void onResultSuccess(String result) {
                JSONObject objResult;
                try {
                    objResult = new JSONObject(result);
                    if ("1".equals(objResult.optString("success", ""))) {
                        toast("提交成功！");
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(objResult.optString("msg", "数据提交失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请稍后重试！");
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据提交失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        });
        showProgressDialog("正在提交数据...", null, at);
    }

    /**
     * Row adapter for seal-use documents. Checkbox clicks flip the document's selection flag
     * between "1" and "2" directly on the model, and the memo field opens the memo dialog rather
     * than being edited inline.
     */
    @ResId(R.layout.listview_common_event_content_pic1)
    private class DocLvAdapter extends BaseListViewAdapter<FlowDocument> {

        public DocLvAdapter(Context context, List<FlowDocument> list) {
            super(context, list);
        }

        @Override
        public void convert(final BaseViewHolder holder, final FlowDocument fd, int position) {
            CheckBox contentNameCb = holder.getView(R.id.contentNameCb);
            TextView cachetNameTv = holder.getView(R.id.cachetNameTv);
            LinearLayout chapterTypeLl = holder.getView(R.id.chapterTypeLl);
            CheckBox gzCb = holder.getView(R.id.gzCb);
            CheckBox frzCb = holder.getView(R.id.frzCb);
            CheckBox htzCb = holder.getView(R.id.htzCb);
            EditText contentEt = holder.getView(R.id.remarkEt);
            final MyGridView picMgv = holder.getView(R.id.picGv);
            contentNameCb.setText(fd.getFlowDocumentName());
            contentNameCb.setChecked("1".equals(fd.getIsSeleted()));
            contentNameCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fd.setIsSeleted("1".equals(fd.getIsSeleted()) ? "2" : "1");
                }
            });
            contentEt.setText(fd.getMemo());
            contentEt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDocMemoDialog(fd, (EditText) v);
                }
            });
            // All three seal boxes are hidden on every bind, since a recycled row may still show
            // boxes from another document; each seal option, matched by its type name, then shows
            // and wires one box.
            gzCb.setVisibility(View.GONE);
            frzCb.setVisibility(View.GONE);
            htzCb.setVisibility(View.GONE);
            if (fd.getCachetList() != null && fd.getCachetList().size() > 0) {
                cachetNameTv.setText("");
                chapterTypeLl.setVisibility(View.VISIBLE);
                for (CachetInfo ci : fd.getCachetList()
                ) {
                    if ("公章".equals(ci.getTypeName())) {
                        gzCb.setVisibility(View.VISIBLE);
                        gzCb.setChecked("1".equals(ci.getIsSeleted()));
                        gzCb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each click flips this seal's flag between "1" and "2"; commit
                                // collects the types whose flag is "1".
                                ci.setIsSeleted("1".equals(ci.getIsSeleted()) ? "2" : "1");
                            }
                        });
                    } else if ("法人章".equals(ci.getTypeName())) {
                        frzCb.setVisibility(View.VISIBLE);
                        frzCb.setChecked("1".equals(ci.getIsSeleted()));
                        frzCb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ci.setIsSeleted("1".equals(ci.getIsSeleted()) ? "2" : "1");
                            }
                        });
                    } else if ("合同章".equals(ci.getTypeName())) {
                        htzCb.setVisibility(View.VISIBLE);
                        htzCb.setChecked("1".equals(ci.getIsSeleted()));
                        htzCb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ci.setIsSeleted("1".equals(ci.getIsSeleted()) ? "2" : "1");
                            }
                        });
                    }
                }
            } else {
                // Documents without seal options show a no-seal note and hide the seal row.
                cachetNameTv.setText("(无需盖章)");
                chapterTypeLl.setVisibility(View.GONE);
            }

            // Each bind makes a grid adapter over the document's own photo list, and the click
            // listener carries that list and adapter so a new photo lands in this document.
            PicGvAdapter picGvAdapter = new PicGvAdapter(EventCommonAddActivity.this, fd.getPics());
            picMgv.setFocusable(false);
            picMgv.setAdapter(picGvAdapter);
            picMgv.setOnItemClickListener(new OnPicItemClickListener(fd.getFlowDocumentID(), fd.getPics(), picGvAdapter));
        }

    }

    /**
     * Row adapter for bill credentials: a name plus a photo grid bound to the credential's own
     * pics list, wired the same way as the document grid.
     */
    @ResId(R.layout.listview_common_event_content)
    private class BillCredentialsLvAdapter extends BaseListViewAdapter<FlowBillCredentials> {
        public BillCredentialsLvAdapter(Context context, List<FlowBillCredentials> list) {
            super(context, list);
        }

        @Override
        public void convert(final BaseViewHolder holder, final FlowBillCredentials fbc, int position) {
            TextView contentNameTv = holder.getView(R.id.contentNameTv);
            final MyGridView picMgv = holder.getView(R.id.picGv);
            contentNameTv.setText(fbc.getBillCredentialsName());
            PicGvAdapter picGvAdapter = new PicGvAdapter(EventCommonAddActivity.this, fbc.getPics());
            picMgv.setFocusable(false);
            picMgv.setAdapter(picGvAdapter);
            picMgv.setOnItemClickListener(new OnPicItemClickListener(fbc.getBillCredentialsID(), fbc.getPics(), picGvAdapter));
        }

    }

    /**
     * Grid click handler bound to one document or credential: tapping an existing photo opens the
     * preview at that index, and any position past the end of the list starts adding a photo.
     */
    private class OnPicItemClickListener implements AdapterView.OnItemClickListener {
        private ArrayList<String> selPics;
        private String id;
        private PicGvAdapter picGvAdapter;

        OnPicItemClickListener(String id, ArrayList<String> selPics, PicGvAdapter picGvAdapter) {
            this.id = id;
            this.selPics = selPics;
            this.picGvAdapter = picGvAdapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {

            if (position1 < selPics.size()) {
                PicPreviewActivity.startPicPreview(EventCommonAddActivity.this, selPics, position1);
            } else {
                // Points the activity's shared selPics and picGvAdapter at this grid before the
                // photo dialog, so onActivityResult and compressPic add the result here. The name
                // is id_(count+1).jpg; for example, id 5 with two photos gives 5_3.jpg.
                EventCommonAddActivity.this.selPics = selPics;
                EventCommonAddActivity.this.picGvAdapter = picGvAdapter;
                selPicName = this.id + "_" + (selPics.size() + 1) + ".jpg";
                new SelPhotoDialog(EventCommonAddActivity.this, selPicName).show();
            }
        }
    }

    /**
     * Shows plaintiffs and defendants as one list whose count is the sum of both sizes; getItem
     * and getItemId return null and 0, and getView resolves rows from the position alone.
     */
    private class ElsLvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return plaintiffs.size() + defendants.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final EventLitigation el;
            final int index;
            LitigationContentViewHolder holder;
            // Row views are looked up once and kept in the tag, so recycled rows reuse the holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_common_event_add_litigation_content, parent, false);
                holder = new LitigationContentViewHolder();
                holder.titleNameTv = convertView.findViewById(R.id.titleNameTv);
                holder.editIv = convertView.findViewById(R.id.editIv);
                holder.litigationObjTv = convertView.findViewById(R.id.litigationObjTv);
                holder.titleTv2 = convertView.findViewById(R.id.titleTv2);
                holder.nameTv = convertView.findViewById(R.id.nameTv);
                holder.titleTv3 = convertView.findViewById(R.id.titleTv3);
                holder.idcardTv = convertView.findViewById(R.id.idcardTv);
                convertView.setTag(holder);
            } else {
                holder = (LitigationContentViewHolder) convertView.getTag();
            }
            //先列原告，后列被告
            if (position < plaintiffs.size()) {
                el = plaintiffs.get(position);
                holder.titleNameTv.setText("原告" + (position + 1));
                index = position;
            } else {
                // Positions past the plaintiffs map into defendants: with 2 plaintiffs, position 3
                // becomes defendant index 1, labelled as defendant 2. index keeps this
                // list-relative position for the menu.
                position -= plaintiffs.size();
                el = defendants.get(position);
                holder.titleNameTv.setText("被告" + (position + 1));
                index = position;
            }
            // "1" marks a person, shown with name and ID card number; any other value is shown as
            // a company with its name and tax number.
            if ("1".equals(el.getLitigationObject())) {
                holder.litigationObjTv.setText("个人");
                holder.titleTv2.setText("姓名：");
                holder.titleTv3.setText("身份证号：");
            } else {
                holder.litigationObjTv.setText("公司");
                holder.titleTv2.setText("公司名：");
                holder.titleTv3.setText("税号：");
            }
            holder.nameTv.setText(el.getName());
            holder.idcardTv.setText(el.getNumber());
            holder.editIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLitigationMenuDialog(v, el.getType(), index);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the litigation row's views between binds.
     */
    private class LitigationContentViewHolder {
        private TextView titleNameTv, litigationObjTv, titleTv2, nameTv, titleTv3, idcardTv;
        private ImageView editIv;
    }

    /**
     * 单笔金额列表
     */
    @ResId(R.layout.listview_ce_point_add_amount_per)
    private class PerAmountsLvAdapter extends BaseListViewAdapter<Double> {

        public PerAmountsLvAdapter(Context context, List<Double> list) {
            super(context, list);
        }

        @Override
        public void convert(final BaseViewHolder holder, final Double amount, final int position) {
            TextView amountTv = holder.getView(R.id.amountTv);
            ImageView editAmountIv = holder.getView(R.id.editAmountIv);
            ConstraintLayout amountCountCl = holder.getView(R.id.amountCountCl);
            TextView amountTotalTv = holder.getView(R.id.amountTotalTv);
            TextView budgetAmountTv = holder.getView(R.id.budgetAmountTv);
            TextView titleTv2 = holder.getView(R.id.titleTv2);
            TextView amountCountTv = holder.getView(R.id.amountCountTv);

            // Rows are numbered from one using holder.mPosition, and that index is captured for
            // the edit menu.
            amountTv.setText((holder.mPosition + 1) + "-" + AppUtil.getMoneyFormated(null, amount) + "元");
            final int index = holder.mPosition;
            editAmountIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAmountMenuDialog(v, index);
                }
            });
            // Only the last row shows the summary: the payment count, the current totalAmount, and
            // the budget or task amount by the same rules as the reimbursement header.
            if (holder.mPosition == amounts.size() - 1) {
                amountCountCl.setVisibility(View.VISIBLE);
                amountCountTv.setText(String.valueOf(amounts.size()));
                amountTotalTv.setText("¥");
                amountTotalTv.append(AppUtil.getMoneyFormated(null, totalAmount));
                if (1 == eti.getBudget()) {
                    titleTv2.setVisibility(View.VISIBLE);
                    budgetAmountTv.setVisibility(View.VISIBLE);
                    budgetAmountTv.setText("¥");
                    budgetAmountTv.append(AppUtil.getMoneyFormated(null, eti.getBudgetAmount()));
                } else if (!"0".equals(BudgetAdjustmentID)) {
                    titleTv2.setVisibility(View.VISIBLE);
                    budgetAmountTv.setVisibility(View.VISIBLE);
                    titleTv2.setText("任务金额：");
                    budgetAmountTv.setText("¥");
                    budgetAmountTv.append(AppUtil.getMoneyFormated(null, eti.getBudgetAmount()));
                } else {
                    titleTv2.setVisibility(View.GONE);
                    budgetAmountTv.setVisibility(View.GONE);
                }
            } else {
                amountCountCl.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 驻点日常
     */
    @ResId(R.layout.listview_ce_point_add_amount_content)
    private class AmountsLvAdapter extends BaseListViewAdapter<Double> {

        public AmountsLvAdapter(Context context, List<Double> list) {
            super(context, list);
        }

        @Override
        public void convert(final BaseViewHolder holder, final Double amount, int position) {
            TextView amountTv = holder.getView(R.id.amountTv);
            final int index = holder.mPosition;
            if (amount > 0) {
                amountTv.setText((index + 1) + "-" + AppUtil.getMoneyFormated(null, amount) + "元");
            } else {
                amountTv.setText((index + 1) + "-点击输入");
            }
            amountTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInputContentDialog("付款金额", "输入付款金额", amounts.get(index) > 0 ? String.valueOf(amounts.get(index)) : null, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, 20, new OnDialogInputListener() {
                        @Override
                        public boolean onDialogInput(String result) {
                            if (TextUtils.isEmpty(result)) {
                                toast("请输入正确的付款金额！");
                                return false;
                            } else {
                                double money;
                                try {
                                    money = Double.valueOf(result);
                                } catch (Exception e) {
                                    toast("请输入正确的付款金额！");
                                    return false;
                                }
                                if (money <= 0) {
                                    toast("请输入正确的付款金额！");
                                    return false;
                                }
                                // The amount is set in place; totalAmount is not touched, because
                                // in this mode it holds the point total that commit checks the sum
                                // against.
                                amounts.set(index, money);
                                notifyDataSetChanged();
                                return true;
                            }
                        }
                    });
                }
            });
        }
    }

    @ResId(R.layout.listview_ce_point_add_content)
    private class PointAmountLvAdapter extends BaseListViewAdapter<PointAmount> {

        public PointAmountLvAdapter(Context context, List<PointAmount> list) {
            super(context, list);
        }

        /**
         * Point rows show name and amount, plus each point's own budget when budget flag is 1.
         */
        @Override
        public void convert(final BaseViewHolder holder, final PointAmount pa, int position) {
            TextView pointAmountTv = holder.getView(R.id.pointAmountTv);
            TextView pointBudgetTv = holder.getView(R.id.pointBudgetTv);
            ImageView editIv = holder.getView(R.id.editIv);
            TextView titleTv1 = holder.getView(R.id.titleTv1);
            TextView pointAmountTotalTv = holder.getView(R.id.pointAmountTotalTv);
            View lineView2 = holder.getView(R.id.lineView2);
            pointAmountTv.setText(pa.getPointName());
            pointAmountTv.append("：¥");
            pointAmountTv.append(AppUtil.getMoneyFormated(null, pa.getAmount()));
            if (1 == eti.getBudget()) {
                pointBudgetTv.setText("预算金额：¥");
                pointBudgetTv.append(AppUtil.getMoneyFormated(null, pa.getBudgetAmount()));
            } else {
                pointBudgetTv.setVisibility(View.GONE);
            }

            // Only the last row shows the point total taken from totalAmount; the other rows hide
            // the total and its divider.
            if (holder.mPosition == pointAmounts.size() - 1) {
                titleTv1.setVisibility(View.VISIBLE);
                pointAmountTotalTv.setVisibility(View.VISIBLE);
                lineView2.setVisibility(View.VISIBLE);
                pointAmountTotalTv.setText("¥");
                pointAmountTotalTv.append(AppUtil.getMoneyFormated(null, totalAmount));
            } else {
                titleTv1.setVisibility(View.GONE);
                pointAmountTotalTv.setVisibility(View.GONE);
                lineView2.setVisibility(View.GONE);
            }
            final int index = holder.mPosition;
            editIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPointMenuDialog(v, index);
                }
            });
        }
    }

    /**
     * Callback for showInputContentDialog: true accepts the input and closes the dialog, false
     * keeps it open.
     */
    private interface OnDialogInputListener {
        boolean onDialogInput(String result);
    }
}
