/*
 * Lists shipping addresses with recipient name, phone and address, and puts a colored 【默认】 prefix
 * before the default address. flagContent picks between two modes: 1 uses a checkbox image and any
 * other value uses an arrow image. The image is chosen only when a row is first inflated, so
 * setFlag should be called before the list binds any rows. Rows already built keep their old
 * image.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.UserAdressInfo;
import com.pelvavia.bianlichengclient.R;

import java.util.ArrayList;

/**
 * 收货地址列表 适配器类
 */
public class ShippingAddressAdapter extends BaseAdapter {
	private ArrayList<UserAdressInfo> list;
	private LayoutInflater inflater;
	/**
	 * Starts at 1, which is checkbox mode.
	 */
	private int flagContent = 1;

	public ShippingAddressAdapter(Context context, ArrayList<UserAdressInfo> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public void setFlag(int flag) {
		this.flagContent = flag;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so looking up an item by position yields no address.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shipping_address, null);
			viewholder = new Viewholder();
			viewholder.iv = (ImageView) convertView.findViewById(R.id.iv);
			viewholder.tv_sjr = (TextView) convertView.findViewById(R.id.tv_sjr);
			viewholder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			viewholder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			if (this.flagContent == 1) {
				viewholder.iv.setImageResource(R.drawable.checkbox_default);
			} else {
				viewholder.iv.setImageResource(R.drawable.arrow_right);
			}
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		UserAdressInfo ri = list.get(position);
		// A null entry leaves the row as it was, so a recycled row keeps the previous address.
		if(ri!=null){
			viewholder.tv_sjr.setText(list.get(position).name);
			viewholder.tv_phone.setText(list.get(position).mobile);
			// Icon visibility works out as follows. In mode 1 the default row shows the icon and
			// other rows keep whatever visibility the row already had. In the other mode the
			// default row hides the icon and other rows show it.
			if(list.get(position).isDefault == 1){
				if (this.flagContent == 1) {
					viewholder.iv.setVisibility(View.VISIBLE);
				} else {
					viewholder.iv.setVisibility(View.GONE);
				}
				// Both branches pass the address through Html.fromHtml, so markup in CSAddress is
				// parsed rather than shown literally.
				String title = "<font color=#FF4C0A>【默认】</font> "+ri.CSAddress;
		        viewholder.tv_address.setText(Html.fromHtml(title));
			}else{
				if (this.flagContent != 1) {
					viewholder.iv.setVisibility(View.VISIBLE);
				}
				String address = ri.CSAddress;
		        viewholder.tv_address.setText(Html.fromHtml(address));
			}
		}
		return convertView;
	}

	static class Viewholder {
		ImageView iv;
		TextView tv_sjr;
		TextView tv_phone;
		TextView tv_address;
	}
}
