package com.taltetix.fanbianli.weight;

/**
 * Lets a component turn its debug mode on or off.
 */
public interface IDebug {

	/**
	 * 设置是否为debug模式
	 */
	void setDebug(boolean debug);
}
