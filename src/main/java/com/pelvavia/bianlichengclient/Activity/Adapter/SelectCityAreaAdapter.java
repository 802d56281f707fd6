package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.AreaAddress;
import com.pelvavia.bianlichengclient.R;

import java.util.List;

/**
 * 省市区下拉框: the names of the areas for the province, city and county spinners.
 */
public class SelectCityAreaAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AreaAddress> list;

	public SelectCityAreaAdapter(Context context, List<AreaAddress> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public AreaAddress getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_name;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_textview, null);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(tv_name);
		} else {
			tv_name = (TextView) convertView.getTag();
		}
		tv_name.setText(list.get(position).value);
		return convertView;
	}
}
