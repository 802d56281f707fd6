/*
 * Shows an order-confirmation list grouped by shop: each group is a CartShopInfo and its children
 * are the CartGoodInfo entries from getList(). Group rows show only the shop name, because the
 * checkbox and the extra text view are hidden when the row is inflated. Child rows show the goods'
 * name, price, colour and style, and quantity, all read from the first entry of getSelfItem(). The
 * last child of each group also shows the group's total piece count and total amount, which are
 * summed over the whole group each time a child is bound.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.CartGoodInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.CartShopInfo;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.R;

import java.util.List;

public class ComfirmOrderAdapter extends BaseExpandableListAdapter
{
	private String TAg = ComfirmOrderAdapter.class.getSimpleName();

	/**
	 * 分组信息
	 */
	private List<CartShopInfo> groupList;

	// 布局加载器
	private LayoutInflater inflater;
	/**
	 * ImageLoader加载对象
	 */
	private ImageLoader imageLoader;

	public ComfirmOrderAdapter(Context context, List<CartShopInfo> shopsInfo)
	{
		inflater = LayoutInflater.from(context);
		// Uses the shared Universal Image Loader instance, which has to be initialised before
		// displayImage is called.
		imageLoader = ImageLoader.getInstance();
		// The group list is held by reference, so changes made by the caller show through on the
		// next refresh.
		this.groupList = shopsInfo;

	}

	@Override
	public int getGroupCount()
	{
		return groupList == null ? 0 : groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Needs a non-null groupList and a non-null getList() for the group, or this throws
		// NullPointerException.
		return groupList.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return null;
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return 0;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		ViewHolderGroup viewHolder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_shopping_cart_headerstore, null);
			viewHolder = new ViewHolderGroup();

			viewHolder.tv_bj = (TextView) convertView.findViewById(R.id.tv_bj);
			viewHolder.tv_store_name = (TextView) convertView
					.findViewById(R.id.tv_store_name);
			viewHolder.cb_choice = (CheckBox) convertView
					.findViewById(R.id.cb_choice);
			// Hidden once at inflate time. Every recycled group row came from this branch, so they
			// stay hidden without being reset on each bind.
			viewHolder.tv_bj.setVisibility(View.GONE);
			viewHolder.cb_choice.setVisibility(View.GONE);

			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolderGroup) convertView.getTag();
		}
		CartShopInfo group = groupList.get(groupPosition);

		if (group != null)
		{
			viewHolder.tv_store_name.setText(group.getShopName());
		}


		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
		// Read before the holder exists. getList() must hold a CartGoodInfo at childPosition, or
		// the get throws.
		final CartGoodInfo goodsEntity = groupList.get(
				groupPosition).getList().get(childPosition);

		ViewholderChild viewHolder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_onfirm_orders, null);
			viewHolder = new ViewholderChild();

			viewHolder.tv_color_size_set = (TextView) convertView.findViewById(R.id.tv_color_size);
			viewHolder.tv_goodsName = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			viewHolder.tv_goodsPrice = (TextView) convertView
					.findViewById(R.id.tv_goods_price);
			viewHolder.tv_all_price = (TextView) convertView.findViewById(R.id.tv_all_price);
			viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			viewHolder.tv_goods_count = (TextView) convertView.findViewById(R.id.tv_goods_count);
			viewHolder.ivGoodsIc = (ImageView) convertView
					.findViewById(R.id.iv_goods_ic);
			viewHolder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);

			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewholderChild) convertView.getTag();
		}
		//总件数
		int count = 0;
		//总金额
		double price = 0;
		// Runs over every goods in the group on every child bind, and each goods needs at least
		// one selfItem. Example: counts 2 and 1 at prices 3.5 and 10 give count 3 and price
		// 2*3.5+1*10 = 17.0.
		for (CartGoodInfo carGoodsEntity : groupList.get(groupPosition).getList())
		{
			//总件数
			count += carGoodsEntity.getSelfItem().get(0).getCount();
			price += carGoodsEntity.getSelfItem().get(0).getPrice()*carGoodsEntity.getSelfItem().get(0).getCount();
		}

		//当为店铺列表中的最后一个商品时，显示以下信息
		if(isLastChild){
			viewHolder.ll_bottom.setVisibility(View.VISIBLE);
			//总件数
			viewHolder.tv_count.setText("共" + count +"件商品");
			// The total is formatted by ViewTools.preciseTwo before it is shown.
			viewHolder.tv_all_price.setText("合计：￥" + ViewTools.preciseTwo(price) + "元");
		}else{
			// Must be hidden explicitly, because a recycled view may come from a last-child row
			// whose bottom section was visible.
			viewHolder.ll_bottom.setVisibility(View.GONE);
		}

		if (goodsEntity != null)
		{
			
			viewHolder.tv_goodsName.setText(goodsEntity.getProductName());
			// The unit price is concatenated as it is, without the two-decimal formatting used for
			// the total.
			viewHolder.tv_goodsPrice.setText("￥" + goodsEntity.getSelfItem().get(0).getPrice());
			viewHolder.tv_color_size_set.setText("颜色分类：" + goodsEntity.getSelfItem().get(0).getItemColType() + "," + goodsEntity.getSelfItem().get(0).getItemStyleType());
			//个数
			viewHolder.tv_goods_count.setText("×" + goodsEntity.getSelfItem().get(0).getCount());
			imageLoader.displayImage(goodsEntity.getLogo(),
					viewHolder.ivGoodsIc);

		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	/**
	 * Caches the group row's views, which are read back through the row's tag on recycle.
	 */
	public class ViewHolderGroup
	{

		private TextView tv_store_name;
		private CheckBox cb_choice;
		private TextView tv_bj;

	};
	
	static class ViewholderChild
	{

		/**
		 * 商品名称
		 */
		private TextView tv_goodsName;
		/**
		 * 商品价格
		 */
		private TextView tv_goodsPrice;
		/**
		 * 商品Logo
		 */
		private ImageView ivGoodsIc;
		/**
		 * 颜色分类以及尺寸
		 */
		private TextView tv_color_size_set;

		/**
		 * 商品数量
		 */
		private TextView tv_goods_count;

		/**
		 * 总件数
		 */
		private TextView tv_count;

		/**
		 * 合计金额
		 */
		private TextView tv_all_price;

		/**
		 * 底部布局
		 */
		private LinearLayout ll_bottom;
	}
}
