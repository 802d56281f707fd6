/*
 * Shows search history entries, one name per row, with an "有更新" marker when an entry's update flag
 * is nonzero. setList swaps in a new list and calls notifyDataSetChanged so the view redraws from
 * it.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.openstore.Bean.ZSearchHistoryBean;
import com.pelvavia.bianlichengclient.R;

import java.util.List;

/**
 *  历史搜索 适配器类
 *
 */
public class SearchHistoryAdapter extends BaseAdapter{
	private LayoutInflater infrlater;
	private List<ZSearchHistoryBean> list;
	/**
	 * 构造适配器
	 * @param list
	 * @param context
	 */
	public SearchHistoryAdapter(List<ZSearchHistoryBean> list, Context context) {
		this.list = list;
		this.infrlater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows.
		return list!=null&&list.size()>0?list.size():0;
	}
	
	@Override
	public ZSearchHistoryBean getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	/**
	 * 修改数据list
	 * @param list
	 */
	public void setList(List<ZSearchHistoryBean> list) {
		// Stored by reference, so later changes to the caller's list show after the next
		// notifyDataSetChanged.
		this.list = list;
		notifyDataSetChanged();
	}
	/**
	 * 构造vlewHolder 和 view  
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;
		if (convertView == null) {
			viewholder=new Viewholder();
			convertView = infrlater.inflate(R.layout.item_history_search,null);
			viewholder.searchListName=(TextView)convertView.findViewById(R.id.search_list_name);
			viewholder.searchUpdateFlag=(TextView)convertView.findViewById(R.id.search_list_updateflag);
			convertView.setTag(viewholder);
		}else {
			viewholder = (Viewholder)convertView.getTag();
		}
		ZSearchHistoryBean mZSearchHistoryBean = list.get(position);
		viewholder.searchListName.setText(mZSearchHistoryBean.getName());
		// Any nonzero flag, such as 1, shows the marker, and 0 hides it with GONE so it takes no
		// space. Both branches set visibility, so a recycled row never keeps the previous entry's
		// marker.
		if(mZSearchHistoryBean.getIsUpdate()!=0){
			viewholder.searchUpdateFlag.setVisibility(View.VISIBLE);
			viewholder.searchUpdateFlag.setText("有更新");
		}else{
			viewholder.searchUpdateFlag.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private static class Viewholder{
		TextView searchListName,searchUpdateFlag;
	}
}
