package com.yd.mgstar.approval;

import static com.yd.mgstar.approval.ApprovalJobsTest.*;
import static org.robolectric.Shadows.shadowOf;

import com.yd.mgstar.AppTestBase;
import com.yd.mgstar.R;
import com.yd.mgstar.ui.activity.MainActivity;
import com.yd.mgstar.ui.activity.PersonalLoanApplyCheckingActivity;

import org.junit.Test;

public class DbgTest extends AppTestBase {
    @Test
    public void dbg() {
        MainActivity main = loginToMain(MANAGER);
        tap(inbox(main).findViewById(R.id.lv), "个人借款", "驻点备用金");
        PersonalLoanApplyCheckingActivity loan = next(PersonalLoanApplyCheckingActivity.class);
        shown(loan);
        press(loan.findViewById(R.id.okTv));
        confirm();
        waitToast("提交成功！");
        System.out.println("DBG peek " + shadowOf(app()).peekNextStartedActivity());
        press(main.findViewById(R.id.rb3));
        System.out.println("DBG peek2 " + shadowOf(app()).peekNextStartedActivity());
        press(main.findViewById(R.id.lcspCl));
        System.out.println("DBG peek3 " + shadowOf(app()).peekNextStartedActivity());
    }
}
