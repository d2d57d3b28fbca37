// Replacement written for this project (com.yd.mgstar) for the HiPermission library
// (me.weyye.hipermission). Written from the app's callers only.
package me.weyye.hipermission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Asks for a list of permissions:
 * {@code HiPermission.create(activity).permissions(items).filterColor(c).style(s).checkMutiPermission(cb)}.
 * When everything is granted already (or the platform grants at install, before Android 6), the
 * callback hears onFinish at once. Otherwise a dialog lists the missing permissions; its button asks
 * the system for them (through a view-less fragment, so the activity must be a FragmentActivity),
 * and each answer is reported as onGuarantee or onDeny. Once all are granted the dialog closes and
 * onFinish follows; closing the dialog (✕, back, outside) reports onClose. After a permanent
 * refusal the button opens the app's settings page instead, and the next tap checks again.
 * The filter colour paints the dialog's bar, button and icons; the style may set the dialog's
 * android:colorBackground and the android:textColor of its message and permission names.
 */
public class HiPermission {

    private static final String FRAGMENT_TAG = "me.weyye.hipermission.request";

    private final Context context;
    private List<PermissionItem> items = Collections.emptyList();
    private int filterColor = 0xFF2196F3;
    private int styleRes;

    private PermissionCallback callback;
    private Dialog dialog;
    private LinearLayout itemsBox;
    private TextView button;
    /** Colour of the message and the permission names. */
    private int textColor = 0xFF333333;
    private boolean askedOnce;

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission permissions(List<PermissionItem> items) {
        this.items = items == null ? Collections.<PermissionItem>emptyList() : items;
        return this;
    }

    /** Colour of the dialog's bar, button and icons. */
    public HiPermission filterColor(int color) {
        this.filterColor = color;
        return this;
    }

    /** A style whose android:colorBackground and android:textColor the dialog uses. */
    public HiPermission style(int styleRes) {
        this.styleRes = styleRes;
        return this;
    }

    public void checkMutiPermission(PermissionCallback callback) {
        this.callback = callback;
        List<PermissionItem> missing = missing();
        if (missing.isEmpty()) {
            callback.onFinish();
        } else {
            showDialog(missing);
        }
    }

    /** The items not granted yet, leaving out what the platform never grants to this app. */
    private List<PermissionItem> missing() {
        List<PermissionItem> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return missing;
        }
        // From Android 13 an app targeting 13 gets no WRITE_EXTERNAL_STORAGE at all; asking could never end.
        boolean noStorageWrite = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU;
        for (PermissionItem item : items) {
            if (noStorageWrite && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(item.permission)) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(context, item.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(item);
            }
        }
        return missing;
    }

    private FragmentActivity activity() {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof FragmentActivity) {
                return (FragmentActivity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        // The library asks for permissions from an activity of its own, so any Context works
        // there; in this stub, a context that does not wrap a FragmentActivity makes this call
        // throw.
        throw new IllegalStateException("HiPermission needs a FragmentActivity to ask for permissions, got " + context);
    }

    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    private void showDialog(List<PermissionItem> missing) {
        Activity activity = activity();
        int backgroundColor = Color.WHITE;
        if (styleRes != 0) {
            // attrs sorted by id, as obtainStyledAttributes wants
            TypedArray style = activity.obtainStyledAttributes(styleRes,
                    new int[]{android.R.attr.colorBackground, android.R.attr.textColor});
            backgroundColor = style.getColor(0, backgroundColor);
            textColor = style.getColor(1, textColor);
            style.recycle();
        }

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        FrameLayout bar = new FrameLayout(activity);
        GradientDrawable barBackground = new GradientDrawable();
        barBackground.setColor(filterColor);
        float r = dp(8);
        barBackground.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        bar.setBackground(barBackground);
        TextView title = text(activity, "开启权限", 18, Color.WHITE);
        bar.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(52), Gravity.CENTER));
        TextView close = text(activity, "✕", 18, Color.WHITE);
        close.setPadding(dp(16), 0, dp(16), 0);
        close.setOnClickListener(v -> dialog.cancel());
        bar.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(52), Gravity.END));
        root.addView(bar);

        TextView message = text(activity, "为了您能正常使用本应用，需要以下权限", 14, textColor);
        message.setPadding(dp(20), dp(16), dp(20), dp(8));
        root.addView(message);

        itemsBox = new LinearLayout(activity);
        itemsBox.setOrientation(LinearLayout.VERTICAL);
        itemsBox.setPadding(dp(20), 0, dp(20), dp(8));
        root.addView(itemsBox);
        showItems(missing);

        button = text(activity, "开启", 16, Color.WHITE);
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(filterColor);
        buttonBackground.setCornerRadius(dp(4));
        button.setBackground(buttonBackground);
        button.setOnClickListener(v -> onButton());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
        buttonParams.setMargins(dp(20), dp(8), dp(20), dp(20));
        root.addView(button, buttonParams);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setOnCancelListener(d -> callback.onClose());
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(activity.getResources().getDisplayMetrics().widthPixels * 17 / 20,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView text(Context context, String text, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        return tv;
    }

    private void showItems(List<PermissionItem> missing) {
        itemsBox.removeAllViews();
        Context c = itemsBox.getContext();
        for (PermissionItem item : missing) {
            LinearLayout row = new LinearLayout(c);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView icon = new ImageView(c);
            icon.setImageResource(item.permissionIconRes);
            icon.setColorFilter(filterColor);
            row.addView(icon, new LinearLayout.LayoutParams(dp(28), dp(28)));
            TextView name = text(c, item.permissionName, 15, textColor);
            name.setPadding(dp(12), 0, 0, 0);
            row.addView(name);
            itemsBox.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        }
    }

    private void onButton() {
        List<PermissionItem> missing = missing();
        if (missing.isEmpty()) {
            finish();
            return;
        }
        FragmentActivity activity = activity();
        if (askedOnce && permanentlyDenied(activity, missing)) {
            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(settings);
            return;
        }
        String[] permissions = new String[missing.size()];
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = missing.get(i).permission;
        }
        PermissionRequestFragment fragment = new PermissionRequestFragment();
        fragment.ask(this, permissions);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
    }

    private static boolean permanentlyDenied(Activity activity, List<PermissionItem> missing) {
        for (PermissionItem item : missing) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, item.permission)) {
                return true;
            }
        }
        return false;
    }

    /** Answers from the system, reported per item; called by {@link PermissionRequestFragment}. */
    void onRequestResult(String[] permissions, int[] grantResults) {
        askedOnce = true;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            int position = positionOf(permissions[i]);
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                callback.onGuarantee(permissions[i], position);
            } else {
                callback.onDeny(permissions[i], position);
            }
        }
        List<PermissionItem> missing = missing();
        if (missing.isEmpty()) {
            finish();
        } else {
            showItems(missing);
            button.setText(permanentlyDenied(activity(), missing) ? "去设置" : "重新申请");
        }
    }

    private int positionOf(String permission) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).permission.equals(permission)) {
                return i;
            }
        }
        return -1;
    }

    private void finish() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        callback.onFinish();
    }
}
