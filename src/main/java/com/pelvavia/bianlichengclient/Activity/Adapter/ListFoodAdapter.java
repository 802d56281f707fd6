/*
 * Feeds a list view with food products from an order food list response, one item_new_product row
 * per FoodProduct. The constructor adopts the response's list, setData swaps in a new list and
 * asks the view to redraw, and getView fills each newly inflated or recycled row through a cached
 * holder. A null response or a null list leaves the adapter empty, because getCount then reports
 * zero rows.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.FoodProduct;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.AcquireOrderFoodListResponse;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ListFoodAdapter extends BaseAdapter {
	private ArrayList<FoodProduct> list;
	private LayoutInflater inflater;
	@SuppressWarnings("unused")
	private int flagContent;
	private ImageLoader imageLoader;
	private FinalBitmap fb;
	
	public ListFoodAdapter(Context context,AcquireOrderFoodListResponse foodList,int flag){
		inflater = LayoutInflater.from(context);
		flagContent = flag;
		// Both the response and its list are checked, so either being null leaves list null here
		// instead of failing.
		if (foodList != null && foodList.list != null) {
			list = foodList.list;
		}
		fb = new FinalBitmap(context);
		fb.configLoadingImage(R.drawable.public_noimage);
		fb.configLoadfailImage(R.drawable.public_noimage);
		imageLoader = new ImageLoader(context);
	}
	/**
	 * Replacing the list and then calling notifyDataSetChanged makes the view ask getCount and
	 * getView again for the new content.
	 */
	public void setData(ArrayList<FoodProduct> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id only points at the same product while the list
		// stays unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;
		// Child views are looked up once per inflated row; the holder stored as the tag lets
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_new_product,
					null);
			viewholder = new Viewholder();
			viewholder.iv_goods_ic = (ImageView) convertView
					.findViewById(R.id.iv_goods_ic);
			viewholder.goodsName = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			viewholder.goodsIntro = (TextView) convertView
					.findViewById(R.id.tv_goods_intro);
			viewholder.price = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewholder.orginalPrice = (TextView) convertView
					.findViewById(R.id.tv_orginal_price);
			viewholder.buyCount = (TextView) convertView
					.findViewById(R.id.buy_count);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		// Every field is rewritten on each bind, because a recycled row still shows the previous
		// item's values.
		imageLoader.displayImage(list.get(position).getLogo(), viewholder.iv_goods_ic);
		viewholder.price.setText("￥" + list.get(position).getPrice());
		viewholder.goodsName.setText(list.get(position).getProductName());
		viewholder.goodsIntro.setText(list.get(position).getProductDesc());
		viewholder.orginalPrice.setText("原价：" + list.get(position).getOriPrice());
		// The sold count is followed by a fixed suffix, so a count of 12 shows as "12人买".
		viewholder.buyCount.setText(list.get(position).getSuccCount() + "人买");
		return convertView;
	}
	static class Viewholder {
		ImageView iv_goods_ic;
		TextView goodsName;
		TextView goodsIntro;
		TextView price;
		TextView orginalPrice;
		TextView buyCount;
	}
}
