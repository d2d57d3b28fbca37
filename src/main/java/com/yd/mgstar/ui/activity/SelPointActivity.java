/*
 * Lets the user search work points by name and returns the chosen one to the calling screen. Both
 * the keyboard's search action and the search icon call loadData. On success it replaces
 * pointInfos with the server's list and attaches a new adapter over it. Tapping a row returns that
 * PointInfo under the "PointInfo" extra with RESULT_OK and closes the screen. pointInfos stays
 * null until the first successful load, but rows exist only after one.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.PointInfo;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_sel_point)
public class SelPointActivity extends BaseActivity {

    @ViewInject(R.id.searchPointEt)
    private EditText searchPointEt;
    @ViewInject(R.id.lv)
    private ListView lv;

    private ArrayList<PointInfo> pointInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("搜索驻点");

        searchPointEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 点击搜索的时候隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SelPointActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Hides the keyboard first, then runs the same search as the icon.
                    loadData();
                    // Returning true consumes the search action; any other action returns false so
                    // the default editor handling still applies.
                    return true;
                }
                return false;
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent rs = new Intent();
                // The cast needs PointInfo to implement Parcelable, or a ClassCastException
                // occurs; the caller reads the result under the key "PointInfo".
                rs.putExtra("PointInfo", (Parcelable) pointInfos.get(position));
                setResult(RESULT_OK, rs);
                animFinish();
            }
        });
    }

    @Event(R.id.searchIv)
    private void searchIvOnClick(View view) {
        loadData();
    }

    private void loadData() {
        // The list is hidden during loading and becomes visible only on success, so after a
        // failure or a non-"1" response it stays hidden.
        lv.setVisibility(View.GONE);
        RequestParams params = new RequestParams("https://service.example/API_Star/Work_PointList.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        // Unlike the member search, the text is not trimmed and not checked, so empty input is
        // still sent as the filter.
        params.addBodyParameter("point_name_like", searchPointEt.getText().toString());
        Callback.Cancelable cancelable = x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String success = jsonObject.optString("success", "");
                    if ("1".equals(success)) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<PointInfo>>(){}.getType();
                        // The field is reassigned to a fresh list, and a new adapter is built over
                        // it, so click positions index the list that is currently shown.
                        pointInfos = gson.fromJson(jsonObject.getString("data"), listType);
                        lv.setAdapter(new LvAdapter(SelPointActivity.this, pointInfos));
                        lv.setVisibility(View.VISIBLE);
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                dismissProgressDialog();
            }

            // Adds dialog dismissal after the base handling of an invalid login, so the progress
            // dialog does not stay open on that path.
            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or request failures show a connection message; the list stays hidden
                // from the earlier GONE.
                toast("数据加载失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        });
        showProgressDialog("正在加载数据...", null, cancelable);
    }

    @ResId(R.layout.listview_sel_point)
    private class LvAdapter extends BaseListViewAdapter<PointInfo> {

        public LvAdapter(Context context, List<PointInfo> datas) {
            super(context, datas);
        }

        @Override
        public void convert(BaseViewHolder holder, PointInfo item, int position) {
            TextView pointNameTv = holder.getView(R.id.pointNameTv);
            pointNameTv.setText(item.getPointName());
        }
    }
}
