package com.yd.mgstar.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.yd.mgstar.R;
import com.yd.mgstar.util.FileUtil;

import java.io.File;

import org.xutils.common.util.LogUtil;

/**
 * Bottom dialog to take a photo (result 10, written to fileName in FileUtil.getImgPath()) or pick
 * one from the gallery (result 11, the picture's Uri in data.getData()). The activity handles
 * both results in onActivityResult.
 */
public class SelPhotoDialog extends Dialog {

    /** 拍照 */
    private static final int REQUEST_TAKE_PHOTO = 10;
    /** 相册 */
    private static final int REQUEST_SEL_PHOTO = 11;

    private Activity activity;

    private String fileName;

    /**
     * @param fileName name of the camera picture in FileUtil.getImgPath(); the caller looks for
     *                 the same name when result 10 arrives
     */
    public SelPhotoDialog(Activity activity, String fileName) {
        super(activity, R.style.UserDialog);
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sel_photo);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        //将窗口停靠在屏幕底部，宽度充满全屏
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        findViewById(R.id.takePhotoTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                dismiss();
            }
        });
        findViewById(R.id.selPhotoTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selPhoto();
                dismiss();
            }
        });
        findViewById(R.id.cancelTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        File file = new File(new FileUtil(activity).getImgPath(), fileName);
        try {
            Uri uri;
            // From N on a file:// Uri may not leave the app, so the camera gets a content Uri
            // from the app's FileProvider (authority <package>.fileprovider).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (RuntimeException e) {
            // No camera app, no camera permission, or no FileProvider declared for the authority.
            LogUtil.e("takePhoto", e);
            Toast.makeText(activity, "无法打开相机！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 相册
     */
    private void selPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // setDataAndType, because setType alone would clear the data.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_SEL_PHOTO);
        } catch (ActivityNotFoundException e) {
            // No gallery app: any app that can hand out a picture will do.
            Intent getContent = new Intent(Intent.ACTION_GET_CONTENT);
            getContent.setType("image/*");
            getContent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                activity.startActivityForResult(getContent, REQUEST_SEL_PHOTO);
            } catch (ActivityNotFoundException e1) {
                LogUtil.e("selPhoto", e1);
                Toast.makeText(activity, "无法打开相册！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
