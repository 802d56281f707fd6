/*
 * Draws the image through base times user matrix: the base fits the drawable centred in the view,
 * and the user matrix holds zoom and pan. Pinch zoom kept between 1 and 3, drags while zoomed, and
 * an animated double-tap zoom each change the user matrix and then call checkAndDisplayMatrix,
 * which clamps it and applies the result. A new drawable or view size rebuilds the base and clears
 * the zoom.
 */
package com.pelvavia.bianlichengclient.Activity.View.photovew;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的ImageView：图片先按比例居中显示，双指缩放、放大后可拖动，双击在原大和放大之间切换。
 */
public class PhotoView extends ImageView {

	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 3.0f;
	// 双击放大到的比例
	private static final float DOUBLE_TAP_SCALE = 2.0f;

	// 图片按比例居中
	private final Matrix mBaseMatrix = new Matrix();
	// 用户的缩放和拖动
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final RectF mRect = new RectF();

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Matrix scale type is required, otherwise the ImageView does not use the matrix passed to
		// setImageMatrix.
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Clamps so the scale lands on a bound: at 2.5 a factor of 1.5 would give 3.75, so
				// it becomes 3 / 2.5 = 1.2.
				if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				} else if (scale * factor < MIN_SCALE) {
					factor = MIN_SCALE / scale;
				}
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				checkAndDisplayMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scroll distances are last minus current position, hence the negation; at scale 1
				// drags are still consumed.
				if (getScale() > MIN_SCALE) {
					mSuppMatrix.postTranslate(-distanceX, -distanceY);
					checkAndDisplayMatrix();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any zoom above 1 goes back to 1; otherwise it zooms to 2 around the tap.
				float target = getScale() > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE;
				post(new AnimatedZoom(target, e.getX(), e.getY()));
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateBaseMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// 放大时不让ViewPager抢走拖动
			getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
		}
		// Returning true keeps the rest of the gesture coming to this view.
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		return true;
	}

	/**
	 * 当前缩放比例，1为按比例居中的大小
	 */
	public float getScale() {
		// MSCALE_X is enough because the user matrix only receives uniform scales and
		// translations.
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private void updateBaseMatrix() {
		if (mSuppMatrix == null) {
			// ImageView的构造函数里设置android:src时，本类的字段还没有初始化
			return;
		}
		Drawable d = getDrawable();
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		// Otherwise the base stays identity. Example: a 400x200 image in a 200x200 view scales by
		// 0.5 to 200x100 at top 50.
		if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, getWidth(), getHeight());
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		checkAndDisplayMatrix();
	}

	/**
	 * 图片比控件小的方向居中，比控件大的方向不露出空白
	 */
	private void checkAndDisplayMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
			mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDrawMatrix.mapRect(mRect);
			float dx = 0, dy = 0;
			int w = getWidth(), h = getHeight();
			// With w = 200: 100 wide at left 30 gives dx = 20; 300 wide at left 10 gives dx = -10.
			if (mRect.width() <= w) {
				dx = (w - mRect.width()) / 2 - mRect.left;
			} else if (mRect.left > 0) {
				dx = -mRect.left;
			} else if (mRect.right < w) {
				dx = w - mRect.right;
			}
			if (mRect.height() <= h) {
				dy = (h - mRect.height()) / 2 - mRect.top;
			} else if (mRect.top > 0) {
				dy = -mRect.top;
			} else if (mRect.bottom < h) {
				dy = h - mRect.bottom;
			}
			// Stored in the user matrix, so later gestures start from the clamped position.
			mSuppMatrix.postTranslate(dx, dy);
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}

	/**
	 * 双击后一帧一帧缩放到目标比例
	 */
	private class AnimatedZoom implements Runnable {
		private static final float STEP = 1.07f;
		private final float mTarget;
		private final float mFocusX, mFocusY;
		private final float mDelta;

		AnimatedZoom(float target, float focusX, float focusY) {
			mTarget = target;
			mFocusX = focusX;
			mFocusY = focusY;
			// Direction is fixed here; at or above the target it shrinks.
			mDelta = getScale() < target ? STEP : 1 / STEP;
		}

		@Override
		public void run() {
			float scale = getScale();
			float next = scale * mDelta;
			// From 1 toward 2, ten steps reach about 1.967; the eleventh would give 2.105, so the
			// last factor is 2 / 1.967.
			boolean done = (mDelta > 1 && next >= mTarget) || (mDelta < 1 && next <= mTarget);
			float factor = done ? mTarget / scale : mDelta;
			mSuppMatrix.postScale(factor, factor, mFocusX, mFocusY);
			checkAndDisplayMatrix();
			// Re-posts itself until done; before API 16 it uses a 16 ms delay.
			if (!done) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					SDK16.postOnAnimation(PhotoView.this, this);
				} else {
					postDelayed(this, 16);
				}
			}
		}
	}
}
