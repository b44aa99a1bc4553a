package com.fenvolin.lib.im.channel;

import android.text.TextUtils;

/**
 * 业务类型，对应协议头的 cmd
 */
public class BusinessType {
	public final String name;

	public BusinessType(String name) {
		this.name = name;
	}

	public boolean matches(String cmd) {
		return TextUtils.equals(name, cmd);
	}

	@Override
	public String toString() {
		return name;
	}
}
