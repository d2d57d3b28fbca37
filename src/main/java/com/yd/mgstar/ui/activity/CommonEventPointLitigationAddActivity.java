/*
 * Collects an event application made of site (point) amounts, a list of payment instalments,
 * plaintiffs, defendants, photos for each required document and a memo, then posts it as one
 * multipart request whose "data" part is JSON. Every section lives in fields of the activity, and
 * LvAdapter draws them as consecutive blocks of a single ListView below a header that holds the
 * event description and the memo. Child activities for adding or editing points and litigants
 * return through onActivityResult, which changes the matching list, recomputes the point total
 * where needed and refreshes the adapter. Photo capture goes through OnPicItemClickListener, which
 * first points the activity's selPics and picGvAdapter at the tapped document; compressPic later
 * appends the result there.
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
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.yd.mgstar.beans.EventLitigation;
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

/**
 * 公共事件申请：驻点金额、付款金额、原告/被告及文书照片
 */
@ContentView(R.layout.activity_common_event_point_litigation_add)
public class CommonEventPointLitigationAddActivity extends BaseActivity {
    /**
     * Event definition read from the launching intent; it supplies the title, the description, the
     * document list shown in the photo section and the IDs sent on commit.
     */
    private EventTypeInfo eti;
    @ViewInject(R.id.lv)
    private ListView lv;
    /**
     * Header text showing the memo; tapping it opens the memo dialog.
     */
    private TextView remarkTv;
    private TextView eventHintTv;
    private LvAdapter lvAdapter;
    /**
     * Grid adapter of the document whose add-photo cell was tapped last; set by
     * OnPicItemClickListener and refreshed by compressPic after a photo is added.
     */
    private PicGvAdapter picGvAdapter;
    /**
     * File name chosen for the next photo, formed as document ID, underscore, next index, ".jpg";
     * request 10 looks for this name in the image directory.
     */
    private String selPicName;
    /**
     * Aliases the picture list of the document being filled, so null until a document's add cell
     * is tapped; onActivityResult drops photo results while it is null.
     */
    private ArrayList<String> selPics;
    private FileUtil fileUtil;
    /**
     * Payment instalments in order; a value of 0 marks an instalment whose amount has not been
     * entered yet.
     */
    private ArrayList<Double> amounts;
    /**
     * Selected points, each with an amount and budget; their sum is kept in totalAmount.
     */
    private ArrayList<PointAmount> pointAmounts;
    /**
     * Plaintiff entries; together with defendants they form the litigation block of the list,
     * plaintiffs first.
     */
    private ArrayList<EventLitigation> plaintiffs;
    private ArrayList<EventLitigation> defendants;
    /**
     * Memo text; commit refuses to send while it is empty.
     */
    private String remark;
    /**
     * Sum of the point amounts, rebuilt by getTotalAmount after every change to pointAmounts;
     * shown under the last point row and compared with the instalment sum on commit.
     */
    private double totalAmount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event must be read before the header and adapter are built, because both dereference
        // it (description, document list).
        eti = getIntent().getExtras().getParcelable("EventTypeInfo");
        setTitle(eti.getEventName());
        fileUtil = new FileUtil(this);
        // Builds the header, loads any editing data and attaches the adapter, in that order.
        initLvHeaderView();
    }

    @Event(R.id.okTv)
    private void commitTvOnClick(View view) {
        // Asks for confirmation first; validation and the upload run only in commit, after the
        // user agrees.
        AppUtil.showUserDialog(this, "提示", "确认提交该申请吗!", new OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });

    }

    private void initLvHeaderView() {
        // Inflated with a null parent and added as a ListView header, so it scrolls with the rows
        // but is not counted in the adapter's positions.
        LinearLayout v = (LinearLayout) View.inflate(this, R.layout.listview_common_event_header_view, null);
        remarkTv = (TextView) v.findViewById(R.id.remarkTv);
        remarkTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showEvectionOtherMemoDialog();
            }
        });
        eventHintTv = (TextView) v.findViewById(R.id.eventHintTv);
        // With no description the hint line is hidden; otherwise a fixed label is set and the
        // description appended to it.
        if (TextUtils.isEmpty(eti.getDescription())) {
            eventHintTv.setVisibility(View.GONE);
        } else {
            eventHintTv.setText("事件说明：");
            eventHintTv.append(eti.getDescription());
        }
        // Must run after remarkTv is found, since editing mode writes the saved memo into it, and
        // before the adapter is set, since getCount reads every list.
        initEditData();
        // The header is added before setAdapter; the adapter positions used by LvAdapter therefore
        // start at the first section title.
        lv.addHeaderView(v);
        lvAdapter = new LvAdapter(this);
        lv.setAdapter(lvAdapter);
    }

    private void initEditData() {
        // A KEY_AMOUNTS extra switches the screen into editing mode; its absence means a fresh
        // application with empty lists.
        amounts = (ArrayList<Double>) getIntent().getExtras().get("KEY_AMOUNTS");
        if (amounts != null) {
            // In editing mode the other lists and the total are taken from the extras as given,
            // and totalAmount is not recomputed from the points here.
            pointAmounts = getIntent().getExtras().getParcelableArrayList("KEY_POINT_AMOUNTS");
            plaintiffs = getIntent().getExtras().getParcelableArrayList("KEY_PLAINTIFFS");
            defendants = getIntent().getExtras().getParcelableArrayList("KEY_DEFENDANTS");
            totalAmount = getIntent().getExtras().getDouble("KEY_TOTAL_AMOUNT");
            remark = getIntent().getExtras().getString("KEY_MEMO");
            remarkTv.setText(remark);
        } else {
            // Fresh application: every list starts empty so getCount and the section arithmetic
            // work with sizes of zero.
            pointAmounts = new ArrayList<>();
            amounts = new ArrayList<>();
            plaintiffs = new ArrayList<>();
            defendants = new ArrayList<>();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed child result is ignored, leaving all lists unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {
                // Photo results need a target list chosen by OnPicItemClickListener; without one
                // there is nowhere to add the picture.
                if (selPics == null) return;
                // Request 10 expects the photo to already exist as selPicName inside the image
                // directory, so external storage must be mounted and the file present before
                // compressing.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File f = new File(fileUtil.getImgPath(), selPicName);
                    if (!f.exists()) { //对照片是否存储进行判断
                        toast("获取照片失败！");
                    } else {
                        compressPic(f.toString());
                    }
                } else {
                    toast("请插入SD卡！");
                }
            } else if (requestCode == 11) {
                if (selPics == null) return;
                // Request 11 carries a content Uri; FileUtil turns it into a file path, and a
                // failure there is logged and treated like a missing photo.
                Uri imgUri = data.getData();
                String imgPath = null;
                try {
                    imgPath = FileUtil.uri2FilePath(this, imgUri);
                } catch (Exception e) {
                    LogUtil.e("PicFileUtil.uri2FilePath", e);
                }
                if (imgPath != null) {
                    LogUtil.i("照片大小：" + imgPath.length());
                    compressPic(imgPath);
                } else {
                    toast("获取照片失败！");
                }

            } else if (requestCode == 3201) {
                // Request 3201 appends the point chosen in AddPointAmountActivity; the total is
                // rebuilt before refreshing so the last point row shows the new sum.
                PointAmount pa = data.getExtras().getParcelable("selPa");
                pointAmounts.add(pa);
                getTotalAmount();
                lvAdapter.notifyDataSetChanged();
            } else if (requestCode == 3202) {
                // Request 3202 replaces the point at the index that was sent out with the edit
                // request, then rebuilds the total.
                PointAmount pa = data.getExtras().getParcelable("selPa");
                int position = data.getExtras().getInt("position");
                pointAmounts.set(position, pa);
                getTotalAmount();
                lvAdapter.notifyDataSetChanged();
            } else if (requestCode == 8601) {
                //原告
                ArrayList<EventLitigation> els = data.getParcelableArrayListExtra("els");
                // Requests 8601 and 8602 append every returned entry to the plaintiffs or
                // defendants respectively, so one result may add several rows.
                plaintiffs.addAll(els);
                lvAdapter.notifyDataSetChanged();
            } else if (requestCode == 8602) {
                //被告
                ArrayList<EventLitigation> els = data.getParcelableArrayListExtra("els");
                defendants.addAll(els);
                lvAdapter.notifyDataSetChanged();
            } else if (requestCode == 8701) {
                // Request 8701 writes back an edited litigant at the index it was sent with; its
                // type "1" selects the plaintiff list, any other value the defendant list.
                int position = data.getExtras().getInt("position");
                EventLitigation el = data.getParcelableExtra("editEl");
                if ("1".equals(el.getType())) {
                    plaintiffs.set(position, el);
                } else {
                    defendants.set(position, el);
                }
                lvAdapter.notifyDataSetChanged();
            }
        }
    }

    private void compressPic(String picPath) {
        // Compresses with Luban into the new-image directory; images under 100 KB are left as they
        // are. A progress dialog covers the work and is dismissed on both success and error.
        Luban.with(this)
                .load(picPath)
                .ignoreBy(100)
                .setTargetDir(fileUtil.getNewImgPath().getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                        showProgressDialog("正在处理图片...", null, null);
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        dismissProgressDialog();
                        LogUtil.i("大小：" + file.length() + "；压缩后的照片路径：" + file.toString());
                        // Adds the compressed file's path to the list of the tapped document and
                        // refreshes only that document's grid.
                        selPics.add(file.getPath());
                        picGvAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        dismissProgressDialog();
                        LogUtil.i("处理图片失败！", e);
                        toast("处理图片失败，请重试！");
                    }
                }).launch();

    }

    /**
     * Lets showInputContentDialog hand the typed text to a caller that validates it; returning
     * false keeps the dialog open so the user can correct the value.
     */
    private interface OnDialogInputListener {
        /**
         * 弹窗输入内容的回调
         * @param inputContent 输入的内容
         * @return 验证通过返回true，关闭弹窗；验证不通过返回false，不关闭弹窗
         */
        boolean onDialogInput(String inputContent);
    }


    /**
     * Edits the memo in a dialog prefilled with the current memo and the cursor at its end; the
     * trimmed text must be non-empty before it is stored and shown.
     */
    private void showEvectionOtherMemoDialog() {
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_input_evection_other_memo);
        ((TextView) dialog.findViewById(R.id.titleTv)).setText("申请事由");
        ((TextView) dialog.findViewById(R.id.titleTv1)).setText("输入申请事由");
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
                    return;
                }
                remark = s;
                remarkTv.setText(remark);
                dialog.dismiss();

            }
        });
        dialog.findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The back key closes the dialog, but a tap outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Generic single-field dialog: the caller sets title, hint, initial text, input type and a
     * maximum length, and decides through the listener whether the value is accepted.
     */
    private void showInputContentDialog(String dialogTitle, String etHint, String defaultValue, int inputType, int maxLength, final OnDialogInputListener onDialogInputListener) {
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_input_evection_money);
        ((TextView) dialog.findViewById(R.id.titleTv)).setText(dialogTitle);
        ((TextView) dialog.findViewById(R.id.titleTv1)).setText(etHint);
        final EditText moneyEt = (EditText) dialog.findViewById(R.id.moneyEt);
        moneyEt.setInputType(inputType);
        // The length filter caps how many characters can be typed, e.g. 2 for the payment count,
        // so at most 99 instalments.
        moneyEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (!TextUtils.isEmpty(defaultValue)) {
            moneyEt.setText(defaultValue);
            moneyEt.setSelection(defaultValue.length());
        }
        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw, untrimmed text goes to the listener; the dialog closes only when the
                // listener accepts it.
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
     * Lays out four sections in one list: the point title and points, the payment title and
     * instalments, the litigation title with plaintiffs then defendants, and the document title
     * with one row per document.
     */
    private class LvAdapter extends BaseAdapter {
        /**
         * The eight view types run from 0 to 7, matching getViewTypeCount, as ListView needs each
         * type below the count.
         */
        public static final int ITEM_PIC_TITLE = 0;
        public static final int ITEM_PIC_CONTENT = 1;
        public static final int ITEM_AMOUNT_TITLE = 2;
        public static final int ITEM_AMOUNT_CONTENT = 3;
        public static final int ITEM_POINT_TITLE = 4;
        public static final int ITEM_POINT_CONTENT = 5;
        public static final int ITEM_LITIGATION_TITLE = 6;
        public static final int ITEM_LITIGATION_CONTENT = 7;
        private Context context;
        private LayoutInflater inflater;

        public LvAdapter(Context c) {
            context = c;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getViewTypeCount() {
            return 8;
        }

        @Override
        public int getCount() {
            // Counts every entry plus four title rows. With 2 points, 3 instalments, 1 plaintiff,
            // 1 defendant and 2 documents that is 2+3+1+1+2+4 = 13 rows.
            return pointAmounts.size()+1 + amounts.size() + 1 + (plaintiffs.size() + 1 + defendants.size()) + eti.getFlowDocumentList().size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Boundaries follow section order. With the example sizes, 0 is the point title, 1-2
            // points, 3 the payment title, 4-6 instalments, 7 the litigation title, 8-9 litigants,
            // 10 the document title and 11-12 documents.
            if(position==0){
                return ITEM_POINT_TITLE;
            }else if (position<pointAmounts.size()+1) {
                return ITEM_POINT_CONTENT;
            } else if(position==pointAmounts.size()+1){
                return ITEM_AMOUNT_TITLE;
            } else if (position < pointAmounts.size()+1 + amounts.size() + 1) {
                return ITEM_AMOUNT_CONTENT;
            } else if(position==pointAmounts.size()+1 + amounts.size() + 1){
                return ITEM_LITIGATION_TITLE;
            } else if (position < pointAmounts.size()+1 + amounts.size() + 1 + plaintiffs.size() + 1 + defendants.size()) {
                return ITEM_LITIGATION_CONTENT;
            } else if(position==pointAmounts.size()+1 + amounts.size() + 1 + plaintiffs.size() + 1 + defendants.size()){
                return ITEM_PIC_TITLE;
            } else {
                return ITEM_PIC_CONTENT;
            }
        }

        /**
         * Items are not looked up by position; each row binds its own click listeners in getView
         * instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Uses the view-holder pattern: a recycled view of the same type keeps its holder in its
         * tag, and every listener is bound again because the row may now show a different
         * position.
         */
        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            int itemType = getItemViewType(position);
            PointTitleViewHolder pointTitleViewHolder = null;
            PointContentViewHolder pointContentViewHolder = null;
            LitigationTitleViewHolder litigationTitleViewHolder = null;
            LitigationContentViewHolder litigationContentViewHolder = null;
            AmountTitleViewHolder amountTitleViewHolder = null;
            AmountContentViewHolder amountContentViewHolder = null;
            PicTitleViewHolder picTitleViewHolder = null;
            PicContentViewHolder picContentViewHolder = null;
            // Fresh views are inflated per type and their child views cached in a holder stored as
            // the tag.
            if (v == null) {
                switch (itemType) {
                    case ITEM_PIC_TITLE:
                        picTitleViewHolder = new PicTitleViewHolder();
                        v = inflater.inflate(R.layout.listview_common_event_title1, null);
                        picTitleViewHolder.titleTv = (TextView) v.findViewById(R.id.titleTv);
                        v.setTag(picTitleViewHolder);
                        break;
                    case ITEM_PIC_CONTENT:
                        picContentViewHolder = new PicContentViewHolder();
                        v = inflater.inflate(R.layout.listview_common_event_content_pic1, null);
                        picContentViewHolder.contentNameCb = (CheckBox) v.findViewById(R.id.contentNameCb);
                        picContentViewHolder.picGv = (MyGridView) v.findViewById(R.id.picGv);
                        v.setTag(picContentViewHolder);
                        break;
                    case ITEM_AMOUNT_TITLE:
                        amountTitleViewHolder = new AmountTitleViewHolder();
                        v = inflater.inflate(R.layout.listview_ce_point_add_amount_title, null);
                        amountTitleViewHolder.addCountTv = (TextView) v.findViewById(R.id.addCountTv);
                        v.setTag(amountTitleViewHolder);
                        break;
                    case ITEM_AMOUNT_CONTENT:
                        amountContentViewHolder = new AmountContentViewHolder();
                        v = inflater.inflate(R.layout.listview_ce_point_add_amount_content, null);
                        amountContentViewHolder.amountTv = (TextView) v.findViewById(R.id.amountTv);
                        v.setTag(amountContentViewHolder);
                        break;
                    case ITEM_POINT_TITLE:
                        pointTitleViewHolder = new PointTitleViewHolder();
                        v = inflater.inflate(R.layout.listview_ce_point_add_title, null);
                        pointTitleViewHolder.addPointTv = (TextView) v.findViewById(R.id.addPointTv);
                        v.setTag(pointTitleViewHolder);
                        break;
                    case ITEM_POINT_CONTENT:
                        pointContentViewHolder = new PointContentViewHolder();
                        v = inflater.inflate(R.layout.listview_ce_point_add_content, null);
                        pointContentViewHolder.pointAmountTv = (TextView) v.findViewById(R.id.pointAmountTv);
                        pointContentViewHolder.pointBudgetTv = (TextView) v.findViewById(R.id.pointBudgetTv);
                        pointContentViewHolder.editIv = (ImageView) v.findViewById(R.id.editIv);
                        pointContentViewHolder.titleTv1 = (TextView) v.findViewById(R.id.titleTv1);
                        pointContentViewHolder.pointAmountTotalTv = (TextView) v.findViewById(R.id.pointAmountTotalTv);
                        pointContentViewHolder.lineView2 = v.findViewById(R.id.lineView2);
                        v.setTag(pointContentViewHolder);
                        break;
                    case ITEM_LITIGATION_TITLE:
                        litigationTitleViewHolder = new LitigationTitleViewHolder();
                        v = inflater.inflate(R.layout.listview_common_event_add_litigation_title, null);
                        litigationTitleViewHolder.addPlaintiffTv = (TextView) v.findViewById(R.id.addPlaintiffTv);
                        litigationTitleViewHolder.addDefendantTv = (TextView) v.findViewById(R.id.addDefendantTv);
                        v.setTag(litigationTitleViewHolder);
                        break;
                    case ITEM_LITIGATION_CONTENT:
                        litigationContentViewHolder = new LitigationContentViewHolder();
                        v = inflater.inflate(R.layout.listview_common_event_add_litigation_content, null);
                        litigationContentViewHolder.titleNameTv = (TextView) v.findViewById(R.id.titleNameTv);
                        litigationContentViewHolder.editIv = (ImageView) v.findViewById(R.id.editIv);
                        litigationContentViewHolder.litigationObjTv = (TextView) v.findViewById(R.id.litigationObjTv);
                        litigationContentViewHolder.titleTv2 = (TextView) v.findViewById(R.id.titleTv2);
                        litigationContentViewHolder.nameTv = (TextView) v.findViewById(R.id.nameTv);
                        litigationContentViewHolder.titleTv3 = (TextView) v.findViewById(R.id.titleTv3);
                        litigationContentViewHolder.idcardTv = (TextView) v.findViewById(R.id.idcardTv);
                        v.setTag(litigationContentViewHolder);
                        break;
                    default:
                        break;
                }

            } else {
                switch (itemType) {
                    case ITEM_PIC_TITLE:
                        picTitleViewHolder = (PicTitleViewHolder) v.getTag();
                        break;
                    case ITEM_PIC_CONTENT:
                        picContentViewHolder = (PicContentViewHolder) v.getTag();

                        break;
                    case ITEM_AMOUNT_TITLE:
                        amountTitleViewHolder = (AmountTitleViewHolder) v.getTag();
                        break;
                    case ITEM_AMOUNT_CONTENT:
                        amountContentViewHolder = (AmountContentViewHolder) v.getTag();
                        break;
                    case ITEM_POINT_TITLE:
                        pointTitleViewHolder = (PointTitleViewHolder) v.getTag();
                        break;
                    case ITEM_POINT_CONTENT:
                        pointContentViewHolder = (PointContentViewHolder) v.getTag();
                        break;
                    case ITEM_LITIGATION_TITLE:
                        litigationTitleViewHolder = (LitigationTitleViewHolder) v.getTag();
                        break;
                    case ITEM_LITIGATION_CONTENT:
                        litigationContentViewHolder = (LitigationContentViewHolder) v.getTag();
                        break;
                    default:
                        break;
                }
            }
            // Each case turns the list position into an index inside its own section by
            // subtracting the rows above it.
            switch (itemType) {
                case ITEM_PIC_TITLE:
                    picTitleViewHolder.titleTv.setText("上传文书");
                    break;
                case ITEM_PIC_CONTENT:
                    // Subtracts all earlier rows including the document title; in the example,
                    // position 11 gives document 0.
                    FlowDocument fd = eti.getFlowDocumentList().get(position-(pointAmounts.size()+1 + amounts.size() + 1 + plaintiffs.size() + 1 + defendants.size()+1));
                    picContentViewHolder.contentNameCb.setText(fd.getFlowDocumentName());
                    picContentViewHolder.contentNameCb.setChecked("1".equals(fd.getIsSeleted()));
                    // The checkbox toggles the document's selection between "1" and "2"; only
                    // documents marked "1" are validated and sent on commit.
                    picContentViewHolder.contentNameCb.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fd.setIsSeleted("1".equals(fd.getIsSeleted()) ? "2" : "1");
                        }
                    });
                    // The grid is backed directly by the document's picture list, so photos added
                    // through compressPic appear in that list as well.
                    PicGvAdapter adapter = new PicGvAdapter(context, fd.getPics());
                    picContentViewHolder.picGv.setFocusable(false);
                    picContentViewHolder.picGv.setAdapter(adapter);
                    // The listener carries this document's ID, list and adapter so an add tap can
                    // point the activity at them.
                    picContentViewHolder.picGv.setOnItemClickListener(new
                            OnPicItemClickListener(fd.getFlowDocumentID(), fd.getPics(), adapter));
                    break;
                case ITEM_AMOUNT_TITLE:
                    // The title shows the number of instalments, or a prompt when there are none.
                    amountTitleViewHolder.addCountTv.setText(amounts.size() > 0 ? String.valueOf(amounts.size()) : "点击输入");
                    amountTitleViewHolder.addCountTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog accepts digits only with at most two characters, and is
                            // prefilled with the current count when there is one.
                            showInputContentDialog("付款次数", "输入付款次数", amounts.size() > 0 ? String.valueOf(amounts.size()) : null, InputType.TYPE_CLASS_NUMBER, 2, new OnDialogInputListener() {
                                @Override
                                public boolean onDialogInput(String inputContent) {
                                    if (TextUtils.isEmpty(inputContent)) {
                                        toast("请输入正确的付款次数！");
                                        return false;
                                    }
                                    int times;
                                    try {
                                        times = Integer.valueOf(inputContent);
                                    } catch (Exception e) {
                                        toast("请输入正确的付款次数！");
                                        return false;
                                    }
                                    // Zero or negative counts are rejected; parsing failures are
                                    // rejected above with the same message.
                                    if (times <= 0) {
                                        toast("请输入正确的付款次数！");
                                        return false;
                                    }
                                    // Growing appends zero instalments to be filled in later;
                                    // shrinking drops the tail. From 3 instalments, entering 1
                                    // keeps the first and removes two, entering 5 adds two zeros.
                                    if (times > amounts.size()) {
                                        int addCount = times - amounts.size();
                                        for (int i = 0; i < addCount; i++) {
                                            amounts.add(0D);
                                        }
                                        notifyDataSetChanged();
                                    } else if (times < amounts.size()) {
                                        amounts.subList(times, amounts.size()).clear();
                                    }
                                    notifyDataSetChanged();
                                    return true;
                                }
                            });
                        }
                    });
                    break;
                case ITEM_AMOUNT_CONTENT:
                    // Instalments start after the points and two title rows, so in the example
                    // position 4 gives index 0 and position 6 gives index 2.
                    int index = position-(pointAmounts.size()+2);
                    double amount = amounts.get(index);
                    // Only amounts above zero are shown; a zero instalment shows its number with a
                    // prompt instead.
                    if (amount > 0) {
                        amountContentViewHolder.amountTv.setText((index + 1) + "-" + amount + "元");
                    } else {
                        amountContentViewHolder.amountTv.setText((index + 1) + "-点击输入");
                    }
                    amountContentViewHolder.amountTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Decimal input of up to 20 characters; the stored amount is offered
                            // again when it is above zero.
                            showInputContentDialog("付款金额", "输入付款金额", amounts.get(index) > 0 ? String.valueOf(amounts.get(index)) : null, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, 20, new OnDialogInputListener() {
                                @Override
                                public boolean onDialogInput(String inputContent) {
                                    if (TextUtils.isEmpty(inputContent)) {
                                        toast("请输入正确的付款金额！");
                                        return false;
                                    }
                                    double m;
                                    try {
                                        m = Double.valueOf(inputContent);
                                    } catch (Exception e) {
                                        toast("请输入正确的付款金额！");
                                        return false;
                                    }
                                    // Only amounts above zero are stored, so an entered instalment
                                    // can never go back to zero through this dialog.
                                    if (m <= 0) {
                                        toast("请输入正确的付款金额！");
                                        return false;
                                    }
                                    amounts.set(index, m);
                                    notifyDataSetChanged();
                                    return true;
                                }
                            });
                        }
                    });
                    break;
                case ITEM_POINT_TITLE:
                    pointTitleViewHolder.addPointTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The current selections are passed along as "selPas"; the chosen
                            // point comes back as request 3201.
                            Intent intent = new Intent(context, AddPointAmountActivity.class);
                            intent.putExtra("EventTypeInfo", eti);
                            intent.putParcelableArrayListExtra("selPas", pointAmounts);
                            animStartActivityForResult(intent, 3201);
                        }
                    });
                    break;
                case ITEM_POINT_CONTENT:
                    // Points follow the first title row, so position 1 maps to point 0.
                    int posP = position-1;
                    pointContentViewHolder.pointAmountTv.setText(pointAmounts.get(posP).getPointName());
                    pointContentViewHolder.pointAmountTv.append("：¥");
                    pointContentViewHolder.pointAmountTv.append(String.valueOf(pointAmounts.get(posP).getAmount()));
                    pointContentViewHolder.pointBudgetTv.setText("预算金额：¥");
                    pointContentViewHolder.pointBudgetTv.append(String.valueOf(pointAmounts.get(posP).getBudgetAmount()));
                    // Only the last point row shows the total; with three points, posP 2 shows it
                    // and rows 0 and 1 hide the total views.
                    if (posP==pointAmounts.size() - 1) {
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
                    pointContentViewHolder.editIv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the delete/edit menu for this point's index.
                            showMenuDialog(v, posP);
                        }
                    });
                    break;
                case ITEM_LITIGATION_TITLE:
                    litigationTitleViewHolder.addPlaintiffTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, AddLitigationObjectActivity.class);
                            // Type "1" marks plaintiffs and "2" defendants; the current list size
                            // is passed as "addIndex", and the results come back as 8601 and 8602.
                            intent.putExtra("type", "1");
                            intent.putExtra("addIndex", plaintiffs.size());
                            animStartActivityForResult(intent, 8601);
                        }
                    });
                    litigationTitleViewHolder.addDefendantTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, AddLitigationObjectActivity.class);
                            intent.putExtra("type", "2");
                            intent.putExtra("addIndex", defendants.size());
                            animStartActivityForResult(intent, 8602);
                        }
                    });
                    break;
                case ITEM_LITIGATION_CONTENT:
                    // Litigants start after the points, instalments and three title rows. In the
                    // example, position 8 gives posL 0, a plaintiff, and position 9 gives posL 1,
                    // defendant 0.
                    int posL = position-(pointAmounts.size() + amounts.size() + 3);
                    EventLitigation el;
                    // Indexes below the plaintiff count are plaintiffs, numbered from 1; the rest
                    // are defendants, numbered from 1 within their own list.
                    if (posL < plaintiffs.size()) {
                        el = plaintiffs.get(posL);
                        litigationContentViewHolder.titleNameTv.setText("原告" + (posL + 1));
                    } else {
                        el = defendants.get(posL - plaintiffs.size());
                        litigationContentViewHolder.titleNameTv.setText("被告" + (posL - plaintiffs.size() + 1));
                    }
                    // Object "1" is shown as a person with name and ID-number labels; any other
                    // value as a company with company-name and tax-number labels.
                    if ("1".equals(el.getLitigationObject())) {
                        litigationContentViewHolder.litigationObjTv.setText("个人");
                        litigationContentViewHolder.titleTv2.setText("姓名：");
                        litigationContentViewHolder.titleTv3.setText("身份证号：");
                    } else {
                        litigationContentViewHolder.litigationObjTv.setText("公司");
                        litigationContentViewHolder.titleTv2.setText("公司名：");
                        litigationContentViewHolder.titleTv3.setText("税号：");
                    }
                    litigationContentViewHolder.nameTv.setText(el.getName());
                    litigationContentViewHolder.idcardTv.setText(el.getNumber());
                    litigationContentViewHolder.editIv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The menu receives the index inside the litigant's own list, chosen
                            // by the entry's type.
                            showLitigationMenuDialog(v, el.getType(), "1".equals(el.getType()) ? posL : posL - plaintiffs.size());
                        }
                    });
                    break;
                default:
                    break;
            }
            return v;
        }
    }

    /**
     * View-holder classes for the eight row types; each caches the child views that getView fills.
     */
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

    private class LitigationTitleViewHolder {
        TextView addPlaintiffTv;
        TextView addDefendantTv;
    }

    private class LitigationContentViewHolder {
        TextView titleNameTv;
        ImageView editIv;
        TextView litigationObjTv;
        TextView titleTv2;
        TextView nameTv;
        TextView titleTv3;
        TextView idcardTv;
    }

    private class AmountTitleViewHolder {
        TextView addCountTv;
    }

    private class AmountContentViewHolder {
        TextView amountTv;
    }

    private class PicContentViewHolder {
        CheckBox contentNameCb;
        MyGridView picGv;
    }

    private class PicTitleViewHolder {
        TextView titleTv;
    }

    /**
     * Handles taps in a document's photo grid: taps on an existing picture open the preview, other
     * taps start adding a photo for that document.
     */
    private class OnPicItemClickListener implements AdapterView.OnItemClickListener {
        private PicGvAdapter picGvAdapter;
        private ArrayList<String> selPics;
        private String picId;

        /**
         * Keeps the document's ID, its live picture list and its grid adapter.
         */
        OnPicItemClickListener(String picId, ArrayList<String> selPics, PicGvAdapter picGvAdapter) {
            this.picId = picId;
            this.selPics = selPics;
            this.picGvAdapter = picGvAdapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            if (position < selPics.size()) {//打开照片预览界面
                PicPreviewActivity.startPicPreview(CommonEventPointLitigationAddActivity.this, selPics, position);
            } else {
                // Points the activity at this document's list and adapter before the photo dialog
                // opens, so the later activity result adds the photo to the right document.
                CommonEventPointLitigationAddActivity.this.selPics = selPics;
                CommonEventPointLitigationAddActivity.this.picGvAdapter = picGvAdapter;
                // Names the new photo after the document ID and the next index; a document with ID
                // 12 and two pictures gets "12_3.jpg".
                selPicName = picId + "_" + (selPics.size() + 1) + ".jpg";
                SelPhotoDialog dialog = new SelPhotoDialog(CommonEventPointLitigationAddActivity.this, selPicName);
                dialog.show();

            }
        }
    }

    /**
     * Shows a dropdown for a point row: the view with id editTv is labelled delete and removes the
     * point after confirmation, the view with id delTv is labelled edit and opens the point
     * editor.
     */
    private void showMenuDialog(View v, final int position) {
        View view = View.inflate(this, R.layout.dialog_popup_menu, null);
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setContentView(view);
        TextView editTv = (TextView) view.findViewById(R.id.editTv);
        editTv.setText("删除");
        editTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                AppUtil.showUserDialog(CommonEventPointLitigationAddActivity.this, "提示", "确认要移除该条驻点信息吗？", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After removal the total is rebuilt before refreshing, so the last point
                        // row and the commit check use the new sum.
                        pointAmounts.remove(position);
                        getTotalAmount();
                        lvAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        TextView delTv = (TextView) view.findViewById(R.id.delTv);
        delTv.setText("编辑");
        delTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(CommonEventPointLitigationAddActivity.this, AddPointAmountActivity.class);
                intent.putExtra("EventTypeInfo", eti);
                intent.putParcelableArrayListExtra("selPas", pointAmounts);
                // The point being edited and its index go out, and request 3202 later replaces the
                // entry at that index.
                intent.putExtra("editPa", pointAmounts.get(position));
                intent.putExtra("position", position);
                animStartActivityForResult(intent, 3202);
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(v);

    }


    /**
     * Same delete/edit dropdown for a litigant; type "1" selects the plaintiff list, any other
     * value the defendant list, and lIndex is the index inside that list.
     */
    private void showLitigationMenuDialog(View v, final String type, int lIndex) {
        final int position = lIndex;
        View view = View.inflate(this, R.layout.dialog_popup_menu, null);
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setContentView(view);
        TextView editTv = (TextView) view.findViewById(R.id.editTv);
        editTv.setText("删除");
        editTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                AppUtil.showUserDialog(CommonEventPointLitigationAddActivity.this, "提示", "确认删除该条" + ("1".equals(type) ? "原告" : "被告") + "信息吗？", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("1".equals(type)) {
                            plaintiffs.remove(position);
                        } else {
                            defendants.remove(position);
                        }
                        lvAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        TextView delTv = (TextView) view.findViewById(R.id.delTv);
        delTv.setText("编辑");
        delTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(CommonEventPointLitigationAddActivity.this, EditLitigationObjectActivity.class);
                // The edited entry and its index are returned by request 8701 and written back
                // into the list chosen by the entry's type.
                if ("1".equals(type)) {
                    intent.putExtra("editEl", plaintiffs.get(position));
                } else {
                    intent.putExtra("editEl", defendants.get(position));
                }
                intent.putExtra("position", position);
                animStartActivityForResult(intent, 8701);
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(v);
    }

    /**
     * Validates in a fixed order, showing the first failure and stopping: memo, at least one
     * point, at least one instalment, instalment sum equal to the point total, at least one
     * plaintiff, at least one defendant.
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
        // Zero instalments still count toward the sum as nothing, so unfilled instalments make the
        // totals differ unless the points add up to less.
        double sum = 0;
        for (double m : amounts) {
            sum += m;
        }
        // Payments are compared to the point total to the cent. With points of 1200.5 and
        // 800, the payments must add up to 2000.5.
        if (Math.round(sum * 100) != Math.round(totalAmount * 100)) {
            toast("付款总金额必须等于驻点总金额！");
            return;
        }
        if (plaintiffs.size() <= 0) {
            toast("请填写原告信息！");
            return;
        }
        if (defendants.size() <= 0) {
            toast("请填写被告信息！");
            return;
        }
        RequestParams params = new RequestParams("https://api.example/API_Star/Work_EventsItemAdd.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        JSONObject json = new JSONObject();
        try {
            // An ID of "0" is sent when the event carries no ID of its own.
            if (!TextUtils.isEmpty(eti.getID())) {
                json.put("ID", eti.getID());
            } else {
                json.put("ID", "0");
            }
            json.put("FlowEventID", eti.getFlowEventID());
            json.put("FlowEventName", eti.getEventName());
            json.put("FlowBasisID", eti.getFlowBasisID());
            json.put("Type", eti.getCategory());
            // The total goes out as text, while PayTimes is the number of instalments.
            json.put("Amount", String.valueOf(totalAmount));
            json.put("PayTimes", amounts.size());
            json.put("Memo", remark);
            JSONArray docListJa = new JSONArray();
            // Only documents marked "1" are sent; a marked document that requires upload but has
            // no pictures stops the commit before any request is made.
            for (FlowDocument fd : eti.getFlowDocumentList()) {
                if ("1".equals(fd.getIsSeleted())) {
                    if ("1".equals(fd.getIsUpload()) && fd.getPics().size() <= 0) {
                        toast("请上传" + fd.getFlowDocumentName() + "照片！");
                        return;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (int j = 0; j < fd.getPics().size(); j++) {
                        // Pictures given as http URLs already exist on the server: only the part
                        // after the last '/' is kept, each followed by "|", so ".../a/12_1.jpg"
                        // becomes "12_1.jpg|" in OldPic.
                        if (fd.getPics().get(j).startsWith("http")) {
                            sb.append(fd.getPics().get(j).substring(fd.getPics().get(j).lastIndexOf('/') + 1));
                            sb.append("|");
                        } else {
                            // Local pictures are renamed to document ID, underscore and 1-based
                            // position and attached as a file part named after the file; a null
                            // from the rename skips that picture.
                            File f = new File(fd.getPics().get(j));
                            f = fileUtil.renameFile(f, fd.getFlowDocumentID() + "_" + (j + 1) + ".jpg");
                            if (f != null) {
                                params.addBodyParameter(f.getName(), f);
                            }
                        }
                    }
                    JSONObject jo = new JSONObject();
                    jo.put("FlowDocumentID", fd.getFlowDocumentID());
                    jo.put("DocumentName", fd.getFlowDocumentName());
                    jo.put("OldPic", sb.toString());
                    docListJa.put(jo);
                }
            }
            json.put("EventsDocumentList", docListJa);
            JSONArray amoJa = new JSONArray();
            // Each instalment is sent as its own object, in list order.
            for (double m : amounts) {
                JSONObject jo = new JSONObject();
                jo.put("Amount", m);
                amoJa.put(jo);
            }
            json.put("EventsAmountList", amoJa);
            //驻点
            JSONArray pointJa = new JSONArray();
            for (PointAmount pa : pointAmounts) {
                JSONObject jo = new JSONObject();
                jo.put("PointNO", pa.getPointNO());
                jo.put("PointName", pa.getPointName());
                jo.put("Amount", pa.getAmount());
                pointJa.put(jo);
            }
            json.put("PointAmountList", pointJa);
            //关联对象
            JSONArray litigationJa = new JSONArray();
            // Plaintiffs and defendants share one array, plaintiffs first, each tagged by its own
            // Type field.
            for (EventLitigation el : plaintiffs) {
                JSONObject jo = new JSONObject();
                jo.put("Type", el.getType());
                jo.put("LitigationObject", el.getLitigationObject());
                jo.put("Name", el.getName());
                jo.put("Number", el.getNumber());
                litigationJa.put(jo);
            }
            for (EventLitigation el : defendants) {
                JSONObject jo = new JSONObject();
                jo.put("Type", el.getType());
                jo.put("LitigationObject", el.getLitigationObject());
                jo.put("Name", el.getName());
                jo.put("Number", el.getNumber());
                litigationJa.put(jo);
            }
            json.put("EventsLitigationObjectList", litigationJa);
        } catch (JSONException e) {
            LogUtil.e("数据错误！",e);
            toast("数据错误,请重试！");
            return;
        }
        // All structured data travels as a single JSON string in the "data" part, beside the token
        // and any photo files.
        params.addBodyParameter("data", json.toString());
        // The handle returned by the post is handed to the progress dialog while the request runs.
        showProgressDialog("正在提交数据...", null, x.http().post(params, new StringCallback(this) {

            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // The server reports success as "1" in "success"; the activity then returns
                    // RESULT_OK and closes, otherwise the server's "msg" or a default message is
                    // shown and the screen stays open.
                    if ("1".equals(jo.optString("success", ""))) {
                        toast("提交成功！");
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(jo.optString("msg", "数据提交失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess",e);
                    toast("数据提交失败，请稍后重试！");
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据提交失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError",ex);
            }

        }));
    }

    /**
     * Recomputes the point total from scratch, e.g. points of 300 and 450.25 give 750.25; callers
     * must invoke it after every change to pointAmounts.
     */
    private void getTotalAmount() {
        totalAmount = 0;
        for (PointAmount pa : pointAmounts) {
            totalAmount += pa.getAmount();
        }
    }


}
