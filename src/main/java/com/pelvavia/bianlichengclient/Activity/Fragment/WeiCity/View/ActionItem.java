/*
 * Plain holder for one popup entry; the two-argument constructor leaves id null.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.View;

import android.graphics.drawable.Drawable;

/**
 * 弹窗列表的一项：图标、标题和一个标识
 */
public class ActionItem {
	// 图标，可以为null
	public Drawable mDrawable;
	// 标题
	public CharSequence mTitle;
	// 标识，如类型编号
	public String id;

	public ActionItem(Drawable drawable, CharSequence title) {
		this.mDrawable = drawable;
		this.mTitle = title;
	}

	/**
	 * Chains to the two-argument constructor, then adds the id.
	 */
	public ActionItem(Drawable drawable, CharSequence title, String id) {
		this(drawable, title);
		this.id = id;
	}
}
