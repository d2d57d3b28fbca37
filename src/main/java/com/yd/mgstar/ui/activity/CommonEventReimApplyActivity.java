/*
 * Collects one expense reimbursement request for the item passed in the launching Intent and posts
 * it, together with its credential photos, as a multipart form. The item chooses the layout:
 * events type "2" fills in amounts point by point through PointAmountLvAdapter, and any other type
 * takes one typed amount. The payment type decides the amount and payee (see setMoneyViewVis).
 * Picture taking passes through shared fields: OnPicItemClickListener stores the target list,
 * adapter and file name, then onActivityResult and compressPic append the compressed file to that
 * list. commitExpense checks the amount when submitting (type "1"), builds the JSON "data" body
 * and finishes with RESULT_OK when the server returns success "1".
 */
package com.yd.mgstar.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.EvectionNature;
import com.yd.mgstar.beans.FlowBillCredentials;
import com.yd.mgstar.beans.PointAmount;
import com.yd.mgstar.beans.ReimbursementItem;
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
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 常规费用事项报销申请
 */
@ContentView(R.layout.activity_common_event_reim_apply)
public class CommonEventReimApplyActivity extends BaseActivity {
    @ViewInject(R.id.amountTv)
    private TextView amountTv;
    @ViewInject(R.id.amountTv1)
    private TextView amountTv1;
    @ViewInject(R.id.moneyLl)
    private LinearLayout moneyLl;
    @ViewInject(R.id.moneyTypeTv)
    private TextView moneyTypeTv;
    @ViewInject(R.id.moneyTv)
    private TextView moneyTv;
    @ViewInject(R.id.moneyUserTv)
    private TextView moneyUserTv;
    @ViewInject(R.id.moneyAccountTv)
    private TextView moneyAccountTv;
    @ViewInject(R.id.pointAmountLl)
    private LinearLayout pointAmountLl;
    @ViewInject(R.id.pointAmountLv)
    private MyListView pointAmountLv;
    @ViewInject(R.id.docLv)
    private MyListView docLv;

    /**
     * Created only in point mode and only when the item has a point list, so it stays null in
     * amount mode.
     */
    private PointAmountLvAdapter paLvAdapter;
    /**
     * Grid adapter of the credential whose add tile was last tapped; compressPic refreshes it
     * after adding a photo.
     */
    private PicGvAdapter picGvAdapter;

    private ReimbursementItem ri;//报销项目、必带参数
    private EvectionNature moneyType;//付款类型可从外部传入
    private double money;//报销项目中的可申请金额可从外部传入
    /**
     * Payee name and account sent with the request; setMoneyViewVis overwrites both whenever a
     * payment type is set, so the Intent values only last while moneyType is null.
     */
    private String fullName;
    private String bankNumber;

    private ArrayList<EvectionNature> moneyTypes;//付款类型选项

    /**
     * Gives the camera folder, the compression output folder and the renaming of photos on submit.
     */
    private FileUtil fileUtil;
    /**
     * File name the camera is told to write, e.g. "<credentialId>_4.jpg"; onActivityResult looks
     * for this name.
     */
    private String selPicName;
    /**
     * Same list object as the tapped credential's getPics(), so appending here adds the photo to
     * that credential.
     */
    private ArrayList<String> selPics;

    private int text_black_1;
    private int text_gray_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras bundle and the "ri" item are required, because ri is used directly from here
        // on; "money" reads as 0.0 when absent.
        ri = getIntent().getExtras().getParcelable("ri");
        moneyType = getIntent().getExtras().getParcelable("moneyType");
        money = getIntent().getExtras().getDouble("money");

        fullName = getIntent().getExtras().getString("fullName");
        bankNumber = getIntent().getExtras().getString("bankNumber");

        setTitle(ri.getType());

        text_black_1 = ContextCompat.getColor(this, R.color.text_black_1);
        text_gray_2 = ContextCompat.getColor(this, R.color.text_gray_2);

        initView();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        amountTv.setText("申请金额：¥" + AppUtil.getMoneyFormated(null, ri.getAmount()));
        amountTv1.setText("剩余申请金额：¥" + AppUtil.getMoneyFormated(null, ri.getAmount1()));

        moneyTypes = SelItemUtil.getMoneyType();

        // Keeps the embedded list rows from taking focus, so taps still reach the inner views and
        // the edit icons.
        pointAmountLv.setFocusable(false);
        //判断是否显示驻点信息 、申请金额信息项
        if ("2".equals(ri.getEventsType())) {//根据驻点填单
            moneyLl.setVisibility(View.GONE);

            if (ri.getEventsPointAmountList() != null) {
                paLvAdapter = new PointAmountLvAdapter(this, ri.getEventsPointAmountList());
                pointAmountLv.setAdapter(paLvAdapter);
            }
        } else {//根据金额填单
            pointAmountLl.setVisibility(View.GONE);
        }

        fileUtil = new FileUtil(this);

        docLv.setFocusable(false);
        // Each credential row gets its own picture grid; see BillCredentialsLvAdapter.
        docLv.setAdapter(new BillCredentialsLvAdapter(this, ri.getFlowBillCredentialsList()));

        // With no payment type passed in, the amount row keeps its layout default until the user
        // picks a type.
        if (moneyType != null) {//付款类型
            moneyTypeTv.setText(moneyType.getName());

            setMoneyViewVis();
        }
    }

    //设置申请金额信息项显示、隐藏
    @SuppressLint("SetTextI18n")
    private void setMoneyViewVis() {
        // Payment type "2" fixes the amount: in amount mode money becomes ri.getAmount2() and the
        // field is disabled. The payee fields are then cleared. Any other type resets money to 0,
        // makes the field editable and fills the payee from the logged-in user.
        if ("2".equals(moneyType.getId())) {
            if ("2".equals(ri.getEventsType())) {//根据驻点填单
                // In point mode money is the sum of the points, so only the list is redrawn; its
                // last row shows or hides the required payment total according to the new type.
                paLvAdapter.notifyDataSetChanged();
            } else {
                money = ri.getAmount2();
                moneyTv.setTextColor(text_black_1);
                moneyTv.setText(AppUtil.getMoneyFormated(null, money));
                moneyTv.setEnabled(false);
            }

            fullName = "";
            bankNumber = "";
        } else {
            if ("2".equals(ri.getEventsType())) {
                paLvAdapter.notifyDataSetChanged();
            } else {
                money = 0.0;
                moneyTv.setTextColor(text_gray_2);
                moneyTv.setText("点击输入");
                moneyTv.setEnabled(true);
            }

            fullName = ((MyApplication) getApplication()).user.getFullName();
            bankNumber = ((MyApplication) getApplication()).user.getBankNumber();
        }

        moneyUserTv.setText(fullName);
        moneyAccountTv.setText(bankNumber);
    }

    @Event(R.id.moneyTypeTv)
    private void moneyTypeTvOnClick(View v) {
        // Picking an option replaces moneyType and runs setMoneyViewVis again, which resets money
        // and the payee fields each time.
        AppUtil.showCommOptionsDialog(this, moneyTypes, new OnOptionsSelectListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                moneyType = moneyTypes.get(options1);
                moneyTypeTv.setText(moneyType.getName());

                setMoneyViewVis();//设置申请金额信息项显示、隐藏
            }
        });
    }

    @Event(R.id.moneyTv)
    private void moneyTvOnClick(View v) {
        // A zero amount opens the box empty rather than showing "0.0"; input is limited to 25
        // characters.
        showInputContentDialog("输入金额", "输入金额", money == 0 ? null : String.valueOf(money),
                InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER,
                25, new OnDialogInputListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public boolean onDialogInput(String rs) {
                        // Returning false keeps the dialog open so the user can fix the value.
                        if (TextUtils.isEmpty(rs)) {
                            toast("请输入正确的金额！");
                            return false;
                        }

                        double inputMoney;
                        try {
                            inputMoney = Double.valueOf(rs);
                        } catch (Exception e) {
                            toast("请输入正确的金额！");
                            return false;
                        }

                        // The cap is the remaining amount ri.getAmount1(): with 500 remaining,
                        // "600" is rejected and "300" is accepted, setting money to 300.0.
                        if (inputMoney > ri.getAmount1()) {
                            toast("当前输入金额已超过剩余申请金额！");
                            return false;
                        }

                        money = inputMoney;
                        moneyTv.setText(AppUtil.getMoneyFormated(null, money));

                        return true;
                    }
                });
    }

    @Event(R.id.moneyUserTv)
    private void moneyUserTvOnClick(View v) {
        showInputContentDialog("收款对象", "输入收款对象", fullName, InputType.TYPE_CLASS_TEXT,
                200, new OnDialogInputListener() {
                    @Override
                    public boolean onDialogInput(String rs) {
                        // Any text is accepted, including empty; commitExpense sends an empty
                        // value as "".
                        fullName = rs;
                        moneyUserTv.setText(fullName);

                        return true;
                    }
                });
    }

    @Event(R.id.moneyAccountTv)
    private void moneyAccountTvOnClick(View v) {
        showInputContentDialog("收款账号", "输入收款账号", bankNumber, InputType.TYPE_CLASS_NUMBER,
                25, new OnDialogInputListener() {
                    @Override
                    public boolean onDialogInput(String rs) {
                        bankNumber = rs;
                        moneyAccountTv.setText(bankNumber);

                        return true;
                    }
                });
    }

    @Event(R.id.commitTv)
    private void commitTvOnClick(View v) {
        // Confirmation first; commitExpense("1") checks the amount before sending.
        AppUtil.showUserDialog(this, "提示", "确认提交报销申请吗？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitExpense("1");
            }
        });
    }

    @Event(R.id.noReimbursementTv)
    private void noReimbursementTvOnClick(View v) {
        // Declining sends type "2", which skips every amount check in commitExpense.
        AppUtil.showUserDialog(this, "提示", "请确认是否不申请本次报销!", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitExpense("2");
            }
        });
    }

    /**
     * Its return value decides whether showInputContentDialog dismisses: true closes the dialog,
     * false leaves it open.
     */
    private interface OnDialogInputListener {//弹出框输入回调

        boolean onDialogInput(String rs);
    }

    //弹出框输入
    private void showInputContentDialog(String title, String hint, String value, int inputType, int length,
                                        final OnDialogInputListener onDialogInputListener) {
        // The OK button calls the listener with the raw text and closes only on true; the clear
        // button closes without calling it. Back cancels the dialog, but a tap outside does not.
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_input_evection_money);

        TextView titleTv = dialog.findViewById(R.id.titleTv);
        titleTv.setText(title);
        TextView titleTv1 = dialog.findViewById(R.id.titleTv1);
        titleTv1.setText(hint);

        final EditText moneyEt = dialog.findViewById(R.id.moneyEt);
        moneyEt.setInputType(inputType);
        //限制输入长度
        InputFilter[] filters = {new InputFilter.LengthFilter(length)};
        moneyEt.setFilters(filters);
        // The cursor goes to the end of the prefilled value so typing adds to it.
        if (!TextUtils.isEmpty(value)) {
            moneyEt.setText(value);
            moneyEt.setSelection(value.length());
        }

        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDialogInputListener.onDialogInput(moneyEt.getText().toString())) {
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    /**
     * Edits one point's amount in place on the PointAmount object, then recomputes the total and
     * redraws the list.
     */
    private void showPointMoneyDialog(final PointAmount pa) {
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_input_point_money);

        TextView titleTv = dialog.findViewById(R.id.titleTv);
        titleTv.setText(pa.getPointName());
        TextView titleTv2 = dialog.findViewById(R.id.titleTv2);
        titleTv2.setText("剩余申请金额：" + AppUtil.getMoneyFormated(null, pa.getEventsAmount()));

        final EditText moneyEt = dialog.findViewById(R.id.moneyEt);
        // Only a positive amount is prefilled, so a zero point opens empty.
        if (pa.getAmount() > 0) {
            moneyEt.setText(AppUtil.getMoneyFormated(null, pa.getAmount()));
            moneyEt.setSelection(moneyEt.length());
        }

        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unparsable or blank input leaves amount at 0, so clearing the box and pressing
                // OK sets this point back to zero.
                double amount = 0;
                try {
                    amount = Double.valueOf(moneyEt.getText().toString().trim());
                } catch (Exception ignored) {
                }

                // Each point is capped by its own remaining amount getEventsAmount(); a rejected
                // value leaves the dialog open.
                if (amount > pa.getEventsAmount()) {
                    toast("输入金额已超过驻点剩余申请金额！");
                    return;
                }

                pa.setAmount(amount);

                // Must run before the redraw, because the last list row shows money as the total.
                getTotalAmount();

                paLvAdapter.notifyDataSetChanged();

                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    /**
     * Replaces money with the sum of every point, e.g. 100.5 + 200 + 0 gives 300.5; commitExpense
     * checks this sum in point mode.
     */
    private void getTotalAmount() {
        money = 0;
        for (PointAmount pa : ri.getEventsPointAmountList()) {
            money += pa.getAmount();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored; selPics must already have been set by
        // OnPicItemClickListener.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 10) {//手机拍照
            if (selPics == null) {
                return;
            }

            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // The camera wrote to the image folder under the name prepared in selPicName, so
                // the file is looked up there.
                File f = new File(fileUtil.getImgPath(), selPicName);

                if (f.exists()) {// 选照片成功
                    compressPic(f.toString());
                } else {
                    toast("获取照片失败！");
                }
            } else {
                toast("请插入SD卡！");//如果沒有外置存儲卡則彈出提示信息
            }
        } else if (requestCode == 11) {//系统相册选择
            if (selPics == null) {
                return;
            }

            // The gallery returns a content Uri that is turned into a file path before
            // compressing.
            Uri uri = data.getData();
            String filePath = null;
            try {
                filePath = FileUtil.uri2FilePath(this, uri);
            } catch (Exception e) {
                LogUtil.e("PicFileUtil.uri2FilePath", e);
            }

            if (filePath != null) {
                LogUtil.i("照片大小：" + filePath.length());
                compressPic(filePath);
            } else {
                toast("获取照片失败！");
            }
        }
    }

    private void compressPic(String picFile) {
        // Luban leaves files under 100 KB as they are and writes the rest into the new image
        // folder; on success the resulting path is appended to selPics and the grid is redrawn.
        Luban.with(this).load(picFile).ignoreBy(100)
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
     * @param type 1-提交报销申请；2-不申请本次报销
     */
    private void commitExpense(String type) {
        // Only a real submission is checked. Payment type "2" in point mode also needs the point
        // sum to equal the payment amount; both types need money above 0.
        if ("1".equals(type)) {
            if (moneyType == null) {
                toast("请选择付款类型！");
                return;
            }

            if ("2".equals(moneyType.getId())) {
                // In point mode with payment type "2", the summed point amounts must equal
                // getAmount2() to the cent.
                if ("2".equals(ri.getEventsType()) && Math.round(money * 100) != Math.round(ri.getAmount2() * 100)) {
                    toast("驻点总金额必须等于本次付款金额！");
                    return;
                }

                if (money <= 0) {
                    toast("金额必须大于0！");
                    return;
                }
            } else {
                if (money <= 0) {
                    toast("金额必须大于0！");
                    return;
                }
            }
        }

        RequestParams params = new RequestParams("https://app.example/API/Work_EventsPayItemAdd.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());

        JSONObject ri0 = new JSONObject();
        try {
            // A missing reimbursement ID is sent as "0".
            if (!TextUtils.isEmpty(ri.getReimID())) {
                ri0.put("ID", ri.getReimID());//Id，为空为0
            } else {
                ri0.put("ID", "0");//为空为0
            }
            ri0.put("FlowEventID", ri.getFlowEventID());//报账流程
            ri0.put("FlowEventName", ri.getType());//报账名称
            ri0.put("EventID", ri.getID());//费用事项ID
            ri0.put("BudgetAdjustmentID", ri.getBudgetAdjustmentID());
            ri0.put("FlowBasisID", ri.getFlowBasisID());
            ri0.put("Type", ri.getEventsType());//费用事项类型
            // Amount is sent as the text of the double, e.g. "300.5"; PayType, Payee and
            // BankNumber become "" when unset.
            ri0.put("Amount", String.valueOf(money));//当前申请报销金额

            ri0.put("PayType", moneyType == null ? "" : moneyType.getId());//付款类型
            ri0.put("Payee", TextUtils.isEmpty(fullName) ? "" : fullName);//收款人
            ri0.put("BankNumber", TextUtils.isEmpty(bankNumber) ? "" : bankNumber);//银行卡号
            ri0.put("IsReimbursement", type);//是否报销，1-是；2-否
            ri0.put("Memo", "");//备注

            JSONArray credentialsArray = new JSONArray();
            JSONObject credentialsObj;

            // For each credential, photos already on the server (paths starting with "http") are
            // reduced to the text after the last '/' and joined with a trailing "|", e.g.
            // "a.jpg|b.jpg|". Local photos are renamed and attached as file parts.
            for (FlowBillCredentials fbc : ri.getFlowBillCredentialsList()) {
                StringBuilder oldPic = new StringBuilder();//原有的，多个用"|"分隔
                for (int i = 0; i < fbc.getPics().size(); i++) {
                    if (fbc.getPics().get(i).startsWith("http")) {
                        oldPic.append(fbc.getPics().get(i).substring(fbc.getPics().get(i).lastIndexOf('/') + 1));//原有的，多个用"|"分隔
                        oldPic.append("|");//原有的，多个用"|"分隔
                        continue;
                    }

                    File f = new File(fbc.getPics().get(i));
                    // The index counts every photo in the list, remote ones included, so a local
                    // photo in second place becomes "<BillCredentialsID>_2.jpg"; the part is keyed
                    // by that file name.
                    f = fileUtil.renameFile(f, fbc.getBillCredentialsID() + "_" + (i + 1) + ".jpg");

                    // A photo whose rename returns null is left out of the request.
                    if (f != null) {
                        params.addBodyParameter(f.getName(), f);
                    }
                }

                credentialsObj = new JSONObject();
                credentialsObj.put("BillCredentialsID", fbc.getBillCredentialsID());
                credentialsObj.put("CredentialsName", fbc.getBillCredentialsName());
                credentialsObj.put("OldPic", oldPic.toString());//原有的，多个用"|"分隔

                credentialsArray.put(credentialsObj);
            }
            ri0.put("EventsCredentialsList", credentialsArray);//凭证明细

            // Point amounts are sent only in point mode; each entry carries that point's current
            // amount.
            if ("2".equals(ri.getEventsType())) {//如果根据驻点填单，需要提交驻点费用
                JSONArray pointAmountArray = new JSONArray();
                JSONObject pointAmountObj;

                for (PointAmount pa : ri.getEventsPointAmountList()) {
                    pointAmountObj = new JSONObject();
                    pointAmountObj.put("PointNO", pa.getPointNO());
                    pointAmountObj.put("PointName", pa.getPointName());
                    pointAmountObj.put("Amount", pa.getAmount());//当前报销金额

                    pointAmountArray.put(pointAmountObj);
                }
                ri0.put("PointAmountList", pointAmountArray);//驻点信息
            }
        } catch (JSONException e) {
            LogUtil.e("数据错误！", e);

            toast("数据错误,请重试！");
            return;
        }

        params.addBodyParameter("data", ri0.toString());

        // The pending request handle is given to the progress dialog along with the message.
        showProgressDialog("正在提交数据...", null, x.http().post(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String cnRs) {
                try {
                    JSONObject rs = new JSONObject(cnRs);

                    // Only success "1" sets RESULT_OK and closes the screen; otherwise the
                    // server's msg is shown, with a fixed text as fallback.
                    if ("1".equals(rs.optString("success", ""))) {
                        toast("提交成功！");

                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(rs.optString("msg", "数据提交失败，请稍后重试！"));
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
     * Shows one row per credential, each with a picture grid over that credential's own getPics()
     * list.
     */
    @ResId(R.layout.listview_common_event_content)
    private class BillCredentialsLvAdapter extends BaseListViewAdapter<FlowBillCredentials> {

        public BillCredentialsLvAdapter(Context context, List<FlowBillCredentials> data) {
            super(context, data);
        }

        @Override
        public void convert(BaseViewHolder holder, FlowBillCredentials fbc, int position) {
            TextView contentNameTv = holder.getView(R.id.contentNameTv);
            MyGridView picGv = holder.getView(R.id.picGv);

            contentNameTv.setText(fbc.getBillCredentialsName());

            // The grid and its listener share the credential's list object, so photos added later
            // through the activity fields appear in this grid after it is notified.
            PicGvAdapter picGvAdapter = new PicGvAdapter(mContext, fbc.getPics());
            picGv.setFocusable(false);
            picGv.setAdapter(picGvAdapter);
            picGv.setOnItemClickListener(new OnPicItemClickListener(fbc.getBillCredentialsID(),
                    fbc.getPics(), picGvAdapter));
        }
    }

    /**
     * Handles taps on one credential's grid, which the row fills from that credential's list.
     */
    private class OnPicItemClickListener implements AdapterView.OnItemClickListener {
        private String picId;
        private ArrayList<String> selPics;
        private PicGvAdapter picGvAdapter;

        OnPicItemClickListener(String picId, ArrayList<String> selPics, PicGvAdapter picGvAdapter) {
            this.picId = picId;
            this.selPics = selPics;
            this.picGvAdapter = picGvAdapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions inside the list open a preview of all its photos starting at the tapped
            // one; a position at or past the end starts adding a new photo.
            if (position < selPics.size()) {
                PicPreviewActivity.startPicPreview(CommonEventReimApplyActivity.this,
                        selPics, position);
                return;
            }

            // Stores this credential's list and adapter in the activity so onActivityResult and
            // compressPic add the photo here.
            CommonEventReimApplyActivity.this.selPics = selPics;
            CommonEventReimApplyActivity.this.picGvAdapter = picGvAdapter;

            // Numbers the new photo after the current count, e.g. three photos give
            // "<picId>_4.jpg".
            selPicName = picId + "_" + (selPics.size() + 1) + ".jpg";

            new SelPhotoDialog(CommonEventReimApplyActivity.this, selPicName).show();
        }
    }

    /**
     * Shows one row per point with its current and remaining amounts; the last row also carries
     * the totals footer.
     */
    @ResId(R.layout.listview_cera_point_add_content)
    private class PointAmountLvAdapter extends BaseListViewAdapter<PointAmount> {

        public PointAmountLvAdapter(Context context, List<PointAmount> data) {
            super(context, data);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void convert(BaseViewHolder holder, final PointAmount pa, int position) {
            TextView pointAmountTv = holder.getView(R.id.pointAmountTv);
            TextView pointBudgetTv = holder.getView(R.id.pointBudgetTv);
            ImageView editIv = holder.getView(R.id.editIv);
            LinearLayout pointMoneyLl = holder.getView(R.id.pointMoneyLl);
            RelativeLayout pointMoneyRl2 = holder.getView(R.id.pointMoneyRl2);
            TextView pointTotalMoneyTv = holder.getView(R.id.pointTotalMoneyTv);
            TextView pointMoneyTv = holder.getView(R.id.pointMoneyTv);

            View lineView2 = holder.getView(R.id.lineView2);

            pointAmountTv.setText(pa.getPointName());
            pointAmountTv.append("：¥");
            pointAmountTv.append(AppUtil.getMoneyFormated(null, pa.getAmount()));
            pointBudgetTv.setText("剩余申请金额：¥");
            pointBudgetTv.append(AppUtil.getMoneyFormated(null, pa.getEventsAmount()));

            // Only the last row shows the footer: the running total money and, for payment type
            // "2", the required payment amount ri.getAmount2() that commitExpense compares it
            // with.
            if (holder.mPosition == mData.size() - 1) {
                pointMoneyLl.setVisibility(View.VISIBLE);
                lineView2.setVisibility(View.VISIBLE);

                pointTotalMoneyTv.setText("¥" + AppUtil.getMoneyFormated(null, money));
                if (moneyType != null && "2".equals(moneyType.getId())) {
                    pointMoneyRl2.setVisibility(View.VISIBLE);
                    pointMoneyTv.setText("¥" + AppUtil.getMoneyFormated(null, ri.getAmount2()));
                } else {
                    pointMoneyRl2.setVisibility(View.GONE);
                }
            } else {
                pointMoneyLl.setVisibility(View.GONE);
                lineView2.setVisibility(View.GONE);
            }

            // The edit icon opens showPointMoneyDialog for this row's PointAmount, which changes
            // that object directly.
            editIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPointMoneyDialog(pa);
                }
            });
        }
    }
}
