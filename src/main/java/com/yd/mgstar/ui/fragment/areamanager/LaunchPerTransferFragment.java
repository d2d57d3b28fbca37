/*
 * Collects a personnel transfer request: a point picked from a searchable list loaded from the
 * server, a head count, a start time, an optional end time and, for cross-region points, a support
 * count. The start picker opens only after an explanatory dialog is confirmed, while the end
 * picker opens directly. Each picker fills a Calendar created on first use and copies its value
 * into a millisecond field. The radio group decides whether an end time is shown and required. The
 * toolbar button runs next(), which checks the fields, packs them into a LaunchPerTransfer parcel
 * and passes it to the commit fragment through the host activity.
 */
package com.yd.mgstar.ui.fragment.areamanager;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.areamanager.LaunchPerTransfer;
import com.yd.mgstar.beans.areamanager.Point;
import com.yd.mgstar.ui.activity.areamanager.AreaManagerMainActivity;
import com.yd.mgstar.ui.dialog.CommonSelectDialogFragment;
import com.yd.mgstar.ui.fragment.BaseFragment;
import com.yd.mgstar.util.AppUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_launch_per_transfer)
public class LaunchPerTransferFragment extends BaseFragment implements CommonSelectDialogFragment.OnSelectItemListener<Point> {

    @ViewInject(R.id.rg)
    private RadioGroup rg;
    @ViewInject(R.id.startDateTv)
    private TextView startDateTv;
    @ViewInject(R.id.endDateTv)
    private TextView endDateTv;

    /**
     * Resolved once in onCreate and shared by both pickers for the title background and the submit
     * and cancel text.
     */
    private int bg_white, text_black_1;

    /**
     * Null until the matching picker first opens; kept afterwards so a reopened picker starts at
     * the last chosen time.
     */
    private Calendar startCal, endCal;

    @ViewInject(R.id.selPointTv)
    private TextView selPointTv;
    @ViewInject(R.id.trueUserTv)
    private TextView trueUserTv;
    @ViewInject(R.id.telTv)
    private TextView telTv;

    @ViewInject(R.id.userCountEt)
    private EditText userCountEt;

    @ViewInject(R.id.supportCountLl)
    private LinearLayout supportCountLl;
    @ViewInject(R.id.supportCountEt)
    private EditText supportCountEt;

    /**
     * Milliseconds of the last picked start and end; the default 0 means nothing was picked, which
     * next() rejects.
     */
    private long startTime, endTime;

    @ViewInject(R.id.memoEt)
    private EditText memoEt;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bg_white = ContextCompat.getColor(getActivity(), R.color.bg_white);
        text_black_1 = ContextCompat.getColor(getActivity(), R.color.text_black_1);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("发起人员调动");
        // The toolbar text button is the only way forward, and all validation happens in next().
        setToolsTvEnabled(true);
        setToolsTvText("下一步");
        setToolsTvOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    /**
     * Called only from the picker callback, after startCal has been created, so the calendar is
     * never null here.
     */
    private void setStartDateText() {
        startDateTv.setText("调动开始时间："
                + AppUtil.getTimeToString(startCal.getTimeInMillis(), "yyyy/MM/dd HH:mm"));
    }

    private void setEndDateText() {
        endDateTv.setText("调动结束时间："
                + AppUtil.getTimeToString(endCal.getTimeInMillis(), "yyyy/MM/dd HH:mm"));
    }

    /**
     * 调动开始时间
     */
    @Event(R.id.startDateTv)
    private void startDateTvOnClick(View v) {
        // The picker is built inside the confirm listener, so the hint must be acknowledged before
        // a start time can be chosen.
        AppUtil.showUserDialog(getActivity(), "调动开始时间说明",
                getString(R.string.per_transfer_hint), ContextCompat.getColor(getActivity(), R.color.text_red_1),
                3, "确定", true, null, false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Seeded with the current time and seconds cleared; the picker's type
                        // array shows year through minute but hides seconds.
                        if (startCal == null) {
                            startCal = Calendar.getInstance();
                            startCal.set(Calendar.SECOND, 0);
                        }
                        TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                // startTime is what next() checks, while startCal only seeds the
                                // picker the next time it opens.
                                startCal.setTime(date);
                                startTime = startCal.getTimeInMillis();
                                setStartDateText();
                            }
                        }).setType(new boolean[]{true, true, true, true, true, false})
                                .setTitleBgColor(bg_white)
                                .setSubmitColor(text_black_1)
                                .setCancelColor(text_black_1)
                                .setContentTextSize(16)
                                .setTextXOffset(1, 1, 1, 1, 1, 1)
                                .setLineSpacingMultiplier((float) 2.3)
                                .isDialog(false)
                                .build();
                        pvTime.setDate(startCal);
                        pvTime.show();
                    }
                }, null);
    }

    /**
     * 调动结束时间
     */
    @Event(R.id.endDateTv)
    private void endDateTvOnClick(View v) {

        // Same lazy setup as the start picker, but without the explanatory dialog first.
        if (endCal == null) {
            endCal = Calendar.getInstance();
            endCal.set(Calendar.SECOND, 0);
        }
        TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                endCal.setTime(date);
                endTime = endCal.getTimeInMillis();
                setEndDateText();
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setTitleBgColor(bg_white)
                .setSubmitColor(text_black_1)
                .setCancelColor(text_black_1)
                .setContentTextSize(16)
                .setTextXOffset(1, 1, 1, 1, 1, 1)
                .setLineSpacingMultiplier((float) 2.3)
                .isDialog(false)
                .build();
        pvTime.setDate(endCal);
        pvTime.show();
    }

    /**
     * Only visibility changes; a previously picked endTime is kept, and next() ignores it unless
     * noRb is checked.
     */
    @Event(value = R.id.rg, type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {

            case R.id.yesRb:
                endDateTv.setVisibility(View.GONE);
                break;

            case R.id.noRb:
                endDateTv.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 选择驻点
     */
    @Event(R.id.selPointTv)
    private void selPointTvOnClick(View v) {

        // This fragment is passed as the listener, so the chosen Point arrives in onSelectItem.
        CommonSelectDialogFragment<Point> df = new CommonSelectDialogFragment<>();
        Map<String, String> params = new HashMap<>();
        params.put("token", ((MyApplication)getActivity().getApplication()).user.getToken());
        params.put("user_no", ((MyApplication)getActivity().getApplication()).user.getUserNO());
        params.put("company_no", ((MyApplication)getActivity().getApplication()).sysRoleInfo.getCompanyNO());
        params.put("data_type", "1");
        df.initData("选择驻点", "输入驻点名称搜索",
                "https://app.example/API/PointAdjustment_PointList.aspx?", "point_name_like",
                params, "PointName",
                Point.class,
                this);
        df.show(getFragmentManager(), df.getClass().getSimpleName());
    }

    /**
     * Null until a point is chosen; next() refuses to go on while it is null.
     */
    private Point selPoint;
    @Override
    public void onSelectItem(Point point) {

        selPoint = point;
        selPointTv.setText(selPoint.getPointName());
        trueUserTv.setText("驻点队长：" + selPoint.getTrueUser());
        telTv.setText("队长电话：" + selPoint.getTel());
        // Only a flag of exactly "1" shows the support row; calling equals on the literal means a
        // null flag just hides it. next() uses the same test, so a hidden field is never
        // validated.
        if ("1".equals(selPoint.getIsCrossRegion())) {
            supportCountLl.setVisibility(View.VISIBLE);
        } else {
            supportCountLl.setVisibility(View.GONE);
        }
    }

    private void next() {

        if (selPoint == null) {
            toast("请选择驻点！");
            return;
        }

        // Empty or non-numeric text throws, the exception is swallowed and 0 remains, so the check
        // below rejects it. For example, "abc" gives 0 and "-3" gives -3, and both show the toast.
        int userCount = 0;
        try {
            userCount = Integer.valueOf(userCountEt.getText().toString());
        } catch (Exception e) {

        }
        if (userCount <= 0) {
            toast("请输入正确的需求人员数量！");
            return;
        }

        if (startTime <= 0) {
            toast("请选择调动开始时间！");
            return;
        }

        // The end time is required and compared only when noRb is checked. Equal start and end
        // times pass because only a strict less-than is rejected.
        if (rg.getCheckedRadioButtonId() == R.id.noRb) {
            if (endTime <= 0) {
                toast("请选择调动结束时间！");
                return;
            }

            if (endTime < startTime) {
                toast("调动结束时间不能小于调动开始时间！");
                return;
            }
        }

        // Stays 0 for points that are not cross-region and is still sent as the cross-region
        // count.
        int supportCount = 0;
        if ("1".equals(selPoint.getIsCrossRegion())) {

            // Parsed the same way as the user count, so bad or empty input becomes 0 and is
            // rejected.
            try {
                supportCount = Integer.valueOf(supportCountEt.getText().toString());
            } catch (Exception e) {

            }
            if (supportCount <= 0) {
                toast("请输入正确的跨区支援人数！");
                return;
            }
            // For example, with 5 needed, a support count of 6 is rejected and 5 is accepted.
            if (supportCount > userCount) {
                toast("跨区支援人数不能大于需求人员数！");
                return;
            }
        }

        LaunchPerTransfer lpt = new LaunchPerTransfer();
        lpt.setCompanyNO(((MyApplication) getActivity().getApplication()).sysRoleInfo.getCompanyNO());
        lpt.setPointNO(selPoint.getPointNO());
        lpt.setPointName(selPoint.getPointName());
        lpt.setPointType(selPoint.getPointType());
        lpt.setPointUser(selPoint.getPointUser());
        lpt.setTrueName(selPoint.getTrueUser());
        lpt.setUserCount(userCount);
        lpt.setStartTime(AppUtil.getUnixTime(startTime));
        // With yesRb checked the end time is left unset, even if one was picked earlier.
        if (rg.getCheckedRadioButtonId() == R.id.noRb) {
            lpt.setEndTime(AppUtil.getUnixTime(endTime));
        }
        // "2" only when noRb is checked, otherwise "1", including when neither button is checked.
        lpt.setIsPermanent(rg.getCheckedRadioButtonId() == R.id.noRb ? "2" : "1");
        lpt.setIsCrossRegion(selPoint.getIsCrossRegion());
        lpt.setCrossRegionUserCount(supportCount);
        lpt.setMemo(memoEt.getText().toString());
        lpt.setAddUserNO(((MyApplication) getActivity().getApplication()).user.getUserNO());

        LaunchPerTransferCommitFragment lptcf = new LaunchPerTransferCommitFragment();
        Bundle bundle = new Bundle();
        // The commit fragment reads the request from its arguments under the key "lpt".
        bundle.putParcelable("lpt", lpt);
        lptcf.setArguments(bundle);
        ((AreaManagerMainActivity)getActivity()).startFragment(lptcf);
    }
}
