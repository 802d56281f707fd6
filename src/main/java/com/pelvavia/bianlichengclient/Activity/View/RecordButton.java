/*
 * Turns a press on this button into an MP3 recording. DOWN starts the recorder given to
 * setAudioRecord, shows a dialog, and starts a 200 ms ticker that cycles the 14 animation frames
 * and calls RecordIng. UP or CANCEL stops the ticker and the recorder, hides the dialog, and
 * reports the elapsed seconds to recordEnd. setAudioRecord has to be called before the first
 * touch. mRecording links the two halves, so a stop only acts after a successful start.
 */
package com.pelvavia.bianlichengclient.Activity.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.pelvavia.bianlichengclient.R;

/**
 * 按住录音的按钮：按下开始录音并弹出录音框（音量动画），松开停止，把录音时长（秒）交给RecordListener。
 */
public class RecordButton extends ImageView {

	private static final int[] ANIMATE_RES = { R.drawable.record_animate_01, R.drawable.record_animate_02,
			R.drawable.record_animate_03, R.drawable.record_animate_04, R.drawable.record_animate_05,
			R.drawable.record_animate_06, R.drawable.record_animate_07, R.drawable.record_animate_08,
			R.drawable.record_animate_09, R.drawable.record_animate_10, R.drawable.record_animate_11,
			R.drawable.record_animate_12, R.drawable.record_animate_13, R.drawable.record_animate_14 };

	private MP3Recorder mRecorder;
	private RecordListener mRecordListener;
	/**
	 * This is the wall-clock time of the successful start; stopRecord subtracts it to get the
	 * length.
	 */
	private long mStartTime;
	/**
	 * This is true only between a successful recorder start and the next stop. stopRecord returns
	 * at once while it is false.
	 */
	private boolean mRecording;
	private Dialog mRecordDialog;
	private ImageView mDialogImg;
	private int mFrame;
	private Handler mHandler = new Handler();

	// 录音中每200毫秒换一帧动画
	private Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			// The frames wrap, so frame 0 follows frame 13.
			mFrame = (mFrame + 1) % ANIMATE_RES.length;
			mDialogImg.setImageResource(ANIMATE_RES[mFrame]);
			if (mRecordListener != null) {
				mRecordListener.RecordIng();
			}
			// The ticker reposts itself and keeps running until stopRecord removes it.
			mHandler.postDelayed(this, 200);
		}
	};

	public RecordButton(Context context) {
		super(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAudioRecord(MP3Recorder recorder) {
		mRecorder = recorder;
	}

	public void setRecordListener(RecordListener listener) {
		mRecordListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecord();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopRecord();
			break;
		}
		// Every touch is consumed, so the UP that ends the recording is delivered here.
		return true;
	}

	private void startRecord() {
		try {
			// If start throws, a toast is shown and mRecording stays false, so the later UP does
			// nothing.
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
			return;
		}
		mRecording = true;
		mStartTime = System.currentTimeMillis();
		// The dialog and its image view are created on the first recording and reused after that.
		if (mRecordDialog == null) {
			mRecordDialog = new Dialog(getContext(), R.style.Dialogstyle);
			mRecordDialog.setContentView(R.layout.dialog_record);
			mDialogImg = (ImageView) mRecordDialog.findViewById(R.id.record_dialog_img);
			((TextView) mRecordDialog.findViewById(R.id.record_dialog_txt)).setText("松开结束录音");
		}
		mFrame = 0;
		mDialogImg.setImageResource(ANIMATE_RES[0]);
		mRecordDialog.show();
		if (mRecordListener != null) {
			mRecordListener.start();
		}
		// The first frame change comes 200 ms after the start. Frame 0 is set just above, so the
		// dialog opens on the first frame.
		mHandler.postDelayed(mTicker, 200);
	}

	private void stopRecord() {
		if (!mRecording) {
			return;
		}
		mRecording = false;
		// The ticker is removed first, so no further frame changes or RecordIng calls follow the
		// stop.
		mHandler.removeCallbacks(mTicker);
		mRecorder.stop();
		mRecordDialog.dismiss();
		if (mRecordListener != null) {
			// The length is reported as a float in seconds, so a 2350 ms hold gives 2.35.
			mRecordListener.recordEnd((System.currentTimeMillis() - mStartTime) / 1000f);
		}
	}

	public interface RecordListener {
		/**
		 * 开始录音
		 */
		void start();

		/**
		 * 录音结束
		 * 
		 * @param length
		 *            录音时长，秒
		 */
		void recordEnd(float length);

		/**
		 * 录音中，定时调用
		 */
		void RecordIng();
	}
}
