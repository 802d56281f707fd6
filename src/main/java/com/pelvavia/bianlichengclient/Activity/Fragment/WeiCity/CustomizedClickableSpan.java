/*
 * Makes a span that draws its text in faint red and, when tapped, clears the text selection and
 * opens WeiCCyHomeActivity with atInfo's id as the "id" extra.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.WeiCCyHomeActivity;
import com.pelvavia.bianlichengclient.Bean.Wapi.AtInfo;

public class CustomizedClickableSpan extends ClickableSpan {

	private Activity acitity;
	AtInfo atInfo;

	public CustomizedClickableSpan(Activity activity, AtInfo atInfo) {
		this.acitity = activity;
		this.atInfo = atInfo;
	}

	/**
	 * 改变选中文本的样式
	 */
	@Override
	public void updateDrawState(TextPaint ds) {
		// Super is not called, so the default link colour and underline are not applied;
		// setAlpha(50) after setColor makes the red about a fifth opaque.
		ds.setColor(Color.RED);
		ds.setAlpha(50);
	}

	/**
	 * 选中文本的点击事件
	 */
	@Override
	public void onClick(View widget) {
		// Assumes the span sits in a TextView whose text is Spannable; any other text type throws
		// ClassCastException here.
		Spannable spannable = (Spannable) ((TextView) widget).getText();
		// 去除选中文本的背景色
		Selection.removeSelection(spannable);
		Intent cyi = new Intent(acitity, WeiCCyHomeActivity.class);
		cyi.putExtra("id", atInfo.id);
		acitity.startActivity(cyi);
	}
}
