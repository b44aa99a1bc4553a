/*
 * Base row holder with two hooks: onViewCreated runs once per holder and onBindViewHolder runs on
 * every bind, both driven through performViewCreated and performBind. The adapter also hands it
 * the shared data list and a message listener, through which sendMessage passes row events up.
 */
package com.fenvolin.lib.im.ui.costomview.recycler.holders;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 列表行：由布局创建视图，onViewCreated 找控件，onBindViewHolder 填数据；
 * 行内事件经 sendMessage 交给适配器的 MessageHandler
 */
public abstract class ItemViewHolder<T> extends RecyclerView.ViewHolder {

	/**
	 * 适配器收到行内事件的入口
	 */
	public interface OnHolderMessageListener {
		void onHolderMessage(ItemViewHolder<?> holder, String what, Bundle data);
	}

	private final Context mContext;
	private OnHolderMessageListener mMessageListener;
	/**
	 * Keeps onViewCreated to a single run even though both performViewCreated and performBind call
	 * it.
	 */
	private boolean mViewCreated;
	private List<T> mDataSet;

	public ItemViewHolder(Context context, RecyclerView parent, int layoutRes) {
		// Inflated with the parent for its layout params but not attached, because RecyclerView
		// attaches rows itself.
		this(context, LayoutInflater.from(context).inflate(layoutRes, parent, false));
	}

	protected ItemViewHolder(Context context, View itemView) {
		super(itemView);
		mContext = context;
	}

	/**
	 * 构造完成后由适配器调用一次（子类字段此时已初始化）
	 */
	public final void performViewCreated() {
		if (!mViewCreated) {
			mViewCreated = true;
			onViewCreated(itemView);
		}
	}

	/**
	 * 由适配器调用，填入该行数据
	 */
	public final void performBind(int position, T data) {
		// Makes sure onViewCreated has run before the first bind, even if the holder was created
		// without it.
		performViewCreated();
		onBindViewHolder(position, data);
	}

	public Context getContext() {
		return mContext;
	}

	public void setOnHolderMessageListener(OnHolderMessageListener listener) {
		mMessageListener = listener;
	}

	/**
	 * 由适配器设置：该行所在的数据列表
	 */
	public void setDataSet(List<T> dataSet) {
		mDataSet = dataSet;
	}

	public List<T> getDataSet() {
		return mDataSet;
	}

	protected void sendMessage(String what) {
		sendMessage(what, null);
	}

	protected void sendMessage(String what, Bundle data) {
		if (mMessageListener != null) {
			mMessageListener.onHolderMessage(this, what, data);
		}
	}

	protected abstract void onViewCreated(View itemView);

	protected abstract void onBindViewHolder(int position, T data);
}
