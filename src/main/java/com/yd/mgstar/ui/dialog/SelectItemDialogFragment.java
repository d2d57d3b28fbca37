/*
 * Shows a dialog fragment that lists items and hands the tapped item back to a listener. The
 * caller supplies the items, the listener, an optional field name and a title through initData
 * before the dialog is shown. onCreate builds the shared backgrounds and works out the window
 * size. onCreateView builds the whole layout in code, and onStart applies the window size. The
 * inner adapter reads the outer items and fieldName on every row it renders. A tap on a row
 * reports the position and item, then closes the dialog.
 */
package com.yd.mgstar.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.yd.mgstar.R;

import java.lang.reflect.Field;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * T is the item type; each row shows either the item's toString() or the value of one named field
 * of the item, read by reflection.
 */
public class SelectItemDialogFragment<T> extends DialogFragment implements AdapterView.OnItemClickListener {
    private List<T> items = null;
    private String fieldName;//需要显示的字段名称
    private String titleText;

    /**
     * The list is kept as given, so later changes to it show up when rows are next rendered; a
     * null list gives an empty dialog, and a null or empty title falls back to the default title
     * text.
     */
    public void initData(List<T> items, OnSelectItemListener<T> onSelectItemListener, String fieldName, String titleText) {
        this.items = items;
        this.onSelectItemListener = onSelectItemListener;
        this.fieldName = fieldName;
        this.titleText = titleText;
    }

    /**
     * Shared by initData, setOnSelectItemListener and onItemClick; when it is null, tapping a row
     * only closes the dialog.
     */
    private OnSelectItemListener onSelectItemListener;
    private GradientDrawable bgDraw;//背景
    private GradientDrawable topBlueDraw;//标题
    private GradientDrawable btnBgDraw;
    /**
     * Holds the dialog window's own size in pixels, not the screen's; these values are applied to
     * the window in onStart.
     */
    private int screenWidth;
    private int screenHeight;
    private ItemLvAdapter itemLvAdapter;
    private ListView itemLv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bgDraw = new GradientDrawable();
        // The same radius is used for the white background and for the title's top corners, so
        // their edges line up.
        int radius = DensityUtil.dip2px(4);
        bgDraw.setCornerRadius(radius);
        bgDraw.setColor(Color.WHITE);

        int color = ContextCompat.getColor(getActivity(), R.color.bg_blue_7);
        topBlueDraw = new GradientDrawable();
        topBlueDraw.setColor(color);
        // GradientDrawable takes radii as x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two top corners are rounded.
        float[] outerR = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        topBlueDraw.setCornerRadii(outerR);

        int cornerRadius = DensityUtil.dip2px(20);
        btnBgDraw = new GradientDrawable();
        btnBgDraw.setColor(color);
        // All eight radii are 20dp, which gives the cancel button a pill shape at its usual
        // height.
        btnBgDraw.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The division happens before the multiplication, on ints: a 1080 px width gives 216 * 4 =
        // 864, and a 1920 px height gives 640 * 2 = 1280.
        screenWidth = (metrics.widthPixels / 5) * 4;
        screenHeight = (metrics.heightPixels / 3) * 2;
        itemLvAdapter = new ItemLvAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content view is set, and the
        // fragment sets that content from the view this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), android.R.color.transparent)));
        // With both settings off, neither the back key nor a tap outside closes the dialog; only
        // the cancel button or picking a row does.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundDrawable(bgDraw);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView titleTv = new TextView(getActivity());
        titleTv.setBackgroundDrawable(topBlueDraw);
        titleTv.setTextColor(Color.WHITE);
        titleTv.setTextSize(16);
        titleTv.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(10);
        titleTv.setPadding(padding, padding, padding, padding);
        if (TextUtils.isEmpty(titleText)) {
            titleTv.setText("请选择");
        } else {
            titleTv.setText(titleText);
        }
        linearLayout.addView(titleTv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        itemLv = new ListView(getActivity());
        // A zero (transparent) cache colour hint stops the list from painting a solid colour while
        // scrolling over the rounded white background.
        itemLv.setCacheColorHint(0);
        itemLv.setBackgroundColor(Color.TRANSPARENT);
        itemLv.setDivider(null);
        itemLv.setDividerHeight(0);
        padding = DensityUtil.dip2px(15);
        itemLv.setPadding(padding, 0, padding, 0);
        // A zero height with weight 1 lets the list take whatever height is left between the title
        // and the button inside the fixed window height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1;
        layoutParams.bottomMargin = padding;
        linearLayout.addView(itemLv, layoutParams);

        TextView cancelTv = new TextView(getActivity());
        cancelTv.setBackgroundDrawable(btnBgDraw);
        cancelTv.setTextColor(Color.WHITE);
        cancelTv.setTextSize(14);
        cancelTv.setGravity(Gravity.CENTER);
        int paddingSmall = DensityUtil.dip2px(5);
        int paddingNormal = DensityUtil.dip2px(40);
        cancelTv.setPadding(paddingNormal, paddingSmall, paddingNormal, paddingSmall);
        cancelTv.setText("取消");
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = padding;
        linearLayout.addView(cancelTv, layoutParams);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectItemDialogFragment.this.dismiss();
            }
        });
        return linearLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The size is set after super.onStart(), when the dialog's window exists and is showing,
        // because setting it earlier would not apply.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = screenWidth;
        params.height = screenHeight;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is attached here because itemLv is created in onCreateView.
        itemLv.setAdapter(itemLvAdapter);
        itemLv.setOnItemClickListener(this);
    }

    private class ItemLvAdapter extends BaseAdapter {
        private int grayColor;

        public ItemLvAdapter() {
            grayColor = ContextCompat.getColor(getActivity(), R.color.bg_gray_3);
        }

        @Override
        public int getCount() {
            // A null list reports zero rows, so getItem and getView are never called on it.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                LinearLayout linearLayout = new LinearLayout(getActivity());
                convertView = linearLayout;
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                vh = new ViewHolder();
                vh.nameTv = new TextView(getActivity());
                vh.nameTv.setTextColor(Color.BLACK);
                vh.nameTv.setTextSize(14);
                int padding = DensityUtil.dip2px(10);
                vh.nameTv.setPadding(0, padding, 0, padding);
                linearLayout.addView(vh.nameTv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A 1 px tall gray TextView serves as the row separator, because the list's own
                // dividers are turned off.
                TextView line=new TextView(getActivity());
                line.setBackgroundColor(grayColor);
                linearLayout.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            String itemText = null;
            // With no field name, the row text is the item's toString(); otherwise it is the named
            // field's value.
            if (TextUtils.isEmpty(fieldName)) {
                itemText = items.get(position).toString();
            } else {
                try {
                    // getDeclaredField searches only the item's runtime class, not its
                    // superclasses. A missing field, or a null field value whose toString()
                    // throws, is caught and logged, and itemText stays null.
                    Field filed = items.get(position).getClass().getDeclaredField(fieldName);
                    filed.setAccessible(true);
                    itemText = filed.get(items.get(position)).toString();
                } catch (Exception e) {
                    Log.e(SelectItemDialogFragment.class.getSimpleName(), "获取字段失败！", e);
                }
            }
            // A failed or null lookup shows as a blank row rather than stopping the list.
            if (itemText == null) {
                itemText = "";
            }
            vh.nameTv.setText(itemText);
            return convertView;
        }

        private class ViewHolder {
            public TextView nameTv;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onSelectItemListener != null) {
            onSelectItemListener.onSelectItem(position, items.get(position));
        }
        // The dialog closes after any row tap, whether or not a listener is set.
        dismiss();
    }

    /**
     * Replaces any listener given to initData.
     */
    public void setOnSelectItemListener(OnSelectItemListener<T> onSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener;
    }

    /**
     * 选项选中事件监听器
     */
    public interface OnSelectItemListener<T> {
        void onSelectItem(int selectIndex, T selectItem);
    }

}
