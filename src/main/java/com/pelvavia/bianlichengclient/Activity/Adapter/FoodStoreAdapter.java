/*
 * Shows a list of shops, one item_food_store row per Shop, with name, description, a read-only
 * star rating and a logo fetched through ImageLoader. Rows are recycled through a Viewholder kept
 * in the row's tag. setList swaps in a new list and refreshes the view.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.WmpsQueryResponse;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.Bean.Shop;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.util.ArrayList;

/**
 * <p>
 * 店铺列表
 */
public class FoodStoreAdapter extends BaseAdapter {

	private Context context;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private ArrayList<Shop> list;

	/**
	 * A null response leaves the list null, which getCount reports as zero rows until setList
	 * supplies data.
	 */
	public FoodStoreAdapter(Context context, WmpsQueryResponse mShopListResponse) {
		this.context = context;
		if(mShopListResponse != null){
			list = mShopListResponse.list;
		}
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new ImageLoader(context);

	}

	/**
	 * The redraw is triggered at once; a null list empties the view.
	 */
	public void setList(ArrayList<Shop> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null?list.size():0;
	}

	@Override
	public Shop getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder mViewholder;
		// Views are looked up only when a row is first inflated; reused rows take the cached
		// holder from their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_food_store, null);
			mViewholder = new Viewholder();
			mViewholder.iv_store_ic = (ImageView) convertView.findViewById(R.id.iv_store_ic);
			mViewholder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
			mViewholder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
			mViewholder.ratingbar_score = (RatingBar) convertView.findViewById(R.id.ratingbar_score);

			convertView.setTag(mViewholder);
		} else {
			mViewholder = (Viewholder) convertView.getTag();
		}
		Shop fs = list.get(position);
		if (fs != null) {
			mViewholder.tv_store_name.setText(String.valueOf(fs.getShopName()));
			mViewholder.tv_intro.setText(fs.getShopDesc());
			// The service count string is turned into a float by ViewTools.StringConverFloat and
			// used directly as the star rating; setIsIndicator makes the bar display-only, so taps
			// cannot change it.
			mViewholder.ratingbar_score.setRating(ViewTools.StringConverFloat(fs.getShopServiceCount()));
			mViewholder.ratingbar_score.setIsIndicator(true);
			// ImageLoader fetches the logo from the shop's logo value into the row's icon view.
			imageLoader.displayImage(fs.getShopLogo(), mViewholder.iv_store_ic);
		}

		return convertView;
	}


	static class Viewholder {
		ImageView iv_store_ic;
		TextView tv_store_name;
		TextView tv_intro;
		RatingBar ratingbar_score;
	};
}
