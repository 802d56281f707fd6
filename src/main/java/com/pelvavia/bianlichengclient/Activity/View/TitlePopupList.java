/*
 * Collects ActionItem entries in mActionItems and shows them in the list of the title_popup_list
 * layout, as a drop-down under a given view. addAction only marks the list dirty. show rebuilds
 * the adapter from the current items when dirty, then displays the popup. A row click dismisses
 * the popup and passes the clicked item and its position to the listener.
 */
package com.pelvavia.bianlichengclient.Activity.View;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.View.ActionItem;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.util.ArrayList;

/**
 * 标题栏下拉的列表弹窗：addAction加入的每一项一行，点一行关闭弹窗并把这一项和它的位置交给监听器。
 */
public class TitlePopupList extends PopupWindow {

	private Context mContext;
	private ListView mListView;
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	/**
	 * This is true when items have been added since the adapter was last built. show checks it, so
	 * the adapter is rebuilt at most once per batch of additions.
	 */
	private boolean mIsDirty;
	private OnItemOnClickListener mItemOnClickListener;

	public TitlePopupList(Context context) {
		mContext = context;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The background drawable works together with setOutsideTouchable so that touches outside
		// the popup can dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(LayoutInflater.from(mContext).inflate(R.layout.title_popup_list, null));
		mListView = (ListView) getContentView().findViewById(R.id.listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (mItemOnClickListener != null) {
					// The adapter reads mActionItems directly, so the clicked position maps to the
					// same item here.
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
	}

	/**
	 * 加入一项
	 */
	public void addAction(ActionItem action) {
		// Null items are ignored and leave the dirty flag unchanged.
		if (action != null) {
			mActionItems.add(action);
			mIsDirty = true;
		}
	}

	/**
	 * 在view下面显示
	 */
	public void show(View view) {
		if (mIsDirty) {
			populateActions();
		}
		showAsDropDown(view);
	}

	private void populateActions() {
		mIsDirty = false;
		mListView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled TextView is reused as it is. Only a new one gets the colour, 16sp
				// size, centring, 10dp padding and single-line setting.
				TextView textView = null;
				if (convertView == null) {
					textView = new TextView(mContext);
					textView.setTextColor(mContext.getResources().getColor(R.color.default_text_color));
					textView.setTextSize(16);
					textView.setGravity(Gravity.CENTER);
					int dp10 = Utils.dip2px(mContext, 10);
					textView.setPadding(dp10, dp10, dp10, dp10);
					textView.setSingleLine(true);
				} else {
					textView = (TextView) convertView;
				}
				ActionItem item = mActionItems.get(position);
				textView.setText(item.mTitle);
				// The item's drawable goes to the left of the text; a null drawable leaves the row
				// as text only.
				textView.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
				return textView;
			}

			@Override
			public long getItemId(int position) {
				// The item id is simply the row position.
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
	 * 列表项点击
	 */
	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}
}
