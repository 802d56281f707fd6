/*
 * Lists the chosen food items on the order-confirmation screen, showing each FoodProduct's name,
 * count and price. The row views are cached in a ViewHolder stored as the row's tag.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.FoodProduct;
import com.pelvavia.bianlichengclient.R;

import java.util.ArrayList;

/**
 * 点餐确认界面
 * 
 */
public class ConfirmFoodAdapter extends BaseAdapter
{
	private ArrayList<FoodProduct> list;
	private LayoutInflater inflater;

	public ConfirmFoodAdapter(Context context, ArrayList<FoodProduct> list)
	{
		// The list is held by reference, and a null list gives zero rows.
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder mViewHolder;
		if (convertView == null)
		{
			mViewHolder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_confirm_food, null);

			mViewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			mViewHolder.tv_food_name = (TextView) convertView.findViewById(R.id.tv_food_name);
			mViewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);

			mViewHolder.btnDel = (Button) convertView.findViewById(R.id.btn_del);

			convertView.setTag(mViewHolder);
		} else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// A null entry leaves the recycled row's old texts in place.
		FoodProduct food = list.get(position);

		if (food != null)
		{
			mViewHolder.tv_food_name.setText(food.getProductName());
			// Shows the product's public count field, prefixed with a label.
			mViewHolder.tv_count.setText("个数" + food.count);

			// The price comes from the first entry of getAllItem(), so that list must be non-null
			// and non-empty.
			mViewHolder.tv_price.setText("￥" + food.getAllItem().get(0).getPrice());

		}
		return convertView;

	}

	/**
	 * Caches the row's views so a recycled row skips findViewById.
	 */
	public class ViewHolder
	{

		/**
		 * 餐品名称
		 */
		TextView tv_food_name;
		/**
		 * 个数
		 */
		TextView tv_count;
		/**
		 * 价格
		 */
		TextView tv_price;
		public String status;

		Button btnDel;
	}
}
