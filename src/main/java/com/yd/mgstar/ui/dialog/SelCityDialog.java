/*
 * Shows a dialog docked at the bottom of the screen for choosing a province and then a city, both
 * loaded from a region service by parent id, where "0" means the province level. Picking a
 * province clears the city choice and loads that province's cities. For the region ids listed in
 * loadData, the province itself is offered as its only city and no request is sent. loadData
 * cancels the previous request through the shared cancelable, so only one runs at a time.
 * showEnablePb empties the matching list and shows its progress bar before a request, and hides
 * the bar afterwards. OK passes the pair to the listener only when both are set.
 */
package com.yd.mgstar.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.Region;
import com.yd.mgstar.beans.SysRoleInfo;
import com.yd.mgstar.ui.activity.BaseActivity;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.util.SimpleCommonCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SelCityDialog extends Dialog {

    private BaseActivity baseActivity;

    private int text_black_1;
    private int text_gray_2;

    /**
     * Currently chosen province, null until a row is tapped; the province adapter highlights the
     * row equal to it.
     */
    private Region province;

    /**
     * Chosen city, reset to null whenever a different province is chosen.
     */
    private Region city;

    private TextView selResultTv;

    private ListView provinceLv;

    private ListView cityLv;

    private ProvinceLvAdapter provinceAdapter;

    private CityLvAdapter cityAdapter;

    private List<Region> provinces;

    private List<Region> citys;

    private View lineView2;

    private ProgressBar provincePb;

    private ProgressBar cityPb;

    private OnSelectRegionListener onSelectRegionListener;

    /**
     * Handle of the request in flight, or null; kept so the next loadData can cancel it.
     */
    private Callback.Cancelable cancelable;

    public interface OnSelectRegionListener {
        void onSelect(Region province, Region city);
    }

    /**
     * The activity is kept for toasts and for the application lookup in loadData.
     */
    public SelCityDialog(BaseActivity baseActivity, OnSelectRegionListener onSelectRegionListener) {
        super(baseActivity, R.style.UserDialog);
        this.baseActivity = baseActivity;
        // Row text colors are resolved once here and reused by both adapters.
        text_black_1 = ContextCompat.getColor(baseActivity, R.color.text_black_1);
        text_gray_2 = ContextCompat.getColor(baseActivity, R.color.text_gray_2);
        this.onSelectRegionListener = onSelectRegionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sel_city);
        // Back key and an outside touch both close the dialog without calling the listener.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        //将窗口停靠在屏幕底部
        window.setGravity(Gravity.BOTTOM);
        //宽度充满全屏，高度为屏幕的3/7
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Integer division runs first: a 2240-pixel screen gives 2240 / 7 = 320, times 3 = 960
        // pixels tall.
        lp.height = DensityUtil.getScreenHeight() / 7 * 3;
        window.setAttributes(lp);

        selResultTv = findViewById(R.id.selResultTv);
        provinceLv = findViewById(R.id.provinceLv);
        cityLv = findViewById(R.id.cityLv);
        lineView2 = findViewById(R.id.lineView2);
        provincePb = findViewById(R.id.provincePb);
        cityPb = findViewById(R.id.cityPb);
        findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both levels must be chosen; for the listed single-city regions, the city is the
                // province object itself.
                if (province == null || city == null) {
                    baseActivity.toast("请选择城市！");
                    return;
                }
                if (onSelectRegionListener != null) {
                    onSelectRegionListener.onSelect(province, city);
                }
                // The dialog closes after reporting, even when there is no listener.
                dismiss();
            }
        });
        provinceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the province that is already chosen does nothing, so its city choice and
                // list are kept; a different one resets the city and loads its cities.
                if (province == null
                        || !province.getRegionID().equals(provinces.get(position).getRegionID())) {
                    province = provinces.get(position);
                    city = null;
                    showText();
                    provinceAdapter.notifyDataSetChanged();
                    // Loading cities cancels any province-level or earlier city request that is
                    // still running.
                    loadData(province.getRegionID());
                }
            }
        });
        cityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a city only updates the text and highlight; nothing is loaded.
                city = citys.get(position);
                showText();
                cityAdapter.notifyDataSetChanged();
            }
        });
        provinces = new ArrayList<>();
        citys = new ArrayList<>();
        provinceAdapter = new ProvinceLvAdapter(baseActivity, provinces);
        cityAdapter = new CityLvAdapter(baseActivity, citys);
        provinceLv.setAdapter(provinceAdapter);
        cityLv.setAdapter(cityAdapter);

        // Posting defers the first province load until after onCreate returns and the list is
        // attached.
        provinceLv.post(new Runnable() {
            @Override
            public void run() {
                loadData("0");
            }
        });
    }

    /**
     * Shows the province, or province and city joined by a dash, or a prompt when no province is
     * chosen.
     */
    private void showText() {
        if (province != null) {
            selResultTv.setText(province.getRegionName());
            if (city != null) {
                selResultTv.append("-");
                selResultTv.append(city.getRegionName());
            }
        } else {
            selResultTv.setText("点击选择");
        }
    }

    /**
     * 让无数据栏显示或隐藏进度条
     *
     * @param parent_id 父级区域id，"0"表示省列表
     * @param enable    是否显示进度条
     */
    private void showEnablePb(String parent_id, boolean enable) {
        // 根据当前的父数据选择展示控件
        if ("0".equals(parent_id)) { // 展示省
            // Starting a province load empties the province list so only the progress bar shows;
            // the divider is hidden meanwhile.
            if (enable) {
                lineView2.setVisibility(View.INVISIBLE);
                provincePb.setVisibility(View.VISIBLE);
                // 清空省数据
                provinces.clear();
                provinceAdapter.notifyDataSetChanged();
            } else {
                lineView2.setVisibility(View.VISIBLE);
                provincePb.setVisibility(View.INVISIBLE);
            }
            cityPb.setVisibility(View.INVISIBLE);
        } else {
            // At city level the divider stays visible and only the city list is emptied.
            lineView2.setVisibility(View.VISIBLE);
            if (enable) {
                cityPb.setVisibility(View.VISIBLE);
                // 清空城市数据
                citys.clear();
                cityAdapter.notifyDataSetChanged();
            } else {
                cityPb.setVisibility(View.INVISIBLE);
            }
            provincePb.setVisibility(View.INVISIBLE);
        }
    }

    private void loadData(final String parent_id) {
        // 取消以前的数据加载
        if (cancelable != null) {
            // Cancelling stops a slower earlier reply, for example from a province tapped just
            // before, from filling the lists after a newer choice.
            cancelable.cancel();
            cancelable = null;
        }

        // For these ids no request is made: the province is put in the city list as its only
        // entry.
        switch (parent_id) {
            case "110000": // 北京市
            case "120000": // 天津市
            case "310000": // 上海市
            case "500000": // 重庆市
            case "710000": // 台湾
            case "810000": // 香港
            case "820000": // 澳门
                showEnablePb(parent_id, false);
                citys.clear();
                // Adding the province object itself makes city equal province once tapped, so the
                // result text shows the same name on both sides of the dash.
                citys.add(province);
                cityAdapter.notifyDataSetChanged();
                return;
        }
        // Clears the target list before the request, so the reply's addAll below fills an empty
        // list.
        showEnablePb(parent_id, true);

        RequestParams requestParams = new RequestParams("https://app.example/api/RegionList.aspx?");
        requestParams.addBodyParameter("parent_id", parent_id);
        cancelable = x.http().get(requestParams, new SimpleCommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A success value other than the string 1 shows the server's msg or a default
                    // toast, leaving the list empty.
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        Gson gson = new Gson();
                        // 解析正确，解析内容
                        Type listType = new TypeToken<ArrayList<Region>>() {
                        }.getType();
                        // The data array is parsed as a whole into Region objects.
                        List<Region> tmpList = gson.fromJson(jsonObject.getString("data"), listType);

                        // 屏蔽本机构所在的区域
                        Iterator<Region> iterator = tmpList.iterator();
                        // The organization's province and city ids, taken from the application,
                        // decide which region is removed.
                        SysRoleInfo sysRoleInfo = ((MyApplication) baseActivity.getApplication()).sysRoleInfo;
                        // At province level a region is removed only when the organization's
                        // province is one of the listed ids, and only its first match.
                        if ("0".equals(parent_id)) {
                            // 如果是直辖市
                            switch (sysRoleInfo.getOrganizeProvince()) {
                                case "110000": // 北京市
                                case "120000": // 天津市
                                case "310000": // 上海市
                                case "500000": // 重庆市
                                case "710000": // 台湾
                                case "810000": // 香港
                                case "820000": // 澳门
                                    while (iterator.hasNext()) {
                                        Region region = iterator.next();
                                        if (region.getRegionID().equals(sysRoleInfo.getOrganizeProvince())) {
                                            iterator.remove();
                                            break;
                                        }
                                    }
                                    break;
                            }
                            provinces.addAll(tmpList);
                            provinceAdapter.notifyDataSetChanged();
                        } else {
                            // At city level the first region whose id equals the organization's
                            // province or city id is removed; any later match stays.
                            while (iterator.hasNext()) {
                                Region region = iterator.next();
                                if (region.getRegionID().equals(sysRoleInfo.getOrganizeProvince())
                                        || region.getRegionID().equals(sysRoleInfo.getOrganizeCity())) {
                                    iterator.remove();
                                    break;
                                }
                            }
                            citys.addAll(tmpList);
                            cityAdapter.notifyDataSetChanged();
                        }
                    } else {
                        baseActivity.toast(jsonObject.optString("msg", "数据加载失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    baseActivity.toast("数据加载失败，请重试！");
                }
                // Runs after success, a server failure or a parse error alike, so the progress bar
                // is hidden whatever the reply held.
                showEnablePb(parent_id, false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure keeps the emptied list and hides its progress bar.
                baseActivity.toast("数据加载失败，请检查您的网络连接是否正常！");
                showEnablePb(parent_id, false);
                LogUtil.e("onError", ex);
            }
        });
    }

    @ResId(R.layout.listview_sel_region)
    private class ProvinceLvAdapter extends BaseListViewAdapter<Region> {

        public ProvinceLvAdapter(Context context, List<Region> list) {
            super(context, list);
        }

        @Override
        public void convert(BaseViewHolder holder, Region region, int position) {
            LinearLayout rootLayout = holder.getView(R.id.rootView);
            TextView regionNameTv = holder.getView(R.id.regionNameTv);
            regionNameTv.setText(region.getRegionName());
            // The chosen province's row is drawn gray, and every other row is reset to white,
            // which matters for reused rows.
            if (region.equals(province)) {
                rootLayout.setBackgroundResource(R.color.bg_gray_1);
                regionNameTv.setTextColor(text_gray_2);
            } else {
                rootLayout.setBackgroundResource(R.color.bg_white);
                regionNameTv.setTextColor(text_black_1);
            }
        }
    }

    @ResId(R.layout.listview_sel_region)
    private class CityLvAdapter extends BaseListViewAdapter<Region> {

        public CityLvAdapter(Context context, List<Region> list) {
            super(context, list);
        }

        @Override
        public void convert(BaseViewHolder holder, Region region, int position) {
            LinearLayout rootLayout = holder.getView(R.id.rootView);
            TextView regionNameTv = holder.getView(R.id.regionNameTv);
            regionNameTv.setText(region.getRegionName());
            // Same highlighting for the chosen city; after a province change city is null, so no
            // row is gray.
            if (region.equals(city)) {
                rootLayout.setBackgroundResource(R.color.bg_gray_1);
                regionNameTv.setTextColor(text_gray_2);
            } else {
                rootLayout.setBackgroundResource(R.color.bg_white);
                regionNameTv.setTextColor(text_black_1);
            }
        }
    }
}
