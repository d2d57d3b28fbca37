/*
 * Builds a form for filing one expense event: a ListView header holds the reason, payment type,
 * amount, payee and account fields, each edited through a dialog, and the list rows show one
 * picture grid per credential of the EventTypeInfo passed in the launching Intent. Tapping a grid
 * cell past the existing pictures records which credential's picture list and grid adapter are
 * active, then opens a photo dialog. onActivityResult and compressPic then append the compressed
 * image to that list. On commit the fields are checked and packed into a JSON "data" body with the
 * user token, pictures are renamed and attached as file parts, and an xUtils POST is sent. A reply
 * whose success is "1" sets RESULT_OK and finishes.
 */
package com.yd.mgstar.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.EvectionNature;
import com.yd.mgstar.beans.EventTypeInfo;
import com.yd.mgstar.beans.FlowBillCredentials;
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

/**
 * 通用事件添加页面
 */
@ContentView(R.layout.activity_common_event_add)
public class CommonEventAddActivity extends BaseActivity {
    private TextView moneyTypeTv;//付款类型
    /**
     * Loaded lazily on the first tap of the payment type field and reused for later taps.
     */
    private ArrayList<EvectionNature> moneyTypes; //付款类型集合
    /**
     * Null until the user picks an option; commitExpense refuses to submit while it is null.
     */
    private EvectionNature moneyType;
    private TextView headerMoneyTv;//金额
    /**
     * 0 means nothing has been entered yet; commitExpense rejects any value of 0 or below.
     */
    private double headerMoney;
    private TextView headerMoneyUserTv;//收款对象
    /**
     * Prefilled from the logged-in user and editable through a dialog; sent as "" when empty.
     */
    private String fullName;
    private TextView headerMoneyAccountTv;//收款账号
    /**
     * Prefilled from the logged-in user's bank number and editable; sent as "" when empty.
     */
    private String bankNumber;
    private TextView remarkTv; //申请事由
    /**
     * Set only by the reason dialog, always trimmed and non-empty; commitExpense requires it.
     */
    private String remark;
    private TextView eventHintTv;

    @ViewInject(R.id.lv)
    private ListView lv;
    private LvAdapter lvAdapter;

    /**
     * Comes from the Intent extras. Its credential list drives both the list rows and the upload
     * parts. Each credential's own picture list stores the chosen image paths.
     */
    private EventTypeInfo eti;
    private FileUtil fileUtil;

    //选图
    private ArrayList<String> selPics;
    /**
     * Name the next photo should get, for example "A_3.jpg" when credential "A" already has two
     * pictures; the camera branch of onActivityResult looks the file up by this name.
     */
    private String selPicName;
    /**
     * Together with selPics, points at the row the user last asked to add a picture to, so
     * compressPic knows which list to append to and which grid to refresh.
     */
    private PicGvAdapter picGvAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the launching Intent carries extras holding an "EventTypeInfo" parcelable.
        eti = getIntent().getExtras().getParcelable("EventTypeInfo");
        setTitle(eti.getEventName());
        fileUtil = new FileUtil(this);
        // Runs after eti is set, because the header text and the adapter's row count both read it.
        initLvHeaderView();
    }

    /**
     * Submission goes through a confirmation dialog; the listener handed to it is what calls
     * commitExpense.
     */
    @Event(R.id.commitTv)
    private void commitTvOnClick(View v) {
        AppUtil.showUserDialog(this, "提示", "确认提交该申请吗!", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitExpense();
            }
        });
    }


    /**
     * Builds the list header with the reason and expense fields, wires each field to its dialog,
     * then installs the adapter.
     */
    private void initLvHeaderView() {
        LinearLayout headerView = (LinearLayout) View.inflate(this,R.layout.listview_common_event_header_view,null);
        remarkTv = (TextView) headerView.findViewById(R.id.remarkTv);
        remarkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEvectionOtherMemoDialog();
            }
        });
        eventHintTv = (TextView) headerView.findViewById(R.id.eventHintTv);
        // The event description line is hidden when the description is null or empty; otherwise it
        // is prefixed with a label.
        if (TextUtils.isEmpty(eti.getDescription())){
            eventHintTv.setVisibility(View.GONE);
        } else {
            eventHintTv.setText("事件说明：");
            eventHintTv.append(eti.getDescription());
        }
        // With headerView as root, View.inflate attaches the expense layout to the header and
        // returns the root, so contentView is the header itself.
        View contentView = View.inflate(this, R.layout.listview_header_common_event_expense,headerView );

        //付款类型
        moneyTypeTv = (TextView) contentView.findViewById(R.id.moneyTypeTv);
        moneyTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The option list is built only once and then reused.
                if (moneyTypes == null)
                    moneyTypes = SelItemUtil.getMoneyType();
                AppUtil.showCommOptionsDialog(CommonEventAddActivity.this, moneyTypes, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // Only the first option column is used; options1 indexes straight into
                        // moneyTypes.
                        moneyType = moneyTypes.get(options1);
                        moneyTypeTv.setText(moneyType.getName());
                    }
                });
            }
        });

        headerMoneyTv = (TextView)contentView.findViewById(R.id.headerMoneyTv);
        headerMoneyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is prefilled with the current amount unless it is 0; for example 12.5
                // shows "12.5", while 0 shows an empty field with the hint.
                showInputContentDialog("输入金额", "输入金额", headerMoney==0?null:String.valueOf(headerMoney), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, new OnDialogInputListener() {
                    @Override
                    public boolean onDialogInput(String input) {
                        // Returning false keeps the dialog open so the user can correct the value.
                        if (TextUtils.isEmpty(input)) {
                            toast("请输入正确的金额！");
                            return false;
                        }
                        try {
                            // Double.valueOf turns "12.50" into 12.5, while text such as "."
                            // throws and is rejected; the field then shows the raw input text, not
                            // the parsed number.
                            headerMoney = Double.valueOf(input);
                        } catch (Exception e) {
                            toast("请输入正确的金额！");
                            return  false;
                        }
                        headerMoneyTv.setText(input);
                        return true;
                    }
                });
            }
        });
        // Payee and account default to the current user's values held on the application object.
        fullName = ((MyApplication)getApplication()).user.getFullName();
        bankNumber = ((MyApplication)getApplication()).user.getBankNumber();
        headerMoneyUserTv = (TextView) contentView.findViewById(R.id.headerMoneyUserTv);
        headerMoneyUserTv.setText(fullName);
        headerMoneyUserTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputContentDialog("收款对象", "输入收款对象", fullName, InputType.TYPE_CLASS_TEXT, new OnDialogInputListener() {
                    @Override
                    public boolean onDialogInput(String input) {
                        // Any input is accepted, including an empty string.
                        fullName = input;
                        headerMoneyUserTv.setText(fullName);
                        return true;
                    }
                });
            }
        });
        headerMoneyAccountTv = (TextView) contentView.findViewById(R.id.headerMoneyAccountTv);
        headerMoneyAccountTv.setText(bankNumber);
        headerMoneyAccountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputContentDialog("收款账号", "输入收款账号", bankNumber, InputType.TYPE_CLASS_NUMBER, new OnDialogInputListener() {
                    @Override
                    public boolean onDialogInput(String input) {
                        // Any input is accepted, including an empty string.
                        bankNumber = input;
                        headerMoneyAccountTv.setText(bankNumber);
                        return true;
                    }
                });
            }
        });
        // The header is added before setAdapter, which older ListView versions require.
        lv.addHeaderView(headerView);
        lvAdapter = new LvAdapter(this);
        lv.setAdapter(lvAdapter);
    }

    /**
     * Row 0 is a fixed title and each later row shows one credential, so 3 credentials give 4 rows
     * and row p shows credential p-1. Positions exclude the header view.
     */
    private class LvAdapter extends BaseAdapter {
        public static final int ITEM_PIC_TITLE = 0;
        public static final int ITEM_PIC_CONTENT = 1;
        private LayoutInflater inflater;
        private Context context;

        public LvAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The credential list must be non-null here; one extra row is added for the title.
            return eti.getFlowBillCredentialsList().size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Rows are resolved by position only, so no item object or id is exposed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0)
                return ITEM_PIC_TITLE;
            else
                return ITEM_PIC_CONTENT;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep recycled title views and content views apart, which the tag
            // casts below depend on.
            return 2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            PicTitleViewHolder picTitleVH = null;
            PicContentViewHolder picContentVH = null;

            // A fresh view gets a holder stored as its tag; a recycled view reuses the holder of
            // its own type.
            if (convertView == null) {
                if (type == ITEM_PIC_TITLE) {
                    picTitleVH = new PicTitleViewHolder();
                    convertView = inflater.inflate(R.layout.listview_common_event_title1,null);
                    picTitleVH.titleTv = (TextView)convertView.findViewById(R.id.titleTv);
                    convertView.setTag(picTitleVH);
                } else if (type == ITEM_PIC_CONTENT){
                    picContentVH = new PicContentViewHolder();
                    convertView = inflater.inflate(R.layout.listview_common_event_content,null);
                    picContentVH.contentNameTv = (TextView) convertView.findViewById(R.id.contentNameTv);
                    picContentVH.picGv = (MyGridView) convertView.findViewById(R.id.picGv);
                    convertView.setTag(picContentVH);
                }
            } else {
                if (type == ITEM_PIC_TITLE) {
                    picTitleVH = (PicTitleViewHolder) convertView.getTag();
                } else if (type == ITEM_PIC_CONTENT) {
                    picContentVH = (PicContentViewHolder) convertView.getTag();
                }
            }
            switch (type){
                case ITEM_PIC_TITLE:
                    picTitleVH.titleTv.setText("上传凭证");
                    break;
                case ITEM_PIC_CONTENT:
                    // The offset of 1 skips the title row.
                    FlowBillCredentials fbc = eti.getFlowBillCredentialsList().get(position - 1);
                    picContentVH.contentNameTv.setText(fbc.getBillCredentialsName());
                    // A new grid adapter is built on each bind over the credential's own list, so
                    // chosen pictures survive view recycling.
                    PicGvAdapter picgva = new PicGvAdapter(context, fbc.getPics());
                    // Keeps the grid from taking focus inside the list row.
                    picContentVH.picGv.setFocusable(false);
                    picContentVH.picGv.setAdapter(picgva);
                    // The listener is tied to this row's credential id, picture list and grid
                    // adapter.
                    picContentVH.picGv.setOnItemClickListener(new OnPicItemClickListener(fbc.getBillCredentialsID(), fbc.getPics(), picgva));
                    break;
            }

            return convertView;
        }
    }

    private class PicTitleViewHolder{
        TextView titleTv;
    }

    private class PicContentViewHolder{
        TextView contentNameTv;
        MyGridView picGv;
    }

    /**
     * Positions below the picture count open a preview of the existing pictures; any other
     * position starts choosing a new picture for this credential.
     */
    private class OnPicItemClickListener implements  AdapterView.OnItemClickListener{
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
            if (position < selPics.size()) {
                PicPreviewActivity.startPicPreview(CommonEventAddActivity.this, selPics, position);
            } else {
                // The row's list and adapter are copied into activity fields because the result
                // arrives later in onActivityResult. Both fields refer to the credential's own
                // list object, so appending to selPics updates the credential.
                CommonEventAddActivity.this.selPics = selPics;
                CommonEventAddActivity.this.picGvAdapter = picGvAdapter;
                // Numbering continues from the current count; for example credential "A" with 2
                // pictures gives "A_3.jpg".
                selPicName = picId + "_" + (selPics.size() + 1) + ".jpg";
                new SelPhotoDialog(CommonEventAddActivity.this, selPicName).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode != RESULT_OK)
            return;
        // Code 10 handles a camera shot and code 11 a gallery pick.
        if (requestCode == 10) { //拍照
            // Ignores results that arrive before any add cell was tapped, since there would be no
            // target list.
            if (selPics == null)
                return;
            String sdState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(sdState)) {
                // The camera image is expected in the image folder given by fileUtil, under the
                // name chosen in OnPicItemClickListener.
                File file = new File(fileUtil.getImgPath(), selPicName);
                if (file.exists()) {
                    compressPic(file.toString());
                } else {
                    toast("获取照片失败！");
                }
            } else {
                toast("请插入SD卡！");
            }
        } else if (requestCode == 11) { //选择相册
            if (selPics == null)
                return;
            // The Intent data is read only for the gallery code.
            Uri uri = data.getData();
            String path = null;
            try {
                // A failed conversion is logged and treated the same as a null path.
                path = FileUtil.uri2FilePath(this, uri);
            } catch (Exception e) {
                LogUtil.e("PicFileUtil.uri2FilePath", e);
            }
            if (path != null) {
                LogUtil.i("照片大小：" + path.length());
                compressPic(path);
            } else {
                toast("获取照片失败！");
            }
        }
    }

    /**
     * Luban compresses into the folder from fileUtil.getNewImgPath and leaves images of 100 KB or
     * less as they are. Only onSuccess appends the output path to the active list and refreshes
     * its grid; on error nothing is added.
     */
    private void compressPic(String path) {
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(fileUtil.getNewImgPath().getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // The progress dialog stays up until onSuccess or onError dismisses it.
                        showProgressDialog("正在处理图片...",null,null);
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
     * 申请事由对话框
     */
    private void showEvectionOtherMemoDialog(){
        // Reuses the input dialog style; the text field, despite its id, holds the reason text.
        final Dialog dialog = new Dialog(CommonEventAddActivity.this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_input_evection_other_memo);
        ((TextView) dialog.findViewById(R.id.titleTv)).setText("申请事由");
        ((TextView) dialog.findViewById(R.id.titleTv1)).setText("输入申请事由");
        final EditText moneyEt = (EditText) dialog.findViewById(R.id.moneyEt);
        // A reason entered earlier is shown again with the cursor placed at its end.
        if (!TextUtils.isEmpty(remark)) {
            moneyEt.setText(remark);
            moneyEt.setSelection(remark.length());
        }
        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = moneyEt.getText().toString().trim();
                // Whitespace-only input counts as empty and leaves the dialog open.
                if (TextUtils.isEmpty(content)) {
                    toast("请输入申请事由！");
                    return;
                }
                remark = content;
                remarkTv.setText(remark);
                dialog.dismiss();
            }
        });
        // Cancel closes the dialog without changing the stored reason.
        dialog.findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        // The back key can close the dialog, but touches outside it cannot.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 输入内容对话框
     *
     * @param title    标题
     * @param hint     第二行标题文字
     * @param text     输入框的默认文本，无则传null
     * @param type     输入框的输入类型
     * @param listener 对话框的监听
     */
    private void showInputContentDialog(String title, String hint, String text, int type, final OnDialogInputListener listener) {
        // Generic single-field dialog: the caller sets the title, hint, prefill and input type,
        // and the listener's return value decides whether OK closes it.
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_input_evection_money);
        ((TextView) dialog.findViewById(R.id.titleTv)).setText(title);
        ((TextView) dialog.findViewById(R.id.titleTv1)).setText(hint);
        final EditText moneyEt = (EditText) dialog.findViewById(R.id.moneyEt);
        // The caller's input type controls the keyboard, for example decimal numbers for the
        // amount.
        moneyEt.setInputType(type);
        if (!TextUtils.isEmpty(text)) {
            moneyEt.setText(text);
            moneyEt.setSelection(text.length());
        }
        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the untrimmed text.
                if (listener.onDialogInput(moneyEt.getText().toString()))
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
     * 对话框输入监听接口
     */
    private interface OnDialogInputListener {
        boolean onDialogInput(String input); // 返回true，自动结束对话框；返回false，不关闭对话框
    }

    /**
     * Checks reason, payment type and amount in that order; the first failure shows a toast and
     * stops before any request.
     */
    private void commitExpense() {
        if (TextUtils.isEmpty(remark)) {
            toast("请输入申请事由！");
            return;
        }
        if (moneyType == null) {
            toast("请选择付款类型！");
            return;
        }
        if (headerMoney <= 0) {
            toast("请输入正确的金额！");
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("ID", "0");
            data.put("FlowEventID", eti.getFlowEventID());
            data.put("FlowEventName", eti.getEventName());
            data.put("EventID", "0");
            data.put("FlowBasisID", eti.getFlowBasisID());
            data.put("Type", eti.getCategory());
            // The amount goes as a string from String.valueOf, so 12.5 becomes "12.5" and 100
            // becomes "100.0".
            data.put("Amount", String.valueOf(headerMoney));
            data.put("PayType",moneyType.getId());
            data.put("Payee", TextUtils.isEmpty(fullName)?"":fullName);
            data.put("BankNumber", TextUtils.isEmpty(bankNumber)?"":bankNumber);
            data.put("IsReimbursement", "1");
            data.put("Memo", remark);
            // Only the credential ids and names go into the JSON; the pictures travel as separate
            // file parts.
            JSONArray listArr = new JSONArray();
            for (FlowBillCredentials fbc : eti.getFlowBillCredentialsList()) {
                JSONObject obj = new JSONObject();
                obj.put("BillCredentialsID", fbc.getBillCredentialsID());
                obj.put("CredentialsName", fbc.getBillCredentialsName());
                listArr.put(obj);
            }
            data.put("EventsCredentialsList", listArr);
        } catch (JSONException e) {
            LogUtil.e("数据错误！", e);
            toast("数据错误,请重试！");
            return;
        }

        RequestParams params = new RequestParams("https://api.example/API_Star/Work_EventsPayItemAdd.aspx?");
        // The token comes from the logged-in user on the application object.
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("data", data.toString());
        // Each picture is renamed to <credentialID>_<index>.jpg with the index counting from 1, so
        // the second picture of "A" becomes "A_2.jpg". The new file name is also the part name,
        // and any file for which renameFile returns null is left out.
        for (FlowBillCredentials metm : eti.getFlowBillCredentialsList()) {
            for (int i = 0; i < metm.getPics().size(); i++) {
                File file = new File(metm.getPics().get(i));
                file = fileUtil.renameFile(file, metm.getBillCredentialsID() + "_" + (i + 1) + ".jpg");
                if (file != null)
                    params.addBodyParameter(file.getName(), file);
            }
        }
        // StringCallback is built with this activity; onResultSuccess receives the response body.
        Callback.Cancelable cancelable = x.http().post(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // optString turns a numeric 1 into "1" as well, so either form of the flag
                    // counts as success.
                    if ("1".equals(json.optString("success", "")))  {
                        toast("提交成功！");
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        // The server's msg is shown when present, otherwise a default message.
                        toast(json.optString("msg", "数据提交失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请稍后重试！");
                }
                // The progress dialog is dismissed after every branch, including a reply that
                // fails to parse.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据提交失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        });
        // The dialog is shown right after the request starts and is given the request's
        // Cancelable.
        showProgressDialog("正在提交数据...", null, cancelable);
    }


}
