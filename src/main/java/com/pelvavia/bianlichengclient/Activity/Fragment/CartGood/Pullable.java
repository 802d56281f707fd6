package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood;

/**
 * 这个接口应该被一个可以拉动的View实现。
 * 必须实现这个接口来决定View是否可以被拉动
 * 
 */
public interface Pullable {
	/**
	 * 判断View是否有下拉动作来执行下拉刷新
	 * 
	 * @return true如果View可以执行下拉刷新
	 *         否则false
	 */
	boolean canPullDown();

	/**
	 * 判断View是否有上拉动作来执行加载更多
	 * 
	 * @return true如果View可以执行加载
	 *         否则false
	 */
	boolean canPullUp();

}
