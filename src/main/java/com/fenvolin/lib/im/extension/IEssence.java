package com.fenvolin.lib.im.extension;

/**
 * 可设为精华的消息
 */
public interface IEssence {

	/**
	 * 0 不可操作，1 可设为精华，2 可移除精华
	 */
	int enableEssence();

	void essence();
}
