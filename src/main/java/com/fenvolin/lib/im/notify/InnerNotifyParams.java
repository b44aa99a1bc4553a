/*
 * Immutable options for an in-app message banner and its sound and vibration. Values are set on
 * the Builder and copied into final fields by build. Every Builder field starts at its Java
 * default (null, false or 0), so anything not set stays empty or off; in particular, showInApp is
 * false unless setInnerNotify(true) is called.
 */
package com.fenvolin.lib.im.notify;

import android.content.Intent;
import android.net.Uri;

/**
 * 应用内消息条的内容与提醒方式。
 */
public class InnerNotifyParams {
	public final String title;
	public final String content;
	public final String avatarUrl;
	public final Uri sound;
	public final boolean vibrate;
	/** 是否在页面顶部显示消息条；为 false 时只响铃/震动 */
	public final boolean showInApp;
	public final boolean isChat;
	public final boolean atMe;
	public final Intent intent;
	public final long time;

	/**
	 * Private, so instances come only from Builder.build.
	 */
	private InnerNotifyParams(Builder b) {
		title = b.title;
		content = b.content;
		avatarUrl = b.avatarUrl;
		sound = b.sound;
		vibrate = b.vibrate;
		showInApp = b.showInApp;
		isChat = b.isChat;
		atMe = b.atMe;
		intent = b.intent;
		time = b.time;
	}

	public static class Builder {
		private String title;
		private String content;
		private String avatarUrl;
		private Uri sound;
		private boolean vibrate;
		private boolean showInApp;
		private boolean isChat;
		private boolean atMe;
		private Intent intent;
		private long time;

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContent(String content) {
			this.content = content;
			return this;
		}

		/**
		 * The setter name differs from the field: the value lands in avatarUrl.
		 */
		public Builder setHeadUrl(String headUrl) {
			this.avatarUrl = headUrl;
			return this;
		}

		public Builder setSound(Uri sound) {
			this.sound = sound;
			return this;
		}

		public Builder setVibrate(boolean vibrate) {
			this.vibrate = vibrate;
			return this;
		}

		/**
		 * Sets showInApp; the name differs from the field it fills.
		 */
		public Builder setInnerNotify(boolean showInApp) {
			this.showInApp = showInApp;
			return this;
		}

		public Builder setChat(boolean isChat) {
			this.isChat = isChat;
			return this;
		}

		public Builder setAtMe(boolean atMe) {
			this.atMe = atMe;
			return this;
		}

		public Builder setIntent(Intent intent) {
			this.intent = intent;
			return this;
		}

		public Builder setTime(long time) {
			this.time = time;
			return this;
		}

		/**
		 * Each call creates a new object from the current values. A Builder can produce several
		 * params, and later setter calls do not change those already built.
		 */
		public InnerNotifyParams build() {
			return new InnerNotifyParams(this);
		}
	}
}
