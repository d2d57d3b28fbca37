/*
 * Builds a screen for filing an expense claim against a posted event type, where the user enters a
 * reason, a payment type, payee details, a list of point amounts and pictures for each required
 * credential, then posts it all in one multipart request. The event type arrives as an intent
 * extra in onCreate and drives both the list rows and the request body. One ListView carries a
 * header for reason and payment type, while LvAdapter lays out point rows, an account row and
 * credential picture grids below it. Point entries come back from AddPointAmountActivity through
 * onActivityResult, and pictures come back from a photo dialog, are compressed, then appended to
 * the chosen credential's list. Every change to pointAmounts must be followed by getTotalAmount
 * and a refresh, because both the total row and commit read totalAmount.
 */
package com.yd.mgstar.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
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

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.EvectionNature;
import com.yd.mgstar.beans.EventTypeInfo;
import com.yd.mgstar.beans.FlowBillCredentials;
import com.yd.mgstar.beans.PointAmount;
import com.yd.mgstar.ui.adapter.PicGvAdapter;
import com.yd.mgstar.ui.dialog.SelPhotoDialog;
import com.yd.mgstar.ui.view.MyGridView;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.FileUtil;
import com.yd.mgstar.util.SelItemUtil;
import com.yd.mgstar.util.StringCallback;

import java.io.File;
import java.util.ArrayList;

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

@ContentView(R.layout.activity_common_event_point_expense_add)
public class CommonEventPointExpenseAddActivity extends BaseActivity {
    /**
     * Supplies the picture directories: the camera result is looked up under getImgPath, and
     * compressed copies are written under getNewImgPath.
     */
    private FileUtil fileUtil;
    @ViewInject(R.id.lv)
    private ListView lv;
    /**
     * Created in initLvHeaderView and refreshed after every change to pointAmounts, fullName or
     * bankNumber.
     */
    private LvAdapter lvAdapter;

    //事件类型
    private EventTypeInfo eti;
    /**
     * Points at the picture list of the credential whose add cell was tapped last. It is the same
     * list object the credential holds, so compressed pictures land directly in that credential.
     * It stays null until such a tap, and the picture results are ignored while it is null.
     */
    private ArrayList<String> selPics;
    /**
     * Grid adapter that goes with selPics. It is refreshed after a compressed picture is appended.
     */
    private PicGvAdapter picGvAdapter;

    //头部视图控件
    private TextView remarkTv, moneyTypeTv,eventHintTv;
    private String remark;//备注
    private EvectionNature moneyType;//付款类型
    private ArrayList<EvectionNature> moneyTypes;
    private String fullName, bankNumber;
    private ArrayList<PointAmount> pointAmounts;//驻点金额明细
    /**
     * Sum of the amounts in pointAmounts. It is rebuilt only by getTotalAmount, and commit sends
     * it as the claim amount.
     */
    private double totalAmount = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initLvHeaderView, because the header hint and the adapter's row count
        // both read eti.
        eti = (EventTypeInfo) getIntent().getExtras().getParcelable("EventTypeInfo");
        setTitle(eti.getEventName());
        fileUtil = new FileUtil(this);

        initLvHeaderView();
    }

    @Event(R.id.commitTv)
    private void commitTvOnClick(View v) {
        AppUtil.showUserDialog(this, "提示", "确认提交该报销吗!", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void initLvHeaderView() {
        View view = View.inflate(this, R.layout.listview_common_event_header_view, null);
        remarkTv = (TextView) view.findViewById(R.id.remarkTv);
        remarkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEvectionOtherMemoDialog();
            }
        });

        eventHintTv = (TextView) view.findViewById(R.id.eventHintTv);
        if (TextUtils.isEmpty(eti.getDescription())) {
            eventHintTv.setVisibility(View.GONE);
        } else {
            eventHintTv.setText("事件说明：");
            eventHintTv.append(eti.getDescription());
        }

        // Passing the header as root attaches the payment type layout inside it, so moneyTypeTv is
        // found in the same header view.
        View moneyTypeView = View.inflate(this, R.layout.listview_header_common_event_expense_point, (ViewGroup) view);
        moneyTypeTv = (TextView) moneyTypeView.findViewById(R.id.moneyTypeTv);
        moneyTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment type options are loaded lazily on the first tap and then reused, so
                // the index passed back by the picker matches the list it was built from.
                if (moneyTypes == null) {
                    moneyTypes = SelItemUtil.getMoneyType();
                }
                AppUtil.showCommOptionsDialog(CommonEventPointExpenseAddActivity.this, moneyTypes, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        moneyType = moneyTypes.get(options1);
                        moneyTypeTv.setText(moneyType.getName());
                    }
                });
            }
        });

        // Created before the adapter is set, since getCount and getItemViewType read its size
        // straight away.
        pointAmounts = new ArrayList<>();
        // The header is added before setAdapter, which older ListView versions require.
        lv.addHeaderView(view);
        lvAdapter = new LvAdapter(this);
        lv.setAdapter(lvAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are dropped, so a backed-out picker or add screen changes nothing.
        if (resultCode == RESULT_OK) {// 如果返回码是可以用的
            if (requestCode == 10) {//从相机
                if (selPics == null) {
                    return;
                }
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // The photo is expected under the name in selPicName, which
                    // OnPicItemClickListener set before opening the photo dialog.
                    File tempFile = new File(fileUtil.getImgPath(), selPicName);
                    if (tempFile.exists()) {
                        compressPic(tempFile.toString());
                    } else {
                        toast("获取照片失败！");
                    }
                } else {
                    toast("请插入SD卡！");
                }
            } else if (requestCode == 11) {//从相册
                if (selPics == null) {
                    return;
                }
                Uri uri = data.getData();
                String picPath = null;
                try {
                    picPath = FileUtil.uri2FilePath(this, uri);
                } catch (Exception e) {
                    LogUtil.e("PicFileUtil.uri2FilePath", e);
                }
                // uri2FilePath failures are logged and end in the same failure toast as a null
                // path.
                if (picPath != null) {
                    LogUtil.i("照片大小：" + picPath.length());
                    compressPic(picPath);
                } else {
                    toast("获取照片失败！");
                }
            } else if (requestCode == 3201) {//添加驻点
                PointAmount selPa = data.getExtras().getParcelable("selPa");
                // Appends the returned entry. The total is recomputed before the refresh so the
                // last point row shows the new sum.
                pointAmounts.add(selPa);
                getTotalAmount();
                lvAdapter.notifyDataSetChanged();
            } else if (requestCode == 3202) {//修改驻点信息
                PointAmount selPa = data.getExtras().getParcelable("selPa");
                // The position is the one showMenuDialog sent, so the edited entry replaces the
                // original in place instead of being appended.
                int position = data.getExtras().getInt("position");
                pointAmounts.set(position, selPa);
                getTotalAmount();
                lvAdapter.notifyDataSetChanged();
            }
        }
    }

    private void compressPic(String imgPath) {
        // Compresses one picture on Luban's worker and adds the resulting path to the current
        // selPics. Files under the ignoreBy threshold of 100 (kilobytes in Luban) are passed
        // through without compression. The progress dialog opened in onStart is closed on both
        // success and error.
        Luban.with(CommonEventPointExpenseAddActivity.this)
                .load(imgPath)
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
                        // selPics is the credential's own list, so this both updates the grid and
                        // adds the file to what commit uploads.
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
     * 申请事由
     */
    private void showEvectionOtherMemoDialog() {
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_input_evection_other_memo);
        TextView titleTv = (TextView) dialog.findViewById(R.id.titleTv);
        titleTv.setText("申请事由");
        TextView titleTv1 = (TextView) dialog.findViewById(R.id.titleTv1);
        titleTv1.setText("输入申请事由");
        final EditText moneyEt = (EditText) dialog.findViewById(R.id.moneyEt);
        // Prefills the saved reason and puts the cursor at the end, so reopening the dialog edits
        // the current text.
        if (!TextUtils.isEmpty(remark)) {
            moneyEt.setText(remark);
            moneyEt.setSelection(remark.length());
        }
        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String memo = moneyEt.getText().toString().trim();
                // A blank or whitespace-only entry keeps the dialog open and leaves remark
                // unchanged. Otherwise the trimmed text is saved.
                if (TextUtils.isEmpty(memo)) {
                    toast("请输入申请事由！");
                    return;
                }
                remark = memo;
                remarkTv.setText(remark);
                dialog.dismiss();
            }
        });
        // Cancel closes without touching remark. The back key also cancels, but an outside touch
        // does not.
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
     * 通用输入弹窗
     *
     * @param title       标题
     * @param hint        输入提示
     * @param content     默认内容
     * @param inputType   输入类型
     * @param maxInput    最大输入长度
     * @param listener    回调监听
     */
    private void showInputContentDialog(String title, String hint, String content, int inputType, int maxInput, final OnDialogInputListener listener) {
        // Unlike the reason dialog, this one does not trim or check the text. The listener decides
        // whether to accept it, and its return value decides whether the dialog closes.
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_input_evection_money);
        TextView titleTv = (TextView) dialog.findViewById(R.id.titleTv);
        titleTv.setText(title);
        TextView titleTv1 = (TextView) dialog.findViewById(R.id.titleTv1);
        titleTv1.setText(hint);
        final EditText moneyEt = (EditText) dialog.findViewById(R.id.moneyEt);
        moneyEt.setInputType(inputType);
        // Replaces any filters from the layout with a single length cap, such as 25 characters for
        // the account number.
        moneyEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInput)});
        if (!TextUtils.isEmpty(content)) {
            moneyEt.setText(content);
            moneyEt.setSelection(content.length());
        }
        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = moneyEt.getText().toString();
                if (listener.onDialogInput(input)) {
                    dialog.dismiss();
                }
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
     * Handles taps in one credential's picture grid. It holds that credential's id, picture list
     * and adapter, so a tap can route the next picture result to the right credential.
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
            // Positions inside the list preview the existing pictures. Any position at or past its
            // size is treated as the add cell.
            if (position < selPics.size()) {//跳转到图片查看活动
                PicPreviewActivity.startPicPreview(CommonEventPointExpenseAddActivity.this, selPics, position);
            } else {
                // Publishing this credential's list and adapter to the activity is what lets
                // onActivityResult and compressPic add the new picture to this credential and not
                // another.
                CommonEventPointExpenseAddActivity.this.selPics = selPics;
                CommonEventPointExpenseAddActivity.this.picGvAdapter = picGvAdapter;
                // Names the next picture by credential id and its 1-based slot. For example, id
                // "7" with two pictures already gives "7_3.jpg".
                selPicName = picId + "_" + (selPics.size() + 1) + ".jpg";
                new SelPhotoDialog(CommonEventPointExpenseAddActivity.this, selPicName).show();
            }
        }
    }

    /**
     * Set just before the photo dialog opens, then read by the camera branch of onActivityResult
     * to find the captured file.
     */
    private String selPicName;//选择照片的名称

    /**
     * Shows a drop-down under the tapped edit icon with delete and edit actions for the point
     * entry at position, which is an index into pointAmounts.
     */
    private void showMenuDialog(View v, final int position) {
        View view = View.inflate(this, R.layout.dialog_popup_menu, null);
        final PopupWindow pw = new PopupWindow(this);
        pw.setContentView(view);
        // The view found by R.id.editTv is labelled and wired as the delete action, and the one
        // found by R.id.delTv as the edit action.
        TextView delTv = (TextView) view.findViewById(R.id.editTv);
        delTv.setText("删除");
        delTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                AppUtil.showUserDialog(CommonEventPointExpenseAddActivity.this, "提示", "确认要移除该条驻点信息吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal happens only after the confirm dialog. The total is then rebuilt
                        // so the new last row shows the correct sum.
                        pointAmounts.remove(position);
                        getTotalAmount();
                        lvAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        TextView editTv = (TextView) view.findViewById(R.id.delTv);
        editTv.setText("编辑");
        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                Intent intent = new Intent(CommonEventPointExpenseAddActivity.this, AddPointAmountActivity.class);
                intent.putExtra("EventTypeInfo", eti);
                // The full current list goes along with the entry being edited, and the position
                // comes back with the result so the 3202 branch replaces the right slot.
                intent.putParcelableArrayListExtra("selPas", pointAmounts);
                intent.putExtra("editPa", (Parcelable) pointAmounts.get(position));
                intent.putExtra("position", position);
                animStartActivityForResult(intent, 3202);
            }
        });

        // A background drawable together with outside touch lets a tap outside the popup dismiss
        // it, and focus lets the back key close it.
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pw.setOutsideTouchable(true);
        pw.setTouchable(true);
        pw.setFocusable(true);
        pw.showAsDropDown(v);
    }

    /**
     * 提交
     */
    private void commit() {
        // Checks run in order (reason, payment type, then at least one point entry), and only the
        // first failure is reported.
        if (TextUtils.isEmpty(remark)) {
            toast("请输入申请事由！");
            return;
        }
        if (moneyType == null) {
            toast("请选择付款类型！");
            return;
        }
        if (pointAmounts.size() <= 0) {
            toast("请选择驻点！");
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("ID", "0");
            jo.put("FlowEventID", eti.getFlowEventID());
            jo.put("FlowEventName", eti.getEventName());
            jo.put("EventID", "0");
            jo.put("FlowBasisID", eti.getFlowBasisID());
            jo.put("Type", eti.getCategory());
            // The summed total is sent as text. For example, entries of 120.5 and 80 give "200.5".
            jo.put("Amount", String.valueOf(totalAmount));
            jo.put("PayType", moneyType.getId());
            // Payee and account are optional, so null or empty values are sent as empty strings
            // instead of being left out.
            jo.put("Payee", TextUtils.isEmpty(fullName) ? "" : fullName);
            jo.put("BankNumber", TextUtils.isEmpty(bankNumber) ? "" : bankNumber);
            jo.put("IsReimbursement", "1");
            jo.put("Memo", remark);

            JSONArray bills = new JSONArray();
            // Lists every credential defined for the event type, including those with no pictures,
            // so the body names each credential the flow expects.
            for (FlowBillCredentials fbc : eti.getFlowBillCredentialsList()) {
                JSONObject credentialsJo = new JSONObject();
                credentialsJo.put("BillCredentialsID", fbc.getBillCredentialsID());
                credentialsJo.put("CredentialsName", fbc.getBillCredentialsName());
                bills.put(credentialsJo);
            }
            jo.put("EventsCredentialsList", bills);

            JSONArray pams = new JSONArray();
            for (PointAmount pam : pointAmounts) {
                JSONObject pamJO = new JSONObject();
                pamJO.put("PointNO", pam.getPointNO());
                pamJO.put("PointName", pam.getPointName());
                pamJO.put("Amount", pam.getAmount());
                pams.put(pamJO);
            }
            jo.put("PointAmountList", pams);
        } catch (JSONException e) {
            LogUtil.e("数据错误！", e);
            toast("数据错误,请重试！");
            return;
        }
        RequestParams params = new RequestParams("https://service.example/API_Star/Work_EventsPayItemAdd.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("data", jo.toString());
        // Each picture is renamed to credential id plus its 1-based index and sent as a body part
        // named after the file. For example, the second picture of credential "5" is sent as
        // "5_2.jpg". Files that renameFile cannot produce are skipped without a message.
        for (FlowBillCredentials fbc : eti.getFlowBillCredentialsList()) {
            for (int i = 0; i < fbc.getPics().size(); i++) {
                File file = new File(fbc.getPics().get(i));
                File reFile = fileUtil.renameFile(file, fbc.getBillCredentialsID() + "_" + (i + 1) + ".jpg");
                if (reFile != null) {
                    params.addBodyParameter(reFile.getName(), reFile);
                }
            }
        }
        // The callback runs later on the main thread, so the progress dialog shown below is
        // already up when either branch dismisses it.
        Callback.Cancelable cancelable = x.http().post(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    String success = jo.optString("success", "");
                    // Only a "success" value of "1" counts as accepted. Then the caller gets
                    // RESULT_OK and the screen closes. Any other value shows the server's msg, or
                    // a default message if msg is missing.
                    if ("1".equals(success)) {
                        toast("提交成功！");
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(jo.optString("msg", "数据提交失败，请稍后重试！"));
                    }
                } catch (JSONException e) {//数据解析错误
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
        // The cancelable request is handed to the progress dialog so the user can abort the upload
        // from it.
        showProgressDialog("正在提交数据...", null, cancelable);
    }

    /**
     * Lays out the rows below the header. With n point entries and m credentials, the order is one
     * point title at 0, points at 1..n, the account row at n+1, the picture title at n+2, then
     * credentials from n+3.
     */
    private class LvAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        /**
         * The five type values run from 0 to 4, which getViewTypeCount needs because each type
         * must be below the count it returns.
         */
        public static final int ITEM_PIC_TITLE = 0;
        public static final int ITEM_PIC_CONTENT = 1;
        public static final int ITEM_POINT_TITLE = 2;
        public static final int ITEM_POINT_CONTENT = 3;
        public static final int ITEM_USER_ACCOUNT = 4;

        public LvAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getViewTypeCount() {
            return 5;
        }

        @Override
        public int getCount() {
            // For example, n = 2 and m = 3 give 2 + 1 + 3 + 1 + 1 = 8 rows: title 0, points 1–2,
            // account 3, picture title 4, credentials 5–7.
            return pointAmounts.size() + 1 + eti.getFlowBillCredentialsList().size() + 1 + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The point title is always row 0, so with no entries the account row moves up to 1
            // and the picture title to 2.
            if (position == 0) {
                return ITEM_POINT_TITLE;
            } else if (position < pointAmounts.size() + 1) {
                return ITEM_POINT_CONTENT;
            } else if (position == pointAmounts.size() + 1) {
                return ITEM_USER_ACCOUNT;
            } else if (position == pointAmounts.size() + 2) {
                return ITEM_PIC_TITLE;
            } else {
                return ITEM_PIC_CONTENT;
            }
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
            View view = convertView;
            int itemVt = getItemViewType(position);
            PicTitleViewHolder picTitleViewHolder = null;
            PicContentViewHolder picContentViewHolder = null;
            PointTitleViewHolder pointTitleViewHolder = null;
            PointContentViewHolder pointContentViewHolder = null;
            UserAccountViewHolder userAccountViewHolder = null;
            // A recycled view is only handed back for rows of the same type, which makes the tag
            // cast in the else branch match the holder created here.
            if (view == null) {
                if (itemVt == ITEM_PIC_TITLE) {
                    picTitleViewHolder = new PicTitleViewHolder();
                    view = inflater.inflate(R.layout.listview_common_event_title1, null);
                    picTitleViewHolder.titleTv = (TextView) view.findViewById(R.id.titleTv);
                    view.setTag(picTitleViewHolder);
                } else if (itemVt == ITEM_PIC_CONTENT) {
                    picContentViewHolder = new PicContentViewHolder();
                    view = inflater.inflate(R.layout.listview_common_event_content, null);
                    picContentViewHolder.contentNameTv = (TextView) view.findViewById(R.id.contentNameTv);
                    picContentViewHolder.picGv = (MyGridView) view.findViewById(R.id.picGv);
                    view.setTag(picContentViewHolder);
                } else if (itemVt == ITEM_POINT_TITLE) {
                    pointTitleViewHolder = new PointTitleViewHolder();
                    view = inflater.inflate(R.layout.listview_ce_point_add_title, null);
                    pointTitleViewHolder.addPointTv = (TextView) view.findViewById(R.id.addPointTv);
                    view.setTag(pointTitleViewHolder);
                } else if (itemVt == ITEM_POINT_CONTENT) {
                    pointContentViewHolder = new PointContentViewHolder();
                    view = inflater.inflate(R.layout.listview_ce_point_add_content, null);
                    pointContentViewHolder.pointAmountTv = (TextView) view.findViewById(R.id.pointAmountTv);
                    pointContentViewHolder.pointBudgetTv = (TextView) view.findViewById(R.id.pointBudgetTv);
                    pointContentViewHolder.editIv = (ImageView) view.findViewById(R.id.editIv);
                    pointContentViewHolder.titleTv1 = (TextView) view.findViewById(R.id.titleTv1);
                    pointContentViewHolder.pointAmountTotalTv = (TextView) view.findViewById(R.id.pointAmountTotalTv);
                    pointContentViewHolder.lineView2 = view.findViewById(R.id.lineView2);
                    view.setTag(pointContentViewHolder);
                } else if (itemVt == ITEM_USER_ACCOUNT) {
                    userAccountViewHolder = new UserAccountViewHolder();
                    view = inflater.inflate(R.layout.listview_ce_point_user_account, null);
                    userAccountViewHolder.moneyUserTv = (TextView) view.findViewById(R.id.moneyUserTv);
                    userAccountViewHolder.moneyAccountTv = (TextView) view.findViewById(R.id.moneyAccountTv);
                    view.setTag(userAccountViewHolder);
                }
            } else {
                if (itemVt == ITEM_PIC_TITLE) {
                    picTitleViewHolder = (PicTitleViewHolder) view.getTag();
                } else if (itemVt == ITEM_PIC_CONTENT) {
                    picContentViewHolder = (PicContentViewHolder) view.getTag();
                } else if (itemVt == ITEM_POINT_TITLE) {
                    pointTitleViewHolder = (PointTitleViewHolder) view.getTag();
                } else if (itemVt == ITEM_POINT_CONTENT) {
                    pointContentViewHolder = (PointContentViewHolder) view.getTag();
                } else if (itemVt == ITEM_USER_ACCOUNT) {
                    userAccountViewHolder = (UserAccountViewHolder) view.getTag();
                }
            }
            if (itemVt == ITEM_PIC_TITLE) {
                picTitleViewHolder.titleTv.setText("上传凭证");
            } else if (itemVt == ITEM_PIC_CONTENT) {
                // Converts the row position to a credential index. With n = 2, row 5 maps to
                // credential 0.
                FlowBillCredentials billCredentials = eti.getFlowBillCredentialsList().get(position - (pointAmounts.size() + 3));
                picContentViewHolder.contentNameTv.setText(billCredentials.getBillCredentialsName());
                // A fresh grid adapter is built on every bind over the credential's own picture
                // list, so pictures added through selPics show up after the next refresh.
                PicGvAdapter adapter = new PicGvAdapter(context, billCredentials.getPics());
                // Keeps the grid from taking focus inside the list row.
                picContentViewHolder.picGv.setFocusable(false);
                picContentViewHolder.picGv.setAdapter(adapter);
                picContentViewHolder.picGv.setOnItemClickListener(new OnPicItemClickListener(billCredentials.getBillCredentialsID(), billCredentials.getPics(), adapter));
            } else if (itemVt == ITEM_POINT_TITLE) {
                // Starts the add screen with the current entries. The result returns as request
                // 3201 and is appended in onActivityResult.
                pointTitleViewHolder.addPointTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AddPointAmountActivity.class);
                        intent.putExtra("EventTypeInfo", eti);
                        intent.putParcelableArrayListExtra("selPas", pointAmounts);
                        animStartActivityForResult(intent, 3201);
                    }
                });
            } else if (itemVt == ITEM_POINT_CONTENT) {
                // Subtracts the single point title row. Row 1 maps to entry 0.
                final int index = position - 1;
                pointContentViewHolder.pointAmountTv.setText(pointAmounts.get(index).getPointName());
                pointContentViewHolder.pointAmountTv.append("：¥");
                pointContentViewHolder.pointAmountTv.append(String.valueOf(pointAmounts.get(index).getAmount()));
                pointContentViewHolder.pointBudgetTv.setText("预算金额：¥");
                pointContentViewHolder.pointBudgetTv.append(String.valueOf(pointAmounts.get(index).getBudgetAmount()));
                // Only the last entry shows the total line and divider. Other rows hide them, and
                // this matters because recycled views may still have them visible.
                if (index == pointAmounts.size() - 1) {
                    pointContentViewHolder.titleTv1.setVisibility(View.VISIBLE);
                    pointContentViewHolder.pointAmountTotalTv.setVisibility(View.VISIBLE);
                    pointContentViewHolder.lineView2.setVisibility(View.VISIBLE);
                    pointContentViewHolder.pointAmountTotalTv.setText("¥");
                    pointContentViewHolder.pointAmountTotalTv.append(String.valueOf(totalAmount));
                } else {
                    pointContentViewHolder.titleTv1.setVisibility(View.GONE);
                    pointContentViewHolder.pointAmountTotalTv.setVisibility(View.GONE);
                    pointContentViewHolder.lineView2.setVisibility(View.GONE);
                }
                pointContentViewHolder.editIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Captures this row's entry index so the menu deletes or edits the entry
                        // that was tapped.
                        showMenuDialog(v, index);
                    }
                });
            } else if (itemVt == ITEM_USER_ACCOUNT) {
                userAccountViewHolder.moneyUserTv.setText(fullName);
                userAccountViewHolder.moneyAccountTv.setText(bankNumber);
                userAccountViewHolder.moneyUserTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The payee name is capped at 200 characters of text input. The listener
                        // always returns true, so any input, even an empty one, is stored and the
                        // dialog closes.
                        showInputContentDialog("收款对象", "输入收款对象", fullName, InputType.TYPE_CLASS_TEXT, 200, new OnDialogInputListener() {
                            @Override
                            public boolean onDialogInput(String input) {
                                fullName = input;
                                notifyDataSetChanged();
                                return true;
                            }
                        });
                    }
                });
                userAccountViewHolder.moneyAccountTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The account is limited to 25 characters with numeric input. As with the
                        // payee, any input is accepted and shown after the refresh.
                        showInputContentDialog("收款账号", "输入收款账号", bankNumber, InputType.TYPE_CLASS_NUMBER, 25, new OnDialogInputListener() {
                            @Override
                            public boolean onDialogInput(String input) {
                                bankNumber = input;
                                notifyDataSetChanged();
                                return true;
                            }
                        });
                    }
                });
            }
            return view;
        }
    }

    /**
     * Rebuilds the total from scratch instead of adjusting it, so adds, edits and removals all
     * give the same sum. It yields 0.0 for an empty list.
     */
    private void getTotalAmount() {
        totalAmount = 0.0;
        for (PointAmount amount : pointAmounts) {
            totalAmount += amount.getAmount();
        }
    }

    private class PicTitleViewHolder {
        TextView titleTv;
    }

    private class PicContentViewHolder {
        TextView contentNameTv;
        MyGridView picGv;
    }

    private class PointTitleViewHolder {
        TextView addPointTv;
    }

    /**
     * Holds a point entry row. Its total line, total amount and second divider are visible only on
     * the last entry.
     */
    private class PointContentViewHolder {
        TextView pointAmountTv, pointBudgetTv;
        ImageView editIv;
        TextView titleTv1, pointAmountTotalTv;
        View lineView2;
    }

    private class UserAccountViewHolder {
        TextView moneyUserTv;
        TextView moneyAccountTv;
    }

    private interface OnDialogInputListener {
        /**
         * 输入内容回调
         *
         * @param input 输入内容
         * @return 是否关闭弹窗
         */
        boolean onDialogInput(String input);
    }
}
