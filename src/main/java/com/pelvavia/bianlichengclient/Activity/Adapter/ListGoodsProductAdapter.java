/*
 * Shows Product rows for one of several listing modes, picked by a flag constant from
 * ListGoodsProductFragment when the adapter is built. getView inflates or recycles an
 * item_new_product row, hands image loading to the owning fragment and writes the text fields. The
 * flag decides how setPriceShow formats the price and whether the countdown clock appears; in
 * countdown mode each bind parses the product's time and passes it to the clock as an end instant.
 * Because the flag is fixed at construction, rows recycled within one adapter never need their
 * layout state reset for another mode.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.Home.CustomDigitalClock;
import com.pelvavia.bianlichengclient.Activity.Fragment.Home.ListGoodsProductFragment;
import com.pelvavia.bianlichengclient.Bean.Product;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ListGoodsProductAdapter extends BaseAdapter {
	private static String TAG =ListGoodsProductAdapter.class.getSimpleName();
	private ArrayList<Product> list;
	private LayoutInflater inflater;
	/**
	 * Set only in the constructor and compared against the ListGoodsProductFragment constants in
	 * getView and setPriceShow.
	 */
	private int flagContent;
	private ImageLoader imageLoader;
	private FinalBitmap fb;
	private Date curDate;
	private Context context;
	/**
	 * The owning fragment loads each row's image through its setImage method.
	 */
	private ListGoodsProductFragment fragment;
	
	public ListGoodsProductAdapter(Context context,ArrayList<Product> list,
			int flag,ListGoodsProductFragment fragment) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.fragment = fragment;
		flagContent = flag;
		// Taken once at construction, so millisSinceStart compares against this instant and not the time of
		// the call.
		curDate = new Date(System.currentTimeMillis());
		// The list is kept as passed; null is allowed, and getCount then reports zero rows.
		this.list = list;
		fb = new FinalBitmap(context);
		fb.configLoadingImage(R.drawable.public_noimage);
		fb.configLoadfailImage(R.drawable.public_noimage);
		imageLoader = new ImageLoader(context);
	}

	public void setData(ArrayList<Product> list) {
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_new_product, null);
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
			viewholder.juli = (TextView) convertView.findViewById(R.id.tv_distance);
			viewholder.killTime = (CustomDigitalClock)convertView.findViewById(R.id.remainTime);
			// Visibility is set when a row is inflated; for flag 2 the clock is also toggled on each
			// bind by whether its time parses. That is enough because flagContent
			// never changes after construction, so recycled rows already carry the right state.
			viewholder.juli.setVisibility(View.GONE);
			// the countdown clock is only shown for flag 2
			if (flagContent == ListGoodsProductFragment.PALM_KILL) {
				viewholder.killTime.setVisibility(View.VISIBLE);
			}else {
				viewholder.killTime.setVisibility(View.GONE);
			}
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		
		// Image loading goes through the fragment, not the imageLoader field, so the fragment
		// decides how logos are fetched.
		fragment.setImage(viewholder.iv_goods_ic
				,list.get(position).getLogo());
		Product product = 	list.get(position);
		// The text fields are written only for a non-null product; otherwise the row keeps
		// whatever the recycled view last showed.
		if (product != null) {
			viewholder.goodsName.setText(list.get(position).getProductName());
			viewholder.goodsIntro.setText(list.get(position).getProductDesc());
			viewholder.orginalPrice.setText("原价："
					+ list.get(position).getOriPrice());
			viewholder.buyCount.setText(list.get(position).getSuccCount()
					+ "人买");
			// getTime must match "yyyy-MM-dd HH:mm:ss". On a ParseException the trace is printed
			// and the clock is hidden for this bind.
			if (flagContent == ListGoodsProductFragment.PALM_KILL) {
				// A new formatter is built on each bind with the device's default time zone, so
				// the end time is read as local time.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				long  endTime;
				try {
					endTime = sdf.parse(list.get(position).getTime()).getTime();
					Log.d(TAG, "结束时间=="+endTime);
					// The clock receives the end instant as epoch milliseconds.
					viewholder.killTime.setEndTime(endTime);
					viewholder.killTime.setVisibility(View.VISIBLE);
				} catch (ParseException e) {
					e.printStackTrace();
					viewholder.killTime.setVisibility(View.GONE);
				}
			}
			// The price goes last, formatted according to the listing mode.
			setPriceShow(viewholder.price, position);
		}

		return convertView;
	}

	/**
	 * Parses start with the same pattern as getView and subtracts it from curDate, so a start
	 * earlier than construction gives a positive count of milliseconds; on a ParseException the
	 * trace is printed and 0 is returned.
	 */
	private long millisSinceStart(String start){
		long between = 0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date startTime;
		try {
			startTime = (Date) df.parse(start);
			between = (this.curDate.getTime() - startTime.getTime());
				
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return between ;
	}
	static class Viewholder {
		CustomDigitalClock killTime;
		ImageView iv_goods_ic;
		TextView goodsName;
		TextView goodsIntro;
		TextView price;
		TextView orginalPrice;
		TextView buyCount;
		TextView juli;
	}

	/**
	 * Formats the price text by mode. NEW_PRODUCTS, PALM_KILL and TE_SEJP show the price after a
	 * currency sign, HOT_BULL adds a prefix, so a price of 9.9 reads "团购￥9.9". INTEGRAL_EXCHANGE
	 * shows getJfDk instead of the price. Any other flag leaves the view's existing text
	 * untouched.
	 */
	private void setPriceShow(TextView price, int position) {
		switch (flagContent) {
		case ListGoodsProductFragment.NEW_PRODUCTS:
			price.setText("￥"+list.get(position).getPrice());
			break;
		case ListGoodsProductFragment.PALM_KILL:
			price.setText("￥"+list.get(position).getPrice());
			break;
		case ListGoodsProductFragment.HOT_BULL:
			price.setText("团购￥"+list.get(position).getPrice());
			break;
		case ListGoodsProductFragment.INTEGRAL_EXCHANGE:
			price.setText("积分"+list.get(position).getJfDk());
			break;
		case ListGoodsProductFragment.TE_SEJP:
			price.setText("￥"+list.get(position).getPrice());
			break;
		default:
			break;
		}
	}
}
