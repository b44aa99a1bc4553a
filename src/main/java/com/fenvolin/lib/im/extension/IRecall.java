/*
 * Recall capability: enableRecall tells whether recall applies, recall performs it.
 */
package com.fenvolin.lib.im.extension;

/**
 * 可撤回的消息
 */
public interface IRecall {

	boolean enableRecall();

	void recall();
}
