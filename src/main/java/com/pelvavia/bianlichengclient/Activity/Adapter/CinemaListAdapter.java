/*
 * Lists cinemas (CinemaInfo) with logo, name, description and counts in a row layout. Each row's
 * button opens a DyListFragment for that cinema's shop id inside the host activity. The adapter
 * casts its Context to BaseActivity to do that, so it can only be built from such an activity.
 * setData swaps the list, and the caller must refresh the view afterwards.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.CinemaInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.DyListFragment;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.util.ArrayList;

public class CinemaListAdapter extends BaseAdapter
{
	private ArrayList<CinemaInfo> list;
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private BaseActivity mActivity;
	/**
	 * context must be a BaseActivity, or the cast below throws ClassCastException when the adapter
	 * is built.
	 */
	public CinemaListAdapter(Context context, ArrayList<CinemaInfo> list)
	{
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
		imageLoader = new ImageLoader(mContext);
		mActivity = (BaseActivity) context;
	}

	@Override
	public int getCount()
	{
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the CinemaInfo itself, and needs a non-null list holding that position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row position serves as the id, so ids follow the order of the list.
		return position;
	}
	/**
	 * Only replaces the reference and does not call notifyDataSetChanged, so the caller must do
	 * that for the rows to change.
	 */
	public void setData(ArrayList<CinemaInfo> list){
		this.list = list;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Viewholder viewholder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_cinema_list, null);
			viewholder = new Viewholder();
			viewholder.iv_movie_logo = (ImageView) convertView.findViewById(R.id.iv_movie_logo);
			viewholder.tv_ll_count = (TextView) convertView.findViewById(R.id.tv_ll_count);
			viewholder.tv_movie_intruo = (TextView) convertView.findViewById(R.id.tv_movie_intruo);
			viewholder.tv_movie_name = (TextView) convertView.findViewById(R.id.tv_movie_name);
			viewholder.tv_sc_count = (TextView) convertView.findViewById(R.id.tv_sc_count);
			viewholder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			viewholder.btn_xz = (Button) convertView.findViewById(R.id.btn_xz);
			viewholder.rel_item_cinema = (RelativeLayout) convertView.findViewById(R.id.item_cinema_list);
			convertView.setTag(viewholder);
		}else{
			viewholder = (Viewholder) convertView.getTag();
		}
		// Final so the click listener below captures the cinema bound to this row at this bind.
		final CinemaInfo m = list.get(position);
		imageLoader.displayImage(m.getShopLogo(), viewholder.iv_movie_logo);
		viewholder.tv_ll_count.setText("浏览量：" + m.getShopMzCount());
		viewholder.tv_movie_intruo.setText(m.getShopDesc());
		viewholder.tv_sc_count.setText("收藏：" + m.getShopMzCount());
		viewholder.tv_size.setText("8554m");
		viewholder.tv_movie_name.setText(m.getShopName());
		// A new listener is set on every bind, replacing the previous one, so a recycled row's
		// button always opens the cinema it now shows.
		viewholder.btn_xz.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				//选座
				DyListFragment ff = new DyListFragment();
				Bundle bundle = new Bundle();
				// The shop id goes into the fragment's arguments under the key "shopId".
				bundle.putString("shopId", m.getShopId());
				ff.setArguments(bundle);
				// The host activity swaps the fragment into the container rl_moview_main, passing
				// true as the flag argument.
				mActivity.switchContent(ff, true, R.id.rl_moview_main);
			}
		});
		return convertView;
	}

	static class Viewholder
	{
		ImageView iv_movie_logo;
		TextView tv_movie_name;
		TextView tv_ll_count;
		TextView tv_movie_intruo;
		TextView tv_sc_count;
		TextView tv_size;
		Button btn_xz;
		RelativeLayout rel_item_cinema;
	}
	

}
