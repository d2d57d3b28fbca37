/*
 * Shows the team members attached to one visit point passed in through the launching Intent.
 * onCreate reads the type label and the VisitPoint extras, builds the header line from the point's
 * name and member count, and hands the point's user list to LvAdapter. Each row shows a 1-based
 * index and the member's name, alternates its background by row parity, and its tv4 view opens
 * PersonInfoActivity for that member's user number.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yd.mgstar.R;
import com.yd.mgstar.beans.VisitPoint;
import com.yd.mgstar.beans.VisitPointUserInfo;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_point_member_info_list)
public class PointMemberInfoListActivity extends BaseActivity {
    @ViewInject(R.id.topTitleTv)
    private TextView topTitleTv;
    @ViewInject(R.id.lv)
    private ListView lv;//listview控件

    private String typeStr;//网点类型
    private VisitPoint visitPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //接收点的类型
        typeStr=getIntent().getExtras().getString("typeStr");
        visitPoint = getIntent().getExtras().getParcelable("visitPoint");
        setTitle(typeStr+"队员");
        // The count in the header is the size of the same list the adapter gets, so the two always
        // agree; getUserInfos() must not be null here.
        setTopTitleText(visitPoint.getPointName(),String.valueOf(visitPoint.getUserInfos().size()),typeStr);
        lv.setAdapter(new LvAdapter(visitPoint.getUserInfos()));//listview适配器
    }

    /**
     * 小标题
     */
    private void setTopTitleText(String startStr,String tg1,String endStr){
        // Builds the header as startStr + " 共 " + count + " 名" + endStr + "队员"; with name A, count
        // "3" and type B the text is "A 共 3 名B队员", and only the "3" is recolored and enlarged
        // 1.2x.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tg1);

        ForegroundColorSpan greenSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_red_1));
        spannableStringBuilder.setSpan(greenSpan, 0, tg1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan bigSpan = new RelativeSizeSpan(1.2f);
        spannableStringBuilder.setSpan(bigSpan, 0, tg1.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // setText first replaces any earlier header text, and the later appends keep the spans of
        // the count.
        topTitleTv.setText(startStr);
        topTitleTv.append(" 共 ");
        topTitleTv.append(spannableStringBuilder);
        topTitleTv.append(" 名");
        topTitleTv.append(endStr);
        topTitleTv.append("队员");
    }

    /**
     * 列表适配器
     */
    @ResId(R.layout.listview_point_member_info_list)
    private class LvAdapter extends BaseListViewAdapter<VisitPointUserInfo> {

        public LvAdapter(List<VisitPointUserInfo> datas) {
            super(PointMemberInfoListActivity.this, datas);
        }

        @Override
        public void convert(BaseViewHolder holder, final VisitPointUserInfo visitPointUserInfo, int position) {
            LinearLayout rootView=(LinearLayout)holder.getView(R.id.rootView);
            TextView tv1 = (TextView) holder.getView(R.id.tv1);
            TextView tv2 = (TextView) holder.getView(R.id.tv2);
            TextView tv4=(TextView) holder.getView(R.id.tv4);

            // Rows are numbered from 1 by list position, so the first member shows "1".
            tv1.setText(String.valueOf(holder.mPosition+1));
            tv2.setText(visitPointUserInfo.getTrueName());

            // Even positions get gray and odd ones white; both branches set a color because
            // convert also runs on recycled rows that still carry the previous background.
            if(holder.mPosition%2==0){
                rootView.setBackgroundResource(R.color.bg_gray_7);
            }else{
                rootView.setBackgroundResource(R.color.bg_white);
            }

            // The listener is set again on every bind and captures this row's item, so a recycled
            // row opens the member it currently shows.
            tv4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //队员基本信息
                    Intent intent = new Intent(PointMemberInfoListActivity.this, PersonInfoActivity.class);
                    intent.putExtra("userNo", visitPointUserInfo.getUserNO());
                    animStartActivity(intent);
                }
            });
        }
    }
}
