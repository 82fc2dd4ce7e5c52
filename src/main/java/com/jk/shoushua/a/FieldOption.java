package com.jk.shoushua.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段可选属性
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldOption {

    /**
     * 是否必须
     */
    boolean required() default false;

    /**
     * 是否为请求体（requestBody）字段
     */
    boolean requestBody() default false;

}
