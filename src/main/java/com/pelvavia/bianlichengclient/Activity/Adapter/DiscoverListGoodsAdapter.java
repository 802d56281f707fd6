/*
 * Lists discovered products (ZDiscoverProductItem) with image, name, description, current and
 * original price, and buyer count. When flagContent is 10 the row also shows a distance in km from
 * the item's "lat,lon" region to the device location held in Const, worked out by getDistance.
 * setData replaces the list after emptying the old one. addData appends to the current list and
 * refreshes the view.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.Bean.ZDiscoverProductItem;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 添加到推荐界面(发现界面)
 * 
 */
public class DiscoverListGoodsAdapter extends BaseAdapter
{
	private static String TAG = ListGoodsProductAdapter.class.getSimpleName();
	private ArrayList<ZDiscoverProductItem> list;
	private LayoutInflater inflater;
	/**
	 * 展示标识，为 10 时显示距离
	 */
	private int flagContent;
	/**
	 * 图片加载对象
	 */
	private FinalBitmap fb;
	private ImageLoader imageLoader;

	public DiscoverListGoodsAdapter(Context context,
			ArrayList<ZDiscoverProductItem> list, int flag)
	{
		this.inflater = LayoutInflater.from(context);
		this.flagContent = flag;
		this.list = list;
		fb = new FinalBitmap(context);
		fb.configLoadingImage(R.drawable.public_noimage);
		fb.configLoadfailImage(R.drawable.public_noimage);
		imageLoader = new ImageLoader(context);
	}

	/**
	 * Does not refresh the view, so the caller must call notifyDataSetChanged for the distance
	 * column to appear or hide.
	 */
	public void setFlag(int flag)
	{
		this.flagContent = flag;
	}

	@Override
	public int getCount()
	{
		int count = 0;
		if (list != null)
		{
			Log.d(TAG, "count===" + list.size());
			return list.size();
		}
		return count;
	}

	@Override
	public ZDiscoverProductItem getItem(int position)
	{
		// Returns the product itself. The list must be non-null and hold this position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	/**
	 * Empties the old list before replacing it. Passing the same list object that is already held
	 * keeps it as it is. Anyone else holding a different old list also sees it
	 * emptied. No refresh is triggered here.
	 */
	public void setData(ArrayList<ZDiscoverProductItem> list)
	{
		if (this.list != null && this.list != list)
		{
			this.list.clear();
		}
		this.list = list;
	}

	/**
	 * Appends to the current list in place, so the list must be non-null. The notifyDataSetChanged
	 * call redraws the rows with the added items.
	 */
	public void addData(ArrayList<ZDiscoverProductItem> list)
	{
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Viewholder viewholder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_discover_product, null);
			viewholder = new Viewholder();
			viewholder.iv_goods_ic = (ImageView) convertView.findViewById(R.id.iv_goods_ic);
			viewholder.goodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
			viewholder.goodsIntro = (TextView) convertView.findViewById(R.id.tv_goods_intro);
			viewholder.price = (TextView) convertView.findViewById(R.id.tv_price);
			viewholder.orginalPrice = (TextView) convertView.findViewById(R.id.tv_orginal_price);
			viewholder.buyCount = (TextView) convertView.findViewById(R.id.buy_count);
			viewholder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
			convertView.setTag(viewholder);
		}else{
			viewholder = (Viewholder) convertView.getTag();
		}
		// Each value is read straight from the product at this position, and the prices are shown
		// as stored, without formatting.
		imageLoader.displayImage(list.get(position).logo, viewholder.iv_goods_ic);
		viewholder.goodsName.setText(list.get(position).productName);
		viewholder.goodsIntro.setText(list.get(position).productDesc);
		viewholder.orginalPrice.setText("原价：" + list.get(position).oriPrice);
		viewholder.buyCount.setText(list.get(position).succCount + "人买");
		viewholder.price.setText("￥" + list.get(position).price);
		// Only flag 10 shows the distance. Any other value hides it, which also resets rows
		// recycled from a flag-10 bind.
		if(flagContent == 10){
			viewholder.distance.setVisibility(View.VISIBLE);
			// An empty region gives an empty distance, so the row then shows only the unit.
			viewholder.distance.setText(getDistance(list.get(position).region) + "Km");
		}else{
			viewholder.distance.setVisibility(View.GONE);
		}
		return convertView;
	}
	static class Viewholder{
		ImageView iv_goods_ic;
		TextView goodsName;
		TextView goodsIntro;
		TextView price;
		TextView orginalPrice;
		TextView buyCount;
		TextView distance;
	}
	
	/**
	 * Returns the straight-line distance in km with one decimal, or "" when region is null or
	 * empty. region is split on commas, with latitude first and longitude second, so a value with
	 * no comma throws ArrayIndexOutOfBoundsException at regin[1].
	 */
	public String getDistance( String region)
	{
		String distance = "";
		if (ViewTools.strIsEmpty(region))
		{
			distance = "";
		} else
		{
			String[] regin = region.split(",");
			double lat = ViewTools.StringConverDouble(regin[0]);
			double lon = ViewTools.StringConverDouble(regin[1]);

			Log.d(TAG, "当期的经度===" + Const.locationLongi + "**纬度="
					+ Const.locationLat);
			Log.d(TAG, "解析的经纬度===" + lon + "**纬度" + lat);
			LatLng startLatlng = new LatLng(lat, lon);
			// The device position comes from the static fields in Const, so distances are only as
			// current as the last location written there.
			LatLng endLatlng = new LatLng(Const.locationLat,
					Const.locationLongi);

			// AMapUtils returns the straight-line distance in metres, which is why it is divided
			// by 1000 below.
			float dis = AMapUtils.calculateLineDistance(startLatlng,
					endLatlng);
			Log.d(TAG, "distance/1000==" + dis / 1000);
			Log.d(TAG, "distance===" + dis);
			DecimalFormat decimalFormat = new DecimalFormat("0.0");// 保留一位小数,不足时以0补足.
			// DecimalFormat rounds half-even by default. For example, 1250 m gives 1.25, which
			// prints as "1.2", and 1260 m gives "1.3".
			distance = decimalFormat.format(dis / 1000);
			Log.d(TAG, "distance 精确后" + distance);
		}
		return distance;
	}
}
