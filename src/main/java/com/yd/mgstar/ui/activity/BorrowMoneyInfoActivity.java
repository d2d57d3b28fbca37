/*
 * Shows one borrowing record passed in the "bmi" extra, with its amount and application date, and
 * opens BorrowWriteOffAddActivity to write it off. When that screen returns RESULT_OK, this screen
 * passes RESULT_OK on to its own caller and closes.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yd.mgstar.R;
import com.yd.mgstar.beans.BorrowMoneyItem;
import com.yd.mgstar.util.AppUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人借支详情：显示可冲销的借支（"bmi"），并发起新的借支冲销
 */
@ContentView(R.layout.activity_borrow_money_info)
public class BorrowMoneyInfoActivity extends BaseActivity {

    @ViewInject(R.id.amountTv)
    private TextView amountTv;
    @ViewInject(R.id.dateTv)
    private TextView dateTv;

    private BorrowMoneyItem bmi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个人借支");

        // The caller must put this extra, because every other line of the class reads bmi without
        // a check.
        bmi = getIntent().getParcelableExtra("bmi");
        amountTv.setText("借支金额：¥" + bmi.getAmount());
        dateTv.setText("申请时间：" + AppUtil.getUnixTimeToString(bmi.getAddTime(), "yyyy/MM/dd"));
    }

    @Event(R.id.commitTv)
    private void commitTvOnClick(View v) {
        // 新的冲销：没有"ID"；整笔借支均可冲销，剩余金额即借支金额，超出部分由服务端拒绝
        Intent intent = new Intent(BorrowMoneyInfoActivity.this, BorrowWriteOffAddActivity.class);
        intent.putExtra("EventsPayID", bmi.getID());
        intent.putExtra("amount", bmi.getAmount());
        intent.putExtra("amount1", bmi.getAmount());
        // Request code 2018 also makes BaseActivity.onActivityResult call onRefreshDataToUi, which
        // does nothing here; the override below handles the result.
        animStartActivityForResult(intent, 2018);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 冲销已提交，返回列表并刷新
        if (resultCode == RESULT_OK && requestCode == 2018) {
            // The result is set before finishing so that it reaches the caller when this activity
            // closes, and the list there can reload.
            setResult(RESULT_OK);
            animFinish();
        }
    }
}
