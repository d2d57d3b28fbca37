/*
 * Runs a team-member search screen: the search icon sends the trimmed name to the server, and the
 * returned members fill a ListView. A tapped row opens PersonInfoActivity for that member. The
 * activity and its adapter share one ArrayList, which is cleared and refilled in place and
 * followed by notifyDataSetChanged, so the adapter is never rebuilt. The clear icon empties the
 * input and the list without a request.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.PersonInfo;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.util.AppUtil;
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

@ContentView(R.layout.activity_search_person)
public class SearchPersonActivity extends BaseActivity {

    @ViewInject(R.id.searchEt)
    private EditText searchEt;
    @ViewInject(R.id.lv)
    private ListView lv;

    private LvAdapter lvAdapter;

    /**
     * One list instance shared with lvAdapter; it is only mutated (clear/addAll), never
     * reassigned, so the adapter keeps showing its current contents.
     */
    private ArrayList<PersonInfo> personInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("队员搜索");
        personInfos = new ArrayList<>();

        // The adapter gets this same list reference, which is why in-place changes plus
        // notifyDataSetChanged are enough to refresh rows.
        lvAdapter = new LvAdapter(this, personInfos);
        lv.setAdapter(lvAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchPersonActivity.this, PersonInfoActivity.class);
                // position is used directly as an index into personInfos, matching the rows
                // because the adapter was built over this same list.
                intent.putExtra("userNo", personInfos.get(position).getUserNO());
                animStartActivity(intent);
            }
        });
    }

    @Event(R.id.searchIv)
    private void searchIvOnClick(View view) {
        // The text is trimmed, so whitespace-only input counts as empty, shows a toast and sends
        // no request.
        if (TextUtils.isEmpty(searchEt.getText().toString().trim())) {
            toast("请输入队员姓名！");
            return;
        }
        commonLoadData();
    }

    @Event(R.id.clearIv)
    private void clearIvOnClick(View view) {
        searchEt.setText("");
        // Clearing the shared list and notifying removes the shown rows locally; no server call is
        // made.
        personInfos.clear();
        lvAdapter.notifyDataSetChanged();
    }

    @Override
    public void commonLoadData() {
        // Old results are dropped before the request, so a failed or unsuccessful search leaves an
        // empty list rather than stale rows.
        personInfos.clear();
        lvAdapter.notifyDataSetChanged();
        RequestParams params = new RequestParams("https://service.example/API_Star/UserList.aspx?");
        // The token comes from the application's current user; if that user is null this throws
        // NullPointerException before any request.
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        // Sends the same trimmed text that searchIvOnClick checked for emptiness.
        params.addBodyParameter("user_name_like", searchEt.getText().toString().trim());
        // The request runs asynchronously; the returned Cancelable is passed to showProgressDialog
        // below.
        Callback.Cancelable cancelable = x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only the exact string "1" counts as success; a missing flag yields "" and
                    // falls to the else branch, which toasts the server's msg or a default.
                    String success = jsonObject.optString("success","");
                    if ("1".equals(success)) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<PersonInfo>>(){}.getType();
                        // This local list shadows the field, hence the explicit
                        // SearchPersonActivity.this on the next line. A missing "data" key throws
                        // JSONException, handled below.
                        ArrayList<PersonInfo> personInfos = gson.fromJson(jsonObject.getString("data"), listType);
                        SearchPersonActivity.this.personInfos.addAll(personInfos);
                        lvAdapter.notifyDataSetChanged();
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Reached after both result branches and after a JSONException, so the dialog is
                // closed on every path through this method.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        });
        showProgressDialog("正在搜索人员信息...", null, cancelable);
    }

    @ResId(R.layout.listview_search_person_info)
    private class LvAdapter extends BaseListViewAdapter<PersonInfo> {

        public LvAdapter(Context context, List<PersonInfo> datas) {
            super(context, datas);
        }

        @Override
        public void convert(BaseViewHolder holder, PersonInfo item, int position) {
            // Row text is built as name + AppUtil.textIsEmpty(origin place) + "-" + point name;
            // for example, name A, origin B and point C give A, then textIsEmpty("B"), then "-C".
            TextView keyTv =  holder.getView(R.id.personInfoTv);
            keyTv.setText(item.getTrueName());
            keyTv.append(AppUtil.textIsEmpty(item.getOriginPlace()));
            keyTv.append("-");
            keyTv.append(item.getPointName());
        }
    }
}
