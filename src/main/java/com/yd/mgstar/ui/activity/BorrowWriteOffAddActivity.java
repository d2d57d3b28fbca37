/*
 * Creates or edits one write-off entry against a borrowing, entered as an amount plus proof
 * photos. The caller passes IDs and amounts as extras; a non-empty ID switches to edit mode with a
 * prefilled amount and photo list. The single `pics` list is shared by the grid adapter, the click
 * handler, the compression callback and `commit`. New photos come back through `onActivityResult`
 * (10 for the camera, 11 for the gallery), are compressed with Luban and appended to `pics`.
 * `commit` validates the input, then posts a multipart request whose `data` field is JSON.
 */
package com.yd.mgstar.ui.activity;

import android.app.Dialog;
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
import android.widget.TextView;

import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.ui.adapter.PicGvAdapter;
import com.yd.mgstar.ui.dialog.SelPhotoDialog;
import com.yd.mgstar.ui.view.MyGridView;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.FileUtil;
import com.yd.mgstar.util.StringCallback;

import java.io.File;
import java.util.ArrayList;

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

@ContentView(R.layout.activity_borrow_write_off_add)
public class BorrowWriteOffAddActivity extends BaseActivity {
    /**
     * Read from the extras and sent unchanged as "EventsPayID" in the submitted JSON.
     */
    private String EventsPayID;
    /**
     * A non-empty value means an existing record is being edited; when empty, "0" is sent in its
     * place.
     */
    private String ID;
    private double amount;
    /**
     * Entered amount; 0 means nothing entered yet, so the dialog opens empty and commit rejects
     * the form.
     */
    private double addMoney;
    /**
     * Upper bound for the entered amount; it is also shown on screen as the remaining amount.
     */
    private double amount1;
    private FileUtil fileUtil;
    /**
     * The same list instance is given to PicGvAdapter, so entries added here appear after
     * notifyDataSetChanged. Entries are either http URLs of already uploaded photos or local file
     * paths.
     */
    private ArrayList<String> pics;
    /**
     * Generated just before the photo dialog opens; when the camera returns (request 10), the
     * photo is looked for under this name in fileUtil.getImgPath().
     */
    private String selPicName;

    @ViewInject(R.id.amountTv)
    private TextView amountTv;
    @ViewInject(R.id.amountTv1)
    private TextView amountTv1;
    @ViewInject(R.id.picGv)
    private MyGridView picGv;
    @ViewInject(R.id.headerMoneyTv)
    private TextView headerMoneyTv;

    private PicGvAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is used without a null check, so the caller must always pass extras.
        EventsPayID = getIntent().getExtras().getString("EventsPayID");
        amount = getIntent().getExtras().getDouble("amount");
        amount1 = getIntent().getExtras().getDouble("amount1");
        setTitle("借支冲销");
        amountTv.setText("借支金额：¥"+amount);
        amountTv1.setText("剩余借支金额：¥"+amount1);

        fileUtil = new FileUtil(this);

        ID = getIntent().getExtras().getString("ID");
        if (!TextUtils.isEmpty(ID)) {
            addMoney = getIntent().getExtras().getDouble("addMoney");
            pics = getIntent().getExtras().getStringArrayList("pics");

            headerMoneyTv.setText(String.valueOf(addMoney));
        } else {
            pics = new ArrayList<>();
        }

        photoAdapter = new PicGvAdapter(this, pics);
        picGv.setFocusable(false);
        picGv.setAdapter(photoAdapter);
        picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below pics.size() are existing photos and open the preview; any other
                // position is treated as the add cell. For example, with 2 photos, position 2
                // opens the dialog with a name like "<millis>_3.jpg".
                if (position < pics.size()) {
                    PicPreviewActivity.startPicPreview(BorrowWriteOffAddActivity.this, pics, position);
                } else {
                    //选择照片
                    selPicName = System.currentTimeMillis() + "_" + (pics.size() + 1) + ".jpg";
                    new SelPhotoDialog(BorrowWriteOffAddActivity.this, selPicName).show();
                }
            }
        });

    }

    @Event(R.id.commitTv)
    private void commitTvOnClick(View v) {
        AppUtil.showUserDialog(this, "提示", "确认提交吗!", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    @Event(R.id.headerMoneyTv)
    private void headerMoneyTvOnClick(View v) {
        // Passes null when addMoney is 0 so the field starts empty rather than showing "0.0";
        // input is limited to decimal numbers of up to 25 characters.
        showInputContentDialog("输入金额", "输入金额", addMoney == 0 ? null : String.valueOf(addMoney), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, 25, new OnDialogInputListener() {
            @Override
            public boolean onDialogInput(String text) {
                // Returning false keeps the dialog open (see the okTv handler), so the user can
                // correct the value.
                if (TextUtils.isEmpty(text)) {
                    toast("请输入正确的金额！");
                    return false;
                }
                double money;
                try {
                    money = Double.valueOf(text);
                } catch (Exception e) {
                    toast("请输入正确的金额！");
                    return false;
                }

                // Equal to the remaining amount is allowed; for example, with amount1 500, 500 is
                // accepted and 500.5 is rejected.
                if (money > amount1) {
                    toast("当前填写金额已大于剩余申请金额，请重新填写！");
                    return false;
                }

                addMoney = money;
                // The raw text is shown, so "12.50" stays "12.50" on screen while addMoney holds
                // 12.5.
                headerMoneyTv.setText(text);
                return true;
            }
        });
    }

    /**
     * Builds a one-off input dialog. OK hands the text to the listener and closes only when the
     * listener returns true; clear closes without saving. Back can cancel the dialog but an
     * outside touch cannot.
     */
    private void showInputContentDialog(String titleStr, String title1Str, String text, int inputType, int maxLength, OnDialogInputListener onDialogInputListener) {
        Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_input_evection_money);

        TextView titleTv = dialog.findViewById(R.id.titleTv);
        titleTv.setText(titleStr);

        TextView titleTv1 = dialog.findViewById(R.id.titleTv1);
        titleTv1.setText(title1Str);

        EditText moneyEt = (EditText) dialog.findViewById(R.id.moneyEt);
        moneyEt.setInputType(inputType);
        moneyEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        if (!TextUtils.isEmpty(text)) {
            moneyEt.setText(text);
            moneyEt.setSelection(text.length());
        }

        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled camera or gallery pick does nothing.
        if (resultCode == RESULT_OK) {
            // 10: 拍照, 11: 相册
            if (requestCode == 10) {
                // For the camera, the photo is expected at selPicName under the image path, and
                // external storage must be mounted.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File file = new File(fileUtil.getImgPath(), selPicName);
                    if (file.exists()) {
                        compressPic(file.toString());
                    } else {
                        toast("获取照片失败！");
                    }
                } else {
                    toast("请插入SD卡！");
                }
            } else if (requestCode == 11) {
                // For the gallery, the URI is converted to a file path; a conversion exception is
                // logged and then handled the same as a null path.
                Uri uri = data.getData();
                String fileName = null;
                try {
                    fileName = FileUtil.uri2FilePath(this, uri);
                } catch (Exception e) {
                    LogUtil.e("PicFileUtil.uri2FilePath", e);
                }
                if (fileName != null) {
                    LogUtil.i("照片大小：" + fileName.length());
                    compressPic(fileName);
                } else {
                    toast("获取照片失败！");
                }
            }
        }
    }

    //压缩图片
    private void compressPic(String file) {
        // Luban skips compressing files under 100 KB and writes its output to the new-image
        // directory. Only the resulting file's path is added to pics, never the source path.
        Luban.with(this)
                .load(file)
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

                        pics.add(file.getPath());
                        photoAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        LogUtil.i("处理图片失败！", e);
                        toast("处理图片失败，请重试！");
                    }
                }).launch();
    }

    //提交数据
    private void commit() {
        // The amount is checked first, then at least one photo is required, before any request is
        // built.
        if (addMoney <= 0) {
            toast("请输入正确的金额！");
            return;
        }

        if (pics.size() <= 0) {
            toast("请上传凭证！");
            return;
        }

        RequestParams params = new RequestParams("https://api.example/API/Work_EventsWriteOffAdd.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());

        JSONObject jb = new JSONObject();

        try {
            if (!TextUtils.isEmpty(ID)) {
                jb.put("ID", ID);
            } else {
                jb.put("ID", "0");
            }

            jb.put("EventsPayID", EventsPayID);
            jb.put("Amount", addMoney);

            StringBuilder sb = new StringBuilder();
            // Splits pics in two. Each http entry contributes the file name after its last '/'
            // followed by '|', so "…/a/b.jpg" and "…/c.jpg" give "b.jpg|c.jpg|". Each local path
            // is attached as a multipart file part keyed by its file name.
            for (int i = 0; i < pics.size(); i++) {
                if (pics.get(i).startsWith("http")) {
                    sb.append(pics.get(i).substring(pics.get(i).lastIndexOf('/') + 1));
                    sb.append("|");
                } else {
                    File file = new File(pics.get(i));
                    params.addBodyParameter(file.getName(), file);
                }
            }
            jb.put("OldPic", sb.toString());

        } catch (JSONException e) {
            LogUtil.e("数据错误！", e);
            toast("数据错误,请重试！");
            return;
        }

        // Added after the loop, so the JSON already contains OldPic.
        params.addBodyParameter("data", jb.toString());

        // The returned Cancelable is passed to the progress dialog opened just below, which is
        // shown only after the request has started.
        Callback.Cancelable cancelable = x.http().post(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Only success "1" sets RESULT_OK and closes the screen; otherwise the
                    // server's msg is shown, with a default text if it is missing.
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
                // Runs after both the success and failure branches, including a JSON parse error.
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
     * Return true to accept the text and close the dialog, or false to keep it open.
     */
    private interface OnDialogInputListener {
        boolean onDialogInput(String text);
    }

}
