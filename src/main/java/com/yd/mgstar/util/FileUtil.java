package com.yd.mgstar.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xutils.common.util.LogUtil;

/**
 * 照片文件目录及处理。
 * <p>
 * All folders sit in the app's own external files folder (no storage permission needed),
 * falling back to internal storage when no external storage is mounted:
 * img (camera output of SelPhotoDialog and gallery copies), newImg (Luban output) and upload
 * (copies renamed for upload).
 */
public class FileUtil {

    private static final String DIR_IMG = "img";
    private static final String DIR_NEW_IMG = "newImg";
    private static final String DIR_UPLOAD = "upload";

    private Context context;

    public FileUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 拍照照片的存放目录
     */
    public File getImgPath() {
        return getDir(DIR_IMG);
    }

    /**
     * 压缩后照片的存放目录
     */
    public File getNewImgPath() {
        return getDir(DIR_NEW_IMG);
    }

    /**
     * Copies the file to newName in the upload folder and returns the copy. The original stays,
     * so a failed submit can be repeated with the same picture list.
     * @return the copy, or null if the file is missing or cannot be copied
     */
    public File renameFile(File file, String newName) {
        if (file == null || !file.isFile() || TextUtils.isEmpty(newName)) {
            return null;
        }
        File target = new File(getDir(DIR_UPLOAD), newName);
        if (target.getAbsolutePath().equals(file.getAbsolutePath())) {
            return target;
        }
        try {
            copy(new FileInputStream(file), target);
            return target;
        } catch (IOException e) {
            LogUtil.e("renameFile", e);
            target.delete();
            return null;
        }
    }

    /**
     * 清除缓存照片
     */
    public void delAllImg() {
        delFiles(getDir(DIR_IMG));
        delFiles(getDir(DIR_NEW_IMG));
        delFiles(getDir(DIR_UPLOAD));
    }

    /**
     * Gives a readable file path for a picture Uri from the gallery. A file Uri gives its path;
     * a content Uri is copied into the img folder (direct paths are not readable from Android 10
     * on).
     * @return the path, or null if the Uri cannot be read
     */
    public static String uri2FilePath(Context context, Uri uri) throws Exception {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        if (TextUtils.isEmpty(ext)) {
            ext = "jpg";
        }
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            return null;
        }
        File target = new File(new FileUtil(context).getImgPath(), "sel_" + System.currentTimeMillis() + "." + ext);
        copy(in, target);
        return target.getPath();
    }

    private File getDir(String name) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (base == null) {
            base = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static void delFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                f.delete();
            }
        }
    }

    /**
     * Copies the stream to the file and closes the stream.
     */
    private static void copy(InputStream in, File target) throws IOException {
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
