/*
 * Shows the visits recorded within one requirement period passed in from the period list, without
 * any network call. onCreate reads the PointItem, visitType and PointVisitLogItem extras and sets
 * the same per-type title as the period list. It fills the header with the period's month range
 * and visit count. It then binds the nested visit list to LvAdapter or, when that list is empty,
 * shows emptyTv instead.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yd.mgstar.R;
import com.yd.mgstar.beans.PointItem;
import com.yd.mgstar.beans.PointVisitLogInfo;
import com.yd.mgstar.beans.PointVisitLogItem;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.util.AppUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 拜访记录列表
 */
@ContentView(R.layout.activity_point_visit_list)
public class PointVisitListActivity extends BaseActivity {

    @ViewInject(R.id.timeDateTv)
    private TextView timeDateTv;
    @ViewInject(R.id.visitCountTv)
    private TextView visitCountTv;
    @ViewInject(R.id.emptyTv)
    private TextView emptyTv;
    @ViewInject(R.id.lv)
    private ListView lv;

    private PointItem pointItem;
    private String visitType;
    private PointVisitLogItem pvli;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pointItem = getIntent().getExtras().getParcelable("PointItem");
        visitType = getIntent().getExtras().getString("visitType");
        // The period carries its own visit list, so everything on this screen comes from this
        // extra.
        pvli = getIntent().getExtras().getParcelable("PointVisitLogItem");
        // Uses the same five type codes as the period list; any other code sets no title here.
        switch (visitType) {
            case "10":
                setTitle("总经理拜访记录-" + pointItem.getPointName());
                break;
            case "11":
                setTitle("区域经理拜访记录-" + pointItem.getPointName());
                break;
            case "12":
                setTitle("运营总监拜访记录-" + pointItem.getPointName());
                break;
            case "20":
                setTitle("客服总监拜访记录-" + pointItem.getPointName());
                break;
            case "21":
                setTitle("客服经理拜访记录-" + pointItem.getPointName());
                break;
        }
        // 要求时段
        timeDateTv.setText("要求时段：");
        // Start and end are Unix times, each rendered as yyyy/MM and joined with a dash.
        timeDateTv.append(AppUtil.getUnixTimeToString(pvli.getStartTime(), "yyyy/MM"));
        timeDateTv.append("-");
        timeDateTv.append(AppUtil.getUnixTimeToString(pvli.getEndTime(), "yyyy/MM"));
        // 已拜访次数
        visitCountTv.setText(String.valueOf(pvli.getPointVisitLogInfos().size()));
        visitCountTv.append("次");
        // lv
        if (pvli.getPointVisitLogInfos().size() > 0) {
            lv.setAdapter(new LvAdapter(this, pvli.getPointVisitLogInfos()));
        } else {
            emptyTv.setVisibility(View.VISIBLE);
        }
    }

    @ResId(R.layout.listview_point_visit_info)
    private class LvAdapter extends BaseListViewAdapter<PointVisitLogInfo> {

        public LvAdapter(Context context, List<PointVisitLogInfo> data) {
            super(context, data);
        }

        @Override
        public void convert(final BaseViewHolder holder, final PointVisitLogInfo pvai, int type) {
            TextView numIconTv = holder.getView(R.id.numIconTv);
            TextView dateTv = holder.getView(R.id.dateTv);
            TextView targetTv = holder.getView(R.id.targetTv);
            TextView postTv = holder.getView(R.id.postTv);
            TextView contentTv = holder.getView(R.id.contentTv);
            TextView resultTv = holder.getView(R.id.resultTv);
            // mPosition is 0-based, so the first row shows 1.
            numIconTv.setText(String.valueOf(holder.mPosition + 1));
            dateTv.setText(AppUtil.getUnixTimeToString(pvai.getAddTime(), "yyyy/MM/dd"));
            targetTv.setText("拜访对象：" + pvai.getTarget());
            postTv.setText("职务：" + pvai.getPost());
            contentTv.setText(pvai.getContent());
            resultTv.setText(pvai.getResult());
        }
    }
}
