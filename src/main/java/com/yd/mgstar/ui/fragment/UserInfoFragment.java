package com.yd.mgstar.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.ui.activity.ChangePasswordActivity;
import com.yd.mgstar.ui.activity.LoginActivity;
import com.yd.mgstar.ui.activity.MainActivity;
import com.yd.mgstar.ui.activity.SysRoleInfoActivity;
import com.yd.mgstar.util.AppConFileUtil;
import com.yd.mgstar.util.AppUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @desc 用户首页
 */
@ContentView(R.layout.fragment_user_info)
public class UserInfoFragment extends BaseFragment {
    @ViewInject(R.id.userNameTv)
    private TextView userNameTv;
    @ViewInject(R.id.roleNameTv)
    private TextView roleNameTv;
    @ViewInject(R.id.changeRoleTv)
    private TextView changeRoleTv;

    @Override
    public void myOnViewCreated(View view, Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);
        //设置返回按钮不显示
        setReturnBtnEnabled(false);
        setTitle("我");
        // An empty full name shows "--".
        userNameTv.setText(TextUtils.isEmpty(((MyApplication) getActivity().getApplication()).user.getFullName()) ? "--"
                : ((MyApplication) getActivity().getApplication()).user.getFullName());
        // With a company name the text reads "Company-Role". Without one, only the role name is
        // shown.
        if (!TextUtils.isEmpty(((MyApplication) getActivity().getApplication()).sysRoleInfo.getCompanyName())) {
            roleNameTv.setText(((MyApplication) getActivity().getApplication()).sysRoleInfo.getCompanyName());
            roleNameTv.append("-");
            roleNameTv.append(((MyApplication) getActivity().getApplication()).sysRoleInfo.getRoleName());
        } else {
            roleNameTv.setText(((MyApplication) getActivity().getApplication()).sysRoleInfo.getRoleName());
        }

        // INVISIBLE rather than GONE keeps the row's layout space when there is only one role.
        if (((MyApplication) getActivity().getApplication()).sysRoleCount > 1) {
            changeRoleTv.setVisibility(View.VISIBLE);
        } else {
            changeRoleTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 修改角色
     */
    @Event(R.id.changeRoleTv)
    private void changeRoleTvOnClick(View view) {
        ((MainActivity) getActivity()).currentIndex = 4;
        Intent intent = new Intent(getActivity(), SysRoleInfoActivity.class);
        intent.putExtra("CODE_RESET_ROLE", "CODE_RESET_ROLE");
        animStartActivity(intent);
    }

    /**
     * 更改密码
     */
    @Event(R.id.changePasswordTv)
    private void changePasswordTvOnClick(View view) {
        animStartActivity(new Intent(getActivity(), ChangePasswordActivity.class));
    }

    /**
     * 退出当前账号
     */
    @Event(R.id.exitTv)
    private void exitTvOnClick(View view) {
        // The sign-out steps run only when the dialog is confirmed.
        AppUtil.showUserDialog(getActivity(), "提示", "确定要退出登录吗？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The saved password is cleared before the login screen opens. Finishing this
                // activity afterwards keeps back navigation from returning to the signed-out user.
                AppConFileUtil.setValue(getActivity(), "FILE_NAME_USER", "USER_PWD", "");
                MobclickAgent.onProfileSignOff();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                animStartActivity(intent);
                getActivity().finish();
            }
        });
    }
}
