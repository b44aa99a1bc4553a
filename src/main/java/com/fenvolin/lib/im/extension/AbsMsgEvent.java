/*
 * Click and long-click handlers for a message, each given a Context and a Bundle of data; the
 * long-click one also gets an anchor view and returns a boolean.
 */
package com.fenvolin.lib.im.extension;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * 消息的点击事件
 */
public abstract class AbsMsgEvent {

	public abstract void onClick(Context context, Bundle data);

	public abstract boolean onLongClick(Context context, View anchor, Bundle data);
}
