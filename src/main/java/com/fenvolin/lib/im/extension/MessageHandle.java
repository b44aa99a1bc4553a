/*
 * Runtime-retained annotation on an int constant naming the content, event and view classes for
 * one message type. Every class has a default, so an annotation with no arguments describes a
 * plain text message with the default event handling.
 */
package com.fenvolin.lib.im.extension;

import com.fenvolin.lib.im.extension.base.DefaultMsgEvent;
import com.fenvolin.lib.im.extension.base.TextMsgContent;
import com.fenvolin.lib.im.extension.base.TextMsgItemViewProxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在配置类的 int 常量上：常量值为 showType，注解给出该消息类型的内容、事件和展示类
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MessageHandle {

	Class<?> content() default TextMsgContent.class;

	Class<?> event() default DefaultMsgEvent.class;

	Class<?> show() default TextMsgItemViewProxy.class;

	/**
	 * 0 表示不注册
	 */
	int mediaType() default 0;
}
