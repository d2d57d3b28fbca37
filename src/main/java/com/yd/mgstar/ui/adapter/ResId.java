package com.yd.mgstar.ui.adapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于注解适配器所使用的布局资源id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ResId {
    /**
     * 资源id，可以是1个，也可以是多个，
     * 不校验id的有效性，所以传了一些无效值不会报错。
     */
    int[] value() default {};
}
