package com.yd.mgstar.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yd.mgstar.R;

import org.xutils.image.ImageOptions;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens: time and money formatting, the common confirm dialogs,
 * the date and option pickers, and the look of the refresh views.
 * <p>
 * Times from the server are Unix seconds (long). Dates are formatted in the default time zone and
 * locale, which MyApplication.setDefTimeZoneAndLocale sets to GMT+8 and zh_CN, so "E" gives
 * Chinese weekday names.
 * <p>
 * Several callers pass a bare null for a parameter (getMoneyFormated, showCommTimeDialog,
 * showColorTextDialog, showUserDialog), so each method here has exactly one overload per number
 * of parameters. Adding another overload of the same arity would make those calls ambiguous.
 */
public class AppUtil {

    /**
     * Formats Unix seconds with the given SimpleDateFormat pattern, for example "yyyy/MM/dd".
     */
    public static String getUnixTimeToString(long unixTime, String pattern) {
        return getTimeToString(unixTime * 1000L, pattern);
    }

    /**
     * Formats epoch milliseconds, such as Calendar.getTimeInMillis() or Date.getTime().
     */
    public static String getTimeToString(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Formats the current time.
     */
    public static String getNowTimeToString(String pattern) {
        return getTimeToString(System.currentTimeMillis(), pattern);
    }

    /**
     * Epoch milliseconds to Unix seconds; the milliseconds are dropped.
     */
    public static long getUnixTime(long time) {
        return time / 1000L;
    }

    /**
     * Unix seconds to epoch milliseconds.
     */
    public static long getUnixTimeToMillisecond(long unixTime) {
        return unixTime * 1000L;
    }

    /**
     * Start or end of the day of the given date in the default time zone. Flag 0 gives 00:00:00.000,
     * any other flag (the callers pass 1) gives 23:59:59.999. A new Date is returned; the argument
     * is left unchanged, because some callers keep and reuse it.
     */
    public static Date weeHours(Date date, int flag) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (flag == 0) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
        }
        return calendar.getTime();
    }

    /**
     * Formats an amount. A null pattern means "0.00": two decimals, rounded half up, no grouping
     * separators. The decimal point is always ".", whatever the locale, because one screen
     * writes the result into an EditText and parses it back with Double.valueOf.
     */
    public static String getMoneyFormated(String pattern, double money) {
        DecimalFormat df = new DecimalFormat(pattern == null ? "0.00" : pattern,
                DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.HALF_UP);
        if (Double.isNaN(money) || Double.isInfinite(money)) {
            return df.format(money);
        }
        // BigDecimal.valueOf keeps the decimal digits the double prints as, so 2.675 rounds to
        // 2.68 rather than to the 2.67 its binary value would give.
        return df.format(BigDecimal.valueOf(money));
    }

    /**
     * Null-safe text for TextView.append: an empty string for null or "", the text otherwise.
     */
    public static String textIsEmpty(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * The app's colours for the spinner of a SwipeRefreshLayout.
     */
    public static void setColorSchemeResources(SwipeRefreshLayout srl) {
        srl.setColorSchemeResources(R.color.bg_blue_1, R.color.bg_green_1, R.color.bg_yellow_4,
                R.color.bg_red_2);
    }

    /**
     * Common set-up of a SmartRefreshLayout list: pull-up load-more is on. Callers that have no
     * paging turn it off afterwards with setEnableLoadMore(false).
     */
    public static void initSmartRefreshLayout(SmartRefreshLayout srl) {
        srl.setEnableLoadMore(true);
    }

    /**
     * Options for picture thumbnails bound with x.image(): cropped to fill the cell, with the
     * app's loading and failure pictures.
     */
    public static ImageOptions getImageOptions() {
        return new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.jzz)
                .setFailureDrawableId(R.drawable.jzsb)
                .build();
    }

    /**
     * Expands every group. Call it after setAdapter; without an adapter it does nothing.
     */
    public static void expandTheElv(ExpandableListView elv) {
        ExpandableListAdapter adapter = elv.getExpandableListAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            elv.expandGroup(i);
        }
    }

    /**
     * Confirm dialog: "取消" only closes, "确定" closes and then runs onOk.
     */
    public static void showUserDialog(Context context, String title, String content,
                                      View.OnClickListener onOk) {
        showDialog(context, title, content, ContextCompat.getColor(context, R.color.text_black),
                Gravity.CENTER, null, true, null, true, onOk, null, true);
    }

    /**
     * Dialog with two labelled buttons, btn1 on the left and btn2 on the right. Each closes the
     * dialog and then runs its listener. Back and outside taps do not close it, so the caller
     * always gets one of the two answers (StartActivity continues only from a listener).
     */
    public static void showUserDialog(Context context, String title, String content,
                                      String btn1Text, String btn2Text,
                                      View.OnClickListener onBtn1, View.OnClickListener onBtn2) {
        showDialog(context, title, content, ContextCompat.getColor(context, R.color.text_black),
                Gravity.CENTER, btn2Text, true, btn1Text, true, onBtn2, onBtn1, false);
    }

    /**
     * Fully configurable confirm dialog. contentColor is a colour value (not a resource id) and
     * contentGravity a Gravity value for the content text. A null okText or cancelText means
     * "确定" or "取消"; okVisible and cancelVisible show or hide the buttons. A null listener
     * just closes the dialog. An empty title hides the title line.
     */
    public static void showUserDialog(Context context, String title, String content,
                                      int contentColor, int contentGravity,
                                      String okText, boolean okVisible,
                                      String cancelText, boolean cancelVisible,
                                      View.OnClickListener onOk, View.OnClickListener onCancel) {
        showDialog(context, title, content, contentColor, contentGravity, okText, okVisible,
                cancelText, cancelVisible, onOk, onCancel, true);
    }

    /**
     * Like the four-argument showUserDialog, with the content in red, for warnings such as
     * editing or withdrawing an application.
     */
    public static void showRedTextDialog(Context context, String title, String content,
                                         View.OnClickListener onOk) {
        showDialog(context, title, content, ContextCompat.getColor(context, R.color.text_red_1),
                Gravity.CENTER, null, true, null, true, onOk, null, true);
    }

    /**
     * Shows styled text (for example a SpannableStringBuilder with colour spans) as it is. With
     * canConfirm true there are "取消" and "确定", and "确定" runs onOk. With canConfirm false it
     * is only information: a single "确定" closes it and onOk is not used.
     */
    public static void showColorTextDialog(Context context, String title, CharSequence content,
                                           boolean canConfirm, View.OnClickListener onOk) {
        showDialog(context, title, content, ContextCompat.getColor(context, R.color.text_black),
                Gravity.CENTER, null, true, null, canConfirm, canConfirm ? onOk : null, null, true);
    }

    /**
     * Platform AlertDialog with "取消" and "确定"; "确定" runs onOk.
     */
    public static void showAlertDialog(Context context, String title, String message,
                                       DialogInterface.OnClickListener onOk) {
        showSystemAlertDialog(context, title, message, onOk, true);
    }

    /**
     * Same as showAlertDialog, except that an outside tap does not close it, for decisions such as
     * agreeing to or refusing a recall, which should not be dismissed by a stray touch.
     */
    public static void showAlertDialog1(Context context, String title, String message,
                                        DialogInterface.OnClickListener onOk) {
        showSystemAlertDialog(context, title, message, onOk, false);
    }

    /**
     * One-column option picker. Each row shows the item's toString(), and the listener gets the
     * picked index as options1.
     */
    public static <T> void showCommOptionsDialog(Context context, List<T> items,
                                                 OnOptionsSelectListener listener) {
        if (isFinishing(context)) {
            return;
        }
        OptionsPickerView<T> pickerView = new OptionsPickerBuilder(context, listener)
                .setTitleColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTitleBgColor(ContextCompat.getColor(context, R.color.bg_blue_1))
                .build();
        pickerView.setPicker(items);
        pickerView.show();
    }

    /**
     * Year, month and day picker at the bottom of the screen, opened at selected (now when it is
     * null).
     */
    public static void showCommTimeDialog(Context context, Calendar selected,
                                          OnTimeSelectListener listener) {
        showCommTimeDialog(context, selected, null, null,
                new boolean[]{true, true, true, false, false, false}, false, listener);
    }

    /**
     * Date picker opened at selected (now when it is null). startDate and endDate limit the range
     * when they are not null. type holds six flags in pickerview's order: year, month, day, hour,
     * minute, second. isDialog true shows it centred as a dialog, false at the bottom.
     */
    public static void showCommTimeDialog(Context context, Calendar selected, Calendar startDate,
                                          Calendar endDate, boolean[] type, boolean isDialog,
                                          OnTimeSelectListener listener) {
        if (isFinishing(context)) {
            return;
        }
        TimePickerBuilder builder = new TimePickerBuilder(context, listener)
                .setType(type)
                .setDate(selected != null ? selected : Calendar.getInstance())
                .setTitleColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTitleBgColor(ContextCompat.getColor(context, R.color.bg_blue_1))
                .isDialog(isDialog);
        if (startDate != null || endDate != null) {
            builder.setRangDate(startDate, endDate);
        }
        builder.build().show();
    }

    private static void showSystemAlertDialog(Context context, String title, String message,
                                              DialogInterface.OnClickListener onOk,
                                              boolean cancelOnTouchOutside) {
        if (isFinishing(context)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", onOk)
                .create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }

    /**
     * Builds and shows the app's confirm dialog in code (no layout file): an optional title, the
     * content, and a row with the cancel button on the left and the ok button on the right. Every
     * button closes the dialog first and then runs its listener, if any, with the button as the
     * View. cancelable decides whether back closes it; an outside tap never does.
     */
    private static void showDialog(Context context, String title, CharSequence content,
                                   int contentColor, int contentGravity,
                                   String okText, boolean okVisible,
                                   String cancelText, boolean cancelVisible,
                                   final View.OnClickListener onOk,
                                   final View.OnClickListener onCancel,
                                   boolean cancelable) {
        if (isFinishing(context)) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.UserDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout rootLl = new LinearLayout(context);
        rootLl.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(context, R.color.bg_white));
        background.setCornerRadius(dp(context, 8));
        rootLl.setBackground(background);

        if (!TextUtils.isEmpty(title)) {
            TextView titleTv = new TextView(context);
            titleTv.setText(title);
            titleTv.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleTv.setTypeface(Typeface.DEFAULT_BOLD);
            titleTv.setGravity(Gravity.CENTER);
            titleTv.setPadding(dp(context, 16), dp(context, 18), dp(context, 16), 0);
            rootLl.addView(titleTv, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        TextView contentTv = new TextView(context);
        contentTv.setText(content);
        contentTv.setTextColor(contentColor);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentTv.setGravity(contentGravity);
        contentTv.setLineSpacing(dp(context, 4), 1f);
        contentTv.setPadding(dp(context, 20), dp(context, 20), dp(context, 20), dp(context, 20));
        rootLl.addView(contentTv, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (okVisible || cancelVisible) {
            int lineColor = ContextCompat.getColor(context, R.color.bg_gray_1);
            View lineView = new View(context);
            lineView.setBackgroundColor(lineColor);
            rootLl.addView(lineView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));

            LinearLayout btnLl = new LinearLayout(context);
            btnLl.setOrientation(LinearLayout.HORIZONTAL);
            if (cancelVisible) {
                TextView clearTv = dialogButton(context, cancelText == null ? "取消" : cancelText,
                        ContextCompat.getColor(context, R.color.text_gray_2));
                clearTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (onCancel != null) {
                            onCancel.onClick(v);
                        }
                    }
                });
                btnLl.addView(clearTv);
            }
            if (okVisible && cancelVisible) {
                View btnLineView = new View(context);
                btnLineView.setBackgroundColor(lineColor);
                btnLl.addView(btnLineView, new LinearLayout.LayoutParams(1,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (okVisible) {
                TextView okTv = dialogButton(context, okText == null ? "确定" : okText,
                        ContextCompat.getColor(context, R.color.text_blue_1));
                okTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (onOk != null) {
                            onOk.onClick(v);
                        }
                    }
                });
                btnLl.addView(okTv);
            }
            rootLl.addView(btnLl, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 48)));
        }

        dialog.setContentView(rootLl);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // The rounded white background is drawn by the content itself.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView dialogButton(Context context, String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return tv;
    }

    private static int dp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * True when the context is an activity that is already closing, where showing a window
     * would throw.
     */
    private static boolean isFinishing(Context context) {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
