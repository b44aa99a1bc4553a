/*
 * Names a push channel by its sub_cmd string and matches an incoming sub_cmd exactly, where two
 * nulls also match.
 */
package com.fenvolin.lib.im.channel;

import android.text.TextUtils;

/**
 * 通道，对应协议头的 sub_cmd
 */
public class NotifyChannel {
	public final String name;

	public NotifyChannel(String name) {
		this.name = name;
	}

	public boolean matches(String subCmd) {
		return TextUtils.equals(name, subCmd);
	}

	@Override
	public String toString() {
		return name;
	}
}
