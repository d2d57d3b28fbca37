package com.yd.mgstar.util;

import com.yd.mgstar.beans.EvectionNature;

import java.util.ArrayList;

/**
 * Fixed option lists shown by AppUtil.showCommOptionsDialog. Each call builds a new list, so a
 * caller may keep or change its copy. The ids are what the screens post to the server, and their
 * order is the order callers index by position.
 */
public class SelItemUtil {

    /**
     * 付款类型. PayType is 1-based: PayType n is element n-1 (CommonEventReimInfoActivity and
     * EventCommonAddActivity read it back with get(PayType - 1)).
     */
    public static ArrayList<EvectionNature> getMoneyType() {
        ArrayList<EvectionNature> list = new ArrayList<>();
        list.add(new EvectionNature("1", "借支"));
        list.add(new EvectionNature("2", "付款"));
        list.add(new EvectionNature("3", "报销"));
        return list;
    }

    /**
     * 诉讼对象. "1" is a person; the screens treat any other id as a company.
     */
    public static ArrayList<EvectionNature> getLitigationObjects() {
        ArrayList<EvectionNature> list = new ArrayList<>();
        list.add(new EvectionNature("1", "个人"));
        list.add(new EvectionNature("2", "公司"));
        return list;
    }

    /**
     * 用章类型. Index 0, 1, 2 hold ids "1", "2", "3"; ChapterApplyAddActivity relies on that order.
     */
    public static ArrayList<EvectionNature> getChapterType() {
        ArrayList<EvectionNature> list = new ArrayList<>();
        list.add(new EvectionNature("1", "公章"));
        list.add(new EvectionNature("2", "法人章"));
        list.add(new EvectionNature("3", "合同章"));
        return list;
    }

    /**
     * 是否借章外出 (is_go_out). Only "1" means yes; the screens show any other id as "否".
     */
    public static ArrayList<EvectionNature> getChapterOut() {
        ArrayList<EvectionNature> list = new ArrayList<>();
        list.add(new EvectionNature("1", "是"));
        list.add(new EvectionNature("2", "否"));
        return list;
    }

    /**
     * 上一级审批人 (is_business). Index 0 is id "1"; ChapterApplyAddActivity maps every other id to
     * index 1.
     */
    public static ArrayList<EvectionNature> getChapterOut1() {
        ArrayList<EvectionNature> list = new ArrayList<>();
        list.add(new EvectionNature("1", "张三（销售合同相关）"));
        list.add(new EvectionNature("2", "李四（人事行政相关）"));
        return list;
    }
}
