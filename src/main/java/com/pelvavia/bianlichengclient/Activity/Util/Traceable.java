package com.pelvavia.bianlichengclient.Activity.Util;

/**
 * 可以处理“返回键”连环事件
 */
public interface Traceable {
	/**
	 * 处理与“返回键”连环事件
	 */
	boolean back();
}
