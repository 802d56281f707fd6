/*
 * Shows the cities that match typed text. getFilter builds one Filter on first use: its
 * performFiltering scans the full city list, and its publishResults swaps in the matches and
 * refreshes the list. Until a filter has run, the result list is empty and so is the view.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.CityInfo;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.CharacterParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市搜索结果: the cities whose name contains the typed text or whose pinyin starts with it.
 */
public class ZSearchCityAdapter extends BaseAdapter implements Filterable {

	private LayoutInflater inflater;
	private List<CityInfo> mAllCities;
	private List<CityInfo> mResultCities;
	private Filter mFilter;

	public ZSearchCityAdapter(Context context, List<CityInfo> cities) {
		this.inflater = LayoutInflater.from(context);
		this.mAllCities = cities;
		this.mResultCities = new ArrayList<CityInfo>();
	}

	@Override
	public int getCount() {
		return mResultCities.size();
	}

	@Override
	public CityInfo getItem(int position) {
		return mResultCities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView search_text;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_city_item, null);
			search_text = (TextView) convertView.findViewById(R.id.search_text);
			convertView.setTag(search_text);
		} else {
			search_text = (TextView) convertView.getTag();
		}
		search_text.setText(mResultCities.get(position).getAreaName());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// A null constraint becomes the empty string, which every name contains, so it
					// matches all cities; the text is trimmed and lower-cased before comparing.
					String str = constraint == null ? "" : constraint.toString().trim().toLowerCase();
					List<CityInfo> list = new ArrayList<CityInfo>();
					for (CityInfo city : mAllCities) {
						String name = city.getAreaName();
						// The name is searched as it stands, while the pinyin is lower-cased to
						// match the lower-cased text, so typed letters of either case can hit the
						// pinyin.
						if (name.contains(str)
								|| CharacterParser.getInstance().getSelling(name).toLowerCase().startsWith(str)) {
							list.add(city);
						}
					}
					FilterResults results = new FilterResults();
					results.values = list;
					results.count = list.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// The reference is replaced rather than merged, so each result fully replaces
					// the previous one.
					mResultCities = (List<CityInfo>) results.values;
					notifyDataSetChanged();
				}
			};
		}
		return mFilter;
	}
}
