/*
 * Runtime-retained type annotation carrying an array of layout ids, readable by reflection from an
 * adapter class.
 */
package com.yd.mgstar.ui.adapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 使用场景：有两种及以上Group布局时获取布局资源，其中item view type 为数字
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GroupResId {
    /**
     * Defaults to an empty array when no ids are given.
     */
    public int[] value() default {};
}
