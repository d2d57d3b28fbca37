/*
 * Collects and submits a business-trip reimbursement: trip type, payee, bank account, departure
 * date, a list of destinations and per-category expense amounts with photo vouchers. A single
 * ListView shows the form: a header view for payee and date, then destination rows, a title row
 * and expense rows whose nested grids hold the photos. Destinations come from the launching intent
 * or from EvectionDestinationAddActivity results. Expense rows are either seeded with nine fixed
 * categories or loaded from the server when an existing record ID is passed. commit posts
 * everything as one JSON "data" field, and new photos go with it as multipart file parameters.
 */
package com.yd.mgstar.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.CostFill;
import com.yd.mgstar.beans.Destination;
import com.yd.mgstar.beans.EvectionDestination;
import com.yd.mgstar.beans.Region;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.dialog.SelPhotoDialog;
import com.yd.mgstar.ui.view.MyGridView;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.FileUtil;
import com.yd.mgstar.util.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 出差报销申请界面
 */
@ContentView(R.layout.activity_evection_reimbursement_apply)
public class EvectionReimbursementApplyActivity extends BaseActivity {
    @ViewInject(R.id.lv)
    private ListView lv;

    /**
     * Not injected by xUtils: this and the other header TextViews are looked up in
     * initLvHeaderView from the inflated header layout, so they are null until that method runs.
     */
    private TextView evectionNatureTv;

    private TextView departureTimeTv;

    @ViewInject(R.id.budgetTv)
    private TextView budgetTv;
    @ViewInject(R.id.countMoneyTv)
    private TextView countMoneyTv;
    /**
     * Hold the editable payee name and account; showUserInfoDialog writes them, and commit sends
     * their backing strings, not the text shown.
     */
    private TextView fullNameTv, bankNumberTv;
    /**
     * Resolved once in onCreate and reused as ForegroundColorSpan colours in the destination-type
     * dialogs built by commitChecking.
     */
    private int text_black_1, text_red_1, text_yellow_3;
    private ContentLvAdapter cLvAdapter;

    /**
     * Expense categories; ContentLvAdapter maps list positions after the destinations and the
     * title row onto this list, and commit serialises every entry.
     */
    private ArrayList<CostFill> costFills;

    /**
     * eaiId is the business-apply id and ID the reimbursement record id; both are sent as "0" when
     * empty, and a non-empty ID makes onCreate load the record instead of seeding categories.
     */
    private String eaiId, eaiType, fullName, bankNumber, ID;
    /**
     * Shared by the adapter, the edit/remove popup and commit; positions 0..size-1 of the adapter
     * are these entries.
     */
    private ArrayList<EvectionDestination> destinations;

    /**
     * Defaults to -1 when the launching intent has no "budget" extra, which hides budgetTv in
     * onCreate.
     */
    private double budget;
    /**
     * Stays null until a date arrives from the intent, the picker or the loaded record;
     * commit("1") refuses to submit while it is null.
     */
    private Calendar departureTimeCal;
    private FileUtil fileUtil;

    /**
     * Cap on photos per expense category; at this count PicGvAdapter drops its trailing "add"
     * tile.
     */
    private final int MAX_IMGS = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is dereferenced directly, so this activity must be started with an extras
        // Bundle.
        eaiId = getIntent().getExtras().getString("eaiId");
        eaiType = getIntent().getExtras().getString("eaiType");
        // Optional list of destinations from the apply step; when present it also carries a
        // "StartTime" extra used for the departure date below.
        ArrayList<Destination> tempDestinations = getIntent().getExtras().getParcelableArrayList("eaiDes");
        // The default null is what makes the commonLoadData branch at the end of onCreate
        // optional.
        ID = getIntent().getExtras().getString("ID", null);
        budget = getIntent().getExtras().getDouble("budget", -1);

        destinations = new ArrayList<>();

        text_black_1 = ContextCompat.getColor(this, R.color.text_black_1);
        text_red_1 = ContextCompat.getColor(this, R.color.text_red_1);
        text_yellow_3 = ContextCompat.getColor(this, R.color.text_yellow_3);
        fileUtil = new FileUtil(this);
        costFills = new ArrayList<>();

        fullName = ((MyApplication) getApplication()).user.getFullName();
        bankNumber = ((MyApplication) getApplication()).user.getBankNumber();

        // Must run before the destination branch below, because that branch writes
        // departureTimeTv, which only exists once the header view is inflated here.
        initLvHeaderView();

        if (tempDestinations != null) {
            EvectionDestination evectionDestination;
            for (Destination destination : tempDestinations) {
                evectionDestination = new EvectionDestination();
                evectionDestination.setProvince(new Region(destination.getProvince(), destination.getProvinceName()));
                evectionDestination.setCity(new Region(destination.getCity(), destination.getCityName()));
                // A destination whose day count is not a parseable integer is kept with one day
                // rather than dropped.
                int days = 1;
                try {
                    days = Integer.valueOf(destination.getDays());
                } catch (Exception ignored) {
                }
                evectionDestination.setDays(days);
                destinations.add(evectionDestination);
            }

            departureTimeCal = Calendar.getInstance();
            // StartTime is read with a default of 0 and run through AppUtil so that the result can
            // be given to setTimeInMillis.
            departureTimeCal.setTimeInMillis(AppUtil.getUnixTimeToMillisecond(getIntent().getExtras().getLong("StartTime", 0)));
            departureTimeTv.setText(AppUtil.getTimeToString(departureTimeCal.getTimeInMillis(), "yyyy/MM/dd"));
        }

        setTitle("出差报销");
        // A budget of 0 still shows the label; only the negative default hides it.
        if (budget >= 0) {
            budgetTv.setVisibility(View.VISIBLE);
            budgetTv.setText("预算金额：¥" + AppUtil.getMoneyFormated(null, budget));
        } else {
            budgetTv.setVisibility(View.INVISIBLE);
        }
        // Any eaiType other than "1" is labelled as out-of-province travel.
        evectionNatureTv.setText("1".equals(eaiType) ? "省内出差" : "省外出差");
        // With an ID the expense list is filled by the server response; without one, the nine
        // default categories are added locally.
        if (!TextUtils.isEmpty(ID)) {
            commonLoadData();
        } else {
            initCostFill();
        }
    }

    /**
     * Builds the header row and wires its click handlers, then creates the single ContentLvAdapter
     * used for the rest of the activity's life.
     */
    private void initLvHeaderView() {
        View headerView = View.inflate(this, R.layout.listview_header_evection_reimbursement, null);

        evectionNatureTv = (TextView) headerView.findViewById(R.id.evectionNatureTv);
        fullNameTv = (TextView) headerView.findViewById(R.id.fullNameTv);
        fullNameTv.setText(fullName);
        bankNumberTv = (TextView) headerView.findViewById(R.id.bankNumberTv);
        bankNumberTv.setText(bankNumber);

        // The payee and account fields open the same input dialog; the int argument picks which
        // field it edits.
        fullNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserInfoDialog(0);
            }
        });
        bankNumberTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserInfoDialog(1);
            }
        });
        departureTimeTv = (TextView) headerView.findViewById(R.id.departureTimeTv);
        departureTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // departureTimeCal may still be null here when no date was supplied, so the
                // listener creates it before storing the chosen date.
                AppUtil.showCommTimeDialog(EvectionReimbursementApplyActivity.this, departureTimeCal, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        if (departureTimeCal == null) {
                            departureTimeCal = Calendar.getInstance();
                        }
                        departureTimeCal.setTime(date);
                        departureTimeTv.setText(AppUtil.getTimeToString(departureTimeCal.getTimeInMillis(), "yyyy/MM/dd"));
                    }
                });
            }
        });
        // Request code 996 marks a new destination; onActivityResult appends the returned item.
        headerView.findViewById(R.id.addDestinationTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EvectionReimbursementApplyActivity.this, EvectionDestinationAddActivity.class);
                intent.putExtra("IS_REMARK", false);
                animStartActivityForResult(intent, 996);
            }
        });
        // The header is added before setAdapter, which older ListView implementations require.
        lv.addHeaderView(headerView);

        cLvAdapter = new ContentLvAdapter();
        lv.setAdapter(cLvAdapter);
    }

    /**
     * Type codes "1" to "9" are what commit sends as each cost's "Type"; "9" is the only category
     * whose row shows a remark field.
     */
    private void initCostFill() {
        costFills.add(new CostFill("市内交通费", "1"));
        costFills.add(new CostFill("过路费", "2"));
        costFills.add(new CostFill("机票费/火车费", "3"));
        costFills.add(new CostFill("当地市内交通费", "4"));
        costFills.add(new CostFill("租车费", "5"));
        costFills.add(new CostFill("住宿费", "6"));
        costFills.add(new CostFill("票务手续费", "7"));
        costFills.add(new CostFill("差旅伙食", "8"));
        costFills.add(new CostFill("其它费用", "9"));
        // Rows are refreshed but the total is not recomputed here; the total label is first set
        // when an amount is entered.
        cLvAdapter.notifyDataSetChanged();
    }

    /**
     * Cached total that commit and commitChecking compare against the budget, so it reflects the
     * last setCountMoneyText call rather than the live list.
     */
    private double countMoney;
    @ViewInject(R.id.budgetHintTv)
    private TextView budgetHintTv;

    /**
     * Recomputes the total from every category, updates the label and, for in-province trips,
     * switches the over-budget hint and toolbar state.
     */
    private void setCountMoneyText() {
        countMoney = 0;
        for (CostFill costFill : costFills) {
            countMoney += costFill.getCostMoney();
        }
        countMoneyTv.setText("小计金额：¥");
        countMoneyTv.append(AppUtil.getMoneyFormated(null, countMoney));
        // Amounts are compared in whole cents to avoid floating-point noise: 0.1 + 0.2 gives
        // 0.30000000000000004, which rounds to 30 cents, so it is not over a budget of 0.3 (also
        // 30).
        if ("1".equals(eaiType) && Math.round(countMoney * 100) > Math.round(budget * 100)) {
            budgetHintTv.setVisibility(View.VISIBLE);
            setToolsTvEnabled(false);
        } else {
            budgetHintTv.setVisibility(View.GONE);
            setToolsTvEnabled(true);
        }
    }

    @ViewInject(R.id.bottomLl)
    private View bottomLl;

    /**
     * Confirmation leads to commit("1"), which runs the full validation before posting.
     */
    @Event(R.id.commitTv)
    private void commitTvOnClick(View view) {
        AppUtil.showUserDialog(this, "提示", "确认提交出差报销申请吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit("1");
            }
        });
    }

    /**
     * commit("2") skips the budget, date and destination checks and sends StartTime 0.
     */
    @Event(R.id.noReimbursementTv)
    private void noReimbursementTvOnClick(View view) {
        AppUtil.showUserDialog(this, "提示", "请确认是否不申请报销本次出差的费用!", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit("2");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored entirely, including photo picks.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                // The returned destination is appended after the existing ones, so it appears just
                // above the title row.
                case 996:
                    EvectionDestination destination = (EvectionDestination) data.getExtras().getParcelable("ADD");
                    destinations.add(destination);
                    cLvAdapter.notifyDataSetChanged();
                    break;
                // The "position" extra echoes the index sent by showMenuDialog, so the edited
                // destination replaces the same entry.
                case 997:
                    destination = (EvectionDestination) data.getExtras().getParcelable("ADD");
                    int position = data.getExtras().getInt("position");
                    destinations.set(position, destination);
                    cLvAdapter.notifyDataSetChanged();
                    break;
                // Returning early when no category is selected avoids attaching a photo to
                // nothing; selPicCf is set by the grid's add tile before the photo dialog opens.
                case 10:
                    if (selPicCf == null) {
                        return;
                    }
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        // Looks for the file under the same name given to SelPhotoDialog: type,
                        // underscore, next index, ".jpg". For type "6" with two photos that is
                        // "6_3.jpg".
                        File file = new File(fileUtil.getImgPath(), selPicCf.getType() + "_" + (selPicCf.getPics().size() + 1) + ".jpg");
                        if (file.exists()) {
                            compressPic(file.toString());
                        } else {
                            toast("获取照片失败！");
                        }

                    } else {
                        toast("请插入SD卡！");
                    }
                    break;
                // This result carries a content Uri that is resolved to a file path before
                // compression.
                case 11:
                    if (selPicCf == null) {
                        return;
                    }
                    Uri uri = data.getData();
                    String path = null;
                    try {
                        path = FileUtil.uri2FilePath(this, uri);
                    } catch (Exception e) {
                        LogUtil.e("PicFileUtil.uri2FilePath", e);
                    }
                    if (path != null) {
                        // This logs the length of the path string, not the image size.
                        LogUtil.i("照片大小：" + path.length());
                        compressPic(path);
                    } else {
                        toast("获取照片失败！");
                    }
                    break;
            }
    }

    /**
     * The category and grid adapter that the next photo result belongs to; compressPic's success
     * callback appends to and refreshes exactly these.
     */
    private CostFill selPicCf;
    private PicGvAdapter picGvAdapter;

    /**
     * One dialog layout serves both the payee name and the account number; the 19-character length
     * filter applies to both.
     */
    private void showUserInfoDialog(final int type) {//0-收款对象，1-收款账号
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_input_evection_money);

        TextView titleTv = (TextView) dialog.findViewById(R.id.titleTv);
        TextView titleTv1 = (TextView) dialog.findViewById(R.id.titleTv1);
        final EditText moneyEt = (EditText) dialog.findViewById(R.id.moneyEt);
        moneyEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});

        if (type == 0) {
            titleTv.setText("收款对象");
            titleTv1.setText("请输入收款对象");
            moneyEt.setInputType(InputType.TYPE_CLASS_TEXT);
            if (!TextUtils.isEmpty(fullName)) {
                moneyEt.setText(fullName);
                // The cursor is placed at the end of the prefilled text.
                moneyEt.setSelection(fullName.length());
            }
        } else {//bankNumber
            titleTv.setText("收款账号");
            titleTv1.setText("请输入收款账号");
            moneyEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (!TextUtils.isEmpty(bankNumber)) {
                moneyEt.setText(bankNumber);
                moneyEt.setSelection(bankNumber.length());
            }
        }
        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is accepted and stored as an empty string after trimming.
                if (type == 0) {
                    fullName = moneyEt.getText().toString().trim();
                    fullNameTv.setText(fullName);
                } else {
                    bankNumber = moneyEt.getText().toString().trim();
                    bankNumberTv.setText(bankNumber);
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Edits one category's amount in place, then refreshes the rows and recomputes the total so
     * the budget hint and toolbar follow the new value.
     */
    private void showEvectionMoneyDialog(final CostFill costFill) {
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_input_evection_money);

        ((TextView) dialog.findViewById(R.id.titleTv)).setText(costFill.getCostName());
        final EditText moneyEt = (EditText) dialog.findViewById(R.id.moneyEt);
        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double money;
                try {
                    // Any text that Double.valueOf cannot parse, including empty input, keeps the
                    // dialog open with a toast.
                    money = Double.valueOf(moneyEt.getText().toString());
                } catch (Exception e) {
                    toast("请输入正确的金额！");
                    return;
                }
                // Zero is accepted; the row then shows the "click to enter" prompt again because
                // getView only formats amounts above 0.
                if (money < 0) {
                    toast("请输入正确的金额！");
                    return;
                }
                costFill.setCostMoney(money);
                cLvAdapter.notifyDataSetChanged();
                setCountMoneyText();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Edits the remark of the "other expenses" category; the text is stored untrimmed and may be
     * empty.
     */
    private void showEvectionOtherMemoDialog(final CostFill costFill) {
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_input_evection_other_memo);

        final EditText moneyEt = (EditText) dialog.findViewById(R.id.moneyEt);
        if (!TextUtils.isEmpty(costFill.getRemark())) {
            moneyEt.setText(costFill.getRemark());
            moneyEt.setSelection(costFill.getRemark().length());
        }
        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                costFill.setRemark(moneyEt.getText().toString());
                cLvAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    //压缩图片
    private void compressPic(String sourceFilePath) {
        // Compresses asynchronously with Luban into a fresh directory from FileUtil; only the
        // compressed copy's path is stored, so the source file is never uploaded.
        Luban.with(this)
                .load(sourceFilePath)                     //要压缩的图片
                .ignoreBy(100)                                  //忽略不压缩图片的大小
                .setTargetDir(fileUtil.getNewImgPath().getPath())                        //设置压缩后文件存储位置
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，显示 loading
                        showProgressDialog("正在处理图片...", null, null);
                    }

                    @Override
                    public void onSuccess(File file) {
                        dismissProgressDialog();
                        LogUtil.i("大小：" + file.length() + "；压缩后的照片路径：" + file.toString());
                        // Appending to the list shared with the grid adapter and then notifying it
                        // shows the new thumbnail before the "add" tile.
                        selPicCf.getPics().add(file.getPath());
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
     * Asks the server how the chosen destinations classify (in-province, out-of-province or mixed)
     * and shows a coloured summary; only the first two can go on to commit("1").
     */
    private void commitChecking() {
        // These checks match the ones at the start of commit("1").
        if ("1".equals(eaiType) && Math.round(countMoney * 100) > Math.round(budget * 100)) {
            toast("报销金额已超出预算！");
            return;
        }
        if (departureTimeCal == null) {
            toast("请选择预计出发时间！");
            return;
        }
        if (destinations.size() <= 0) {
            toast("请选择目的地！");
            return;
        }

        // Only province and city ids are sent here; day counts are left out of the classification
        // request.
        JSONObject object = new JSONObject();
        try {
            if (!TextUtils.isEmpty(eaiId)) {
                object.put("ID", eaiId);
            } else {
                object.put("ID", "0");
            }

            JSONArray array = new JSONArray();
            JSONObject object2;
            for (EvectionDestination destination : destinations) {
                object2 = new JSONObject();
                object2.put("Province", destination.getProvince().getRegionID());
                object2.put("City", destination.getCity().getRegionID());
                array.put(object2);
            }
            object.put("BusinessApplyDestinationList", array);
        } catch (JSONException e) {
            LogUtil.e("数据错误！", e);
            toast("数据错误,请重试！");
            return;
        }
        RequestParams params = new RequestParams("https://api.example/API/Work_BusinessApply_DestinationType.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("data", object.toString());
        // The request handle from x.http().get is passed to the progress dialog together with the
        // message.
        showProgressDialog("正在提交数据...", null, x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if ("1".equals(object.optString("success", ""))) {
                        String typeStr = object.getString("data");
                        // Type "1" uses the same cent comparison as elsewhere to decide whether
                        // the dialog may offer a confirm action.
                        if ("1".equals(typeStr)) {//省内出差
                            if (Math.round(countMoney * 100) > Math.round(budget * 100)) {//报销金额已超出预算
                                SpannableStringBuilder builder = new SpannableStringBuilder("本次出差为 省内出差");
                                // In "本次出差为 省内出差" the range 0..5 covers the five-character
                                // lead-in, index 5 is the space, and 6..10 colours the
                                // four-character trip type.
                                builder.setSpan(new ForegroundColorSpan(text_black_1), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.setSpan(new ForegroundColorSpan(text_red_1), 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                int start = builder.length();
                                builder.append("\n小计金额：");
                                builder.append(String.valueOf(countMoney));
                                builder.append("元");
                                builder.append("\n预算金额：");
                                builder.append(String.valueOf(budget));
                                builder.append("元");
                                builder.setSpan(new ForegroundColorSpan(text_black_1), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                start = builder.length();
                                builder.append("\n！预算金额不足 无法通过");
                                builder.setSpan(new ForegroundColorSpan(text_yellow_3), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // The false flag and null listener give a summary with no confirm
                                // path, so the over-budget claim cannot be submitted from here.
                                AppUtil.showColorTextDialog(EvectionReimbursementApplyActivity.this, "", builder, false, null);
                            } else {
                                SpannableStringBuilder builder = new SpannableStringBuilder("本次出差为 省内出差");
                                builder.setSpan(new ForegroundColorSpan(text_black_1), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.setSpan(new ForegroundColorSpan(text_red_1), 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                int start = builder.length();
                                builder.append("\n小计金额：");
                                builder.append(String.valueOf(countMoney));
                                builder.append("元");
                                builder.append("\n预算金额：");
                                builder.append(String.valueOf(budget));
                                builder.append("元");
                                builder.append("\n如果有误请修改目的地或切换登陆身份");
                                builder.setSpan(new ForegroundColorSpan(text_black_1), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // The true flag with this listener lets the user confirm the
                                // classification, which calls commit("1").
                                AppUtil.showColorTextDialog(EvectionReimbursementApplyActivity.this, "", builder, true, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        commit("1");
                                    }
                                });
                            }
                        } else if ("2".equals(typeStr)) {//省外出差
                            SpannableStringBuilder builder = new SpannableStringBuilder("本次出差为 省外出差");
                            builder.setSpan(new ForegroundColorSpan(text_black_1), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new ForegroundColorSpan(text_red_1), 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int start = builder.length();
                            builder.append("\n小计金额：");
                            builder.append(String.valueOf(countMoney));
                            builder.append("元");
                            builder.append("\n如果有误请修改目的地或切换登陆身份");
                            builder.setSpan(new ForegroundColorSpan(text_black_1), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            AppUtil.showColorTextDialog(EvectionReimbursementApplyActivity.this, "", builder, true, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    commit("1");
                                }
                            });
                        } else if ("3".equals(typeStr)) {//既有省内出差，也有省外出差
                            // Spans for the mixed case: 0..9 is the opening phrase, index 9 a
                            // newline, 10..14 and 15..19 the two trip types around the joining
                            // character at 14, and 20 onward the closing instruction.
                            SpannableStringBuilder builder = new SpannableStringBuilder("本次出差中同时存在\n省内出差和省外出差\n一次出差只能有一种出差类型 请修改目的地");
                            builder.setSpan(new ForegroundColorSpan(text_black_1), 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new ForegroundColorSpan(text_red_1), 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new ForegroundColorSpan(text_black_1), 14, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new ForegroundColorSpan(text_red_1), 15, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new ForegroundColorSpan(text_black_1), 20, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                            AppUtil.showColorTextDialog(EvectionReimbursementApplyActivity.this, "", builder, false, null);
                        } else {
                            toast("未知错误，请稍后重试！");
                        }
                    } else {
                        toast(object.optString("msg", "数据提交失败，请稍后重试！"));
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
        }));
    }

    /**
     * Builds the full reimbursement JSON and posts it; "1" submits a claim and "2" declares no
     * claim for this trip.
     */
    private void commit(String isReimbursement)//1-报销，2-不报销
    {
        // Validation runs only for an actual claim; a "2" submission can go out with no date and
        // no destinations.
        if ("1".equals(isReimbursement)) {
            if ("1".equals(eaiType) && Math.round(countMoney * 100) > Math.round(budget * 100)) {
                toast("报销金额已超出预算！");
                return;
            }
            if (departureTimeCal == null) {
                toast("请选择预计出发时间！");
                return;
            }
            if (destinations.size() <= 0) {
                toast("请选择目的地！");
                return;
            }
        }
        // Created before the JSON so that photo files can be added to the same request while the
        // cost list is built.
        RequestParams params = new RequestParams("https://api.example/API/Work_ReimbursementAdd.aspx?");

        JSONObject object = new JSONObject();
        try {
            if (!TextUtils.isEmpty(eaiId)) {
                object.put("BusinessApplyID", eaiId);
            } else {
                object.put("BusinessApplyID", "0");
            }
            // "0" for ID means a new record; a loaded record's ID is sent back so the server
            // updates that record.
            if (!TextUtils.isEmpty(ID)) {
                object.put("ID", ID);
            } else {
                object.put("ID", "0");
            }

            object.put("Type", eaiType);

            object.put("Payee", fullName);
            object.put("PayeeAccount", bankNumber);

            object.put("IsReimbursement", isReimbursement);

            // departureTimeCal is read only on this branch, which the validation above has already
            // guarded against null.
            if ("1".equals(isReimbursement)) {
                object.put("StartTime", AppUtil.getUnixTime(departureTimeCal.getTimeInMillis()));
            } else {
                object.put("StartTime", 0);
            }

            JSONArray array2 = new JSONArray();
            JSONObject object2;
            // Unlike the classification request, each destination here also carries its day count.
            for (EvectionDestination destination : destinations) {
                object2 = new JSONObject();
                object2.put("Province", destination.getProvince().getRegionID());
                object2.put("City", destination.getCity().getRegionID());
                object2.put("Days", destination.getDays());
                array2.put(object2);
            }
            object.put("ReimbursementDestinationList", array2);

            JSONArray array1 = new JSONArray();
            JSONArray array3;
            JSONObject object3;
            File file;
            // Each category is sent even when its amount is 0, so the server receives all rows
            // shown.
            for (CostFill costFill : costFills) {
                object2 = new JSONObject();
                object2.put("Type", costFill.getType());
                object2.put("Amount", costFill.getCostMoney());
                object2.put("Memo", costFill.getRemark());

                for (int i = 0; i < costFill.getPics().size(); i++) {
                    // Entries starting with "http" are already on the server and only local paths
                    // are uploaded; null entries are skipped.
                    if (costFill.getPics().get(i) != null && !costFill.getPics().get(i).startsWith("http")) {
                        file = new File(costFill.getPics().get(i));
                        // Files are renamed to type and one-based index, for example the second
                        // photo of type "6" becomes "6_2.jpg", and that name is also the multipart
                        // field name; a null result from renameFile drops the file from the
                        // upload.
                        file = fileUtil.renameFile(file, costFill.getType() + "_" + (i + 1) + ".jpg");
                        if (file != null) {
                            params.addBodyParameter(file.getName(), file);
                        }
                    }
                }
                // Names of server photos removed in the grid are sent so the server can drop them;
                // they are collected by PicGvAdapter's delete handler.
                array3 = new JSONArray();//DeletePicList
                for (int i = 0; i < costFill.getDelPics().size(); i++) {
                    object3 = new JSONObject();
                    object3.put("Name", costFill.getDelPics().get(i));
                    array3.put(object3);
                }
                object2.put("DeletePicList", array3);
                array1.put(object2);
            }
            object.put("ReimbursementCostList", array1);
        } catch (JSONException e) {
            LogUtil.e("数据错误！", e);
            toast("数据错误,请重试！");
            return;
        }
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("data", object.toString());
        // Unlike the load and classification requests, this one is sent as POST, which carries the
        // multipart photo files.
        showProgressDialog("正在提交数据...", null, x.http().post(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if ("1".equals(object.optString("success", ""))) {
                        toast("提交成功！");
                        // RESULT_OK tells the caller that a submission succeeded before the
                        // activity finishes.
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(object.optString("msg", "数据提交失败，请稍后重试！"));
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
        }));
    }

    /**
     * Loads an existing reimbursement by ID and fills the header, destinations and expense rows;
     * the form stays hidden and the tools disabled until a successful response arrives.
     */
    @Override
    public void commonLoadData() {
        // If the request or parsing fails, these stay hidden, so an unparsed record cannot be
        // edited or submitted.
        lv.setVisibility(View.GONE);
        bottomLl.setVisibility(View.GONE);
        setToolsTvEnabled(false);

        RequestParams params = new RequestParams("https://api.example/API/Work_ReimbursementInfo.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("id", ID);
        showProgressDialog("正在加载数据...", null, x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if ("1".equals(object.optString("success", ""))) {
                        JSONObject object1 = object.getJSONObject("data");

                        // Replaces any eaiId from the intent so that a resubmission references the
                        // apply record stored on the server.
                        eaiId = object1.getString("BusinessApplyID");

                        departureTimeCal = Calendar.getInstance();
                        departureTimeCal.setTimeInMillis(AppUtil.getUnixTimeToMillisecond(object1.optLong("StartTime", 0)));
                        departureTimeTv.setText(AppUtil.getTimeToString(departureTimeCal.getTimeInMillis(), "yyyy/MM/dd"));

                        fullName = object1.getString("Payee");
                        fullNameTv.setText(fullName);
                        bankNumber = object1.getString("PayeeAccount");
                        bankNumberTv.setText(bankNumber);

                        // Entries are appended to the lists; onCreate skips initCostFill on this
                        // path, so the categories come only from the server.
                        JSONArray array = object1.getJSONArray("ReimbursementDestinationList");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object2 = array.getJSONObject(i);
                            EvectionDestination destination = new EvectionDestination();
                            destination.setProvince(new Region(object2.getString("Province"), object2.getString("ProvinceName")));
                            destination.setCity(new Region(object2.getString("City"), object2.getString("CityName")));
                            // Loaded destinations without "Days" default to 0, unlike the intent
                            // path, which defaults to 1.
                            destination.setDays(object2.optInt("Days", 0));
                            destinations.add(destination);
                        }

                        JSONArray array1 = object1.getJSONArray("ReimbursementCostList");
                        JSONObject object2;
                        JSONArray array2;
                        JSONObject object3;
                        for (int i = 0; i < array1.length(); i++) {
                            object2 = array1.getJSONObject(i);
                            // The display name is derived from the type code through getTypeText,
                            // while the code itself is kept for resubmission.
                            CostFill costFill = new CostFill(getTypeText(object2.getString("Type")), object2.optDouble("Amount", 0), object2.getString("Type"), object2.getString("Memo"));
                            array2 = object2.getJSONArray("PicList");
                            for (int i1 = 0; i1 < array2.length(); i1++) {
                                object3 = array2.getJSONObject(i1);
                                // Loaded photo names are stored as-is; the delete handler and
                                // commit treat only entries starting with "http" as server photos.
                                costFill.getPics().add(object3.getString("Name"));
                            }
                            costFills.add(costFill);
                        }
                        cLvAdapter.notifyDataSetChanged();
                        // Recomputing here also sets the over-budget hint and the toolbar state
                        // for the loaded amounts.
                        setCountMoneyText();

                        setToolsTvEnabled(true);

                        lv.setVisibility(View.VISIBLE);
                        bottomLl.setVisibility(View.VISIBLE);
                    } else {
                        toast(object.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        }));
    }

    /**
     * Maps a cost type code to its display name; codes "1" to "8" have their own names and any
     * other value, including "9", falls into the default.
     */
    private String getTypeText(String data) {
        switch (data) {
            case "1":
                data = "市内交通费";
                break;
            case "2":
                data = "过路费";
                break;
            case "3":
                data = "机票费/火车费";
                break;
            case "4":
                data = "当地市内交通费";
                break;
            case "5":
                data = "租车费";
                break;
            case "6":
                data = "住宿费";
                break;
            case "7":
                data = "票务手续费";
                break;
            case "8":
                data = "差旅伙食";
                break;
            default:
                data = "其他费用";
        }
        return data;
    }

    /**
     * Row holder for a destination entry in ContentLvAdapter.
     */
    public class ViewHolder1 {

        TextView destinationTv;
        TextView dayTv;
        ImageView delIv;
    }


    /**
     * Row holder for an expense entry: amount, optional remark and the nested photo grid.
     */
    public class ViewHolder3 {

        TextView costTv1;
        TextView costEt1;
        TextView costTv2;
        TextView costEt2;
        MyGridView costGv1;
    }

    /**
     * Photo grid for one category; pics is the category's own list, so additions and removals here
     * change the data commit sends.
     */
    @ResId(R.layout.listview_cost_voucher_pic)
    private class PicGvAdapter extends BaseAdapter {
        private ImageOptions options;
        private LayoutInflater inflater;
        private List<String> pics;
        private CostFill costFill;

        public PicGvAdapter(List<String> pics, CostFill costFill) {
            this.pics = pics;
            this.costFill = costFill;
            inflater = LayoutInflater.from(EvectionReimbursementApplyActivity.this);
            options = AppUtil.getImageOptions();
        }

        @Override
        public int getCount() {
            // With fewer than MAX_IMGS photos one extra cell is shown for adding: 3 photos give 4
            // cells, with the add tile at position 3; at 15 photos there are exactly 15 cells.
            if (pics.size() < MAX_IMGS) {
                return pics.size() + 1;
            } else {
                return pics.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return pics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PicViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_cost_voucher_pic, parent, false);
                holder = new PicViewHolder();
                holder.picIv = (ImageView) convertView.findViewById(R.id.picIv);
                holder.delIv = (ImageView) convertView.findViewById(R.id.delIv);
                holder.addPicIv = (ImageView) convertView.findViewById(R.id.addPicIv);
                holder.addPicTv = (TextView) convertView.findViewById(R.id.addPicTv);
                convertView.setTag(holder);
            } else {
                holder = (PicViewHolder) convertView.getTag();
            }
            // The cell at index pics.size() exists only when below the cap and is rendered as the
            // add tile with no image.
            if (position == pics.size()) {//最后一个为“添加”图片
                holder.addPicIv.setVisibility(View.VISIBLE);
                holder.addPicTv.setVisibility(View.VISIBLE);
                holder.delIv.setVisibility(View.INVISIBLE);
                holder.picIv.setImageResource(0);
            } else {
                holder.addPicIv.setVisibility(View.INVISIBLE);
                holder.addPicTv.setVisibility(View.INVISIBLE);
                holder.delIv.setVisibility(View.VISIBLE);
                x.image().bind(holder.picIv, pics.get(position), options);
                // The listener is set on each bind because recycled cells would otherwise keep the
                // position of an earlier bind.
                holder.delIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtil.showUserDialog(EvectionReimbursementApplyActivity.this, "提示", "确认删除这张照片吗？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // For a server photo, only the part after the last "/" is recorded
                                // for deletion, so a path ending in "/abc.jpg" adds "abc.jpg".
                                String picPath = pics.remove(position);
                                if (picPath != null && picPath.startsWith("http")) {
                                    costFill.getDelPics().add(picPath.substring(picPath.lastIndexOf("/") + 1));
                                }
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Cell holder for PicGvAdapter, reused through the cell's tag.
     */
    private class PicViewHolder {
        ImageView picIv;
        ImageView delIv;
        ImageView addPicIv;
        TextView addPicTv;
    }

    //目的地、分隔标题和费用填写三种条目，费用条目内嵌图片gridview
    private class ContentLvAdapter extends BaseAdapter {
        /**
         * Positions below destinations.size() are destinations, the next one is the title row and
         * the rest are expense rows, which keeps the three view types in a fixed order.
         */
        public static final int ITEM_0 = 0;//目的地item
        public static final int ITEM_1 = 1;//标题item--用于分开列表
        public static final int ITEM_2 = 2;//费用填写item
        private LayoutInflater inflater;

        public ContentLvAdapter() {
            inflater = LayoutInflater.from(EvectionReimbursementApplyActivity.this);

        }

        @Override
        public int getCount() {
            // The +1 is the title row, so with 2 destinations and 9 categories there are 12 rows.
            return destinations.size() + costFills.size() + 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            ViewHolder1 holder = null;
            ViewHolder3 holder2 = null;
            // The holder type is chosen from the view type, which is why getViewTypeCount and
            // getItemViewType must agree with this switch.
            if (convertView == null) {
                switch (type) {
                    case ITEM_0:
                        holder = new ViewHolder1();
                        convertView = inflater.inflate(R.layout.listview_evection_reimbursement_apply_dest, null);
                        holder.destinationTv = (TextView) convertView.findViewById(R.id.destinationTv);
                        holder.dayTv = (TextView) convertView.findViewById(R.id.dayTv);
                        holder.delIv = (ImageView) convertView.findViewById(R.id.delIv);
                        convertView.setTag(holder);
                        break;
                    case ITEM_1:
                        convertView = inflater.inflate(R.layout.listview_content_title, null);
                        break;
                    case ITEM_2:
                        holder2 = new ViewHolder3();
                        convertView = inflater.inflate(R.layout.listview_cost_fill, null);
                        holder2.costTv1 = (TextView) convertView.findViewById(R.id.costTv1);
                        holder2.costEt1 = (TextView) convertView.findViewById(R.id.costEt1);
                        holder2.costTv2 = (TextView) convertView.findViewById(R.id.costTv2);
                        holder2.costEt2 = (TextView) convertView.findViewById(R.id.costEt2);
                        holder2.costGv1 = (MyGridView) convertView.findViewById(R.id.costGv1);
                        convertView.setTag(holder2);
                        break;
                }
            } else {
                switch (type) {
                    case ITEM_0:
                        holder = (ViewHolder1) convertView.getTag();
                        break;
                    case ITEM_1:
                        break;
                    case ITEM_2:
                        holder2 = (ViewHolder3) convertView.getTag();
                        break;
                }

            }
            switch (type) {
                case ITEM_0:
                    // Destination rows use the adapter position directly as the index, because
                    // destinations come first.
                    holder.destinationTv.setText(destinations.get(position).getProvince().getRegionName());
                    holder.destinationTv.append("-");
                    holder.destinationTv.append(destinations.get(position).getCity().getRegionName());
                    holder.dayTv.setText("停留天数：");
                    holder.dayTv.append(String.valueOf(destinations.get(position).getDays()));
                    holder.dayTv.append("天");
                    // The popup receives this row's position, which later indexes destinations for
                    // removal or editing.
                    holder.delIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMenuDialog(v, position);
                        }
                    });
                    break;
                case ITEM_1:
                    break;
                case ITEM_2:
                    // Subtracting the destinations and the title row gives the category index:
                    // with 2 destinations, row 3 maps to costFills index 0.
                    final CostFill costFill = costFills.get(position - destinations.size() - 1);
                    holder2.costTv1.setText(costFill.getCostName());
                    if (costFill.getCostMoney() > 0) {
                        holder2.costEt1.setText(AppUtil.getMoneyFormated(null, costFill.getCostMoney()));
                    } else {
                        holder2.costEt1.setText("点击输入");
                    }

                    //9-其他费用，需要填写情况说明
                    if ("9".equals(costFill.getType())) {
                        // Only type "9" shows and accepts a remark; other rows clear the listener
                        // because the view may be recycled from a "9" row.
                        holder2.costTv2.setVisibility(View.VISIBLE);
                        holder2.costEt2.setVisibility(View.VISIBLE);
                        holder2.costEt2.setText(costFill.getRemark());
                        holder2.costEt2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showEvectionOtherMemoDialog(costFill);
                            }

                        });
                    } else {
                        holder2.costTv2.setVisibility(View.GONE);
                        holder2.costEt2.setVisibility(View.GONE);
                        holder2.costEt2.setOnClickListener(null);
                    }
                    holder2.costEt1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showEvectionMoneyDialog(costFill);
                        }
                    });

                    // A new grid adapter is made on every bind, bound to this category's list, and
                    // is captured for the add tile below.
                    final PicGvAdapter photoAdapter = new PicGvAdapter(costFill.getPics(), costFill);
                    // The nested grid is made non-focusable so that it does not take focus away
                    // from the surrounding list row.
                    holder2.costGv1.setFocusable(false);
                    holder2.costGv1.setAdapter(photoAdapter);
                    holder2.costGv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                            // Existing photos open the previewer at the tapped index; the only
                            // cell beyond them is the add tile.
                            if (position1 < costFill.getPics().size()) {
                                PicPreviewActivity.startPicPreview(EvectionReimbursementApplyActivity.this, costFill.getPics(), position1);
                            } else {
                                // These fields must be set before the photo dialog returns,
                                // because onActivityResult and compressPic read them to know which
                                // category receives the picture.
                                selPicCf = costFill;
                                picGvAdapter = photoAdapter;
                                SelPhotoDialog dialog = new SelPhotoDialog(EvectionReimbursementApplyActivity.this, costFill.getType() + "_" + (costFill.getPics().size() + 1) + ".jpg");
                                dialog.show();
                            }
                        }
                    });
                    break;
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of constants returned by getItemViewType.
            return 3;
        }

        /**
         * Positions are checked in layout order; each position yields exactly one of the three
         * types.
         */
        @Override
        public int getItemViewType(int position) {
            //根据position 返回不同的 常量
            if (position < destinations.size()) {
                return ITEM_0;
            } else if (position == destinations.size()) {
                return ITEM_1;
            } else {
                return ITEM_2;
            }
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; rows read destinations and costFills directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Drop-down menu anchored on a destination row, offering removal or editing of the entry at
     * the given position.
     */
    private void showMenuDialog(View view, final int position) {
        View contentView = View.inflate(this, R.layout.dialog_popup_menu, null);
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setContentView(contentView);
        contentView.findViewById(R.id.delTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                AppUtil.showUserDialog(EvectionReimbursementApplyActivity.this, "提示", "确认要移除该条目的地信息吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removing shifts later destinations up by one, and the refresh rebinds
                        // every row with its new position.
                        destinations.remove(position);
                        cLvAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        contentView.findViewById(R.id.editTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(EvectionReimbursementApplyActivity.this, EvectionDestinationAddActivity.class);
                intent.putExtra("IS_REMARK", false);
                intent.putExtra("position", position);
                // The current entry and its index are passed so that request 997 can replace it in
                // onActivityResult.
                intent.putExtra("EvectionDestination", (Parcelable) destinations.get(position));

                animStartActivityForResult(intent, 997);
            }
        });
        // A background drawable together with outside-touchable and focusable settings is what
        // lets taps outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));//点击外部可关闭
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        // 设置好参数之后再show
        popupWindow.showAsDropDown(view);
    }

}
