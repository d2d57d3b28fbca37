/*
 * Lets the user create or edit a seal-use request. The user picks one or more seal categories in a
 * checkbox dialog, a go-out option and a business option from pickers, and types a reason. Photos
 * come from the camera or the gallery, are compressed, and are appended to pics. The grid adapter
 * shows pics with a trailing add cell and records deleted server pictures in delPics. When an ID
 * extra is present, commonLoadData first fetches the existing request and fills those same fields.
 * commit then checks the four required choices and posts everything as one multipart request.
 */
package com.yd.mgstar.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.EvectionNature;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.dialog.SelPhotoDialog;
import com.yd.mgstar.ui.view.MyGridView;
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
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 用章申请
 */
@ContentView(R.layout.activity_chapter_apply_add)
public class ChapterApplyAddActivity extends BaseActivity {
    @ViewInject(R.id.contentView)
    private View contentView;
    @ViewInject(R.id.chapterInfoTv)
    private TextView chapterInfoTv;
    /**
     * Categories currently chosen, always in chapterTypes order (index 0, 1, 2). It is filled
     * either by the dialog's OK button or by commonLoadData. While it is empty, commit refuses to
     * submit.
     */
    private List<EvectionNature> selCts;
    /**
     * Full category list. The code reads positions 0, 1 and 2 directly, so the list must hold at
     * least three entries.
     */
    private List<EvectionNature> chapterTypes;
    @ViewInject(R.id.outTv)
    private TextView outTv;
    private List<EvectionNature> chapterOuts;
    /**
     * Chosen go-out option. It stays null until the picker or the load sets it, and commit
     * requires it to be non-null.
     */
    private EvectionNature selCo;
    @ViewInject(R.id.businessHintTv)
    private TextView businessHintTv;
    @ViewInject(R.id.businessTv)
    private TextView businessTv;
    /**
     * Options for the business picker. commonLoadData maps a server value of "1" to index 0 and
     * any other value to index 1.
     */
    private List<EvectionNature> chapterYws;
    /**
     * Chosen business option. It decides the hint text and is sent as is_business.
     */
    private EvectionNature selBu;
    @ViewInject(R.id.remarkTv)
    private TextView remarkTv;
    /**
     * Reason text. When set through the dialog it is trimmed and non-empty; when loaded it is
     * taken as the server returns it.
     */
    private String memoStr;

    @ViewInject(R.id.picGv)
    private MyGridView picGv;
    /**
     * Set just before the photo dialog opens. onActivityResult looks for a file of this name under
     * fileUtil.getImgPath(), so it must not change in between.
     */
    private String fileName;
    private FileUtil fileUtil;
    /**
     * Picture sources shown in the grid. Entries starting with "http" come from the server; all
     * others are local compressed files that commit uploads.
     */
    private ArrayList<String> pics;
    private PicGvAdapter picGvAdapter;
    /**
     * Names of server pictures the user removed, taken as the text after the last "/". For
     * example, ".../img/x.jpg" is stored as "x.jpg".
     */
    private ArrayList<String> delPics;

    /**
     * Id of the request being edited. A null or empty value means a new request, and commit then
     * sends "0".
     */
    private String ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both null checks let the screen open without extras; ID then stays null and the form
        // starts blank.
        if (getIntent() != null && getIntent().getExtras() != null) {
            ID = getIntent().getExtras().getString("ID", null);
        }
        setTitle("用章申请");

        chapterTypes = SelItemUtil.getChapterType();
        chapterOuts = SelItemUtil.getChapterOut();
        chapterYws = SelItemUtil.getChapterOut1();
        selCts = new ArrayList<>();

        // selBu is still null here, so this call only hides the hint.
        setBusinessHint();

        delPics = new ArrayList<>();
        pics = new ArrayList<>();
        picGvAdapter = new PicGvAdapter();
        picGv.setAdapter(picGvAdapter);
        // The grid has pics.size() + 1 cells. Positions below pics.size() open a preview; the last
        // cell opens the photo source chooser.
        picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < pics.size()) {
                    PicPreviewActivity.startPicPreview(ChapterApplyAddActivity.this, pics, position);
                } else {
                    // A timestamp name is made for each attempt so that a new capture never
                    // overwrites an earlier picture.
                    fileName = System.currentTimeMillis() + ".jpg";
                    new SelPhotoDialog(ChapterApplyAddActivity.this, fileName).show();
                }
            }
        });
        // This must be set before any activity result arrives, because the camera branch of
        // onActivityResult reads its image path.
        fileUtil = new FileUtil(this);
        // The load runs only in edit mode, and only after the option lists, selCts, pics and the
        // adapter exist, because its callback writes into all of them.
        if (!TextUtils.isEmpty(ID)) {
            commonLoadData();
        }
    }

    /**
     * 根据所选业务显示材料发送提示
     */
    private void setBusinessHint() {
        // With no business chosen the hint is hidden. An id of "1" shows the first message, and
        // any other id shows the second.
        if (selBu == null) {
            businessHintTv.setVisibility(View.GONE);
            return;
        }
        businessHintTv.setVisibility(View.VISIBLE);
        if ("1".equals(selBu.getId())) {
            businessHintTv.setText("请将文书原材料文件发送至张三邮箱zhangsan@mail.example");
        } else {
            businessHintTv.setText("请将文书原材料文件发送至李四邮箱lisi@mail.example");
        }
    }

    /**
     * Rebuilds the category label, joining names with "、" and no trailing separator. For example,
     * selections A and B show "A、B", and an empty list shows blank text.
     */
    private void setCtsText() {
        chapterInfoTv.setText("");
        for (int i = 0; i < selCts.size(); i++) {
            chapterInfoTv.append(selCts.get(i).getName());
            if (i < selCts.size() - 1) {
                chapterInfoTv.append("、");
            }
        }
    }

    @Event(R.id.chapterInfoTv)
    private void chapterInfoTvOnClick(View view) {
        showSelCtDialog();
    }

    @Event(R.id.outTv)
    private void outTvOnClick(View view) {
        // options1 is an index into chapterOuts; the other two indexes are not used for a
        // single-column list.
        AppUtil.showCommOptionsDialog(this, chapterOuts, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                selCo = chapterOuts.get(options1);
                outTv.setText(selCo.getName());
            }
        });
    }

    @Event(R.id.businessTv)
    private void businessTvOnClick(View view) {
        AppUtil.showCommOptionsDialog(this, chapterYws, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                selBu = chapterYws.get(options1);
                businessTv.setText(selBu.getName());
                // The hint is refreshed after every change because its text depends on the chosen
                // id.
                setBusinessHint();
            }
        });
    }

    @Event(R.id.remarkTv)
    private void remarkTvOnClick(View view) {
        showMemoDialog(memoStr);
    }

    @Event(R.id.commitTv)
    private void commitTvOnClick(View view) {
        // The request is sent only after the user confirms in this dialog.
        AppUtil.showUserDialog(this, "提示", "确认提交借章申请吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    /**
     * 选择用章类别
     */
    private void showSelCtDialog() {
        // The three fixed rows correspond to ids "1", "2" and "3" and to chapterTypes indexes 0, 1
        // and 2.
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_sel_cts);
        RelativeLayout cbLl1 = (RelativeLayout) dialog.findViewById(R.id.cbLl1);
        final ImageView iconIv1 = (ImageView) dialog.findViewById(R.id.iconIv1);
        final CheckBox cb1 = (CheckBox) dialog.findViewById(R.id.cb1);
        RelativeLayout cbLl2 = (RelativeLayout) dialog.findViewById(R.id.cbLl2);
        final ImageView iconIv2 = (ImageView) dialog.findViewById(R.id.iconIv2);
        final CheckBox cb2 = (CheckBox) dialog.findViewById(R.id.cb2);
        RelativeLayout cbLl3 = (RelativeLayout) dialog.findViewById(R.id.cbLl3);
        final ImageView iconIv3 = (ImageView) dialog.findViewById(R.id.iconIv3);
        final CheckBox cb3 = (CheckBox) dialog.findViewById(R.id.cb3);

        // Rows start unchecked, so each category already in selCts is checked here with its
        // matching icon and background.
        for (EvectionNature ctItem : selCts) {
            if ("1".equals(ctItem.getId())) {
                cb1.setChecked(true);
                iconIv1.setVisibility(View.VISIBLE);
                cbLl1.setBackgroundResource(R.drawable.cb_gray_gray_cts_false_shape);
            } else if ("2".equals(ctItem.getId())) {
                cb2.setChecked(true);
                iconIv2.setVisibility(View.VISIBLE);
                cbLl2.setBackgroundResource(R.drawable.cb_gray_gray_cts_false_shape);
            } else if ("3".equals(ctItem.getId())) {
                cb3.setChecked(true);
                iconIv3.setVisibility(View.VISIBLE);
                cbLl3.setBackgroundResource(R.drawable.cb_gray_gray_cts_false_shape);
            }
        }

        // Tapping a row toggles its checkbox and swaps the icon and background to match. These
        // changes stay inside the dialog until OK is pressed.
        cbLl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb1.setChecked(!cb1.isChecked());
                if (cb1.isChecked()) {
                    iconIv1.setVisibility(View.VISIBLE);
                    cbLl1.setBackgroundResource(R.drawable.cb_gray_gray_cts_false_shape);
                } else {
                    iconIv1.setVisibility(View.GONE);
                    cbLl1.setBackgroundResource(R.drawable.cb_white_gray_cts_true_shape);
                }
            }
        });
        cbLl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb2.setChecked(!cb2.isChecked());
                if (cb2.isChecked()) {
                    iconIv2.setVisibility(View.VISIBLE);
                    cbLl2.setBackgroundResource(R.drawable.cb_gray_gray_cts_false_shape);
                } else {
                    iconIv2.setVisibility(View.GONE);
                    cbLl2.setBackgroundResource(R.drawable.cb_white_gray_cts_true_shape);
                }
            }
        });
        cbLl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb3.setChecked(!cb3.isChecked());
                if (cb3.isChecked()) {
                    iconIv3.setVisibility(View.VISIBLE);
                    cbLl3.setBackgroundResource(R.drawable.cb_gray_gray_cts_false_shape);
                } else {
                    iconIv3.setVisibility(View.GONE);
                    cbLl3.setBackgroundResource(R.drawable.cb_white_gray_cts_true_shape);
                }
            }
        });
        // At least one row must be checked. selCts is rebuilt from scratch in row order, not click
        // order, so the submitted type string has a stable order.
        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cb1.isChecked() && !cb2.isChecked() && !cb3.isChecked()) {
                    toast("请选择用章！");
                    return;
                }
                selCts.clear();
                chapterInfoTv.setText("");
                if (cb1.isChecked()) {
                    selCts.add(chapterTypes.get(0));
                }
                if (cb2.isChecked()) {
                    selCts.add(chapterTypes.get(1));
                }
                if (cb3.isChecked()) {
                    selCts.add(chapterTypes.get(2));
                }
                setCtsText();
                dialog.dismiss();
            }
        });
        // Cancelling discards the toggles and leaves selCts and the label unchanged.
        dialog.findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        // Touches outside do not close the dialog; only the back key or a button does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 输入借章事由
     */
    private void showMemoDialog(String memo) {
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_input_evection_other_memo);
        final EditText moneyEt = (EditText) dialog.findViewById(R.id.moneyEt);
        // Pre-fills the previous reason and puts the cursor at its end for editing.
        if (!TextUtils.isEmpty(memo)) {
            moneyEt.setText(memo);
            moneyEt.setSelection(memo.length());
        }
        TextView titleTv = (TextView) dialog.findViewById(R.id.titleTv);
        TextView titleTv1 = (TextView) dialog.findViewById(R.id.titleTv1);
        titleTv.setText("借章事由");
        titleTv1.setText("请输入借章事由");
        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so text made only of whitespace is rejected and memoStr keeps
                // its old value.
                String inputText = moneyEt.getText().toString().trim();
                if (TextUtils.isEmpty(inputText)) {
                    toast("请输入借章事由！");
                    return;
                }
                memoStr = inputText;
                remarkTv.setText(memoStr);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored before anything reads data, which may be null in that
        // case.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 10: 拍照返回, 11: 相册选择返回
        if (requestCode == 10) {
            // Camera result: the picture is expected at the image path plus the fileName chosen
            // before the chooser opened.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File file = new File(fileUtil.getImgPath(), fileName);
                if (file.exists()) {
                    compressPic(file.toString());
                } else {
                    toast("获取照片失败！");
                }
            } else {
                toast("请插入SD卡！");
            }
        } else if (requestCode == 11) {
            // Gallery result: the content Uri is resolved to a file path. Any exception is logged
            // and handled the same as a missing path.
            Uri originalUri = data.getData();
            String originalPath = null;
            try {
                originalPath = FileUtil.uri2FilePath(this, originalUri);
            } catch (Exception e) {
                LogUtil.e("PicFileUtil.uri2FilePath", e);
            }
            if (originalPath != null) {
                LogUtil.i("照片大小：" + originalPath.length());
                compressPic(originalPath);
            } else {
                toast("获取照片失败！");
            }
        }
    }

    private void compressPic(String path) {
        // Luban leaves files under 100 KB uncompressed. A progress dialog covers the work, and
        // both the success and error callbacks close it.
        Luban.with(this).load(path).ignoreBy(100).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                showProgressDialog("正在处理图片...", null, null);
            }

            @Override
            public void onSuccess(File file) {
                dismissProgressDialog();
                LogUtil.i("大小：" + file.length() + "；压缩后的照片路径：" + file.toString());
                // The compressed file is appended to pics, which adds a cell just before the add
                // cell.
                pics.add(file.getPath());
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

    private void commit() {
        // The checks run in this order, so the first missing field decides which message the user
        // sees.
        if (selCts.size() <= 0) {
            toast("请选择用章！");
            return;
        }
        if (selCo == null) {
            toast("请选择是否借章外出！");
            return;
        }
        if (selBu == null) {
            toast("请选择上一级审批人！");
            return;
        }
        if (TextUtils.isEmpty(memoStr)) {
            toast("请输入申请事由！");
            return;
        }

        RequestParams params = new RequestParams("https://api.example/API_Star/Work_CachetAdd.aspx?");
        // Only local files are uploaded, each keyed by its index in pics. For example, pics
        // [http..., /data/a.jpg] sends a single file part named "1".
        for (int i = 0; i < pics.size(); i++) {
            if (pics.get(i) != null && !pics.get(i).startsWith("http")) {
                params.addBodyParameter(String.valueOf(i), new File(pics.get(i)));
            }
        }
        // An id of "0" tells the server this is a new request; otherwise the loaded id is sent for
        // an update.
        if (!TextUtils.isEmpty(ID)) {
            params.addBodyParameter("id", ID);
        } else {
            params.addBodyParameter("id", "0");
        }
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        // Each category id is wrapped in bars. For example, ids 1 and 3 produce "|1|3|".
        StringBuilder typeBuilder = new StringBuilder();
        typeBuilder.append("|");
        for (EvectionNature type : selCts) {
            typeBuilder.append(type.getId());
            typeBuilder.append("|");
        }
        params.addBodyParameter("type", typeBuilder.toString());
        params.addBodyParameter("is_go_out", selCo.getId());
        params.addBodyParameter("is_business", selBu.getId());
        params.addBodyParameter("memo", memoStr);
        // Deleted names are joined with "|" and the trailing bar is removed. For example,
        // ["x.jpg", "y.jpg"] gives "x.jpg|y.jpg", and an empty list gives "".
        StringBuilder deleteBuilder = new StringBuilder();
        for (String del : delPics) {
            deleteBuilder.append(del);
            deleteBuilder.append("|");
        }
        if (deleteBuilder.length() > 0) {
            deleteBuilder.delete(deleteBuilder.length() - 1, deleteBuilder.length());
        }
        params.addBodyParameter("delete_pic", deleteBuilder.toString());
        showProgressDialog("正在提交数据...", null, x.http().post(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // A success flag of "1" returns RESULT_OK to the caller and closes the screen.
                    // Otherwise the server's msg is shown, or a default message if there is none.
                    if ("1".equals(object.optString("success", ""))) {
                        toast("提交成功！");
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(object.optString("msg", "数据提交失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请稍后重试！");
                }
                // The progress dialog is closed after both outcomes, including a JSON parse
                // failure.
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

    @Override
    public void commonLoadData() {
        // The form is hidden and the tool buttons disabled until data arrives. They are restored
        // only on success, so a failed load leaves the form hidden.
        contentView.setVisibility(View.GONE);
        setToolsTvEnabled(false);
        RequestParams params = new RequestParams("https://api.example/API_Star/Work_CachetInfo.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("id", ID);
        showProgressDialog("正在加载数据...", null, x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if ("1".equals(object.optString("success", ""))) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        String typeStr = jsonObject.getString("Type");
                        // Type is matched by substring, so "|1|3|" adds the entries at indexes 0
                        // and 2, in index order.
                        if (typeStr.contains("1")) {
                            selCts.add(chapterTypes.get(0));
                        }
                        if (typeStr.contains("2")) {
                            selCts.add(chapterTypes.get(1));
                        }
                        if (typeStr.contains("3")) {
                            selCts.add(chapterTypes.get(2));
                        }
                        setCtsText();

                        String isGoOutStr = jsonObject.getString("IsGoOut");
                        // The go-out option is built here rather than taken from chapterOuts. "1"
                        // becomes 是 and any other value becomes 否.
                        selCo = new EvectionNature(isGoOutStr, "1".equals(isGoOutStr) ? "是" : "否");
                        outTv.setText(selCo.getName());

                        String isBusinessStr = jsonObject.getString("IsBusiness");
                        // "1" selects the first business option, and any other value selects the
                        // second.
                        selBu = chapterYws.get("1".equals(isBusinessStr) ? 0 : 1);
                        businessTv.setText(selBu.getName());
                        setBusinessHint();

                        memoStr = jsonObject.getString("Memo");
                        remarkTv.setText(memoStr);

                        // The Name values of PicList are added to pics as they are. Entries
                        // starting with "http" are skipped on upload and recorded in delPics when
                        // removed.
                        JSONArray jsonArray = jsonObject.getJSONArray("PicList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            pics.add(jsonArray.getJSONObject(i).getString("Name"));
                        }
                        picGvAdapter.notifyDataSetChanged();

                        setToolsTvEnabled(true);
                        contentView.setVisibility(View.VISIBLE);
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
     * Cached child views for one grid cell, stored as the cell's tag so recycled cells skip
     * findViewById.
     */
    private class ViewHolder {
        ImageView picIv;
        ImageView delIv;
        ImageView addPicIv;
        TextView addPicTv;
    }

    /**
     * The adapter reports one cell more than pics, and the cell at position pics.size() is the add
     * cell.
     */
    @ResId(R.layout.listview_cost_voucher_pic)
    private class PicGvAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(ChapterApplyAddActivity.this);
        private ImageOptions options = AppUtil.getImageOptions();

        public PicGvAdapter() {
        }

        @Override
        public int getCount() {
            return pics.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Valid only for positions below pics.size().
            return pics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_cost_voucher_pic, parent, false);
                holder = new ViewHolder();
                holder.picIv = (ImageView) convertView.findViewById(R.id.picIv);
                holder.delIv = (ImageView) convertView.findViewById(R.id.delIv);
                holder.addPicIv = (ImageView) convertView.findViewById(R.id.addPicIv);
                holder.addPicTv = (TextView) convertView.findViewById(R.id.addPicTv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A recycled view may have been either kind of cell, so every branch sets every view's
            // visibility again.
            holder.addPicTv.setText("点击上传文件");
            if (position == pics.size()) {
                holder.addPicIv.setVisibility(View.VISIBLE);
                holder.addPicTv.setVisibility(View.VISIBLE);
                holder.delIv.setVisibility(View.INVISIBLE);
                // Clears any picture left in a recycled cell that now serves as the add cell.
                holder.picIv.setImageResource(0);
            } else {
                holder.addPicIv.setVisibility(View.INVISIBLE);
                holder.addPicTv.setVisibility(View.INVISIBLE);
                holder.delIv.setVisibility(View.VISIBLE);
                // xUtils loads either a local path or a URL into the thumbnail.
                x.image().bind(holder.picIv, pics.get(position), options);
                holder.delIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtil.showUserDialog(ChapterApplyAddActivity.this, "提示", "确认删除这张照片吗？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the entry at the position captured when this cell was
                                // bound. A server picture also records its file name for
                                // delete_pic, and the refresh rebinds the cells so positions stay
                                // current.
                                String del = pics.remove(position);
                                if (del != null && del.startsWith("http")) {
                                    delPics.add(del.substring(del.lastIndexOf("/") + 1));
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
}
