/*
 * Android screen that creates a new personal loan application or edits an existing one, then
 * submits it to the server. With an "ID" extra, commonLoadData fetches the record and fills the
 * form; without one, the form starts blank except for the logged-in user's name and bank number.
 * Text watchers keep loanMoney, loanInterest and totalAmount in step with the inputs, the date
 * pickers fill two calendars, and photos from the camera or gallery are compressed before they
 * join pics. The grid adapter, the photo callbacks and commit all share pics and delPics. commit
 * validates the fields and posts the new local files, the form fields and the names of removed
 * server pictures.
 */
package com.yd.mgstar.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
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
import java.util.Calendar;
import java.util.Date;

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

/** 个人借款申请界面 */
@ContentView(R.layout.activity_personal_loan_apply_add)
public class PersonalLoanApplyAddActivity extends BaseActivity {
    /**
     * Null or empty means a new application; otherwise onCreate loads the record, and commit sends
     * this value as "id" ("0" when there is none).
     */
    private String ID;// ID
    @ViewInject(R.id.contentView)
    private View contentView;
    @ViewInject(R.id.hopeTimeTv)
    private TextView hopeTimeTv;
    /**
     * Stays null until the user picks a date or a load fills it, and commit refuses to submit
     * while it is null; returnTimeCal follows the same rule.
     */
    private Calendar hopeTimeCal;
    @ViewInject(R.id.returnTimeTv)
    private TextView returnTimeTv;
    private Calendar returnTimeCal;
    @ViewInject(R.id.loanMoneyEt)
    private EditText loanMoneyEt;
    /**
     * Mirrors loanMoneyEt through its watcher; text that cannot be parsed, including an empty
     * field, becomes 0.
     */
    private double loanMoney = 0D;
    @ViewInject(R.id.loanInterestEt)
    private EditText loanInterestEt;
    private double loanInterest = 0D;
    @ViewInject(R.id.totalAmountTv)
    private TextView totalAmountTv;
    /**
     * Derived only in setTotalAmountText, and commit sends this cached value, so every change to
     * amount or interest must be followed by that call.
     */
    private double totalAmount = 0D;
    @ViewInject(R.id.fullNameEt)
    private EditText fullNameEt;
    @ViewInject(R.id.bankNumberEt)
    private EditText bankNumberEt;
    @ViewInject(R.id.remarkTv)
    private TextView remarkTv;
    /**
     * Set only by the memo dialog's OK button or by a load; commit rejects an empty value.
     */
    private String memoStr;
    @ViewInject(R.id.picGv)
    private MyGridView picGv;
    private PicGvAdapter picGvAdapter;
    private FileUtil fileUtil;
    /**
     * Timestamped name handed to SelPhotoDialog before a capture; the request-code-10 branch of
     * onActivityResult looks for a file with this name under fileUtil.getImgPath().
     */
    private String fileName;
    /**
     * Each entry is either a local compressed file path or a server picture string starting with
     * "http"; the order sets grid positions and the upload part names in commit.
     */
    private ArrayList<String> pics;
    /**
     * Holds the last path segment of each server picture the user removed; commit joins them into
     * "delete_pic".
     */
    private ArrayList<String> delPics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null && getIntent().getExtras() != null) {
            ID = getIntent().getExtras().getString("ID", null);
        }

        setTitle("个人借款");

        // The lists must exist before the adapter is attached, because getCount reads pics.size().
        delPics = new ArrayList<>();
        pics = new ArrayList<>();
        picGvAdapter = new PicGvAdapter();
        picGv.setAdapter(picGvAdapter);
        picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid holds pics.size() + 1 cells, and the extra last cell adds a photo; with
                // 2 pictures, positions 0 and 1 open the preview and position 2 opens the photo
                // dialog.
                if (position < pics.size()) {
                    PicPreviewActivity.startPicPreview(PersonalLoanApplyAddActivity.this, pics, position);
                } else {
                    // A fresh name for each capture ensures that a later camera result matches
                    // this attempt's file and not an older one.
                    fileName = System.currentTimeMillis() + ".jpg";
                    new SelPhotoDialog(PersonalLoanApplyAddActivity.this, fileName).show();
                }
            }
        });
        fileUtil = new FileUtil(this);

        // Shows "¥" with a total of 0 before anything is typed, because both inputs start at 0.
        setTotalAmountText();
        // Prefills the payee fields from the logged-in user; a successful load later overwrites
        // them with the record's Payee and PayeeAccount.
        fullNameEt.setText(((MyApplication) getApplication()).user.getFullName());
        bankNumberEt.setText(((MyApplication) getApplication()).user.getBankNumber());

        loanMoneyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after each edit, including the setText calls made while loading, so the value
            // and the total always follow the field's latest text.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    loanMoney = Double.valueOf(s.toString());
                } catch (Exception e) {
                    loanMoney = 0D;
                }
                // Zero, negative and unparseable input all warn here, so clearing the field shows
                // the toast; commit applies the same rule.
                if (loanMoney <= 0) {
                    toast("请输入正确的借款金额！");
                }
                setTotalAmountText();
            }
        });

        loanInterestEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    loanInterest = Double.valueOf(s.toString());
                } catch (Exception e) {
                    loanInterest = 0D;
                }
                // Unlike the amount, an interest of 0 is allowed; only negative values warn.
                if (loanInterest < 0) {
                    toast("请输入正确的借款利息！");
                }
                setTotalAmountText();
            }
        });

        // Edit mode: commonLoadData hides the form and fills it from the server.
        if (!TextUtils.isEmpty(ID)) {
            commonLoadData();
        }
    }

    /** 设置总金额显示 */
    private void setTotalAmountText() {
        // Interest is a percentage: an amount of 1000 with interest 5 gives 1000 * (0.05 + 1) =
        // 1050.
        totalAmount = loanMoney * (loanInterest / 100D + 1D);
        // setText replaces the previous text before the span is appended, so repeated calls do not
        // pile up old totals.
        totalAmountTv.setText("应还金额：");
        SpannableString spannableString = new SpannableString("¥" + AppUtil.getMoneyFormated(null, totalAmount));
        // Enlarges only the "¥" amount to 1.3 times the label's size.
        spannableString.setSpan(new RelativeSizeSpan(1.3f), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalAmountTv.append(spannableString);
    }

    @Event(R.id.hopeTimeTv)
    private void hopeTimeTvOnClick(View view) {
        AppUtil.showCommTimeDialog(this, hopeTimeCal, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                // The calendar is created on the first selection; once it exists, the current
                // value is passed back to the picker on later clicks.
                if (hopeTimeCal == null) {
                    hopeTimeCal = Calendar.getInstance();
                }
                hopeTimeCal.setTime(date);
                // Only the date is displayed, but commit sends the calendar's full instant as Unix
                // time.
                hopeTimeTv.setText(AppUtil.getTimeToString(hopeTimeCal.getTimeInMillis(), "yyyy/MM/dd"));
            }
        });
    }

    @Event(R.id.returnTimeTv)
    private void returnTimeTvOnClick(View view) {
        AppUtil.showCommTimeDialog(this, returnTimeCal, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                if (returnTimeCal == null) {
                    returnTimeCal = Calendar.getInstance();
                }
                returnTimeCal.setTime(date);
                returnTimeTv.setText(AppUtil.getTimeToString(returnTimeCal.getTimeInMillis(), "yyyy/MM/dd"));
            }
        });
    }

    @Event(R.id.remarkTv)
    private void remarkTvOnClick(View view) {
        // Passes the current memo so the dialog opens with the existing text.
        showMemoDialog(memoStr);
    }

    @Event(R.id.commitTv)
    private void commitTvOnClick(View view) {
        // commit runs only after the user confirms this dialog; validation happens inside commit.
        AppUtil.showUserDialog(this, "提示", "确认提交个人借款申请吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    /** 显示输入申请事由的对话框 */
    private void showMemoDialog(String memo) {
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_input_evection_other_memo);
        // In this dialog, moneyEt holds the application reason, not an amount.
        final EditText moneyEt = (EditText) dialog.findViewById(R.id.moneyEt);
        if (!TextUtils.isEmpty(memo)) {
            moneyEt.setText(memo);
            // Places the cursor after the prefilled text.
            moneyEt.setSelection(memo.length());
        }
        TextView titleView = (TextView) dialog.findViewById(R.id.titleTv);
        TextView titleView1 = (TextView) dialog.findViewById(R.id.titleTv1);
        titleView.setText("申请事由");
        titleView1.setText("请输入申请事由");
        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = moneyEt.getText().toString().trim();
                // Empty or whitespace-only text is rejected and the dialog stays open, so memoStr
                // never becomes blank through this path.
                if (TextUtils.isEmpty(money)) {
                    toast("请输入申请事由！");
                    return;
                }

                memoStr = money;
                remarkTv.setText(memoStr);

                // The field and memoStr change only on OK; the clear button closes the dialog
                // without touching them.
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
        // Back closes the dialog, but taps outside it do not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /** 拍照或选择照片后的回调 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks fall through with no message.
        if (resultCode == RESULT_OK) {
            // Camera result: the photo is read from the file named by fileName, and the existence
            // check catches a camera that wrote nothing.
            if (requestCode == 10) {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File file = new File(fileUtil.getImgPath(), fileName);
                    if (file.exists()) {// 存在
                        compressPic(file.toString());
                    } else {
                        toast("获取照片失败！");
                    }
                } else {
                    toast("请插入SD卡！");
                }
            } else if (requestCode == 11) {
                Uri uri = data.getData();
                String imagePath = null;
                try {
                    imagePath = FileUtil.uri2FilePath(this, uri);
                } catch (Exception e) {
                    LogUtil.e("PicFileUtil.uri2FilePath", e);
                }
                if (imagePath != null) {
                    LogUtil.i("照片大小：" + imagePath.length());
                    compressPic(imagePath);
                } else {
                    toast("获取照片失败！");
                }
            }
        }
    }

    /** 压缩图片 */
    private void compressPic(String path) {
        // Compression runs asynchronously, and Luban leaves files below the ignoreBy threshold
        // (100 KB) uncompressed; only onSuccess adds a picture.
        Luban.with(this).load(path).ignoreBy(100).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                showProgressDialog("正在处理图片...", null, null);
            }

            @Override
            public void onSuccess(File file) {
                dismissProgressDialog();
                LogUtil.i("大小：" + file.length() + "；压缩后的照片路径：" + file.toString());
                // The new file lands just before the add cell, because that cell always sits at
                // position pics.size().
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

    /** 提交数据到服务器 */
    private void commit() {
        // Checks run in this order, and the first failure shows a toast and stops the submission.
        if (hopeTimeCal == null) {
            toast("请选择希望到款时间！");
            return;
        }
        if (returnTimeCal == null) {
            toast("请选择预计归还日期！");
            return;
        }
        if (loanMoney <= 0) {
            toast("请输入正确的借款金额！");
            return;
        }
        if (loanInterest < 0) {
            toast("请输入正确的借款利息！");
            return;
        }
        // Checks the total last computed by setTotalAmountText, not a recomputed value.
        if (totalAmount <= 0) {
            toast("请输入正确的借款金额和借款利息！");
            return;
        }
        if (TextUtils.isEmpty(memoStr)) {
            toast("请输入申请事由！");
            return;
        }

        RequestParams params = new RequestParams("https://app.example/api/Work_LoanAdd.aspx?");
        // Only local files are uploaded, under their index in pics. With pics ["http…/a.jpg",
        // "/sd/b.jpg"], a single part named "1" is sent, so part names can skip numbers.
        for (int i = 0; i < pics.size(); i++) {
            if (pics.get(i) != null && !pics.get(i).startsWith("http")) {
                params.addBodyParameter(String.valueOf(i), new File(pics.get(i)));
            }
        }
        // The server receives "0" for a new application and the record ID for an edit.
        if (!TextUtils.isEmpty(ID)) {
            params.addBodyParameter("id", ID);
        } else {
            params.addBodyParameter("id", "0");
        }
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        // Both dates are sent in Unix time converted by AppUtil from the calendar's milliseconds.
        params.addBodyParameter("start_time", String.valueOf(AppUtil.getUnixTime(hopeTimeCal.getTimeInMillis())));
        params.addBodyParameter("end_time", String.valueOf(AppUtil.getUnixTime(returnTimeCal.getTimeInMillis())));
        params.addBodyParameter("amount", String.valueOf(loanMoney));
        params.addBodyParameter("interest", String.valueOf(loanInterest));
        params.addBodyParameter("total_amount", String.valueOf(totalAmount));
        params.addBodyParameter("memo", memoStr);
        params.addBodyParameter("payee", fullNameEt.getText().toString().trim());
        params.addBodyParameter("payee_account", bankNumberEt.getText().toString().trim());
        // Joins the removed names with "|": ["a.jpg", "b.jpg"] becomes "a.jpg|b.jpg" once the
        // trailing separator is cut; an empty list sends "".
        StringBuilder filesBuilder = new StringBuilder();
        for (String str : delPics) {
            filesBuilder.append(str);
            filesBuilder.append("|");
        }
        if (filesBuilder.length() > 0) {
            filesBuilder.delete(filesBuilder.length() - 1, filesBuilder.length());
        }
        params.addBodyParameter("delete_pic", filesBuilder.toString());
        // The value returned by post is passed to showProgressDialog along with the message.
        showProgressDialog("正在提交数据...", null, x.http().post(params, new StringCallback(this) {
            @Override public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String success = jsonObject.optString("success", "");
                    // Only success "1" counts. The screen then closes with RESULT_OK; otherwise
                    // the server's msg, or a default message, is shown and the screen stays open.
                    if ("1".equals(success)) {
                        toast("提交成功！");
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(jsonObject.optString("msg", "数据提交失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请稍后重试！");
                }
                // The progress dialog is dismissed after either branch, including a JSON parse
                // failure.
                dismissProgressDialog();
            }

            @Override public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据提交失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        }));
    }

    @Override
    public void commonLoadData() {
        // The form and totals stay hidden, and tools stay disabled, until a load succeeds; on any
        // failure they remain hidden.
        contentView.setVisibility(View.GONE);
        totalAmountTv.setVisibility(View.GONE);
        setToolsTvEnabled(false);
        RequestParams params = new RequestParams("https://app.example/api/Work_LoanInfo.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("id", ID);
        showProgressDialog("正在加载数据...", null, x.http().get(params, new StringCallback(this) {
            @Override public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String success = jsonObject.optString("success", "");
                    if ("1".equals(success)) {
                        // getJSONObject, getDouble and getString throw when a key is missing,
                        // which jumps to the catch and leaves the form hidden; the dates use
                        // optLong and fall back to 0 instead.
                        JSONObject obj = jsonObject.getJSONObject("data");
                        hopeTimeCal = Calendar.getInstance();
                        // The server sends seconds, and AppUtil converts them to milliseconds for
                        // the calendar.
                        hopeTimeCal.setTimeInMillis(AppUtil.getUnixTimeToMillisecond(obj.optLong("StartTime", 0)));
                        hopeTimeTv.setText(AppUtil.getTimeToString(hopeTimeCal.getTimeInMillis(), "yyyy/MM/dd"));
                        returnTimeCal = Calendar.getInstance();
                        returnTimeCal.setTimeInMillis(AppUtil.getUnixTimeToMillisecond(obj.optLong("EndTime", 0)));
                        returnTimeTv.setText(AppUtil.getTimeToString(returnTimeCal.getTimeInMillis(), "yyyy/MM/dd"));
                        loanMoney = obj.getDouble("Amount");
                        // setText fires the amount watcher, which re-parses the same value and
                        // recomputes the total.
                        loanMoneyEt.setText(String.valueOf(loanMoney));
                        loanInterest = obj.getDouble("Interest");
                        loanInterestEt.setText(String.valueOf(loanInterest));
                        fullNameEt.setText(obj.getString("Payee"));
                        bankNumberEt.setText(obj.getString("PayeeAccount"));
                        // Recomputes the total once both values are set, so the displayed amount
                        // matches the loaded record.
                        setTotalAmountText();
                        memoStr = obj.getString("Memo");
                        remarkTv.setText(memoStr);

                        JSONArray jsonArray = obj.getJSONArray("PicList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Server pictures enter pics as their "Name" strings; commit skips
                            // those starting with "http" for upload, and deletion records them in
                            // delPics.
                            pics.add(jsonArray.getJSONObject(i).getString("Name"));
                        }
                        picGvAdapter.notifyDataSetChanged();

                        // The form becomes usable only after every field has loaded without an
                        // exception.
                        setToolsTvEnabled(true);
                        contentView.setVisibility(View.VISIBLE);
                        totalAmountTv.setVisibility(View.VISIBLE);
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                dismissProgressDialog();
            }

            @Override public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        }));
    }

    @ResId(R.layout.listview_cost_voucher_pic)
    private class PicGvAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ImageOptions options;

        public PicGvAdapter() {
            inflater = LayoutInflater.from(PersonalLoanApplyAddActivity.this);
            options = AppUtil.getImageOptions();
        }

        @Override
        public int getCount() {
            // The extra count is the trailing add cell.
            return pics.size() + 1;
        }

        @Override public Object getItem(int position) {
            return pics.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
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

            holder.addPicTv.setText("点击上传文件");
            // The cell at pics.size() is the add button; every lower position shows a picture with
            // a delete icon.
            if (position == pics.size()) {// 最后一个
                holder.addPicIv.setVisibility(View.VISIBLE);
                holder.addPicTv.setVisibility(View.VISIBLE);
                holder.delIv.setVisibility(View.INVISIBLE);
                // Clears the image because a recycled view may still show a previous picture.
                holder.picIv.setImageResource(0);
            } else {// 图片
                holder.addPicIv.setVisibility(View.INVISIBLE);
                holder.addPicTv.setVisibility(View.INVISIBLE);
                holder.delIv.setVisibility(View.VISIBLE);
                x.image().bind(holder.picIv, pics.get(position), options);

                // The listener is replaced on each bind, so it always removes the position this
                // view currently shows.
                holder.delIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtil.showUserDialog(PersonalLoanApplyAddActivity.this, "提示", "确认删除这张照片吗？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removing by position shifts later pictures down. Server URLs are
                                // recorded by their last path segment for delete_pic, while local
                                // files are only dropped from the list.
                                String str = pics.remove(position);
                                if (str != null && str.startsWith("http")) {
                                    delPics.add(str.substring(str.lastIndexOf("/") + 1));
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
     * Caches the cell's views in its tag so recycled cells skip findViewById.
     */
    private class ViewHolder {
        ImageView picIv;
        ImageView delIv;
        ImageView addPicIv;
        TextView addPicTv;
    }
}
