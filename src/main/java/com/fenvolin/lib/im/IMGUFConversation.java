package com.fenvolin.lib.im;

/**
 * 会话列表尾部的附加项（由宿主提供的数据），只在内存中，不读写数据库
 */
public class IMGUFConversation<T> extends IMConversation {

	public final int mIndex;
	public final T mData;

	public IMGUFConversation(int index, T data) {
		super(new IMContact(index), 0);
		mIndex = index;
		mData = data;
	}

	public T getData() {
		return mData;
	}
}
