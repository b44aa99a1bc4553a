/*
 * Marks an int constant as a contact type. It is retained at runtime so it can be read by
 * reflection, and it names the view class, which defaults to CommonContactItemViewProxy.
 */
package com.fenvolin.lib.im.extension;

import com.fenvolin.lib.im.extension.common.CommonContactItemViewProxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在配置类的 int 常量上：常量值为 contactType，注解给出该联系人类型的展示类
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ContactHandle {

	Class<?> show() default CommonContactItemViewProxy.class;

	/**
	 * 是否在最近联系人列表中隐藏
	 */
	boolean isHide() default false;
}
