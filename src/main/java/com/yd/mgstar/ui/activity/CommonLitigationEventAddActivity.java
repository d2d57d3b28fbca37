/*
 * Screen for filling in and submitting a litigation-type event: an application reason, payment
 * amounts checked against a budget, plaintiff and defendant entries, and photos for each document
 * of the event type. All of it lives in the activity's fields and lists. One ListView adapter lays
 * them out in sections computed from the current list sizes, so each change to a list is followed
 * by notifyDataSetChanged. Parties are added or edited in other activities whose results arrive
 * through onActivityResult; photos come from camera or gallery, are compressed with Luban and
 * appended to the picture list of the document last chosen. commit validates the form, builds one
 * JSON payload plus multipart file parts, posts it with xUtils and closes the screen when the
 * server's success flag is "1".
 */
package com.yd.mgstar.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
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
import com.yd.mgstar.beans.EventLitigation;
import com.yd.mgstar.beans.EventTypeInfo;
import com.yd.mgstar.beans.FlowDocument;
import com.yd.mgstar.ui.adapter.PicGvAdapter;
import com.yd.mgstar.ui.dialog.SelPhotoDialog;
import com.yd.mgstar.ui.view.MyGridView;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.FileUtil;
import com.yd.mgstar.util.StringCallback;

import java.io.File;
import java.math.BigDecimal;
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
 * 添加事项
 */
@ContentView(R.layout.activity_common_litigation_event_add)
public class CommonLitigationEventAddActivity extends BaseActivity {
    /**
     * The event type passed in under the "EventTypeInfo" extra; it supplies the title,
     * description, budget, the document list the photo section is built from, and the IDs sent on
     * commit.
     */
    private EventTypeInfo eti;
    /**
     * Cached sum of amounts: getTotalAmount recomputes it after each add, edit or removal, and in
     * edit mode it starts from the "KEY_TOTAL_AMOUNT" extra; the totals row and the budget check
     * in commit both read it instead of summing again.
     */
    private double totalAmount = 0;

    /**
     * Header text showing the application reason; initEditData writes into it, so it has to be
     * looked up first.
     */
    private TextView remarkTv;
    private TextView eventHintTv;
    @ViewInject(R.id.lv)
    private ListView lv;
    private LvAdapter lvAdapter;

    private FileUtil fileUtil;

    /**
     * Application reason; it stays empty until the reason dialog accepts non-blank text or edit
     * mode loads "KEY_MEMO", and commit refuses to send while it is empty.
     */
    private String remark;
    //上传的文件
    private ArrayList<String> selPics;
    /**
     * selPics and this name are set together by OnPicItemClickListener when a grid's add cell is
     * tapped: selPics then points at that document's picture list, and this is the file name the
     * camera shot is expected under. While selPics is still null, camera and gallery results are
     * ignored.
     */
    private String selPicName;
    /**
     * Grid adapter of the document whose add cell was last tapped; compressPic refreshes it after
     * appending the new photo.
     */
    private PicGvAdapter picGvAdapter;
    /**
     * Payment amounts, newest first because new ones are inserted at index 0; the adapter derives
     * its row count and positions from this size.
     */
    private ArrayList<Double> amounts;
    /**
     * Plaintiff entries, requested with type "1" and listed before defendants in the parties
     * section; the edit menu's index arithmetic relies on that ordering.
     */
    private ArrayList<EventLitigation> plaintiffs;
    /**
     * Defendant entries, listed after plaintiffs; commit requires at least one plaintiff and one
     * defendant.
     */
    private ArrayList<EventLitigation> defendants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the launching intent must carry an EventTypeInfo under "EventTypeInfo",
        // since every later step dereferences eti.
        eti = (EventTypeInfo) getIntent().getExtras().getParcelable("EventTypeInfo");
        setTitle(eti.getEventName());
        fileUtil = new FileUtil(this);
        // Runs after eti is set because the header and the adapter's row counts both read it.
        initLvHeaderView();
    }

    @Event(R.id.commitTv)
    private void commitTvOnClick(View v) {
        AppUtil.showUserDialog(this, "提示", "确认提交该申请吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    /**
     * Builds the header and attaches the adapter. The order matters: remarkTv is looked up before
     * initEditData writes the loaded memo into it, the lists are created by initEditData before
     * getCount reads their sizes, and the header is added before setAdapter, which older ListView
     * versions require.
     */
    private void initLvHeaderView() {
        LinearLayout view = (LinearLayout) View.inflate(this, R.layout.listview_common_event_header_view, null);
        remarkTv = view.findViewById(R.id.remarkTv);
        //申请事由
        remarkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEvectionOtherMemoDialog();
            }
        });
        eventHintTv = view.findViewById(R.id.eventHintTv);
        // With no description the hint view is removed from the layout; otherwise it reads "事件说明："
        // followed by the description.
        if (TextUtils.isEmpty(eti.getDescription())) {
            eventHintTv.setVisibility(View.GONE);
        } else {
            eventHintTv.setText("事件说明：");
            eventHintTv.append(eti.getDescription());
        }
        initEditData();
        lv.addHeaderView(view);

        lvAdapter = new LvAdapter(this);
        lv.setAdapter(lvAdapter);
    }

    //加载需要编辑的数据
    @SuppressWarnings("unchecked")
    private void initEditData() {
        // The presence of "KEY_AMOUNTS" decides the mode: when present the screen edits an
        // existing item and also reads parties, total and memo from the extras; when absent it
        // starts with three empty lists.
        amounts = (ArrayList<Double>) getIntent().getExtras().get("KEY_AMOUNTS");
        if (amounts != null) {
            plaintiffs = getIntent().getExtras().getParcelableArrayList("KEY_PLAINTIFFS");
            defendants = getIntent().getExtras().getParcelableArrayList("KEY_DEFENDANTS");
            totalAmount = getIntent().getExtras().getDouble("KEY_TOTAL_AMOUNT");
            remark = getIntent().getExtras().getString("KEY_MEMO");
            remarkTv.setText(remark);
        } else {
            amounts = new ArrayList<>();
            plaintiffs = new ArrayList<>();
            defendants = new ArrayList<>();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled camera, gallery or party screen leaves every
        // list unchanged.
        if (resultCode == RESULT_OK) {
            // Camera result: the photo is expected under fileUtil.getImgPath() with the name
            // chosen in OnPicItemClickListener, and is read only when external storage is mounted.
            if (requestCode == 10) {//相机
                // selPics is null until some document's add cell has been tapped, so there is no
                // list to add the photo to.
                if (selPics == null) {
                    return;
                }
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File srcFile = new File(fileUtil.getImgPath(), selPicName);
                    if (srcFile.exists()) {
                        //压缩图片
                        compressPic(srcFile.toString());
                    } else {
                        toast("获取照片失败！");
                    }
                } else {
                    toast("请插入SD卡！");
                }

            } else if (requestCode == 11) {//相册
                if (selPics == null) {
                    return;
                }
                // Gallery result: the returned content Uri is turned into a file path; any
                // exception there is logged and handled like a missing path.
                Uri uri = data.getData();
                String imagePath = null;
                try {
                    imagePath = FileUtil.uri2FilePath(this, uri);
                } catch (Exception e) {
                    LogUtil.e("PicFileUtil.uri2FilePath", e);
                }
                if (imagePath != null) {
                    LogUtil.i("照片大小：" + imagePath.length());
                    //压缩图片
                    compressPic(imagePath);
                } else {
                    toast("获取照片失败！");
                }
            } else if (requestCode == 8601) {
                //添加原告返回数据
                ArrayList<EventLitigation> els = data.getParcelableArrayListExtra("els");
                // New entries from AddLitigationObjectActivity are appended after the existing
                // plaintiffs; the refresh is needed because getCount derives the parties section
                // from the list sizes.
                plaintiffs.addAll(els);
                lvAdapter.notifyDataSetChanged();
            } else if (requestCode == 8602) {
                //添加被告返回数据
                ArrayList<EventLitigation> els = data.getParcelableArrayListExtra("els");
                // Defendants are appended the same way, and the parties section grows by the
                // number added.
                defendants.addAll(els);
                lvAdapter.notifyDataSetChanged();
            } else if (requestCode == 8701) {
                // Edit result: position is the index within the plaintiff or defendant list, not a
                // ListView position, because showLitigationMenuDialog subtracts the plaintiff
                // count for defendants; the returned entry's type picks which list is updated.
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

    //压缩图片
    private void compressPic(String imgPath) {
        //压缩
        Luban.with(this)
                .load(imgPath)
                .ignoreBy(100)
                .setTargetDir(fileUtil.getNewImgPath().getPath())
                .setCompressListener(new OnCompressListener() {
                    // Luban compresses asynchronously into fileUtil.getNewImgPath(), passing files
                    // of 100 KB or less through uncompressed; these callbacks bracket the work
                    // with a progress dialog.
                    @Override
                    public void onStart() {
                        showProgressDialog("正在处理图片...", null, null);
                    }

                    @Override
                    public void onSuccess(File file) {
                        dismissProgressDialog();
                        LogUtil.i("大小：" + file.length() + "；压缩后的照片路径：" + file.toString());
                        // The compressed file's path, not the original, is appended to the list
                        // chosen by the last add-cell tap, and that grid's adapter is refreshed.
                        selPics.add(file.getPath());
                        picGvAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure nothing is added to the list, so the user can simply pick the
                        // photo again.
                        dismissProgressDialog();
                        LogUtil.i("处理图片失败！", e);
                        toast("处理图片失败，请重试！");
                    }
                }).launch();
    }

    /**
     * Each holder keeps the views of one row type and is stored as the row view's tag, so a
     * recycled row skips findViewById.
     */
    private class PicTitleViewHolder {
        TextView titleTv;
    }

    private class PicContentViewHolder {
        CheckBox contentNameCb;
        MyGridView picGv;
    }

    private class AmountTitleViewHolder {
        TextView addAmountTv;
    }

    private class AmountContentViewHolder {
        TextView amountTv;
        ImageView editAmountIv;
    }

    private class AmountCountViewHolder {
        TextView amountTotalTv;
        TextView budgetAmountTv;
        TextView amountCountTv;
    }

    private class LitigationTitleViewHolder {
        //添加原告
        TextView addPlaintiffTv;
        //添加被告
        TextView addDefendantTv;
    }

    /**
     * Views of one party row; the titleTv2 and titleTv3 labels switch between person and company
     * wording when bound.
     */
    private class LitigationContentViewHolder {
        TextView titleNameTv;
        ImageView editIv;
        TextView litigationObjTv;
        TextView titleTv2;
        TextView nameTv;
        TextView titleTv3;
        TextView idcardTv;
    }

    /**
     * Single adapter for every section below the header. Rows follow the live list sizes in this
     * order: amount title, one row per amount, a totals row only when there is at least one
     * amount, the parties title, plaintiffs then defendants, the documents title, one row per
     * document.
     */
    private class LvAdapter extends BaseAdapter {
        /**
         * These are view types and must stay within 0..6, the range that getViewTypeCount reports.
         */
        public static final int ITEM_PIC_TITLE = 0;
        public static final int ITEM_PIC_CONTENT = 1;
        public static final int ITEM_AMOUNT_TITLE = 2;
        public static final int ITEM_AMOUNT_CONTENT = 3;
        public static final int ITEM_AMOUNT_COUNT = 4;
        public static final int ITEM_LITIGATION_TITLE = 5;
        public static final int ITEM_LITIGATION_CONTENT = 6;

        private Context context;
        private LayoutInflater inflater;

        public LvAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Example: 2 amounts, 1 plaintiff, 1 defendant and 2 documents give 2+1+1 for the
            // amount section, 1+1 parties plus 1 title, and 2+1 for documents, 10 rows in all.
            // With no amounts the amount section is just its title row.
            int size = amounts.size();
            int count = 0;
            if (size > 0) {
                count += size + 1;
                //添加+总金额和预算金额列表
                count += 1;
            } else {
                count += size;
                //添加金额input列表
                count += 1;

            }
            count += plaintiffs.size() + defendants.size();

            //添加原告和被告的title
            count += 1;
            count += eti.getFlowDocumentList().size() + 1;

            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // Maps a position to its section along the layout of getCount. In the 10-row example:
            // 0 amount title, 1 and 2 amounts, 3 totals, 4 parties title, 5 and 6 parties, 7
            // documents title, 8 and 9 documents. With no amounts, position 1 is already the
            // parties title.
            if (position == 0) {
                return ITEM_AMOUNT_TITLE;
            }
            if (position < amounts.size() + 1) {
                return ITEM_AMOUNT_CONTENT;
            }
            if (amounts.size() > 0 && position == amounts.size() + 1) {
                return ITEM_AMOUNT_COUNT;
            }
            if (amounts.size() == 0 && position == amounts.size() + 1) {
                return ITEM_LITIGATION_TITLE;
            }
            if (amounts.size() > 0 && position == amounts.size() + 2) {
                return ITEM_LITIGATION_TITLE;
            }
            // Anything past the parties title and before the documents block, which is its title
            // plus one row per document, is a party row.
            if (position < getCount() - (eti.getFlowDocumentList().size() + 1)) {
                return ITEM_LITIGATION_CONTENT;
            }
            if (position == getCount() - (eti.getFlowDocumentList().size() + 1)) {
                return ITEM_PIC_TITLE;
            }
            return ITEM_PIC_CONTENT;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of ITEM_ types so ListView hands back only recycled views of
            // the same type, which keeps the tag casts below matching their holders.
            return 7;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            PicTitleViewHolder picTitleVh = null;
            PicContentViewHolder picContentVh = null;
            AmountTitleViewHolder amountTitleVh = null;
            AmountContentViewHolder amountContentVh = null;
            AmountCountViewHolder amountCountVh = null;
            LitigationTitleViewHolder litigationTitleVh = null;
            LitigationContentViewHolder litigationContentVh = null;

            // Computed once per bind, since getItemViewType recomputes getCount on each call.
            int itemType = getItemViewType(position);

            // New views are inflated and get their holder as tag, recycled ones reuse the stored
            // holder, and the binding switch below runs in both cases.
            if (view == null) {
                switch (itemType) {
                    case ITEM_PIC_TITLE:
                        picTitleVh = new PicTitleViewHolder();
                        view = inflater.inflate(R.layout.listview_common_event_title1, null);
                        picTitleVh.titleTv = view.findViewById(R.id.titleTv);
                        view.setTag(picTitleVh);
                        break;
                    case ITEM_PIC_CONTENT:
                        picContentVh = new PicContentViewHolder();
                        view = inflater.inflate(R.layout.listview_common_event_content_pic1, null);
                        picContentVh.contentNameCb = view.findViewById(R.id.contentNameCb);
                        picContentVh.picGv = view.findViewById(R.id.picGv);
                        view.setTag(picContentVh);
                        break;
                    case ITEM_AMOUNT_TITLE:
                        amountTitleVh = new AmountTitleViewHolder();
                        view = inflater.inflate(R.layout.listview_common_event_add_amount_title, null);
                        amountTitleVh.addAmountTv = view.findViewById(R.id.addAmountTv);
                        view.setTag(amountTitleVh);
                        break;
                    case ITEM_AMOUNT_CONTENT:
                        amountContentVh = new AmountContentViewHolder();
                        view = inflater.inflate(R.layout.listview_common_event_add_amount_content, null);
                        amountContentVh.amountTv = view.findViewById(R.id.amountTv);
                        amountContentVh.editAmountIv = view.findViewById(R.id.editAmountIv);
                        view.setTag(amountContentVh);
                        break;
                    case ITEM_AMOUNT_COUNT:
                        amountCountVh = new AmountCountViewHolder();
                        view = inflater.inflate(R.layout.listview_common_event_add_amount_count, null);
                        amountCountVh.amountTotalTv = view.findViewById(R.id.amountTotalTv);
                        amountCountVh.budgetAmountTv = view.findViewById(R.id.budgetAmountTv);
                        amountCountVh.amountCountTv = view.findViewById(R.id.amountCountTv);
                        view.setTag(amountCountVh);
                        break;
                    case ITEM_LITIGATION_TITLE:
                        litigationTitleVh = new LitigationTitleViewHolder();
                        view = inflater.inflate(R.layout.listview_common_event_add_litigation_title, null);
                        litigationTitleVh.addPlaintiffTv = view.findViewById(R.id.addPlaintiffTv);
                        litigationTitleVh.addDefendantTv = view.findViewById(R.id.addDefendantTv);
                        view.setTag(litigationTitleVh);
                        break;
                    case ITEM_LITIGATION_CONTENT:
                        litigationContentVh = new LitigationContentViewHolder();
                        view = inflater.inflate(R.layout.listview_common_event_add_litigation_content, null);
                        litigationContentVh.titleNameTv = view.findViewById(R.id.titleNameTv);
                        litigationContentVh.editIv = view.findViewById(R.id.editIv);
                        litigationContentVh.litigationObjTv = view.findViewById(R.id.litigationObjTv);
                        litigationContentVh.titleTv2 = view.findViewById(R.id.titleTv2);
                        litigationContentVh.nameTv = view.findViewById(R.id.nameTv);
                        litigationContentVh.titleTv3 = view.findViewById(R.id.titleTv3);
                        litigationContentVh.idcardTv = view.findViewById(R.id.idcardTv);
                        view.setTag(litigationContentVh);
                        break;
                }
            } else {
                switch (itemType) {
                    case ITEM_PIC_TITLE:
                        picTitleVh = (PicTitleViewHolder) view.getTag();
                        break;
                    case ITEM_PIC_CONTENT:
                        picContentVh = (PicContentViewHolder) view.getTag();
                        break;
                    case ITEM_AMOUNT_TITLE:
                        amountTitleVh = (AmountTitleViewHolder) view.getTag();
                        break;
                    case ITEM_AMOUNT_CONTENT:
                        amountContentVh = (AmountContentViewHolder) view.getTag();
                        break;
                    case ITEM_AMOUNT_COUNT:
                        amountCountVh = (AmountCountViewHolder) view.getTag();
                        break;
                    case ITEM_LITIGATION_TITLE:
                        litigationTitleVh = (LitigationTitleViewHolder) view.getTag();
                        break;
                    case ITEM_LITIGATION_CONTENT:
                        litigationContentVh = (LitigationContentViewHolder) view.getTag();
                        break;
                }
            }

            switch (itemType) {
                case ITEM_PIC_TITLE:
                    picTitleVh.titleTv.setText("上传文书");
                    break;
                // The document index subtracts every row before the documents: amount title,
                // documents title, the totals row if any, the amounts, then the parties title and
                // all parties. In the 10-row example position 8 gives 8 − (1+1+1+2) − (1+1+1) = 0,
                // the first document.
                case ITEM_PIC_CONTENT:
                    //上传文书
                    final FlowDocument flowDocument = eti.getFlowDocumentList().get(position - (1 + 1 + (amounts.size() > 0 ? 1 : 0) + amounts.size()) - (1 + defendants.size() + plaintiffs.size()));
                    picContentVh.contentNameCb.setText(flowDocument.getFlowDocumentName());
                    // The checkbox shows and toggles the document's isSeleted flag between "1" and
                    // "2"; commit sends only documents at "1".
                    picContentVh.contentNameCb.setChecked("1".equals(flowDocument.getIsSeleted()));
                    picContentVh.contentNameCb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            flowDocument.setIsSeleted("1".equals(flowDocument.getIsSeleted()) ? "2" : "1");
                        }
                    });
                    // Each bind builds a new grid adapter around the document's own picture list,
                    // and the item listener carries that list and adapter so a later photo lands
                    // in this document.
                    PicGvAdapter picGvAdapter = new PicGvAdapter(context, flowDocument.getPics());
                    picContentVh.picGv.setFocusable(false);
                    picContentVh.picGv.setAdapter(picGvAdapter);
                    picContentVh.picGv.setOnItemClickListener(new OnPicItemClickListener(flowDocument.getFlowDocumentID(), flowDocument.getPics(), picGvAdapter));
                    break;
                case ITEM_AMOUNT_TITLE:
                    amountTitleVh.addAmountTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog stays open while this listener returns false, so empty,
                            // unparsable or non-positive input is refused with a toast.
                            showInputContentDialog("添加金额", "输入金额", null, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, new OnDialogInputListener() {
                                @Override
                                public boolean onDialogInput(String input) {
                                    double amount;
                                    if (TextUtils.isEmpty(input)) {
                                        toast("请输入正确的金额！");
                                        return false;
                                    }
                                    try {
                                        amount = Double.valueOf(input);
                                    } catch (Exception e) {
                                        toast("请输入正确的金额！");
                                        return false;
                                    }
                                    if (amount <= 0) {
                                        toast("请输入正确的金额！");
                                        return false;
                                    }
                                    // Inserting at index 0 puts the newest amount first; the total
                                    // is recomputed before the refresh so the totals row shows the
                                    // new sum.
                                    amounts.add(0, amount);
                                    getTotalAmount();
                                    notifyDataSetChanged();
                                    return true;
                                }
                            });
                        }
                    });
                    break;
                case ITEM_AMOUNT_CONTENT:
                    // Amount rows start at position 1, so position − 1 is the list index; the
                    // label shows the 1-based row number, e.g. position 1 holding 50.0 reads
                    // "1-50.0元".
                    final double amount = amounts.get(position - 1);
                    amountContentVh.amountTv.setText(position + "-" + amount + "元");
                    amountContentVh.editAmountIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMenuDialog(v, position - 1);
                        }
                    });
                    break;
                case ITEM_AMOUNT_COUNT:
                    // Shows the number of amounts, the running total and the event's budget, each
                    // money value formatted by AppUtil after a "¥" sign.
                    amountCountVh.amountCountTv.setText(String.valueOf(amounts.size()));
                    amountCountVh.amountTotalTv.setText("¥");
                    amountCountVh.amountTotalTv.append(AppUtil.getMoneyFormated(null, totalAmount));
                    amountCountVh.budgetAmountTv.setText("¥");
                    amountCountVh.budgetAmountTv.append(AppUtil.getMoneyFormated(null, eti.getBudgetAmount()));
                    break;
                case ITEM_LITIGATION_TITLE:
                    //添加原告
                    litigationTitleVh.addPlaintiffTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Plaintiffs are requested with type "1" and defendants with type "2";
                            // addIndex carries the current list size, and results come back under
                            // request codes 8601 and 8602.
                            Intent intent = new Intent(context, AddLitigationObjectActivity.class);
                            intent.putExtra("type", "1");
                            intent.putExtra("addIndex", plaintiffs.size());
                            animStartActivityForResult(intent, 8601);
                        }
                    });
                    //添加被告
                    litigationTitleVh.addDefendantTv.setOnClickListener(new View.OnClickListener() {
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
                    // The first party row is found by subtracting the documents block and all
                    // parties from the row count. In the 10-row example it is 10 − 3 − 2 = 5, so
                    // position 5 is index 0, plaintiff 1, and position 6 is index 1, which lies
                    // past the plaintiffs and maps to defendant 1.
                    final int index = position - (getCount() - (eti.getFlowDocumentList().size() + 1) - plaintiffs.size() - defendants.size());
                    EventLitigation el;
                    if (index < plaintiffs.size()) {
                        el = plaintiffs.get(index);
                        litigationContentVh.titleNameTv.setText("原告" + (index + 1));
                    } else {
                        el = defendants.get(index - plaintiffs.size());
                        litigationContentVh.titleNameTv.setText("被告" + (index - plaintiffs.size() + 1));
                    }
                    // A litigationObject of "1" is shown as a person with name and ID-card labels;
                    // any other value is shown as a company with name and tax-number labels.
                    if ("1".equals(el.getLitigationObject())) {
                        litigationContentVh.litigationObjTv.setText("个人");
                        litigationContentVh.titleTv2.setText("姓名：");
                        litigationContentVh.titleTv3.setText("身份证号：");
                    } else {
                        litigationContentVh.litigationObjTv.setText("公司");
                        litigationContentVh.titleTv2.setText("公司名：");
                        litigationContentVh.titleTv3.setText("税号：");
                    }
                    litigationContentVh.nameTv.setText(el.getName());
                    litigationContentVh.idcardTv.setText(el.getNumber());
                    final EventLitigation finalEl = el;
                    litigationContentVh.editIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The menu receives the index within the entry's own list: for a type
                            // other than "1" the plaintiff count is subtracted, which holds only
                            // while plaintiffs carry type "1" and defendants do not.
                            showLitigationMenuDialog(v, finalEl.getType(), "1".equals(finalEl.getType()) ? index : index - plaintiffs.size());
                        }
                    });
                    break;
            }
            return view;
        }
    }

    /**
     * Edits the application reason; the text is trimmed, blank input is refused and keeps the
     * dialog open, and accepted text updates both remark and the header.
     */
    private void showEvectionOtherMemoDialog() {
        Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_input_evection_other_memo);
        TextView titleTv1 = dialog.findViewById(R.id.titleTv);
        titleTv1.setText("申请事由");
        TextView titleTv = dialog.findViewById(R.id.titleTv1);
        titleTv.setText("输入申请事由");
        final EditText moneyEt = dialog.findViewById(R.id.moneyEt);
        if (!TextUtils.isEmpty(remark)) {
            moneyEt.setText(remark);
            moneyEt.setSelection(remark.length());
        }
        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = moneyEt.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    toast("请输入申请事由！");
                    return;
                }
                remark = input;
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
        dialog.setCancelable(true);
        // Back closes the dialog but a tap outside does not, so typed text isn't lost by a stray
        // touch.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Callback for showInputContentDialog; returning true means the input was accepted and the
     * dialog may close.
     */
    private interface OnDialogInputListener {
        boolean onDialogInput(String input);
    }

    /**
     * Shared input dialog for adding and editing amounts; content pre-fills the field with the
     * cursor at its end, and inputType restricts the keyboard, here to decimal numbers.
     */
    private void showInputContentDialog(String titleStr, String contentHint, String content, int inputType, final OnDialogInputListener onDialogInputListener) {
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_input_evection_money);
        TextView titleTv1 = dialog.findViewById(R.id.titleTv);
        titleTv1.setText(titleStr);
        TextView titleTv = dialog.findViewById(R.id.titleTv1);
        titleTv.setText(contentHint);
        final EditText moneyEt = dialog.findViewById(R.id.moneyEt);
        moneyEt.setInputType(inputType);
        if (!TextUtils.isEmpty(content)) {
            moneyEt.setText(content);
            moneyEt.setSelection(content.length());
        }
        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only on acceptance, leaving the dialog open for correction otherwise.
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

    //删除、编辑金额弹窗
    private void showMenuDialog(View view, final int position) {
        // Popup menu for one amount: the view with id editTv carries the delete action and delTv
        // the edit action, each labelled to match; position is the index in amounts.
        View popView = View.inflate(this, R.layout.dialog_popup_menu, null);
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popView);

        TextView tv1 = popView.findViewById(R.id.editTv);
        tv1.setText("删除");
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                AppUtil.showUserDialog(CommonLitigationEventAddActivity.this, "提示", "确认要移除该条金额吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After removal the total is recomputed and the list rebuilt; removing the
                        // only amount also drops the totals row.
                        amounts.remove(position);
                        getTotalAmount();
                        lvAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        TextView tv2 = popView.findViewById(R.id.delTv);
        tv2.setText("编辑");
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Pre-filled with the value as Double prints it, e.g. 50 shows as "50.0"; the same
                // checks as for adding apply, and the value is replaced in place so the order is
                // kept.
                showInputContentDialog("修改金额", "输入金额", String.valueOf(amounts.get(position)), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, new OnDialogInputListener() {
                    @Override
                    public boolean onDialogInput(String input) {
                        double amount;
                        if (TextUtils.isEmpty(input)) {
                            toast("请输入正确的金额！");
                            return false;
                        }
                        try {
                            amount = Double.valueOf(input);
                        } catch (Exception e) {
                            toast("请输入正确的金额！");
                            return false;
                        }
                        if (amount <= 0) {
                            toast("请输入正确的金额！");
                            return false;
                        }
                        amounts.set(position, amount);
                        getTotalAmount();
                        lvAdapter.notifyDataSetChanged();

                        return true;
                    }
                });
            }
        });

        // A background is set so the popup can close on an outside touch, and focusable lets it
        // receive the back key.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view);
    }

    //删除、编辑原告、被告信息弹窗
    private void showLitigationMenuDialog(View view, final String type, final int position) {
        // Same menu for one party entry; type "1" selects plaintiffs, anything else defendants,
        // and position indexes that list.
        View popView = View.inflate(this, R.layout.dialog_popup_menu, null);
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popView);

        TextView tv1 = popView.findViewById(R.id.editTv);
        tv1.setText("删除");
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                AppUtil.showUserDialog(CommonLitigationEventAddActivity.this, "提示", "确认删除该条" + ("1".equals(type) ? "原告" : "被告") + "信息吗？", new View.OnClickListener() {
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

        TextView tv2 = popView.findViewById(R.id.delTv);
        tv2.setText("编辑");
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Editing opens EditLitigationObjectActivity with the entry and its list index;
                // the result returns under 8701 carrying the same index.
                Intent intent = new Intent(CommonLitigationEventAddActivity.this, EditLitigationObjectActivity.class);
                if ("1".equals(type)) {
                    intent.putExtra("editEl", (Parcelable) plaintiffs.get(position));
                } else {
                    intent.putExtra("editEl", (Parcelable) defendants.get(position));
                }
                intent.putExtra("position", position);
                animStartActivityForResult(intent, 8701);
            }
        });

        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view);
    }

    // 提交
    private void commit() {
        // Checks run in this order and stop at the first failure: reason, at least one amount,
        // total not above budget, at least one plaintiff, at least one defendant. Document upload
        // requirements are checked later, while the payload is built.
        if (TextUtils.isEmpty(remark)) {
            toast("请输入申请事由！");
            return;
        }
        if (amounts.size() <= 0) {
            toast("请至少输入一条付款金额！");
            return;
        }
        if (totalAmount > eti.getBudgetAmount()) {
            toast("总金额已超出预算金额，无法提交！");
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
        RequestParams params = new RequestParams("https://app.example/API_Star/Work_EventsItemAdd.aspx?");
        // The user's token from the application object is sent with the request.
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        //组装数据
        JSONObject data = new JSONObject();
        try {
            // An empty ID is sent as "0", so new and existing items go through the same call.
            if (!TextUtils.isEmpty(eti.getID())) {
                data.put("ID", eti.getID());
            } else {
                data.put("ID", "0");
            }
            data.put("FlowEventID", eti.getFlowEventID());
            data.put("FlowEventName", eti.getEventName());
            data.put("FlowBasisID", eti.getFlowBasisID());
            data.put("Type", eti.getCategory());
            // Amount is the summed total as a string and PayTimes the number of amount entries;
            // each entry is also sent separately in EventsAmountList.
            data.put("Amount", String.valueOf(totalAmount));
            data.put("PayTimes", amounts.size());
            data.put("Memo", remark);
            JSONArray flowDocumentList = new JSONArray();
            for (FlowDocument fd : eti.getFlowDocumentList()) {
                // Only documents marked "1" are sent; a selected document with isUpload "1" and no
                // pictures stops the commit with a toast before any request is made.
                if ("1".equals(fd.getIsSeleted())) {
                    //判断当前文书是否必填必传
                    if ("1".equals(fd.getIsUpload()) && fd.getPics().size() <= 0) {
                        toast("请上传" + fd.getFlowDocumentName() + "照片！");
                        return;
                    }
                    //组装文书数据
                    JSONObject flowDocument = new JSONObject();
                    flowDocument.put("FlowDocumentID", fd.getFlowDocumentID());
                    flowDocument.put("DocumentName", fd.getFlowDocumentName());

                    StringBuilder oldPicIds = new StringBuilder();
                    for (int i = 0; i < fd.getPics().size(); i++) {
                        // Pictures whose path starts with "http" are already on the server: the
                        // text after the last '/' is collected with a trailing "|", so two such
                        // pictures named a.jpg and b.jpg give OldPic "a.jpg|b.jpg|".
                        if (fd.getPics().get(i).startsWith("http")) {
                            oldPicIds.append(fd.getPics().get(i).substring(fd.getPics().get(i).lastIndexOf('/') + 1));
                            oldPicIds.append("|");
                        } else {
                            // Local files are renamed to FlowDocumentID_n.jpg, with n the 1-based
                            // position in the list, and attached as a multipart file under that
                            // name; when renameFile returns null the file is left out.
                            File pic = new File(fd.getPics().get(i));
                            pic = fileUtil.renameFile(pic, fd.getFlowDocumentID() + "_" + (i + 1) + ".jpg");

                            if (pic != null) {
                                params.addBodyParameter(pic.getName(), pic);
                            }
                        }
                    }
                    flowDocument.put("OldPic", oldPicIds.toString());
                    flowDocumentList.put(flowDocument);
                }
            }
            data.put("EventsDocumentList", flowDocumentList);

            //金额
            JSONArray array = new JSONArray();
            for (double amount : amounts) {
                JSONObject json = new JSONObject();
                json.put("Amount", amount);
                array.put(json);
            }
            data.put("EventsAmountList", array);

            //原告、被告数据
            JSONArray litigations = new JSONArray();
            // Plaintiffs go first, then defendants, into one list; each entry's Type field tells
            // them apart.
            for (EventLitigation el : plaintiffs) {
                JSONObject json = new JSONObject();
                json.put("Type", el.getType());
                json.put("LitigationObject", el.getLitigationObject());
                json.put("Name", el.getName());
                json.put("Number", el.getNumber());
                litigations.put(json);
            }
            for (EventLitigation el : defendants) {
                JSONObject json = new JSONObject();
                json.put("Type", el.getType());
                json.put("LitigationObject", el.getLitigationObject());
                json.put("Name", el.getName());
                json.put("Number", el.getNumber());
                litigations.put(json);
            }
            data.put("EventsLitigationObjectList", litigations);
        } catch (JSONException e) {
            LogUtil.e("数据错误！", e);
            toast("数据错误,请重试！");
            return;
        }
        // The whole form travels as one JSON string in the "data" field, next to the token and any
        // file parts.
        params.addBodyParameter("data", data.toString());
        // The Cancelable returned by the post is handed to the progress dialog shown right after,
        // and both callbacks dismiss that dialog.
        Callback.Cancelable cancelable = x.http().post(params, new StringCallback(CommonLitigationEventAddActivity.this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Only a "success" value of "1" counts: the screen then returns RESULT_OK to
                    // its caller and closes; otherwise the server's "msg" is shown, or a default
                    // text when it is absent.
                    if ("1".equals(json.optString("success", ""))) {
                        toast("提交成功！");
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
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
        });
        showProgressDialog("正在提交数据...", null, cancelable);
    }

    /**
     * Sums through BigDecimal built from each double's decimal string, so 0.1 and 0.2 give 0.3
     * rather than the 0.30000000000000004 of plain double addition; the result is stored in
     * totalAmount, not returned.
     */
    private void getTotalAmount() {
        BigDecimal sum = BigDecimal.ZERO;
        for (double amount : amounts) {
            sum = sum.add(BigDecimal.valueOf(amount));
        }
        totalAmount = sum.doubleValue();
    }

    //照片处理
    private class OnPicItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * One listener per document grid, holding that document's ID, its picture list and the
         * grid's adapter.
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
            //点击+弹出图片添加窗口,点击图片预览
            if (position < selPics.size()) {
                // Tapping an existing picture opens the preview at that picture within the whole
                // list.
                PicPreviewActivity.startPicPreview(CommonLitigationEventAddActivity.this, selPics, position);
            } else {
                // Any other position points the activity fields at this document's list and
                // adapter, so onActivityResult and compressPic add the new photo here.
                CommonLitigationEventAddActivity.this.selPics = selPics;
                CommonLitigationEventAddActivity.this.picGvAdapter = picGvAdapter;
                //图片的排列和拍摄顺序相关
                CommonLitigationEventAddActivity.this.selPicName = picId + "_" + (selPics.size() + 1) + ".jpg";
                // The file name comes from the document ID and the next slot, e.g. ID "5" with two
                // pictures gives "5_3.jpg"; the camera result looks for a file of this name under
                // fileUtil.getImgPath().
                SelPhotoDialog dialog = new SelPhotoDialog(CommonLitigationEventAddActivity.this, selPicName);
                dialog.show();
            }
        }
    }
}
