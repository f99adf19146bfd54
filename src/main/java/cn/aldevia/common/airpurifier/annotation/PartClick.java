package cn.aldevia.common.airpurifier.annotation;

import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Retention 表示注解信息保留到哪个阶段； includes: SOURCE, CLASS, RUNTIME
 * Target 表示此注解应用在代码的哪个地方 includes: TYPE，成员变量，方法，可以多选
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PartClick {
    /**
     * 控件
     */
    @IdRes
    int value();

    /**
     * 设置被点击文字的颜色
     */
    @ColorRes
    int colorRes() default 0;

    /**
     * 设置被点击文字前面预留的空距，以字符为单位
     */
    int marginStart() default 0;

    /**
     * 设置被点击文字后面预留的空距，以字符为单位
     */
    int marginEnd() default 0;

    /**
     * 控制被点击文字是否能被点击
     */
    boolean clickable() default true;
}
