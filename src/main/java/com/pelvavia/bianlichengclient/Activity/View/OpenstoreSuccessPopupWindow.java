/*
 * Inflates popup_openstore_success, routes both buttons' clicks to one caller-supplied listener,
 * and shows the window full-width at the bottom center with the share animation over a transparent
 * background. The popup takes focus, and the getters give callers the inflated view and both
 * buttons.
 */
package com.pelvavia.bianlichengclient.Activity.View;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.pelvavia.bianlichengclient.R;

/**
 * Bottom popup shown after a store opens. Both buttons go to the caller's listener, which tells
 * them apart by view id; a tap above the content dismisses it.
 */
public class OpenstoreSuccessPopupWindow extends PopupWindow {

	public static final int FROM_ALBUM_PHOTO = 11;
	// 拍照
	public static final int FROM_CAMERA_PHOTO = 10;

	public static final int PHOTO_RESULT = 12;

	private View popView;
	private Button bt_cancel, bt_sure;

	public OpenstoreSuccessPopupWindow(Activity activity,
			View.OnClickListener itemsOnClick) {
		super(activity);
		popView = LayoutInflater.from(activity).inflate(
				R.layout.popup_openstore_success, null);
		bt_cancel = (Button) popView
				.findViewById(R.id.bt_pop_openstore_cancel);
		// Neither button click dismisses the popup in this class; only the touch listener below
		// does.
		bt_cancel.setOnClickListener(itemsOnClick);
		bt_sure = (Button) popView
				.findViewById(R.id.bt_pop_openstore_sure);
		bt_sure.setOnClickListener(itemsOnClick);
		this.setContentView(popView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗口的宽
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的高
		this.setFocusable(true);// 设置是否获得焦点
		this.setAnimationStyle(R.style.share_popup_animation);// 设置动画
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 触摸监听：点击内容上方区域时关闭
		popView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The top of select_image_popup_view is read on each event; with that top at 250,
				// releasing at y=120 dismisses and releasing at y=300 does not.
				int height = popView.findViewById(R.id.select_image_popup_view)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches the root view.
				return true;
			}
		});
	}

	public void show(View parent) {
		this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public View getPopView() {
		return popView;
	}

	/**
	 * Only the field changes; the window keeps showing the inflated view, while the touch listener
	 * then searches the new one.
	 */
	public void setPopView(View popView) {
		this.popView = popView;
	}

	public Button getBt_cancel() {
		return bt_cancel;
	}

	public void setBt_cancel(Button bt_cancel) {
		this.bt_cancel = bt_cancel;
	}

	public Button getBt_sure() {
		return bt_sure;
	}

	public void setBt_sure(Button bt_sure) {
		this.bt_sure = bt_sure;
	}

}
