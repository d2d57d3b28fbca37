package com.yd.mgstar.util;

import android.content.Context;

import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.SysModuleInfo;
import com.yd.mgstar.beans.SysRoleInfo;

/**
 * 身份权限判断
 */
public class SysRoleUtil {

    /**
     * 当前身份是否拥有该功能模块的权限
     * @param moduleCode 模块号，例如"mg-1-1"
     * @return false when no role is set or the role's module list lacks the exact code
     */
    public static boolean isJurisdiction(Context context, String moduleCode) {
        if (context == null || moduleCode == null) {
            return false;
        }
        Context app = context.getApplicationContext();
        if (!(app instanceof MyApplication)) {
            return false;
        }
        SysRoleInfo sysRoleInfo = ((MyApplication) app).sysRoleInfo;
        if (sysRoleInfo == null || sysRoleInfo.getSysModuleInfos() == null) {
            return false;
        }
        // SysModuleInfo equality uses Code only.
        return sysRoleInfo.getSysModuleInfos().contains(new SysModuleInfo(moduleCode));
    }
}
