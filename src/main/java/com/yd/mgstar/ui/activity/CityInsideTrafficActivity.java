/*
 * Lets the user fill in and submit an in-city transport expense claim, checked against a budget
 * passed in through the intent extras. When an ID extra is present, commonLoadData fetches the
 * existing record and fills the remark, amount, payee fields and photo list before showing the
 * form. Otherwise the form starts with the payee fields taken from the logged-in user. Photos come
 * back through onActivityResult, are compressed by Luban and appended to pics, which PicGvAdapter
 * shows followed by an add tile. Removing a remote photo records its file name in delPics, and
 * commit uploads local files as multipart parts and sends the deletions inside a JSON payload.
 */
package com.yd.mgstar.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.ui.adapter.ResId;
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
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@ContentView(R.layout.activity_city_inside_traffic)
public class CityInsideTrafficActivity extends BaseActivity {
    /**
     * Record id from the extras; when null or empty, no record is loaded and commit sends "0" as
     * the ID.
     */
    private String ID;
    /**
     * File names (the text after the last '/') of remote photos the user removed, sent as
     * DeletePicList on commit.
     */
    private ArrayList<String> delPics;
    private String event_hint;

    @ViewInject(R.id.contentView)
    private View contentView;
    @ViewInject(R.id.bottomLl)
    private View bottomLl;
    @ViewInject(R.id.eventHintTv)
    private TextView eventHintTv;
    @ViewInject(R.id.budgetTv)
    private TextView budgetTv;
    @ViewInject(R.id.moneyTv)
    private TextView moneyTv;
    @ViewInject(R.id.budgetHintTv)
    private TextView budgetHintTv;
    @ViewInject(R.id.remarkEt)
    private EditText remarkEt;
    @ViewInject(R.id.picGv)
    private MyGridView picGv;

    @ViewInject(R.id.moneyHintTv)
    private TextView moneyHintTv;
    @ViewInject(R.id.fullNameEt)
    private EditText fullNameEt;
    @ViewInject(R.id.bankNumberEt)
    private EditText bankNumberEt;

    @ViewInject(R.id.commitTv)
    private TextView commitTv;
    private PicGvAdapter picGvAdapter;
    private FileUtil fileUtil;
    /**
     * Defaults to 0 when the extra is absent, in which case any positive amount exceeds it and the
     * amount dialog keeps submit disabled.
     */
    private double budget;//预算总金额
    /**
     * Generated when the add tile is tapped, passed to SelPhotoDialog and reused in
     * onActivityResult to find the captured file under fileUtil.getImgPath().
     */
    private String fileName;
    private InputMethodManager imm;
    /**
     * Grid position equals list index; entries starting with "http" count as already on the
     * server, all others as local files to upload.
     */
    private ArrayList<String> pics;//本地文件路径、远程文件路径
    /**
     * Set only by the amount dialog or by a loaded record; commit rejects any value of 0 or below.
     */
    private double money = 0;//金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() returns null for an intent with no extras, so this activity must be started
        // with a bundle.
        budget = getIntent().getExtras().getDouble("budget", 0d);
        ID = getIntent().getExtras().getString("ID", null);
        event_hint = getIntent().getExtras().getString("event_hint", null);

        setTitle("市内交通");

        if (!TextUtils.isEmpty(event_hint)) {
            eventHintTv.setText("事件说明：");
            eventHintTv.append(event_hint);
        } else {
            eventHintTv.setVisibility(View.GONE);
        }
        budgetTv.setText("预算金额：" + "¥" + AppUtil.getMoneyFormated(null, budget));

        // Prefill only; a successfully loaded record overwrites both fields.
        fullNameEt.setText(((MyApplication)getApplication()).user.getFullName());
        bankNumberEt.setText(((MyApplication)getApplication()).user.getBankNumber());

        delPics = new ArrayList<>();
        pics = new ArrayList<>();
        fileUtil = new FileUtil(this);
        picGvAdapter = new PicGvAdapter();
        picGv.setAdapter(picGvAdapter);
        picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to size-1 are photos; position == size is the extra add tile that
                // getCount appends.
                if (position < pics.size()) {//预览照片
                    PicPreviewActivity.startPicPreview(CityInsideTrafficActivity.this, pics, position);
                } else {//添加照片
                    fileName = System.currentTimeMillis() + ".jpg";
                    //调用对话框
                    new SelPhotoDialog(CityInsideTrafficActivity.this, fileName).show();
                }
            }
        });
        // Edit mode: load the existing claim; the form stays hidden until that load succeeds.
        if (!TextUtils.isEmpty(ID)) {
            commonLoadData();
        }
        // Must be set before the amount dialog's OK button can be tapped, since that handler uses
        // it without a null check.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        remarkEt.requestFocus();
    }

    @Event(R.id.moneyTv)
    private void moneyTvOnClick(View view) {
        showEvectionMoneyDialog();
    }

    @Event(R.id.commitTv)
    private void commitTvOnClick(View view) {
        AppUtil.showUserDialog(CityInsideTrafficActivity.this, "提示", "确认提交申请吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    //获取图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is handled as a camera capture written to fileName, 11 as a gallery pick
        // that returns a content Uri in data.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {//拍照
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // Rebuilds the same path the camera output was assigned to, so fileName must
                    // still hold the value set when the add tile was tapped.
                    File f = new File(fileUtil.getImgPath(), fileName);
                    if (f.exists()) {
                        compressPic(f.toString());
                    } else {
                        toast("获取照片失败！");
                    }
                } else {
                    toast("请插入SD卡！");
                }
            } else if (requestCode == 11) {//选择照片
                Uri uri = data.getData();
                String photoPicPath = null;
                try {
                    // Any failure to resolve the Uri is logged and leaves the path null, which
                    // falls through to the failure toast.
                    photoPicPath = FileUtil.uri2FilePath(CityInsideTrafficActivity.this, uri);
                } catch (Exception e) {
                    LogUtil.e("PicFileUtil.uri2FilePath", e);
                }
                if (photoPicPath != null) {
                    LogUtil.i("照片大小：" + photoPicPath.length());
                    compressPic(photoPicPath);
                } else {
                    toast("获取照片失败！");
                }
            }
        }
    }

    private void compressPic(String photoPicPath) {
        // ignoreBy(100) makes Luban leave files under 100 KB uncompressed; the progress dialog
        // opened in onStart is closed in both onSuccess and onError.
        Luban.with(CityInsideTrafficActivity.this).load(photoPicPath).ignoreBy(100).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                showProgressDialog("正在处理图片...", null, null);
            }

            @Override
            public void onSuccess(File file) {
                dismissProgressDialog();
                LogUtil.i("大小：" + file.length() + "；压缩后的照片路径：" + file.toString());
                //添加到list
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

    /**
     * Validates the remark and amount first and returns early with a toast, sending nothing, if
     * either is invalid.
     */
    private void commit() {
        String remark = remarkEt.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            toast("请输入申请事由！");
            return;
        }
        if (money <= 0) {
            toast("请输入正确的金额！");
            return;
        }

        RequestParams rp = new RequestParams("https://service.example/API/Work_CityTrafficAdd.aspx?");
        //照片
        for (int i = 0; i < pics.size(); i++) {
            if (pics.get(i) != null && !pics.get(i).startsWith("http")) {//添加本地文件
                rp.addBodyParameter(String.valueOf(i), new File(pics.get(i)));
            }
        }
        //其他数据
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(ID)) {
                json.put("ID", ID);
            } else {
                // A missing ID is sent as the string "0" rather than being left out.
                json.put("ID", "0");
            }
            json.put("Amount", money);
            json.put("Memo", remark);
            json.put("Payee", fullNameEt.getText().toString().trim());
            json.put("PayeeAccount", bankNumberEt.getText().toString().trim());

            JSONArray picList = new JSONArray();
            // Only names collected from removed remote photos end up here; removed local photos
            // are simply dropped.
            for (String picName : delPics) {
                JSONObject pic = new JSONObject();
                pic.put("Name", picName);
                picList.put(pic);
            }
            json.put("DeletePicList", picList);
        } catch (JSONException e) {
            LogUtil.e("封装数据失败！", e);
            toast("数据提交失败，请重试！");
            return;
        }

        rp.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        rp.addBodyParameter("data", json.toString());
        // The request handle returned by post is handed to the progress dialog along with the
        // message.
        showProgressDialog("正在提交数据...", null, x.http().post(rp, new StringCallback(this) {
            @Override
            public void onResultSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The success flag is compared as the string "1"; a missing flag or any other
                    // value shows the server's msg, or the default text if there is none.
                    if ("1".equals(json.optString("success", ""))) {
                        toast("提交成功！");
                        // Reports success to the starting activity before closing this screen.
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(json.optString("msg", "数据提交失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请稍后重试！");
                }
                // Runs after both branches and after a JSON parse failure, so the dialog closes on
                // every path through onResultSuccess.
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
        // Hides the form and bottom bar until the load succeeds; on any failure they stay hidden.
        contentView.setVisibility(View.GONE);
        bottomLl.setVisibility(View.GONE);

        RequestParams rp = new RequestParams("https://service.example/API/Work_CityTrafficInfo.aspx?");
        rp.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        rp.addBodyParameter("id", ID);
        showProgressDialog("正在加载数据...", null, x.http().get(rp, new StringCallback(this) {
            @Override
            public void onResultSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if ("1".equals(json.optString("success", ""))) {
                        // getJSONObject and getString throw if a field is missing, which lands in
                        // the catch below and leaves the form hidden.
                        JSONObject data = json.getJSONObject("data");
                        remarkEt.setText(data.getString("Memo"));
                        money = data.getDouble("Amount");
                        moneyTv.setText(String.valueOf(money));

                        fullNameEt.setText(data.getString("Payee"));
                        bankNumberEt.setText(data.getString("PayeeAccount"));

                        //附件
                        JSONArray picList = data.getJSONArray("PicList");
                        // Appends without clearing pics, which is empty here because this load
                        // runs once from onCreate.
                        for (int i = 0; i < picList.length(); i++) {
                            JSONObject picObj = picList.getJSONObject(i);
                            pics.add(picObj.getString("Name"));
                        }
                        picGvAdapter.notifyDataSetChanged();

                        contentView.setVisibility(View.VISIBLE);
                        bottomLl.setVisibility(View.VISIBLE);
                    } else {
                        toast(json.optString("msg", "数据加载失败，请稍后重试！"));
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

    private void showEvectionMoneyDialog() {
        final Dialog noticeDialog = new Dialog(CityInsideTrafficActivity.this, R.style.UserDialog);
        noticeDialog.setContentView(R.layout.dialog_input_evection_money);
        TextView titleTv = noticeDialog.findViewById(R.id.titleTv);
        titleTv.setText("市内交通费");
        final EditText moneyEt = noticeDialog.findViewById(R.id.moneyEt);
        // Prefill only when an amount is already set, so a fresh claim opens with an empty field.
        if (money > 0) {
            moneyEt.setText(String.valueOf(money));
        }
        // Places the cursor after any prefilled text.
        moneyEt.setSelection(moneyEt.getText().toString().length());
        noticeDialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double money;
                try {
                    // Throws on empty or non-numeric text; the catch shows a toast and the dialog
                    // stays open for another try.
                    money = Double.valueOf(moneyEt.getText().toString());
                } catch (Exception e) {
                    toast("请输入正确的金额！");
                    return;
                }

                // Zero passes this check and is stored, but the block below then disables submit.
                if (money < 0) {
                    toast("请输入正确的金额！");
                    return;
                }

                CityInsideTrafficActivity.this.money = money;
                // With a budget of 50: 60 shows the hint and disables submit, 50 hides it and
                // enables submit, and 0 hides it but disables submit.
                if (CityInsideTrafficActivity.this.money > budget) {//超出预算金额
                    budgetHintTv.setVisibility(View.VISIBLE);
                } else {
                    budgetHintTv.setVisibility(View.GONE);
                }
                if (CityInsideTrafficActivity.this.money > 0 && CityInsideTrafficActivity.this.money <= budget) {
                    commitTv.setEnabled(true);
                } else {
                    commitTv.setEnabled(false);
                }
                CityInsideTrafficActivity.this.moneyTv.setText(String.valueOf(CityInsideTrafficActivity.this.money));
                // Hides the soft keyboard before the dialog goes away.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                noticeDialog.dismiss();
            }
        });
        noticeDialog.findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
            }
        });
        noticeDialog.setCancelable(true);
        // Back dismisses the dialog, but a touch outside it does not.
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
    }

    @ResId(R.layout.listview_cost_voucher_pic)
    private class PicGvAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ImageOptions options;

        public PicGvAdapter() {
            inflater = LayoutInflater.from(CityInsideTrafficActivity.this);
            options = AppUtil.getImageOptions();
        }

        @Override
        public int getCount() {
            // The extra item is the add tile shown after the last photo.
            return pics.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Only valid for photo positions; position pics.size() is the add tile and has no
            // entry in the list.
            return pics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Rows are reused: a new view caches its children in a ViewHolder tag, and a recycled
            // one reads them back.
            ViewHolder vh = null;
            if (view == null) {
                view = inflater.inflate(R.layout.listview_cost_voucher_pic, parent, false);
                vh = new ViewHolder();
                vh.picIv = view.findViewById(R.id.picIv);
                vh.delIv = view.findViewById(R.id.delIv);
                vh.addPicIv = view.findViewById(R.id.addPicIv);
                vh.addPicTv = view.findViewById(R.id.addPicTv);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            vh.addPicTv.setText("点击上传");
            if (position == pics.size()) {//添加按钮
                vh.addPicIv.setVisibility(View.VISIBLE);
                vh.addPicTv.setVisibility(View.VISIBLE);
                vh.delIv.setVisibility(View.INVISIBLE);
                // Clears any photo a recycled view may still show from an earlier bind.
                vh.picIv.setImageResource(0);
            } else {//附件预览
                vh.addPicIv.setVisibility(View.INVISIBLE);
                vh.addPicTv.setVisibility(View.INVISIBLE);
                vh.delIv.setVisibility(View.VISIBLE);
                x.image().bind(vh.picIv, pics.get(position), options);
                // The listener is set again on each bind so the position it captures matches the
                // tile currently shown.
                vh.delIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtil.showUserDialog(CityInsideTrafficActivity.this, "提示", "确认删除这张照片吗？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = pics.remove(position);
                                if (url != null && url.startsWith("http")) {
                                    delPics.add(url.substring(url.lastIndexOf("/") + 1));
                                }
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
            return view;
        }
    }

    /**
     * Child views of a grid tile, stored in the tile's tag so getView avoids repeated findViewById
     * calls.
     */
    private class ViewHolder {
        ImageView picIv;
        ImageView delIv;
        ImageView addPicIv;
        TextView addPicTv;
    }
}
