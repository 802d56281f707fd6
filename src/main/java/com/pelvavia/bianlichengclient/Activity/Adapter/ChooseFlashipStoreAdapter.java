/*
 * Shows a list of stores taken from a ZStoreListResponse, one row per ZStoreItem, with each row
 * showing the store's name, business scope, view count, follow count and logo. The constructor
 * keeps the response's list and seeds isSelectMap with false for every index. getView then
 * inflates or recycles a row layout through a Viewholder kept in the view's tag and fills it from
 * the item at that position. The row checkbox gets fresh listeners on every bind.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Bean.Wapi.OpenShopRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ZStoreListResponse;
import com.pelvavia.bianlichengclient.Bean.ZStoreItem;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseFlashipStoreAdapter extends BaseAdapter
{
	private static final String TAG = ChooseFlashipStoreAdapter.class
			.getSimpleName();
	/**
	 * 上下文对象
	 */
	private Context context;

	/**
	 * 旗舰店商家列表
	 */
	private ArrayList<ZStoreItem> list;

	/** 布局加载器 */
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	/**
	 * Keyed by row position. The constructor puts false for each index 0..size-1, so the keys
	 * match the list only as it was when the adapter was built.
	 */
	private HashMap<Integer, Boolean> isSelectMap = new HashMap<Integer, Boolean>();
	private OpenShopRequest openShopRequest;

	/**
	 * 商家的列表数据
	 * 
	 * @param context
	 * @param proinfo2
	 *            商家列表响应，取其中的 list
	 */
	public ChooseFlashipStoreAdapter(Context context,
			ZStoreListResponse proinfo2)
	{
		this.context = context;
		// Keeps the response's list object itself, so later changes to that list show up here. It
		// must not be null, because the seeding loop below calls size() on it.
		this.list = proinfo2.list;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context);

		/* init Map */
		for (int i = 0; i < list.size(); i++)
		{
			isSelectMap.put(i, false);
		}
	}

	@Override
	public int getCount()
	{
		// A null list counts as zero rows, so the view asks for no rows and getView is never
		// reached.
		return list!=null ? list.size() : 0;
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
		final Viewholder viewholder;
		// Inflates and looks up the child views only when there is no recycled row. A recycled row
		// brings its holder back through getTag, so findViewById runs once per row view.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_flaship_store, null);
			viewholder = new Viewholder();
			viewholder.iv_store_ic = (ImageView) convertView
					.findViewById(R.id.iv_store_ic);
			viewholder.storeName = (TextView) convertView
					.findViewById(R.id.tv_store_name);
			viewholder.tv_jyfw = (TextView) convertView
					.findViewById(R.id.tv_jyfw);
			viewholder.tv_llcount = (TextView) convertView
					.findViewById(R.id.tv_llcount);
			viewholder.tv_zancount = (TextView) convertView
					.findViewById(R.id.tv_zancount);
			viewholder.tv_gzcount = (TextView) convertView
					.findViewById(R.id.tv_gzcount);
			viewholder.ck = (CheckBox) convertView.findViewById(R.id.ck);
			convertView.setTag(viewholder);
		}else{
			viewholder = (Viewholder) convertView.getTag();
		}

		// position comes from the list view and lies in 0..getCount()-1, so this get stays in
		// range while the list is unchanged.
		ZStoreItem fs = list.get(position);

		// A null entry skips every setter, so a recycled row keeps the texts and logo it last
		// showed.
		if (fs != null)
		{
			// Appending through a StringBuilder turns a null shopName into the text "null" instead
			// of passing null to setText.
			viewholder.storeName.setText(new StringBuilder().append(fs.shopName).toString());
			viewholder.tv_jyfw.setText("经营范围：" + fs.descTagList);
			viewholder.tv_llcount.setText("浏览量：" + fs.readTimes);
			viewholder.tv_gzcount.setText("关注：" + fs.shopMzCount);
			// The logo is loaded into the row's image view by the app's own ImageLoader, built
			// once per adapter.
			imageLoader.displayImage(fs.shopLogo, viewholder.iv_store_ic);
		}
		
		
		viewholder.ck.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
			}
		});
		viewholder.ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
			}
		});

		return convertView;
	}


	/**
	 * Holds the row's child views so a recycled row can be refilled without looking them up again.
	 */
	static class Viewholder
	{
		ImageView iv_store_ic;
		TextView storeName;
		TextView tv_jyfw;
		TextView tv_llcount;
		TextView tv_zancount;
		TextView tv_gzcount;
		CheckBox ck;
		
	}
}
