/*
 * Runs a form for applying for one event: the user enters a reason, a list of payment amounts and
 * photos for each required document, then submits them in one multipart POST. The event's data
 * arrives as a parcelable in the launching intent, along with optional amounts, a total and a memo
 * when an earlier application is reopened for editing. A single ListView draws everything: a
 * header holds the reason and the event description, and the adapter lays out the amount rows, a
 * total row, a document title and one photo-grid row per document. Taking or picking a photo
 * happens in two steps. A grid click stores that document's photo list and grid adapter in
 * activity fields, and the later activity result compresses the image and appends it to that same
 * list. Submitting checks the reason, the amounts, the budget and any required photos before
 * building the JSON payload and attaching the new image files.
 */
package com.yd.mgstar.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.EventTypeInfo;
import com.yd.mgstar.beans.FlowDocument;
import com.yd.mgstar.ui.adapter.PicGvAdapter;
import com.yd.mgstar.ui.dialog.SelPhotoDialog;
import com.yd.mgstar.ui.view.MyGridView;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.FileUtil;
import com.yd.mgstar.util.StringCallback;

import java.io.File;
import java.util.ArrayList;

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
 * Layout injection from xUtils inflates the content view and fills the annotated fields before
 * onCreate's own code runs, so lv is ready when the header is built.
 */
@ContentView(R.layout.activity_common_event_apply)
public class CommonEventApplyActivity extends BaseActivity {

    @ViewInject(R.id.lv)
    private ListView lv;

    /**
     * Event being applied for; its document list is changed in place by checkbox and photo actions
     * and is read back at submit time.
     */
    private EventTypeInfo eti;
    /**
     * Photo list of the document whose grid was clicked last; onActivityResult returns early while
     * it is null, so no photo can be added before a grid click.
     */
    private ArrayList<String> selPics;
    /**
     * Payment amounts, newest first; the adapter's row count and row types are computed from its
     * size.
     */
    private ArrayList<Double> amounts;
    /**
     * Sum of amounts, kept current by getTotalAmount after each change; when editing, the first
     * value comes from the intent.
     */
    private double totalAmount = 0.0d;
    private LvAdapter lvAdapter;
    private FileUtil fileUtil;
    private String remark;
    private TextView remarkTv;
    private TextView eventHintTv;
    /**
     * Grid adapter paired with selPics, refreshed after a compressed photo is appended.
     */
    private PicGvAdapter picGvAdapter;
    /**
     * File name handed to the photo dialog; the camera result looks for a file with this name in
     * the image folder.
     */
    private String selPicName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because the title, the header text and the adapter's document rows all
        // read eti.
        eti = (EventTypeInfo) getIntent().getExtras().getParcelable("EventTypeInfo");
        setTitle(eti.getEventName());
        fileUtil = new FileUtil(this);
        // Needs eti and fileUtil already set.
        initLvHeaderView();
    }

    @Event(R.id.commitTv)
    private void commitTvOnClick(View view) {
        // Submission only starts after the user confirms in this dialog.
        AppUtil.showUserDialog(this, "提示", "确认提交该申请吗!", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    /**
     * Order matters here: remarkTv has to be found before initEditData writes the memo into it,
     * and amounts has to be non-null before the adapter is created, since getCount reads its size.
     */
    private void initLvHeaderView() {
        LinearLayout llHeader = (LinearLayout) View.inflate(this, R.layout.listview_common_event_header_view, null);

        remarkTv = (TextView) llHeader.findViewById(R.id.remarkTv);
        remarkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEvectionOtherMemoDialog();
            }
        });

        eventHintTv = (TextView) llHeader.findViewById(R.id.eventHintTv);
        // With no description, the hint line is hidden instead of showing only the label.
        if (TextUtils.isEmpty(eti.getDescription())) {
            eventHintTv.setVisibility(View.GONE);
        } else {
            eventHintTv.setText("事件说明：");
            eventHintTv.append(eti.getDescription());
        }

        // Restores edit data before the header is attached, so the reason shows at once.
        initEditData();
        lv.addHeaderView(llHeader);

        // Adapter positions leave out the header view, so position 0 in LvAdapter is the amount
        // title row.
        lvAdapter = new LvAdapter(this);
        lv.setAdapter(lvAdapter);
    }

    @SuppressWarnings("unchecked")
    private void initEditData() {
        // A KEY_AMOUNTS extra means an existing application is being edited; without it the form
        // starts with an empty list.
        amounts = (ArrayList<Double>) getIntent().getExtras().get("KEY_AMOUNTS");

        if (amounts != null) {
            // The total is taken as passed, not summed again, so it holds the caller's value until
            // the first amount edit calls getTotalAmount.
            totalAmount = getIntent().getExtras().getDouble("KEY_TOTAL_AMOUNT");
            remark = getIntent().getExtras().getString("KEY_MEMO");
            remarkTv.setText(remark);
        } else {
            amounts = new ArrayList<>();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10 is handled as a camera capture and 11 as a gallery pick; other codes and
        // cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) { // 相机
                if (selPics == null) {
                    return;
                }

                String state = Environment.getExternalStorageState();
                // "mounted" is the value of Environment.MEDIA_MOUNTED, so a capture is only read
                // while external storage is available.
                if ("mounted".equals(state)) {
                    // The captured file is expected under the name chosen in
                    // OnPicItemClickListener, for example "12_3.jpg" when document 12 already has
                    // two photos.
                    File fCapture = new File(fileUtil.getImgPath(), selPicName);
                    if (fCapture.exists()) {
                        compressPic(fCapture.toString());
                    } else {
                        toast("获取照片失败！");
                    }
                } else {
                    toast("请插入SD卡！");
                }
            } else if (requestCode == 11) { // 相册
                if (selPics == null) {
                    return;
                }

                // The returned content URI is turned into a file path; a failed conversion is
                // logged and then handled the same way as a null path.
                Uri uri = data.getData();
                String fName = null;
                try {
                    fName = FileUtil.uri2FilePath(this, uri);
                } catch (Exception e) {
                    LogUtil.e("PicFileUtil.uri2FilePath", e);
                }

                if (fName != null) {
                    LogUtil.i("照片大小：" + fName.length());
                    compressPic(fName);
                } else {
                    toast("获取照片失败！");
                }
            }
        }
    }

    /**
     * Luban skips compressing inputs under 100 KB and writes its output to the folder from
     * getNewImgPath. The callbacks show and hide the progress dialog, and only a successful result
     * changes the photo list.
     */
    private void compressPic(String picName) {
        Luban.with(this).load(picName).ignoreBy(100).setTargetDir(fileUtil.getNewImgPath().getPath()).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                showProgressDialog("正在处理图片...", null, null);
            }

            @Override
            public void onSuccess(File file) {
                dismissProgressDialog();
                LogUtil.i("大小：" + file.length() + "；压缩后的照片路径：" + file.toString());
                // Appends to the list of the document last tapped, which is the same list object
                // the bean holds, so the new path is uploaded at submit time.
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
     * Edits the reason. Confirming with blank or whitespace-only text keeps the dialog open and
     * changes nothing; cancel closes it without touching remark.
     */
    private void showEvectionOtherMemoDialog() {
        final Dialog evectionOtherMemoDialog = new Dialog(this, R.style.UserDialog);
        evectionOtherMemoDialog.setContentView(R.layout.dialog_input_evection_other_memo);

        TextView titleTv = (TextView) evectionOtherMemoDialog.findViewById(R.id.titleTv);
        titleTv.setText("申请事由");
        TextView titleTv1 = (TextView) evectionOtherMemoDialog.findViewById(R.id.titleTv1);
        titleTv1.setText("输入申请事由");

        final EditText moneyEt = (EditText) evectionOtherMemoDialog.findViewById(R.id.moneyEt);

        // Prefills the saved reason with the cursor at its end.
        if (!TextUtils.isEmpty(remark)) {
            moneyEt.setText(remark);
            moneyEt.setSelection(remark.length());
        }

        View okTv = evectionOtherMemoDialog.findViewById(R.id.okTv);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that a reason made only of spaces counts as empty, both here and in
                // commit.
                String memo = moneyEt.getText().toString().trim();

                if (TextUtils.isEmpty(memo)) {
                    toast("请输入申请事由！");
                    return;
                } else {
                    remark = memo;
                    remarkTv.setText(remark);
                    evectionOtherMemoDialog.dismiss();
                }
            }
        });
        View clearTv = evectionOtherMemoDialog.findViewById(R.id.clearTv);
        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evectionOtherMemoDialog.dismiss();
            }
        });

        // The back key closes the dialog, but a touch outside it does not.
        evectionOtherMemoDialog.setCancelable(true);
        evectionOtherMemoDialog.setCanceledOnTouchOutside(false);
        evectionOtherMemoDialog.show();
    }

    /**
     * Shared input dialog for adding and editing amounts. OK passes the raw text to the listener,
     * and the dialog closes only when the listener returns true, so rejected input stays in place
     * for correction.
     */
    private void showInputContentDialog(String title, String hint, String content, int inputType, final OnDialogInputListener listener) {
        final Dialog evectionMoneyDialog = new Dialog(this, R.style.UserDialog);
        evectionMoneyDialog.setContentView(R.layout.dialog_input_evection_money);

        TextView titleTv = (TextView) evectionMoneyDialog.findViewById(R.id.titleTv);
        titleTv.setText(title);
        TextView titleTv1 = (TextView) evectionMoneyDialog.findViewById(R.id.titleTv1);
        titleTv1.setText(hint);

        final EditText moneyEt = (EditText) evectionMoneyDialog.findViewById(R.id.moneyEt);
        moneyEt.setInputType(inputType);

        if (!TextUtils.isEmpty(content)) {
            moneyEt.setText(content);
            moneyEt.setSelection(content.length());
        }

        View okTv = evectionMoneyDialog.findViewById(R.id.okTv);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = moneyEt.getText().toString();
                // A false return leaves the dialog open.
                if (listener.onDialogInput(msg)) {
                    evectionMoneyDialog.dismiss();
                }
            }
        });
        View clearTv = evectionMoneyDialog.findViewById(R.id.clearTv);
        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evectionMoneyDialog.dismiss();
            }
        });

        evectionMoneyDialog.setCancelable(true);
        evectionMoneyDialog.setCanceledOnTouchOutside(false);
        evectionMoneyDialog.show();
    }

    /**
     * Popup menu for one amount row, where position is the index into amounts. Delete asks for
     * confirmation and then removes the amount; edit opens the input dialog prefilled with the
     * current value.
     */
    private void showMenuDialog(View anchor, final int position) {
        View contentView = View.inflate(this, R.layout.dialog_popup_menu, null);

        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setContentView(contentView);

        // 删除
        TextView editTv = (TextView) contentView.findViewById(R.id.editTv);
        // The view with id editTv holds the delete action and delTv holds the edit action, as set
        // by the texts below.
        editTv.setText("删除");
        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                AppUtil.showUserDialog(CommonEventApplyActivity.this, "提示", "确认要移除该条金额吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal shifts the later amounts down by one, so the total is summed
                        // again and the rows are redrawn from the new list.
                        amounts.remove(position);
                        getTotalAmount();
                        lvAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        // 编辑
        TextView delTv = (TextView) contentView.findViewById(R.id.delTv);
        delTv.setText("编辑");
        delTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Prefill comes from String.valueOf, so 12 shows as "12.0". Empty, unparsable,
                // zero or negative input is rejected with a toast and keeps the dialog open.
                showInputContentDialog("修改金额", "输入金额", String.valueOf(amounts.get(position)), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, new OnDialogInputListener() {
                    @Override
                    public boolean onDialogInput(String msg) {
                        double change;
                        if (TextUtils.isEmpty(msg)) {
                            toast("请输入正确的金额！");
                            return false;
                        } else {
                            try {
                                change = Double.valueOf(msg);
                            } catch (Exception e) {
                                toast("请输入正确的金额！");
                                return false;
                            }

                            if (change <= 0) {
                                toast("请输入正确的金额！");
                                return false;
                            } else {
                                amounts.set(position, change);
                                getTotalAmount();
                                lvAdapter.notifyDataSetChanged();
                                return true;
                            }
                        }
                    }
                });
            }
        });

        // A background drawable, transparent here, is set so that with outside touch enabled a tap
        // outside the popup closes it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Checks run in this order and stop at the first failure: reason, at least one amount, budget,
     * then required photos inside the document loop.
     */
    private void commit() {
        // 验证数据完整性
        if (TextUtils.isEmpty(remark)) {
            toast("请输入申请事由！");
            return;
        }

        if (amounts.size() <= 0) {
            toast("请至少输入一条付款金额！");
            return;
        }

        // Compares in whole cents to avoid floating-point noise: amounts 0.1 and 0.2 sum to
        // 0.30000000000000004, which is above a 0.3 budget as a double, yet both sides round to
        // 30, so the check passes.
        if (Math.round(totalAmount * 100) > Math.round(eti.getBudgetAmount() * 100)) {
            toast("总金额已超出预算金额，无法提交！");
            return;
        }

        RequestParams params = new RequestParams("https://service.example/API/Work_EventsItemAdd.aspx?");
        // The session token of the logged-in user goes with every submit.
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());

        JSONObject json = new JSONObject();
        try {
            // An event with no ID is sent with ID "0".
            if (!TextUtils.isEmpty(eti.getID())) {
                json.put("ID", eti.getID());
            } else {
                json.put("ID", "0");
            }
            json.put("FlowEventID", eti.getFlowEventID());
            json.put("FlowEventName", eti.getEventName());
            json.put("FlowBasisID", eti.getFlowBasisID());
            json.put("Type", eti.getCategory());

            // The total is sent as text and PayTimes as the number of amount entries; each amount
            // is also listed on its own in EventsAmountList.
            json.put("Amount", String.valueOf(totalAmount));
            json.put("PayTimes", amounts.size());
            json.put("Memo", remark);

            // 文件上传
            JSONArray jaUpload = new JSONArray();
            // 按文档遍历
            for (FlowDocument fileDocument : eti.getFlowDocumentList()) {
                // 只上传被选中的文档
                if ("1".equals(fileDocument.getIsSeleted())) {
                    // 必须上传的文档
                    if ("1".equals(fileDocument.getIsUpload())) {   // 申请条目是否需要上传照片
                        if (fileDocument.getPics().size() <= 0) {
                            toast("请上传" + fileDocument.getFlowDocumentName() + "照片！");
                            return;
                        }
                    }

                    // 需要服务器保留的照片列表
                    StringBuilder sb = new StringBuilder();

                    // 自动填充需要服务器保留的照片列表，依次添加上传的图片
                    for (int i = 0; i < fileDocument.getPics().size(); i++) {

                        // Paths starting with "http" are photos already on the server. Only their
                        // file name after the last '/' is kept, each followed by '|', so a path
                        // ending in "/a.jpg" adds "a.jpg|" to OldPic.
                        if (fileDocument.getPics().get(i).startsWith("http")) {
                            // 服务器保留的照片
                            sb.append(fileDocument.getPics().get(i).substring(fileDocument.getPics().get(i).lastIndexOf('/') + 1)).append("|");
                        } else {
                            File f = new File(fileDocument.getPics().get(i));
                            // Local photos are renamed to FlowDocumentID_index.jpg with a 1-based
                            // index over the whole list. With document 7 holding one server photo
                            // and then one local photo, the local file becomes "7_2.jpg".
                            File newPic = fileUtil.renameFile(f, fileDocument.getFlowDocumentID() + "_" + (i + 1) + ".jpg");   // 重命名，固定命名方式：FlowDocumentID+_+以1位基点的Index+.jpg
                            if (newPic != null) {
                                // Each renamed file becomes a multipart part keyed by its own file
                                // name; when renameFile returns null the photo is left out of the
                                // request.
                                params.addBodyParameter(newPic.getName(), newPic);
                            }
                        }
                    }

                    JSONObject jo = new JSONObject();
                    jo.put("FlowDocumentID", fileDocument.getFlowDocumentID());
                    jo.put("DocumentName", fileDocument.getFlowDocumentName());
                    // Every selected document gets an entry even with no photos, in which case
                    // OldPic is empty.
                    jo.put("OldPic", sb.toString());

                    jaUpload.put(jo);
                }
            }
            json.put("EventsDocumentList", jaUpload);

            // 金额列表保存
            JSONArray jaAmount = new JSONArray();
            for (double amount : amounts) {
                JSONObject jo = new JSONObject();
                jo.put("Amount", amount);
                jaAmount.put(jo);
            }
            json.put("EventsAmountList", jaAmount);
        } catch (JSONException e) {
            LogUtil.e("数据错误！", e);
            toast("数据错误,请重试！");
            return;
        }
        // The whole payload travels as one JSON string in the "data" field next to the files and
        // the token.
        params.addBodyParameter("data", json.toString());

        // The request handle returned by post is passed to the progress dialog along with the
        // message.
        showProgressDialog("正在提交数据...", null, x.http().post(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    // The reply counts as successful only when its "success" field is the string
                    // "1". Otherwise the server's "msg" is shown, or a default message when it has
                    // none.
                    JSONObject json = new JSONObject(result);

                    // 成功与否的处理
                    if ("1".equals(json.optString("success", ""))) {
                        toast("提交成功！");
                        // RESULT_OK tells the launching screen that the application was saved.
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        // 直接提交错误提示
                        toast(json.optString("msg", "数据提交失败，请稍后重试！"));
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
     * Recomputes the total from scratch, so any sequence of add, edit and remove leaves it equal
     * to the sum of amounts.
     */
    private void getTotalAmount() {
        totalAmount = 0;    // 清零
        for (double amount : amounts) {
            totalAmount += amount;
        }
    }

    /**
     * Returns true when the input was accepted and the dialog may close.
     */
    private interface OnDialogInputListener {
        boolean onDialogInput(String msg);
    }

    /**
     * Adapter for the list below the header. Its row layout is built from amounts and eti's
     * document list on every call, with no separate index kept.
     */
    private class LvAdapter extends BaseAdapter {
        public static final int ITEM_PIC_TITLE = 0;
        public static final int ITEM_PIC_CONTENT = 1;
        public static final int ITEM_AMOUNT_TITLE = 2;
        public static final int ITEM_AMOUNT_CONTENT = 3;
        public static final int ITEM_AMOUNT_COUNT = 4;

        private Context context;
        private LayoutInflater inflater;

        public LvAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Rows are: one amount title, one per amount, a total row only when at least one amount
         * exists, one document title, and one per document. With 2 amounts and 3 documents that
         * gives 1 + 2 + 1 + 1 + 3 = 8.
         */
        @Override
        public int getCount() {
            int count = 0;

            // 金额条目（有金额时另加合计）
            if (amounts.size() > 0) {
                count += amounts.size() + 1;
            } else {
                count += amounts.size();
            }

            // 金额标题
            count += 1;

            // 文书标题 + 文档数量
            count += eti.getFlowDocumentList().size() + 1;

            return count;
        }

        @Override
        public int getViewTypeCount() {
            // Has to match the five type constants, so that ListView only hands back a recycled
            // view of the same type and the getTag casts in getView hold.
            return 5;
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
        public int getItemViewType(int position) {
            // With n amounts, rows 1 to n are amounts, row n+1 is the total when n > 0 and the
            // document title is at n+2. With no amounts the document title moves up to row 1, and
            // all later rows are documents.
            if (position == 0) {
                return ITEM_AMOUNT_TITLE;
            } else if (position < amounts.size() + 1) {
                return ITEM_AMOUNT_CONTENT;
            } else if (amounts.size() > 0 && position == amounts.size() + 1) {
                return ITEM_AMOUNT_COUNT;
            } else if (amounts.size() == 0 && position == amounts.size() + 1) {
                return ITEM_PIC_TITLE;
            } else if (amounts.size() > 0 && position == amounts.size() + 2) {
                return ITEM_PIC_TITLE;
            } else {
                return ITEM_PIC_CONTENT;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;

            int type = getItemViewType(position);

            PicTitleViewHolder picTitleVH = null;
            PicContentViewHolder picContentVH = null;

            AmountTitleViewHolder amountTitleVH = null;
            AmountContentViewHolder amountContentVH = null;
            AmountCountViewHolder amountCountVH = null;

            // New views get a holder stored as their tag. Recycled views, which are always of the
            // same type, reuse that holder.
            if (convertView == null) {
                if (type == ITEM_PIC_TITLE) {
                    picTitleVH = new PicTitleViewHolder();
                    view = inflater.inflate(R.layout.listview_common_event_title1, null);
                    picTitleVH.titleTv = (TextView) view.findViewById(R.id.titleTv);
                    view.setTag(picTitleVH);
                } else if (type == ITEM_PIC_CONTENT) {
                    picContentVH = new PicContentViewHolder();
                    view = inflater.inflate(R.layout.listview_common_event_content_pic1, null);
                    picContentVH.contentNameCb = (CheckBox) view.findViewById(R.id.contentNameCb);
                    picContentVH.picGv = (MyGridView) view.findViewById(R.id.picGv);
                    view.setTag(picContentVH);
                } else if (type == ITEM_AMOUNT_TITLE) {
                    amountTitleVH = new AmountTitleViewHolder();
                    view = inflater.inflate(R.layout.listview_common_event_add_amount_title, null);
                    amountTitleVH.addAmountTv = (TextView) view.findViewById(R.id.addAmountTv);
                    view.setTag(amountTitleVH);
                } else if (type == ITEM_AMOUNT_CONTENT) {
                    amountContentVH = new AmountContentViewHolder();
                    view = inflater.inflate(R.layout.listview_common_event_add_amount_content, null);
                    amountContentVH.amountTv = (TextView) view.findViewById(R.id.amountTv);
                    amountContentVH.editAmountIv = (ImageView) view.findViewById(R.id.editAmountIv);
                    view.setTag(amountContentVH);
                } else if (type == ITEM_AMOUNT_COUNT) {
                    amountCountVH = new AmountCountViewHolder();
                    view = inflater.inflate(R.layout.listview_common_event_add_amount_count, null);
                    amountCountVH.amountTotalTv = (TextView) view.findViewById(R.id.amountTotalTv);
                    amountCountVH.budgetAmountTv = (TextView) view.findViewById(R.id.budgetAmountTv);
                    amountCountVH.amountCountTv = (TextView) view.findViewById(R.id.amountCountTv);
                    view.setTag(amountCountVH);
                }
            } else {
                view = convertView;

                if (type == ITEM_PIC_TITLE) {
                    picTitleVH = (PicTitleViewHolder) view.getTag();
                } else if (type == ITEM_PIC_CONTENT) {
                    picContentVH = (PicContentViewHolder) view.getTag();
                } else if (type == ITEM_AMOUNT_TITLE) {
                    amountTitleVH = (AmountTitleViewHolder) view.getTag();
                } else if (type == ITEM_AMOUNT_CONTENT) {
                    amountContentVH = (AmountContentViewHolder) view.getTag();
                } else if (type == ITEM_AMOUNT_COUNT) {
                    amountCountVH = (AmountCountViewHolder) view.getTag();
                }
            }

            if (type == ITEM_PIC_TITLE) {
                picTitleVH.titleTv.setText("上传文书");
            } else if (type == ITEM_PIC_CONTENT) {
                // The document index is the position minus the rows before it: the amount title,
                // the amounts, the total when present and the document title. With 2 amounts,
                // position 5 maps to 5 - (2 + 1 + 1 + 1) = document 0; with none, position 2 maps
                // to 2 - 2 = 0.
                final FlowDocument fd = eti.getFlowDocumentList().get(position - (amounts.size() + 1 + 1 + (amounts.size() > 0 ? 1 : 0)));

                picContentVH.contentNameCb.setText(fd.getFlowDocumentName());
                picContentVH.contentNameCb.setChecked("1".equals(fd.getIsSeleted()));
                picContentVH.contentNameCb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the bean between "1", which selects the document for upload, and
                        // "2"; commit only handles documents whose value is "1".
                        fd.setIsSeleted("1".equals(fd.getIsSeleted()) ? "2" : "1");
                    }
                });

                // A fresh grid adapter is built on every bind around the document's own photo
                // list, so photos added through it end up in the bean.
                PicGvAdapter picGvAdapter = new PicGvAdapter(context, fd.getPics());
                // Keeps the grid from taking focus from its list row.
                picContentVH.picGv.setFocusable(false);
                picContentVH.picGv.setAdapter(picGvAdapter);
                // The document ID is passed so that new photo file names start with it.
                picContentVH.picGv.setOnItemClickListener(new OnPicItemClickListener(fd.getFlowDocumentID(), fd.getPics(), picGvAdapter));
            } else if (type == ITEM_AMOUNT_TITLE) {
                amountTitleVH.addAmountTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInputContentDialog("添加金额", "输入金额", null, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, new OnDialogInputListener() {
                            @Override
                            public boolean onDialogInput(String msg) {
                                double add;
                                if (TextUtils.isEmpty(msg)) {
                                    toast("请输入正确的金额！");
                                    return false;
                                } else {
                                    try {
                                        add = Double.valueOf(msg);
                                    } catch (Exception e) {
                                        toast("请输入正确的金额！");
                                        return false;
                                    }

                                    if (add <= 0) {
                                        toast("请输入正确的金额！");
                                        return false;
                                    } else {
                                        // New amounts go to the front, so the newest shows as row
                                        // 1.
                                        amounts.add(0, add);
                                        getTotalAmount();
                                        notifyDataSetChanged();
                                        return true;
                                    }
                                }
                            }
                        });
                    }
                });
            } else if (type == ITEM_AMOUNT_CONTENT) {
                // Row 0 is the title, so amount rows are one-based: position 1 reads amounts[0]
                // and is labelled "1-" before the value.
                double amount = amounts.get(position - 1);
                amountContentVH.amountTv.setText(position + "-" + amount + "元");

                amountContentVH.editAmountIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the list index, not the row position.
                        showMenuDialog(v, position - 1);
                    }
                });
            } else if (type == ITEM_AMOUNT_COUNT) {
                // Shows the number of amounts, the current total and the event budget, with both
                // money values formatted after a yuan sign.
                amountCountVH.amountCountTv.setText(String.valueOf(amounts.size()));
                amountCountVH.amountTotalTv.setText("¥");
                amountCountVH.amountTotalTv.append(AppUtil.getMoneyFormated(null, totalAmount));
                amountCountVH.budgetAmountTv.setText("¥");
                amountCountVH.budgetAmountTv.append(AppUtil.getMoneyFormated(null, eti.getBudgetAmount()));
            }

            return view;
        }
    }

    /**
     * Holders cache the views found when a row is inflated, one holder type per row type.
     */
    private class AmountTitleViewHolder {
        TextView addAmountTv;
    }

    private class AmountCountViewHolder {
        TextView amountCountTv;
        TextView amountTotalTv;
        TextView budgetAmountTv;
    }

    private class AmountContentViewHolder {
        TextView amountTv;
        ImageView editAmountIv;
    }

    private class PicTitleViewHolder {
        TextView titleTv;
    }

    private class PicContentViewHolder {
        CheckBox contentNameCb;
        MyGridView picGv;
    }

    /**
     * Click handler for one document's photo grid. A tap on an existing photo opens a preview at
     * that index; a tap at or past the end of the list starts adding a photo to this document.
     */
    private class OnPicItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Document ID, used as the prefix of new photo file names.
         */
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
                PicPreviewActivity.startPicPreview(CommonEventApplyActivity.this, selPics, position);
            } else {
                // Records which document's list and grid the coming activity result should update,
                // since the result callback itself carries no document.
                CommonEventApplyActivity.this.selPics = this.selPics;
                CommonEventApplyActivity.this.picGvAdapter = this.picGvAdapter;

                // The index is the next free slot, so with two photos already there the name is
                // ID_3.jpg.
                selPicName = picId + "_" + (this.selPics.size() + 1) + ".jpg";
                new SelPhotoDialog(CommonEventApplyActivity.this, selPicName).show();
            }
        }
    }
}
