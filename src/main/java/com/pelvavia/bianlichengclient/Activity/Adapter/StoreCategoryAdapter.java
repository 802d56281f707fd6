/*
 * Lists store categories from a ZStoreCategoryListResponse. Each row shows a two-digit sequence
 * number before the category name, with a count beside it. The constructor takes the response's
 * list directly and logs it, so the response and its list must not be null. No view holder is
 * kept, so both TextViews are looked up on every bind.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Bean.Wapi.ZStoreCategoryListResponse;
import com.pelvavia.bianlichengclient.Bean.ZCommonItem;
import com.pelvavia.bianlichengclient.R;

import java.util.ArrayList;

/**
 * 店铺分类列表 适配器类
 */
public class StoreCategoryAdapter extends BaseAdapter {
	private ArrayList<ZCommonItem> list ;
	private LayoutInflater inflater;
	private String TAG = StoreCategoryAdapter.class.getSimpleName();

	public StoreCategoryAdapter(Context context,ZStoreCategoryListResponse mShopListResponse) {
		
		// Shares the response's list without copying it.
		this.list = mShopListResponse.list;
		Log.d(TAG, this.list.toString()+"===list mess");
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Relies on the constructor having received a non-null list.
		return   list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_store_category, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_category_name);
		TextView count = (TextView) convertView.findViewById(R.id.tv_shipstore_count);
		ZCommonItem sc = list.get(position);
		if(sc != null){
			// Numbering starts at 1 and is zero-padded below 10: position 0 gives "01", position 9
			// gives "10", and position 0 with itemName X shows "01X".
			int i = position+1;
			String s = "";
			if (i>=10) {
				s = String.valueOf(i);
			}else{
				s = "0"+i;
			}
			final String rowName = s+sc.itemName;
			name.setText(rowName);
			count.setText(sc.size);
			// Called on every bind, and it calls toString on itemName, so itemName must not be
			// null.
			Log.d(TAG, "旗舰店 信息 list=="+sc.itemName.toString());
		}
		return convertView;
	}
}
