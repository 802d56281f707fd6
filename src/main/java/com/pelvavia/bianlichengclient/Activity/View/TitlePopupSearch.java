/*
 * Drop-down popup with two fixed text rows inflated from popup_title_search. setText01 and
 * setText02 fill the rows, and tapping a row dismisses the window and hands that row's text to the
 * registered OnItemOnClickListener. show records the anchor's on-screen bounds in mRect and opens
 * below the anchor. When mIsDirty is set, show first rebuilds a list adapter over mActionItems
 * that renders each ActionItem as centered single-line text with its drawable on the left.
 */
package com.pelvavia.bianlichengclient.Activity.View;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.View.ActionItem;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.View.Util;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.util.ArrayList;

/**
 * 标题栏多按钮选择弹出窗口
 */
public class TitlePopupSearch extends PopupWindow {
	private TextView tv_01,tv_02;
	protected final int LIST_PADDING = 10;

	private Rect mRect = new Rect();

	private final int[] mLocation = new int[2];

	/**
	 * Measured once in the constructor.
	 */
	private int mScreenWidth, mScreenHeight;

	/**
	 * Starts false; populateActions clears it, and show rebuilds the adapter only while it is
	 * true.
	 */
	private boolean mIsDirty;

	private int popupGravity = Gravity.NO_GRAVITY;

	private OnItemOnClickListener mItemOnClickListener;

	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();

	private Context mContext;

	private ListView mListView;
	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param width
	 *            参考宽度
	 * @param height
	 *            参考高度
	 */
	public TitlePopupSearch(Context context, int width, int height) {
		mContext = context;
		// 设置可以获得焦点
		this.setFocusable(true);
		// 设置弹窗内可点击
		this.setTouchable(true);
		// 设置弹窗外可点击
		this.setOutsideTouchable(true);
		// 获得屏幕的宽高
		mScreenWidth = Util.getScreenWidth(mContext);
		mScreenHeight = Util.getScreenHeight(mContext);
		// 设置弹窗的宽,高
		this.setWidth(width);
		this.setHeight(height);
		// 实例化一个背景图
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹窗的布局界面
		this.setContentView(LayoutInflater.from(mContext).inflate(
				R.layout.popup_title_search, null));
		// initUI must run after setContentView because it looks up the rows inside the content
		// view.
		initUI();
	}

	public TitlePopupSearch(Context context) {
		// Both dimensions wrap content.
		this(context, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		tv_01 = (TextView) getContentView().findViewById(R.id.tv_01);

		tv_02 = (TextView) getContentView().findViewById(R.id.tv_02);

		getContentView().findViewById(R.id.llayout01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before notifying, so the listener runs as the window closes; without a
				// listener the tap only closes it.
				dismiss();
				if (mItemOnClickListener != null)
					mItemOnClickListener.onItemClick(tv_01.getText().toString());
			}
		});

		getContentView().findViewById(R.id.llayout02).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mItemOnClickListener != null)
					mItemOnClickListener.onItemClick(tv_02.getText().toString());
			}
		});
	}

	public void setText01(String string){
		tv_01.setText(string);
	}

	public void setText02(String string){
		tv_02.setText(string);
	}

	/**
	 * 显示弹窗列表界面
	 */
	public void show(View view) {
		// Fills mLocation with the anchor's screen x and y; mRect then spans the anchor, e.g. a
		// 100x40 view at (20,50) gives (20,50,120,90).
		view.getLocationOnScreen(mLocation);
		mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(),
				mLocation[1] + view.getHeight());
		if (mIsDirty) {
			populateActions();
		}

		// Places the popup's top-left corner at the anchor's bottom-left corner.
		this.showAsDropDown(view);
	}

	private void populateActions() {
		mIsDirty = false;
		mListView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses convertView when supplied, so styling is applied only to newly created
				// views, while text and icon are set on every call.
				TextView textView = null;
				if (convertView == null) {
					textView = new TextView(mContext);
					textView.setTextColor(
							mContext.getResources().getColor(R.color.default_text_color));
					textView.setTextSize(16);
					textView.setGravity(Gravity.CENTER);
					// Converts 10dp to pixels for the top and bottom padding.
					int dp10 = Utils.dip2px(mContext, 10);
					textView.setPadding(0, dp10, 0, dp10);
					textView.setSingleLine(true);
				} else {
					textView = (TextView) convertView;
				}
				ActionItem item = mActionItems.get(position);
				textView.setText(item.mTitle);
				// Puts the drawable at the left of the text; a null drawable shows none.
				textView.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
				return textView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return mActionItems.get(position);
			}

			@Override
			public int getCount() {
				return mActionItems.size();
			}
		});
	}

	/**
	 * 列表弹窗的item点击事件
	 */
	public interface OnItemOnClickListener {
		/**
		 * Receives the text of the tapped row, not an index.
		 */
		public void onItemClick(String msg);
	}

	/**
	 * 设置监听事件
	 */
	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}
}
