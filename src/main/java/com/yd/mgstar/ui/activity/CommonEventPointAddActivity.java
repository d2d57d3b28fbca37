/*
 * Screen for filling in and submitting an event application that spreads its cost over one or more
 * point entries. The user enters a reason, adds or edits point entries with their amounts, sets
 * how many payments there are and what each one is, and attaches photos to documents. A single
 * ListView shows all of it: a header holds the reason and the event description, and LvAdapter
 * builds point rows, payment rows and document rows from the shared lists pointAmounts and amounts
 * and from the event's document list. onActivityResult brings back point entries from
 * AddPointAmountActivity and recomputes totalAmount. It also compresses returned photos and
 * appends them to whichever document list OnPicItemClickListener last selected. commit checks the
 * reason, the points, the payments and that the payments add up to the point total, then posts one
 * JSON data field plus the renamed photo files.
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
import com.yd.mgstar.beans.PointAmount;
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

@ContentView(R.layout.activity_common_event_point_add)
public class CommonEventPointAddActivity extends BaseActivity {
    @ViewInject(R.id.lv)
    private ListView listView;

    private TextView remarkTv;
    private TextView eventHintTv;

    /**
     * Comes from the launching Intent and is required: onCreate reads it without a null check, and
     * LvAdapter reads its document list on every layout pass.
     */
    private EventTypeInfo eventTypeInfo = null;
    /**
     * Gives the camera output folder, the folder for compressed images and the renaming used at
     * submit time.
     */
    private FileUtil fileUtil;
    private LvAdapter lvAdapter;

    /**
     * Point entries shown in the first list section; their amounts are summed into totalAmount by
     * getTotalAmount.
     */
    private ArrayList<PointAmount> pointAmounts;
    /**
     * Payment amounts, one per payment; a slot holds 0.00 until the user enters a positive value,
     * and its size is sent as PayTimes.
     */
    private ArrayList<Double> amounts;
    /**
     * Sum of the point amounts; commit requires the payments to add up to this value.
     */
    private double totalAmount = 0.00;
    /**
     * Application reason shown in remarkTv; commit rejects the submission while it is empty.
     */
    private String remark;

    /**
     * Points at the picture list of the document the user last tapped to add a photo; it stays
     * null until then, so photo results before any such tap are ignored.
     */
    private ArrayList<String> selPics;
    private PicGvAdapter picGvAdapter;
    /**
     * File name the camera photo is expected under, built in OnPicItemClickListener and read back
     * in onActivityResult.
     */
    private String selPicName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eventTypeInfo = getIntent().getExtras().getParcelable("EventTypeInfo");
        setTitle(eventTypeInfo.getEventName());
        fileUtil = new FileUtil(this);
        initLvHeaderView();
    }

    @Event(R.id.commitTv)
    private void commitTvOnClick(View view) {
        AppUtil.showUserDialog(this, "提示", "确认提交该申请吗!",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commit();
                    }
                });
    }

    /**
     * ListView头部View
     */
    private void initLvHeaderView() {
        // Inflated without a parent and added as a ListView header, so the reason and description
        // scroll together with the rows.
        LinearLayout headerView = (LinearLayout) View.inflate(this, R.layout.listview_common_event_header_view, null);
        remarkTv = (TextView) headerView.findViewById(R.id.remarkTv);
        remarkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEvectionOtherMemoDialog();
            }
        });

        eventHintTv = (TextView) headerView.findViewById(R.id.eventHintTv);
        // With no description the hint view is removed from the layout (GONE) rather than shown
        // empty; otherwise a fixed label is followed by the description.
        if (TextUtils.isEmpty(eventTypeInfo.getDescription())) {
            eventHintTv.setVisibility(View.GONE);
        } else {
            eventHintTv.setText("事件说明：");
            eventHintTv.append(eventTypeInfo.getDescription());
        }

        // Must run after remarkTv is found, because edit mode writes the saved reason into it, and
        // before the adapter is created, because getCount reads amounts and pointAmounts.
        initEditData();
        listView.addHeaderView(headerView);
        lvAdapter = new LvAdapter(this);
        listView.setAdapter(lvAdapter);
    }

    /**
     * 编辑数据初始化
     */
    private void initEditData() {
        // A "KEY_AMOUNTS" extra marks edit mode; without it, both lists start empty and the rest
        // of the edit extras are not read.
        amounts = (ArrayList<Double>) getIntent().getExtras().get("KEY_AMOUNTS");
        if (amounts != null) { // 编辑
            pointAmounts = getIntent().getExtras().getParcelableArrayList("KEY_POINT_AMOUNTS");
            // In edit mode the total comes from the extras and is not recomputed, so it is only as
            // accurate as what the caller sent until the point list changes.
            totalAmount = getIntent().getExtras().getDouble("KEY_TOTAL_AMOUNT");
            remark = getIntent().getExtras().getString("KEY_MEMO");
            remarkTv.setText(remark);
        } else {
            pointAmounts = new ArrayList<>();
            amounts = new ArrayList<>();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored. Codes 10 and 11 bring photos for the current document
        // list; 3201 and 3202 bring a new or edited point entry as "selPa".
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) { // 调用相机获取照片
                // Without a selected document list, the compressed photo would have nowhere to go.
                if (selPics == null) return;

                // The camera photo sits on external storage, so it can only be read while that
                // storage is mounted.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // Looks for the photo under the name prepared in OnPicItemClickListener; if
                    // the camera wrote nothing there, the user gets a failure toast.
                    File imgFile = new File(fileUtil.getImgPath(), selPicName);
                    if (imgFile.exists()) {
                        compressPic(imgFile.toString());
                    } else {
                        toast("获取照片失败！");
                    }
                } else {
                    toast("请插入SD卡！");
                }
            } else if (requestCode == 11) { // 从图库选择照片
                if (selPics == null) return;

                // The gallery Uri is turned into a file path; a conversion error is logged and
                // handled the same as a null path.
                Uri uri = data.getData();
                String path = null;
                try {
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
            } else if (requestCode == 3201) { // 增加驻点
                // Appends the returned entry, recomputes the total and redraws; every row after
                // the point section moves down by one position.
                PointAmount pointAmount = data.getExtras().getParcelable("selPa");
                pointAmounts.add(pointAmount);
                getTotalAmount();
                lvAdapter.notifyDataSetChanged();
            } else if (requestCode == 3202) { // 编辑驻点
                PointAmount pointAmount = data.getExtras().getParcelable("selPa");
                // The edit activity sends back the position it was given in showMenuDialog, so the
                // entry is replaced in place.
                int position = data.getExtras().getInt("position");
                pointAmounts.set(position, pointAmount);
                getTotalAmount();
                lvAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Compresses the picture asynchronously into the folder for new images and appends the
     * resulting file path to selPics. The progress dialog is shown on start and closed on both
     * success and error.
     */
    private void compressPic(String path) {
        Luban.with(this)
                .load(path)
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
                        // selPics is the same list object as the selected FlowDocument's pictures,
                        // so this adds the photo to that document, and notifying the shared grid
                        // adapter shows it.
                        selPics.add(file.getPath());
                        picGvAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();

                        LogUtil.i("处理图片失败！", e);
                        toast("处理图片失败，请重试！");
                    }
                })
                .launch();
    }

    /**
     * Edits the application reason. The text is trimmed, and an empty value is refused with a
     * toast while the dialog stays open; cancel closes the dialog and leaves remark unchanged.
     */
    private void showEvectionOtherMemoDialog() {
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_input_evection_other_memo);

        TextView titleTv = (TextView) dialog.findViewById(R.id.titleTv);
        titleTv.setText("申请事由");
        TextView titleTv1 = (TextView) dialog.findViewById(R.id.titleTv1);
        titleTv1.setText("输入申请事由");

        final EditText moneyEt = (EditText) dialog.findViewById(R.id.moneyEt);
        if (!TextUtils.isEmpty(remark)) {
            moneyEt.setText(remark);
            moneyEt.setSelection(remark.length());
        }

        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = moneyEt.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    toast("请输入申请事由！");
                } else {
                    remark = s;
                    remarkTv.setText(remark);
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
        // The back key closes the dialog, but touching outside it does not, so typed text is not
        // lost by a stray tap.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Checks the text typed into showInputContentDialog; returning true closes the dialog, false
     * keeps it open so the user can correct the input.
     */
    private interface OnDialogInputListener {
        boolean onDialogInput(String s);
    }

    /**
     * Generic one-field input dialog. The caller sets the input type and maximum length, and
     * prefills the field with content, placing the cursor at its end. The listener decides whether
     * the input is accepted.
     */
    private void showInputContentDialog(String title, String hint, String content, int inputType, int maxLeng, final OnDialogInputListener onDialogInputListener) {
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_input_evection_money);

        TextView titleTv = (TextView) dialog.findViewById(R.id.titleTv);
        titleTv.setText(title);
        TextView titleTv1 = (TextView) dialog.findViewById(R.id.titleTv1);
        titleTv1.setText(hint);

        final EditText moneyEt = (EditText) dialog.findViewById(R.id.moneyEt);
        moneyEt.setInputType(inputType);
        // Replaces any filters from the layout with a single length limit, for example 2
        // characters for the payment count.
        moneyEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLeng)});
        if (!TextUtils.isEmpty(content)) {
            moneyEt.setText(content);
            moneyEt.setSelection(content.length());
        }

        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw, untrimmed text goes to the listener, which does all parsing and range
                // checks.
                if (onDialogInputListener.onDialogInput(moneyEt.getText().toString())) {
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
     * Popup anchored under a point row's edit icon, offering delete and edit for the entry at
     * position.
     */
    private void showMenuDialog(View v, final int position) {
        final View contentView = View.inflate(this, R.layout.dialog_popup_menu, null);
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setContentView(contentView);
        // The view with id editTv is given the delete action, and the one with id delTv is given
        // the edit action.
        TextView delTv = (TextView) contentView.findViewById(R.id.editTv);
        delTv.setText("删除");
        delTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                AppUtil.showUserDialog(CommonEventPointAddActivity.this, "提示", "确认要移除该条驻点信息吗？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // position was captured when the row was bound, so it indexes
                                // pointAmounts as it stood then; the total is recomputed after
                                // removal.
                                pointAmounts.remove(position);
                                getTotalAmount();
                                lvAdapter.notifyDataSetChanged();
                            }
                        });
            }
        });
        TextView editTv = (TextView) contentView.findViewById(R.id.delTv);
        editTv.setText("编辑");
        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Sends the whole current list as "selPas" together with the entry being edited
                // and its position; the result arrives as request code 3202.
                Intent intent = new Intent(CommonEventPointAddActivity.this, AddPointAmountActivity.class);
                intent.putExtra("EventTypeInfo", eventTypeInfo);
                intent.putParcelableArrayListExtra("selPas", pointAmounts);
                intent.putExtra("editPa", (Parcelable) pointAmounts.get(position));
                intent.putExtra("position", position);
                animStartActivityForResult(intent, 3202);
            }
        });

        // A background drawable lets outside touches dismiss the popup, and focusable lets it take
        // the back key.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(v);
    }

    /**
     * Checks run in order: reason, at least one point, at least one payment, payments summing to
     * the point total, then required document photos. The first failure shows a toast and stops
     * without sending anything.
     */
    private void commit() {
        if (TextUtils.isEmpty(remark)) {
            toast("请输入申请事由！");
            return;
        }
        if (pointAmounts.size() <= 0) {
            toast("请选择驻点！");
            return;
        }
        if (amounts.size() <= 0) {
            toast("请至少输入一条付款金额！");
            return;
        }

        // Both sums are compared in whole cents, which absorbs floating-point drift: payments 0.1
        // and 0.2 add to 0.30000000000000004, and 30.000000000000004 rounds to 30, the same as 0.3
        // × 100.
        double tempTotalAmount = 0;
        for (double d : amounts) {
            tempTotalAmount += d;
        }
        // The sums must match to the cent.
        if (Math.round(tempTotalAmount * 100) != Math.round(totalAmount * 100)) {
            toast("付款总金额必须等于驻点总金额！");
            return;
        }

        RequestParams params = new RequestParams("https://service.example/API/Work_EventsItemAdd.aspx?");
        // Authenticates the request with the logged-in user's token kept on the application
        // object.
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        JSONObject jsonObject = new JSONObject();
        try {
            // An empty ID is sent as "0", so a new record is posted; a non-empty ID is sent
            // through unchanged.
            if (!TextUtils.isEmpty(eventTypeInfo.getID())) {
                jsonObject.put("ID", eventTypeInfo.getID());
            } else {
                jsonObject.put("ID", "0");
            }
            jsonObject.put("FlowEventID", eventTypeInfo.getFlowEventID());
            jsonObject.put("FlowEventName", eventTypeInfo.getEventName());
            jsonObject.put("FlowBasisID", eventTypeInfo.getFlowBasisID());
            jsonObject.put("Type", eventTypeInfo.getCategory());
            // The total is sent as a string, while PayTimes is the number of payment slots.
            jsonObject.put("Amount", String.valueOf(totalAmount));
            jsonObject.put("PayTimes", amounts.size());
            jsonObject.put("Memo", remark);
            JSONArray jsonArray1 = new JSONArray();
            // Only documents marked "1" are sent. A document marked for upload with no pictures
            // stops the whole submission here, inside the try, before any request is made.
            for (FlowDocument flowDocument : eventTypeInfo.getFlowDocumentList()) {
                if ("1".equals(flowDocument.getIsSeleted())) {
                    if ("1".equals(flowDocument.getIsUpload()) && flowDocument.getPics().size() <= 0) {
                        toast("请上传" + flowDocument.getFlowDocumentName() + "照片！");
                        return;
                    }

                    StringBuilder ob = new StringBuilder();
                    for (int i = 0; i < flowDocument.getPics().size(); i++) {
                        // Pictures that start with "http" are already on the server, and only the
                        // part after the last '/' is kept, each followed by "|": "…/abc.jpg" gives
                        // "abc.jpg|". Other pictures are local files and are uploaded as new
                        // files.
                        if (flowDocument.getPics().get(i).startsWith("http")) {
                            ob.append(flowDocument.getPics().get(i).substring(flowDocument.getPics().get(i).lastIndexOf('/') + 1));
                            ob.append("|");
                        } else {
                            File oldFile = new File(flowDocument.getPics().get(i));
                            // Each local file is renamed to documentID_n.jpg, with n being its
                            // 1-based index in the list, and attached as a body part keyed by that
                            // name. For example, the second picture of document "D7" becomes
                            // "D7_2.jpg". If renaming returns null, the picture is left out.
                            File newFile = fileUtil.renameFile(oldFile, flowDocument.getFlowDocumentID() + "_" + (i + 1) + ".jpg");
                            if (null != newFile) {
                                params.addBodyParameter(newFile.getName(), newFile);
                            }
                        }
                    }

                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("FlowDocumentID", flowDocument.getFlowDocumentID());
                    jsonObject1.put("DocumentName", flowDocument.getFlowDocumentName());
                    jsonObject1.put("OldPic", ob.toString());
                    jsonArray1.put(jsonObject1);
                }
            }
            jsonObject.put("EventsDocumentList", jsonArray1);
            // One object per payment slot, in the same order as the payment rows.
            JSONArray jsonArray2 = new JSONArray();
            for (double amount : amounts) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("Amount", amount);
                jsonArray2.put(jsonObject1);
            }
            jsonObject.put("EventsAmountList", jsonArray2);
            JSONArray jsonArray3 = new JSONArray();
            // Each point entry is sent with its number, name and amount; its budget amount is not
            // sent.
            for (PointAmount amount : pointAmounts) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("PointNO", amount.getPointNO());
                jsonObject1.put("PointName", amount.getPointName());
                jsonObject1.put("Amount", amount.getAmount());
                jsonArray3.put(jsonObject1);
            }
            jsonObject.put("PointAmountList", jsonArray3);
        } catch (JSONException e) {
            LogUtil.e("数据错误！", e);
            toast("数据错误,请重试！");
            return;
        }
        // The whole application goes in a single "data" field, next to the token and any file
        // parts.
        params.addBodyParameter("data", jsonObject.toString());

        // Posts in the background; the handle returned by the post call goes to the progress
        // dialog, and both callbacks close that dialog.
        showProgressDialog("正在提交数据...", null, x.http().post(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    // Only a "success" value of "1" counts as accepted; then RESULT_OK is set for
                    // the caller and the screen closes. Otherwise the server's "msg" is shown, or
                    // a default message if there is none.
                    if ("1".equals(resultObj.optString("success", ""))) {
                        toast("提交成功！");
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(resultObj.optString("msg", "数据提交失败，请稍后重试！"));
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
     * ListView适配器
     */
    private class LvAdapter extends BaseAdapter {
        /**
         * View type ids for the six kinds of row. The list is drawn in this order: point title,
         * point rows, payment title, payment rows, document title, document rows.
         */
        public static final int ITEM_PIC_TITLE = 0;
        public static final int ITEM_PIC_CONTENT = 1;
        public static final int ITEM_AMOUNT_TITLE = 2;
        public static final int ITEM_AMOUNT_CONTENT = 3;
        public static final int ITEM_POINT_TITLE = 4;
        public static final int ITEM_POINT_CONTENT = 5;

        private Context context;
        private LayoutInflater inflater;

        public LvAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One title row per section plus one row per item: 2 points, 3 payments and 4
            // documents give 3 + 4 + 5 = 12 rows.
            return pointAmounts.size() + 1 + amounts.size() + 1 + eventTypeInfo.getFlowDocumentList().size() + 1;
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
        public int getViewTypeCount() {
            // Must match the number of type constants, because getItemViewType returns ids 0
            // through 5 and the list keeps a recycling pool for each.
            return 6;
        }

        @Override
        public int getItemViewType(int position) {
            // Continuing the 12-row example: 0 is the point title, 1–2 point rows, 3 the payment
            // title, 4–6 payment rows, 7 the document title, and 8–11 document rows.
            if (position == 0) {
                return ITEM_POINT_TITLE;
            } else if (position < 1 + pointAmounts.size()) {
                return ITEM_POINT_CONTENT;
            } else if (position == 1 + pointAmounts.size()) {
                return ITEM_AMOUNT_TITLE;
            } else if (position < 1 + pointAmounts.size() + 1 + amounts.size()) {
                return ITEM_AMOUNT_CONTENT;
            } else if (position == 1 + pointAmounts.size() + 1 + amounts.size()) {
                return ITEM_PIC_TITLE;
            } else {
                return ITEM_PIC_CONTENT;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PicTitleViewHolder picTitleViewHolder = null;
            PicContentViewHolder picContentViewHolder = null;
            AmountTitleViewHolder amountTitleViewHolder = null;
            AmountContentViewHolder amountContentViewHolder = null;
            PointTitleViewHolder pointTitleViewHolder = null;
            PointContentViewHolder pointContentViewHolder = null;

            // Recycled views only come back for the same view type, so the tag on convertView is
            // always the holder class created for that type.
            int type = getItemViewType(position);
            if (null == convertView) {
                if (type == ITEM_PIC_TITLE) {
                    picTitleViewHolder = new PicTitleViewHolder();
                    convertView = inflater.inflate(R.layout.listview_common_event_title1, null);
                    picTitleViewHolder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
                    convertView.setTag(picTitleViewHolder);
                } else if (type == ITEM_PIC_CONTENT) {
                    picContentViewHolder = new PicContentViewHolder();
                    convertView = inflater.inflate(R.layout.listview_common_event_content_pic1, null);
                    picContentViewHolder.contentNameCb = (CheckBox) convertView.findViewById(R.id.contentNameCb);
                    picContentViewHolder.picGv = (MyGridView) convertView.findViewById(R.id.picGv);
                    convertView.setTag(picContentViewHolder);
                } else if (type == ITEM_AMOUNT_TITLE) {
                    amountTitleViewHolder = new AmountTitleViewHolder();
                    convertView = inflater.inflate(R.layout.listview_ce_point_add_amount_title, null);
                    amountTitleViewHolder.addCountTv = (TextView) convertView.findViewById(R.id.addCountTv);
                    convertView.setTag(amountTitleViewHolder);
                } else if (type == ITEM_AMOUNT_CONTENT) {
                    amountContentViewHolder = new AmountContentViewHolder();
                    convertView = inflater.inflate(R.layout.listview_ce_point_add_amount_content, null);
                    amountContentViewHolder.amountTv = (TextView) convertView.findViewById(R.id.amountTv);
                    convertView.setTag(amountContentViewHolder);
                } else if (type == ITEM_POINT_TITLE) {
                    pointTitleViewHolder = new PointTitleViewHolder();
                    convertView = inflater.inflate(R.layout.listview_ce_point_add_title, null);
                    pointTitleViewHolder.addPointTv = (TextView) convertView.findViewById(R.id.addPointTv);
                    convertView.setTag(pointTitleViewHolder);
                } else if (type == ITEM_POINT_CONTENT) {
                    pointContentViewHolder = new PointContentViewHolder();
                    convertView = inflater.inflate(R.layout.listview_ce_point_add_content, null);
                    pointContentViewHolder.pointAmountTv = (TextView) convertView.findViewById(R.id.pointAmountTv);
                    pointContentViewHolder.pointBudgetTv = (TextView) convertView.findViewById(R.id.pointBudgetTv);
                    pointContentViewHolder.editIv = (ImageView) convertView.findViewById(R.id.editIv);
                    pointContentViewHolder.titleTv1 = (TextView) convertView.findViewById(R.id.titleTv1);
                    pointContentViewHolder.pointAmountTotalTv = (TextView) convertView.findViewById(R.id.pointAmountTotalTv);
                    pointContentViewHolder.lineView2 = convertView.findViewById(R.id.lineView2);
                    convertView.setTag(pointContentViewHolder);
                }
            } else {
                if (type == ITEM_PIC_TITLE) {
                    picTitleViewHolder = (PicTitleViewHolder) convertView.getTag();
                } else if (type == ITEM_PIC_CONTENT) {
                    picContentViewHolder = (PicContentViewHolder) convertView.getTag();
                } else if (type == ITEM_AMOUNT_TITLE) {
                    amountTitleViewHolder = (AmountTitleViewHolder) convertView.getTag();
                } else if (type == ITEM_AMOUNT_CONTENT) {
                    amountContentViewHolder = (AmountContentViewHolder) convertView.getTag();
                } else if (type == ITEM_POINT_TITLE) {
                    pointTitleViewHolder = (PointTitleViewHolder) convertView.getTag();
                } else if (type == ITEM_POINT_CONTENT) {
                    pointContentViewHolder = (PointContentViewHolder) convertView.getTag();
                }
            }

            switch (type) {
                case ITEM_PIC_TITLE:
                    // The document title is fixed text; the payment and point titles below also
                    // attach click listeners.
                    picTitleViewHolder.titleTv.setText("上传文书");
                    break;
                case ITEM_PIC_CONTENT: {
                    // Document rows start after 1 + points + 1 + payments + 1 rows; with 2 points
                    // and 3 payments, position 8 maps to document 0.
                    final FlowDocument flowDocument = eventTypeInfo.getFlowDocumentList().get(position - (1 + pointAmounts.size() + 1 + amounts.size() + 1));
                    picContentViewHolder.contentNameCb.setText(flowDocument.getFlowDocumentName());
                    picContentViewHolder.contentNameCb.setChecked("1".equals(flowDocument.getIsSeleted()));
                    picContentViewHolder.contentNameCb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggles the document between "1" (included in commit) and "2" (left
                            // out); the checkbox shows the new state itself, so no redraw is
                            // needed.
                            flowDocument.setIsSeleted("1".equals(flowDocument.getIsSeleted()) ? "2" : "1");
                        }
                    });
                    // Each bind creates a grid adapter over the document's own picture list, so
                    // pictures added later land in the FlowDocument and survive rebinding.
                    PicGvAdapter picGvAdapter = new PicGvAdapter(context, flowDocument.getPics());
                    picContentViewHolder.picGv.setFocusable(false);
                    picContentViewHolder.picGv.setAdapter(picGvAdapter);
                    // The listener carries the document id, its picture list and this grid
                    // adapter, so a photo result can find where it belongs.
                    picContentViewHolder.picGv.setOnItemClickListener(
                            new OnPicItemClickListener(flowDocument.getFlowDocumentID(), flowDocument.getPics(), picGvAdapter));
                    break;
                }
                case ITEM_AMOUNT_TITLE:
                    // Shows the number of payment slots, or a tap-to-enter prompt when there are
                    // none.
                    amountTitleViewHolder.addCountTv.setText(amounts.size() > 0 ? String.valueOf(amounts.size()) : "点击输入");
                    amountTitleViewHolder.addCountTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Numbers only, at most 2 characters, so the count ranges from 1 to
                            // 99; the current count is prefilled when there is one.
                            showInputContentDialog("付款次数", "输入付款次数", amounts.size() > 0 ? String.valueOf(amounts.size()) : null, InputType.TYPE_CLASS_NUMBER, 2, new OnDialogInputListener() {
                                @Override
                                public boolean onDialogInput(String s) {
                                    if (TextUtils.isEmpty(s)) {
                                        toast("请输入正确的付款次数！");
                                    } else {
                                        int i;
                                        try {
                                            i = Integer.valueOf(s);
                                        } catch (Exception e) {
                                            toast("请输入正确的付款次数！");
                                            return false;
                                        }
                                        // Resizes the slots but keeps earlier values: with 3
                                        // slots, entering 5 appends two 0.00 slots, and entering 1
                                        // drops slots 2 and 3. Zero or a value that will not parse
                                        // is refused and the dialog stays open.
                                        if (i > 0) {
                                            if (i > amounts.size()) {
                                                int z = i - amounts.size();
                                                for (int j = 0; j < z; j++) {
                                                    amounts.add(0.00);
                                                }
                                                notifyDataSetChanged();
                                            } else if (i < amounts.size()) {
                                                amounts.subList(i, amounts.size()).clear();
                                            }
                                            notifyDataSetChanged();
                                            return true;
                                        } else {
                                            toast("请输入正确的付款次数！");
                                        }
                                    }
                                    return false;
                                }
                            });
                        }
                    });
                    break;
                case ITEM_AMOUNT_CONTENT: {
                    // Payment rows start after the point title, the point rows and the payment
                    // title: with 2 points, position 4 is payment 0, shown as "1-…".
                    final int amountIndex = position - (2 + pointAmounts.size());
                    double amount = amounts.get(amountIndex);
                    // Zero means not entered yet and shows a prompt; otherwise the row reads like
                    // "1-12.5元".
                    if (amount > 0) {
                        amountContentViewHolder.amountTv.setText((amountIndex + 1) + "-" + amount + "元");
                    } else {
                        amountContentViewHolder.amountTv.setText((amountIndex + 1) + "-点击输入");
                    }
                    amountContentViewHolder.amountTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showInputContentDialog("付款金额", "输入付款金额", amounts.get(amountIndex) > 0 ? String.valueOf(amounts.get(amountIndex)) : null,
                                    InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, 20, new OnDialogInputListener() {
                                        @Override
                                        public boolean onDialogInput(String s) {
                                            if (TextUtils.isEmpty(s)) {
                                                toast("请输入正确的付款金额！");
                                            } else {
                                                double amount = 0.00;
                                                try {
                                                    amount = Double.valueOf(s);
                                                } catch (Exception e) {
                                                    toast("请输入正确的付款金额！");
                                                    return false;
                                                }
                                                // Only positive amounts are stored; zero, negative
                                                // or unparsable input keeps the dialog open.
                                                if (amount > 0) {
                                                    amounts.set(amountIndex, amount);
                                                    notifyDataSetChanged();
                                                    return true;
                                                } else {
                                                    toast("请输入正确的付款金额！");
                                                }
                                            }
                                            return false;
                                        }
                                    });
                        }
                    });
                    break;
                }
                case ITEM_POINT_TITLE:
                    // Opens AddPointAmountActivity with the entries already chosen; the new entry
                    // comes back as request code 3201.
                    pointTitleViewHolder.addPointTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, AddPointAmountActivity.class);
                            intent.putExtra("EventTypeInfo", eventTypeInfo);
                            intent.putParcelableArrayListExtra("selPas", pointAmounts);
                            animStartActivityForResult(intent, 3201);
                        }
                    });
                    break;
                case ITEM_POINT_CONTENT: {
                    // Point rows follow the single point title row, so position 1 is entry 0.
                    final int index = position - 1;

                    pointContentViewHolder.pointAmountTv.setText(pointAmounts.get(index).getPointName());
                    pointContentViewHolder.pointAmountTv.append("：¥");
                    pointContentViewHolder.pointAmountTv.append(String.valueOf(pointAmounts.get(index).getAmount()));
                    pointContentViewHolder.pointBudgetTv.setText("预算金额：¥");
                    pointContentViewHolder.pointBudgetTv.append(String.valueOf(pointAmounts.get(index).getBudgetAmount()));

                    // Only the last point row shows the total, together with its label and
                    // divider; other rows hide them so recycled views do not keep a stale total.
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

                    // Binds the current index to the edit icon so the popup acts on this entry.
                    pointContentViewHolder.editIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMenuDialog(v, index);
                        }
                    });
                    break;
                }
            }
            return convertView;
        }

    }

    /**
     * Holder classes cache each row layout's child views in the row's tag, so rebinding skips
     * findViewById; there is one per view type.
     */
    private class PicTitleViewHolder {
        TextView titleTv;
    }

    private class PicContentViewHolder {
        CheckBox contentNameCb;
        MyGridView picGv;
    }

    private class AmountTitleViewHolder {
        TextView addCountTv;
    }

    private class AmountContentViewHolder {
        TextView amountTv;
    }

    private class PointTitleViewHolder {
        TextView addPointTv;
    }

    private class PointContentViewHolder {
        TextView pointAmountTv;
        TextView pointBudgetTv;
        ImageView editIv;
        TextView titleTv1;
        TextView pointAmountTotalTv;
        View lineView2;
    }

    /**
     * Handles taps in a document's photo grid. Tapping an existing picture opens a preview;
     * tapping past the last picture makes this document the target for the next photo.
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
            // Positions below the picture count are existing pictures; any later position starts
            // adding a new one.
            if (position < selPics.size()) {
                PicPreviewActivity.startPicPreview(CommonEventPointAddActivity.this, selPics, position);
            } else {
                // Stores this document's list and grid adapter on the activity, where
                // onActivityResult and compressPic use them to add the photo.
                CommonEventPointAddActivity.this.selPics = selPics;
                CommonEventPointAddActivity.this.picGvAdapter = picGvAdapter;
                // Names the new photo after the document id and the next 1-based number: document
                // "D7" with 2 pictures gives "D7_3.jpg".
                selPicName = picId + "_" + (selPics.size() + 1) + ".jpg";

                SelPhotoDialog selPhotoDialog = new SelPhotoDialog(CommonEventPointAddActivity.this, selPicName);
                selPhotoDialog.show();
            }
        }
    }

    /**
     * Rebuilds totalAmount from scratch as the sum of the point amounts, so it stays correct after
     * adds, edits and removals; with no entries it is 0.
     */
    private void getTotalAmount() {
        totalAmount = 0.00;
        for (PointAmount amount : pointAmounts) {
            totalAmount += amount.getAmount();
        }
    }
}
