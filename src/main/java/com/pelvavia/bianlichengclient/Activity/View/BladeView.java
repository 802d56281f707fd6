/*
 * Draws the 27 entries of LETTERS as a vertical strip, giving each an equal slice of the view's
 * height, and maps the touch Y position to a slice index. onTouchEvent stores the touched index in
 * mCurrentIndex, passes the letter to the listener once per change of index, and invalidates.
 * onDraw reads mCurrentIndex to shade the background and to show that letter in white bold.
 * Lifting or cancelling the touch resets the index to -1, which clears both.
 */
package com.pelvavia.bianlichengclient.Activity.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母条：竖排 # 和 A 到 Z，手指按到或滑到哪个字母就把这个字母交给OnItemClickListener。
 */
public class BladeView extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnItemClickListener mOnItemClickListener;
	/**
	 * -1 means no finger is on the strip; otherwise this is the index into LETTERS of the
	 * highlighted letter.
	 */
	private int mCurrentIndex = -1;
	private Paint mPaint = new Paint();

	public BladeView(Context context) {
		super(context);
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BladeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 按下时加一层半透明背景
		if (mCurrentIndex != -1) {
			canvas.drawColor(0x40000000);
		}
		float itemHeight = getHeight() / (float) LETTERS.length;
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setFakeBoldText(i == mCurrentIndex);
			mPaint.setColor(i == mCurrentIndex ? Color.WHITE : 0xFF666666);
			float x = (getWidth() - mPaint.measureText(LETTERS[i])) / 2;
			// The baseline is the slice centre plus half the text size. With a 540px view the
			// slices are 20px, so 24px text puts letter 0 at y = 0 + (20 + 24) / 2 = 22.
			float y = itemHeight * i + (itemHeight + mPaint.getTextSize()) / 2;
			canvas.drawText(LETTERS[i], x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// At y = 100 in a 540px view this gives 100 / 540 * 27 = 5.0, which is "E". Touches far
		// enough above or below the view give indices outside 0..26, and the check below ignores
		// those.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The listener is told only when the letter changes, so dragging within one slice
			// fires once.
			if (index != mCurrentIndex && index >= 0 && index < LETTERS.length) {
				mCurrentIndex = index;
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(LETTERS[index]);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mCurrentIndex = -1;
			invalidate();
			break;
		}
		// Every event is consumed, so MOVE and UP keep arriving after DOWN.
		return true;
	}

	public interface OnItemClickListener {
		/**
		 * @param s
		 *            选中的字母，# 或 A 到 Z
		 */
		void onItemClick(String s);
	}
}
