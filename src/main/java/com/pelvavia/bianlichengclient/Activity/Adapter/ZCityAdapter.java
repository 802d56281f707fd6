/*
 * Backs an indexed city list whose rows are grouped into lettered sections. mPositions holds the
 * first row of each section, getSectionForPosition finds the section a row falls in, and getItem
 * turns the row into an index within that section's list in the map. getView uses the same lookup
 * to show a section's letter only on its first row. The scroll callbacks do nothing.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.CityInfo;
import com.pelvavia.bianlichengclient.R;

import java.util.List;
import java.util.Map;

/**
 * 城市列表: the cities grouped by first letter. Section i starts at positions[i] and holds
 * map.get(sections[i]); section "#" is kept in the map under "定位城市". The first row of each
 * section shows its letter.
 */
public class ZCityAdapter extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener {

	private LayoutInflater inflater;
	private List<CityInfo> mCities;
	private Map<String, List<CityInfo>> mMap;
	private List<String> mSections;
	/**
	 * First row of each section, in the same order as mSections; getSectionForPosition relies on
	 * these values rising.
	 */
	private List<Integer> mPositions;

	public ZCityAdapter(Context context, List<CityInfo> cities, Map<String, List<CityInfo>> map,
			List<String> sections, List<Integer> positions) {
		this.inflater = LayoutInflater.from(context);
		this.mCities = cities;
		this.mMap = map;
		this.mSections = sections;
		this.mPositions = positions;
	}

	@Override
	public int getCount() {
		// getItem only stays in range when this count equals the total length of the section lists
		// in the map.
		return mCities.size();
	}

	@Override
	public CityInfo getItem(int position) {
		int section = getSectionForPosition(position);
		String key = mSections.get(section);
		if (key.equals("#")) {
			key = "定位城市";
		}
		// Example: with positions [0, 3, 10], row 5 is in section 1, so the result is item 5 - 3 =
		// 2 of that section's list.
		return mMap.get(key).get(position - mPositions.get(section));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_city_item, null);
			holder = new Holder();
			holder.group_title = (TextView) convertView.findViewById(R.id.group_title);
			holder.column_title = (TextView) convertView.findViewById(R.id.column_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		int section = getSectionForPosition(position);
		// Only the first city of a section shows the letter.
		if (getPositionForSection(section) == position) {
			holder.group_title.setVisibility(View.VISIBLE);
			holder.group_title.setText(mSections.get(section));
		} else {
			holder.group_title.setVisibility(View.GONE);
		}
		holder.column_title.setText(getItem(position).getAreaName());
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return mSections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		return mPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Scans every section and keeps the last one whose start is at or before the position; a
		// position below every start yields section 0.
		int section = 0;
		for (int i = 0; i < mPositions.size(); i++) {
			if (position >= mPositions.get(i)) {
				section = i;
			}
		}
		return section;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private static class Holder {
		TextView group_title;
		TextView column_title;
	}
}
