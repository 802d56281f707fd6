/*
 * Builds a full-width popup that slides in at the bottom of the screen with three share buttons,
 * all wired to one click listener that the caller passes in. The constructor inflates
 * popup_share_select, sets size, focus, animation and a transparent background. It also installs a
 * touch handler on the root view that dismisses the popup when a touch is released above the inner
 * select_share_popup_view panel. show() anchors the popup to the bottom centre, and the getters
 * and setters expose the button and root view fields.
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

public class SharePopupWindow extends PopupWindow {

	/** 拍照 */
	public static final int FROM_CAMERA_PHOTO = 10;

	/** 相册 */
	public static final int FROM_ALBUM_PHOTO = 11;

	/** 保存图片并返回 */
	public static final int PHOTO_RESULT = 12;

	private Button btn_share_sinna;
	private Button btn_share_qq;
	private Button btn_share_weixin;
	private View popView;

	/**
	 * The same listener serves all three buttons, so the caller has to tell them apart itself, for
	 * example by v.getId().
	 */
	public SharePopupWindow(Activity context, View.OnClickListener listener) {
		super(context);
		popView = LayoutInflater.from(context).inflate(
				R.layout.popup_share_select, null);

		btn_share_sinna = (Button) popView.findViewById(R.id.btn_share_sinna);
		btn_share_sinna.setOnClickListener(listener);
		btn_share_qq = (Button) popView.findViewById(R.id.btn_share_qq);
		btn_share_qq.setOnClickListener(listener);

		btn_share_weixin = (Button) popView.findViewById(R.id.btn_share_weixin);
		btn_share_weixin.setOnClickListener(listener);

		this.setContentView(popView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true); // 设置可以获取焦点
		this.setAnimationStyle(R.style.share_popup_animation); // 设置弹窗动画
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT); // 设置透明背景
		this.setBackgroundDrawable(dw);

		// 点击弹窗内容上方的区域时关闭弹窗
		 popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getTop() is measured inside the panel's parent, so comparing it with
				// event.getY() on popView only matches when the panel sits directly in popView.
				int height = popView.findViewById(R.id.select_share_popup_view)
						.getTop(); // 得到select_share_popup_view控件的Y坐标
				int y = (int) event.getY(); // 触摸点的Y坐标
				// Dismissal waits for ACTION_UP, so a press that starts above the panel closes the
				// popup only when it is released there.
				if (event.getAction() == MotionEvent.ACTION_UP) { // 判断是否点击外部取消Window
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches popView, including touches
				// below the panel that no button takes.
				return true;
			}
		});
	}

	public void show(View parent) {
		showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public Button getBtn_share_qq() {
		return btn_share_qq;
	}

	public void setBtn_share_qq(Button btn_share_qq) {
		this.btn_share_qq = btn_share_qq;
	}

	public Button getBtn_share_weixin() {
		return btn_share_weixin;
	}

	public void setBtn_share_weixin(Button btn_share_weixin) {
		this.btn_share_weixin = btn_share_weixin;
	}

	public Button getBtn_share_sinna() {
		return btn_share_sinna;
	}

	public void setBtn_share_sinna(Button btn_share_sinna) {
		this.btn_share_sinna = btn_share_sinna;
	}

	public View getPopView() {
		return popView;
	}

	/**
	 * The setters replace only the field: they do not rewire listeners or change the inflated
	 * content view.
	 */
	public void setPopView(View popView) {
		this.popView = popView;
	}
}
