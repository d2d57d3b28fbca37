/*
 * Lists captains whose status and records arrive in the launching Intent, under a headline with
 * the count in red. onCreate reads the extras first, because captainNum and unCaptainNum must be
 * set before setTopTitleText builds the headline from them. The LeaveCaptainInfo list then goes to
 * LvAdapter, which fills one numbered, striped row per captain. A row's last column links to
 * PersonInfoActivity when the record has a point user.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yd.mgstar.R;
import com.yd.mgstar.beans.LeaveCaptainInfo;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_captain_list)
public class CaptainListActivity extends BaseActivity {
    /**
     * Extra key for the status; its value is compared with CAPTAIN_STAUS_2, and any other value,
     * including a missing key (0), gets the on-duty wording.
     */
    public static final String CAPTAIN_STAUS = "CAPTAIN_STAUS";
    public static final int CAPTAIN_STAUS_1 = 1;//在岗
    public static final int CAPTAIN_STAUS_2 = 2;//请假

    @ViewInject(R.id.topTitleTv)
    private TextView topTitleTv;

    @ViewInject(R.id.lv)
    private ListView lv;

    /**
     * Set from the "captainNum" extra, falling back to the list size when that extra is absent.
     */
    private int captainNum = 0;
    private ArrayList<LeaveCaptainInfo> leaveCaptainInfos;
    /**
     * -1 is a sentinel meaning the extra was absent, which drops the sentence about points without
     * a captain from the headline.
     */
    private int unCaptainNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int captainStatus = getIntent().getExtras().getInt(CAPTAIN_STAUS);
        leaveCaptainInfos = getIntent().getExtras().getParcelableArrayList("leaveCaptainInfos");
        // The default argument is evaluated even when "captainNum" is present, so the
        // "leaveCaptainInfos" extra must be non-null.
        captainNum = getIntent().getExtras().getInt("captainNum", leaveCaptainInfos.size());
        unCaptainNum = getIntent().getExtras().getInt("unCaptainNum", -1);

        if (captainStatus == CAPTAIN_STAUS_2) {
            setTitle("请假列表-队长");
            setTopTitleText(String.valueOf(captainNum), "请假");
        } else {
            setTitle("在岗队长");
            setTopTitleText(String.valueOf(captainNum), "在岗");
        }

        lv.setAdapter(new LvAdapter(leaveCaptainInfos));
    }

    /**
     * The parameter captainNum is the text form of the field of the same name; it shadows the
     * field inside this method.
     */
    private void setTopTitleText(String captainNum, String status) {
        SpannableStringBuilder ssb;
        if (unCaptainNum < 0) {
            ssb = new SpannableStringBuilder("共有 " + captainNum + " 名队长" + status);
            // Offset 3 skips the two leading characters and the space, so the span covers only the
            // digits: for "12" it is indices 3 to 5.
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_red_1)), 3, captainNum.length() + 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//字体颜色
            ssb.setSpan(new RelativeSizeSpan((float) 1.2), 3, captainNum.length() + 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE); //调整字体大小
        } else {
            // str1's length gives the start of the second number once str2 is appended, so that
            // span lands on its digits; for unCaptainNum 4 it covers one character.
            String str1 = "共有 " + captainNum + " 名队长" + status + "，共有 ";
            String str2 = unCaptainNum + " 个驻点未分配队长。";
            ssb = new SpannableStringBuilder(str1);
            ssb.append(str2);

            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_red_1)), 3, captainNum.length() + 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//字体颜色
            ssb.setSpan(new RelativeSizeSpan((float) 1.2), 3, captainNum.length() + 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE); //调整字体大小

            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_red_1)), str1.length(), str1.length() + String.valueOf(unCaptainNum).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);//字体颜色
            ssb.setSpan(new RelativeSizeSpan((float) 1.2), str1.length(), str1.length() + String.valueOf(unCaptainNum).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE); //调整字体大小
        }

        topTitleTv.setText(ssb);
    }

    @ResId(R.layout.listview_captain_list)
    private class LvAdapter extends BaseListViewAdapter<LeaveCaptainInfo> {

        @Override
        public void convert(BaseViewHolder holder, final LeaveCaptainInfo leaveCaptainInfo, int position) {
            LinearLayout rootView = (LinearLayout) holder.getView(R.id.rootView);//根布局
            TextView tv1 = (TextView) holder.getView(R.id.tv1);//序号
            TextView tv2 = (TextView) holder.getView(R.id.tv2);//驻点
            TextView tv3 = (TextView) holder.getView(R.id.tv3);//真实队长
            TextView tv4 = (TextView) holder.getView(R.id.tv4);

            // Row numbers are 1-based, so the first row shows "1".
            tv1.setText(String.valueOf(holder.mPosition + 1));
            tv2.setText(leaveCaptainInfo.getPointName());
            tv3.setText(leaveCaptainInfo.getTrueUser());
            // Even-indexed rows are gray and odd ones white, giving alternating stripes.
            if (holder.mPosition % 2 == 0) {
                rootView.setBackgroundResource(R.color.bg_gray_7);
            } else {
                rootView.setBackgroundResource(R.color.bg_white);
            }
            // INVISIBLE rather than GONE keeps the column's width, so rows with and without a link
            // stay aligned.
            if (TextUtils.isEmpty(leaveCaptainInfo.getPointUser())) {
                tv4.setVisibility(View.INVISIBLE);
            } else {
                tv4.setVisibility(View.VISIBLE);
                tv4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CaptainListActivity.this, PersonInfoActivity.class);
                        // Sends the point user's number, not the true user shown in tv3, to the
                        // profile screen.
                        intent.putExtra("userNo", leaveCaptainInfo.getPointUser());
                        animStartActivity(intent);
                    }
                });
            }
        }

        public LvAdapter(List<LeaveCaptainInfo> mList) {
            super(CaptainListActivity.this, mList);
        }
    }
}
