/*
 * Shows a modal search dialog that posts the typed text, plus fixed extra parameters, to a
 * configured url. It parses the returned data array into objects of a configured class, lists
 * them, and hands a tapped row's object to a listener before closing. initData has to run before
 * the dialog is shown, because onViewCreated and loadItems read what it stores. The results list
 * is created once and shared with the adapter, so loadItems clears and refills it in place. A
 * row's text comes from one named field read by reflection, or from toString.
 */
package com.yd.mgstar.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.yd.mgstar.R;
import com.yd.mgstar.ui.activity.BaseActivity;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.util.SimpleCommonCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

@ContentView(R.layout.fragment_common_select_dialog)
public class CommonSelectDialogFragment<T> extends DialogFragment implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.lv)
    private ListView lv;
    @ViewInject(R.id.searchEt)
    private EditText searchEt;
    @ViewInject(R.id.titleMsgTv)
    private TextView titleMsgTv;

    private CommonSelectDialogFragment<T>.ItemLvAdapter lvAdapter;
    private OnSelectItemListener onSelectItemListener;

    private String url;
    private String fieldName; // 要显示的属性字段
    private String titleText = "请选择";
    private String searchHintText = "输入名称搜索";
    /**
     * Class that Gson builds each result into; the cast to T is unchecked, so this has to be T's
     * class.
     */
    private Class itemClass;
    private String searchParamKey;
    private Map<String, String> otherParamsMap;
    /**
     * Results shared with lvAdapter; a row position indexes straight into this list in
     * onItemClick.
     */
    private ArrayList<T> items;

    private int screenWidth;
    private int screenHeight;

    public void initData(String titleText, String searchHintText, String url,
                         String searchParamKey, Map<String, String> otherParamsMap, String fieldName,
                         Class itemClass, OnSelectItemListener onSelectItemListener) {
        // An empty or null title falls back to the default, and the hint below does the same.
        this.titleText = TextUtils.isEmpty(titleText) ? "请选择" : titleText;
        this.searchHintText = TextUtils.isEmpty(searchHintText) ? "输入名称搜索" : searchHintText;
        this.url = url;
        this.searchParamKey = searchParamKey;
        this.otherParamsMap = otherParamsMap;
        this.fieldName = fieldName;
        this.itemClass = itemClass;
        this.onSelectItemListener = onSelectItemListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division runs first, so a 1080-pixel-wide screen gives 1080 / 5 = 216, times 4 =
        // 864; the height uses 2/3 the same way, so 1920 gives 1280.
        screenWidth = dm.widthPixels / 5 * 4;
        screenHeight = dm.heightPixels / 3 * 2;
        items = new ArrayList<>();
        lvAdapter = new ItemLvAdapter(getActivity(), items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Window features must be requested before content is set, which is why this comes before
        // the inject call below.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), android.R.color.transparent)));
        // Neither an outside touch nor the back key closes the dialog; only the clear button or
        // choosing a row dismisses it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        // xUtils inflates the @ContentView layout, fills the @ViewInject fields and wires the
        // @Event methods, so those fields are null until this returns.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleMsgTv.setText(titleText);
        searchEt.setHint(searchHintText);
        lv.setAdapter(lvAdapter);
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        //获取对话框所在的窗体
        Window dialogWindow = getDialog().getWindow();
        //获取对话框当前的参数值
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        //宽度为屏幕的4/5，高度为屏幕的2/3
        p.width = screenWidth;
        p.height = screenHeight;
        dialogWindow.setAttributes(p);
    }

    @Event(R.id.searchIv)
    private void searchIvOnClick(View v) {
        loadItems();
    }

    @Event(R.id.clearTv)
    private void clearTvOnClick(View v) {
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onSelectItemListener != null) {
            onSelectItemListener.onSelectItem(items.get(position));
        }
        dismiss();
    }

    private void loadItems() {
        // Blank search text shows a toast and sends nothing, leaving the old results on screen.
        if (TextUtils.isEmpty(searchEt.getText().toString())) {
            ((BaseActivity) getActivity()).toast("请输入搜索条件！");
            return;
        }

        // Old results are cleared before the request, so a failed or empty search leaves the list
        // blank.
        items.clear();
        lvAdapter.notifyDataSetChanged();

        RequestParams params = new RequestParams(url);
        // The search text goes in the body under the caller's key; the entries of the extra map
        // follow, and a null map adds nothing.
        params.addBodyParameter(searchParamKey, searchEt.getText().toString());
        if (otherParamsMap != null) {
            for (Map.Entry<String, String> entry :
                    otherParamsMap.entrySet()) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        // The cancelable is handed to the activity's progress dialog, which is dismissed on both
        // success and error.
        Callback.Cancelable cancelable = x.http().post(params, new SimpleCommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only a success value equal to the string 1 counts; otherwise the server's
                    // msg, or a default, is shown.
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        Gson gson = new Gson();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is taken back as JSON text and parsed separately
                            // into itemClass.
                            items.add((T) gson.fromJson(jsonArray.getString(i), itemClass));
                        }
                        if (items.size() > 0) {
                            lvAdapter.notifyDataSetChanged();
                        } else {
                            ((BaseActivity) getActivity()).toast("没有搜索到结果！");
                        }
                    } else {
                        ((BaseActivity) getActivity()).toast(jsonObject.optString("msg", "数据加载失败，请重试！"));
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing data array lands here; the progress dialog is
                    // still dismissed after the catch.
                    LogUtil.e("onSuccess", e);
                    ((BaseActivity) getActivity()).toast("数据加载失败，请重试！");
                }
                ((BaseActivity) getActivity()).dismissProgressDialog();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ((BaseActivity) getActivity()).toast("数据加载失败，网络连接错误，点击重试！");
                ((BaseActivity) getActivity()).dismissProgressDialog();
                LogUtil.e("onError", throwable);
            }
        });
        ((BaseActivity) getActivity()).showProgressDialog("正在加载数据...", null, cancelable);
    }

    @ResId(R.layout.listview_sel_point_dialog)
    private class ItemLvAdapter extends BaseListViewAdapter<T> {

        public ItemLvAdapter(Context mContext, List<T> list) {
            super(mContext, list);
        }

        @Override
        public void convert(BaseViewHolder holder, T t, int position) {
            TextView pointNameTv = holder.getView(R.id.nameTv);
            String fieldValue;
            // With no field name, the whole item's toString is shown.
            if (TextUtils.isEmpty(fieldName)) {
                fieldValue = t.toString();
            } else {
                try {
                    // getDeclaredField sees only fields declared on the runtime class itself, not
                    // inherited ones; a missing field, or a null value that makes toString throw,
                    // is caught and the row shows blank text.
                    Field field = t.getClass().getDeclaredField(fieldName);
                    field.setAccessible(true);
                    fieldValue = field.get(t).toString();
                } catch (Exception e) {
                    fieldValue = null;
                    Log.e(CommonSelectDialogFragment.class.getSimpleName(), "获取字段失败！", e);
                }
            }
            pointNameTv.setText(fieldValue == null ? "" : fieldValue);
        }
    }

    public interface OnSelectItemListener<T> {
        void onSelectItem(T item);
    }
}
