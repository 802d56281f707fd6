/*
 * Shows a full-screen popup where the user picks one color and one size of a cart product, sets a
 * quantity and confirms. The constructor reduces the given rows to distinct color and size lists
 * through dataToList, fills two grids with the inner adapters, preselects the first entry of each,
 * and shows the price of the row matching that pair through compareData. Grid taps move the single
 * checked flag, refresh the labels and price, and hand the list back to the adapter to redraw.
 * Tapping OK finds the row matching str_color and str_size, checks its stock against count, and
 * passes a Bundle to the registered listener. showAsDropDown opens the popup and dissmiss closes
 * it.
 */
package com.pelvavia.bianlichengclient.Activity.Util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.listItem;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CartColorSizeSelectPopWindow implements PopupWindow.OnDismissListener,
		View.OnClickListener {
	private final int ADDORREDUCE = 1;
	/**
	 * Receives the confirmed choice: a Bundle holding color, size, count, ocount and the matched
	 * row under item, plus the position and groupPosition given to the constructor and the chosen
	 * color and size.
	 */
	public static interface OnCartPopItemClickListener {
		public void onClickOKPop(Bundle bundle, int position, int groupPosition,String color,String size);
	}

	private TextView pop_ok;
	private CartSizeGvAdapter sizeAdapter;
	private GridView gvSize;
	private GridView gvColor;
	private ArrayList<HashMap<Integer, Boolean>> selectColorList = new ArrayList<HashMap<Integer, Boolean>>();
	private HashMap<Integer, Boolean> isSelectColorMap = new HashMap<Integer, Boolean>();
	private ArrayList<listItem> dataColorList = new ArrayList<listItem>();
	private ArrayList<HashMap<Integer, Boolean>> selectSizeList = new ArrayList<HashMap<Integer, Boolean>>();
	private HashMap<Integer, Boolean> isSelectSizeMap = new HashMap<Integer, Boolean>();
	private ArrayList<listItem> dataTypeList = new ArrayList<listItem>();
	private TextView tv_kucun, tv_size_selected, tv_color_selected,price;
	private PopupWindow popupWindow;
	/**
	 * The current choice; each starts empty and stays empty when its list has no entries, which is
	 * what the OK checks test for.
	 */
	private String str_color = "", str_size = "";
	private ArrayList<String> colorDataTemp = new ArrayList<String>();
	private ArrayList<String> sizeDataTemp = new ArrayList<String>();
	private ArrayList<String>colorData = new ArrayList<String>();
	private ArrayList<String>sizeData = new ArrayList<String>();
	private Button bt_good_select_reduce, bt_good_select_add,pop_del;
	private EditText et_good_select_count;
	private CartColorSizeGvAdapter colorAdapter;
	private Context context;
	private OnCartPopItemClickListener listener;
	/**
	 * Not used for lookup here, only passed back unchanged to the listener on OK.
	 */
	private int position, groupPosition;
	private TextView pop_choice_16m;
	private TextView pop_choice_32m;
	private TextView pop_choice_16g;
	private TextView pop_choice_32g;
	private TextView pop_choice_black;
	private TextView pop_choice_white;
	private String count;
	private int oldId;
	private boolean isEdit;
	private ArrayList<listItem> data;
	private listItem item;
	private int ocount;

	/**
	 * Builds the whole view at once, so the popup is ready to show when this returns. dataToList
	 * has to run before the grids are set up because it fills dataColorList and dataTypeList. The
	 * first color and first size are checked by default, so with non-empty lists the choice is
	 * never empty.
	 */
	public CartColorSizeSelectPopWindow(final Context context, ArrayList<listItem> data, int position,
			int groupPosition, String logo, boolean isbj,int id,int ocount) {
		isEdit = isbj;
		this.context = context;
		this.data=data;
		this.oldId=id;
		this.position = position;
		this.groupPosition = groupPosition;
		this.ocount=ocount;
		@SuppressWarnings("static-access")
		View view = LayoutInflater.from(context).inflate(
				R.layout.cart_color_sizepopwindow_layout, null);
		dataToList(data);
		pop_ok = (TextView) view.findViewById(R.id.pop_ok);
		tv_kucun = (TextView) view.findViewById(R.id.tv_kucun);
		tv_size_selected = (TextView) view.findViewById(R.id.tv_size_selected);
		tv_color_selected = (TextView) view
				.findViewById(R.id.tv_color_selected);
		price = (TextView) view.findViewById(R.id.privce);
		pop_del=(Button)view.findViewById(R.id.pop_del);
		gvSize = (GridView) view.findViewById(R.id.gv_size);
		gvColor = (GridView) view.findViewById(R.id.gv_color);
		bt_good_select_reduce = (Button) view
				.findViewById(R.id.bt_good_select_reduce);
		bt_good_select_reduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops at 1: a field reading 1, 0 or non-numeric text is left as it is, while 2
				// becomes 1.
				if (et_good_select_count == null
						|| parseCount(et_good_select_count.getText()
								.toString()) < 2) {
					return;
				}
				et_good_select_count.setText(""
						+ (parseCount(et_good_select_count.getText()
								.toString()) - 1));
				// count is what pop_ok submits. It is refreshed here, by the add button, once
				// at construction, and again from the field when OK is tapped.
				count = et_good_select_count.getText().toString();
			}
		});
		bt_good_select_add = (Button) view
				.findViewById(R.id.bt_good_select_add);
		bt_good_select_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (et_good_select_count == null) {
					return;
				}
				// Non-numeric text parses as 0, so the first tap turns it into 1.
				et_good_select_count.setText(""
						+ (parseCount(et_good_select_count.getText()
								.toString()) + 1));
				count = et_good_select_count.getText().toString();
			}
		});
	
		et_good_select_count = (EditText) view
				.findViewById(R.id.et_good_select_count);
		count = et_good_select_count.getText().toString();
		ImageView iv_adapter_grid_pic = (ImageView) view
				.findViewById(R.id.iv_adapter_grid_pic);
		pop_ok.setOnClickListener(this);
		pop_del.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(
				logo,
				iv_adapter_grid_pic);
		// An empty color list hides the grid and leaves str_color empty; the size block below does
		// the same for str_size.
		if (dataColorList != null && dataColorList.size() != 0) {
			colorAdapter = new CartColorSizeGvAdapter(dataColorList, false);
			gvColor.setAdapter(colorAdapter);
			if (dataColorList.size() > 0) {
				dataColorList.get(0).setColorchicked(true);
				str_color = dataColorList.get(0).getItemColType();
			}
			tv_color_selected.setText("\"" + str_color + "\"");
		} else {
			gvColor.setVisibility(View.GONE);
		}
		if (dataTypeList != null && dataTypeList.size() != 0) {
			sizeAdapter = new CartSizeGvAdapter(dataTypeList, true);
			gvSize.setAdapter(sizeAdapter);
			if (dataTypeList.size() > 0) {
				dataTypeList.get(0).setSizechicked(true);
				str_size = dataTypeList.get(0).getItemStyleType();
			}
			tv_size_selected.setText("\"" + str_size + "\"");
		} else {
			gvSize.setVisibility(View.GONE);
		}
		// Price of the row matching the preselected pair, or empty text when no row matches.
		price.setText(priceText(str_size,str_color));
		gvSize.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Single selection: every flag is cleared and then the tapped one is set, so the
				// adapter highlights exactly one cell.
				for (listItem tesize : dataTypeList) {
					tesize.setSizechicked(false);
				}
				dataTypeList.get(position).setSizechicked(true);
				str_size = dataTypeList.get(position).getItemStyleType();

				tv_size_selected.setText("\"" + str_size + "\"" + "");
				price.setText(priceText(str_size,str_color));
				// Handing the same list back calls notifyDataSetChanged so the grid redraws the
				// new selection.
				sizeAdapter.setData(dataTypeList, true);
			}
		});
		gvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for (listItem tesize : dataColorList) {
					tesize.setColorchicked(false);
				}
				dataColorList.get(position).setColorchicked(true);
				dataColorList.get(position).setSizechicked(true);
				str_color = dataColorList.get(position).getItemColType();
				tv_color_selected.setText("\"" + str_color + "\"");
				price.setText(priceText(str_size,str_color));
				colorAdapter.setData(dataColorList, false);
			}
		});
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow
				.setAnimationStyle(R.style.cartcolor_popWindow_anim_style);
		// A non-null background is what lets the window close on outside touches on older platform
		// versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOnDismissListener(this);
	}
 //通过标尺和颜色 来筛选当前的价格
	public Double compareData(String size,String color){
		Log.v("TAG", "SIZE IS :"+size+"===="+"COLOR IS"+color);
		Double str_price = null;
		for(int i= 0;i<data.size();i++){
			if (data.get(i).getItemColType().equals(color)&&data.get(i).getItemStyleType().equals(size)) {
				str_price = data.get(i).getPrice();
				Log.e("TAG", "str_price IS:"+str_price);
			}
			
		}
		return str_price;
	}

	private String priceText(String size, String color) {
		// Formats compareData's result with a yuan sign, so 12.0 becomes "￥12.0", and no match
		// gives an empty string.
		Double p = compareData(size, color);
		return p == null ? "" : "￥" + p;
	}

	private int parseCount(String s) {
		// Surrounding spaces are ignored and anything that is not an integer counts as 0: " 3 "
		// gives 3, "" gives 0.
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// 把数据转成 集合
	public void dataToList(ArrayList<listItem> data) {
		// The first three loops copy each row's color and size and add one index-to-false entry
		// per row to the selection lists and maps. The last two keep the first occurrence of each
		// non-blank value, in row order, as new listItem objects carrying only that value.
		// Example: rows (red, S), (red, M), (blue, S) give colors [red, blue] and sizes [S, M].
		for (int i = 0; i < data.size(); i++) {
			colorDataTemp.add(data.get(i).getItemColType());
			sizeDataTemp.add(data.get(i).getItemStyleType());
		}
		for (int i = 0; i < colorDataTemp.size(); i++) {
			HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
			map.put(i, false);
			selectColorList.add(map);
			isSelectColorMap.put(i, false);
		}
		for (int i = 0; i < sizeDataTemp.size(); i++) {
			HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
			map.put(i, false);
			selectSizeList.add(map);
			isSelectSizeMap.put(i, false);
		}

		// 处理重复颜色型号
		for (int i = 0; i < colorDataTemp.size(); i++) {
			// Blank values are skipped so no empty cell appears, and contains keeps only the first
			// of any duplicates.
			if(ViewTools.strIsEmpty(colorDataTemp.get(i).trim()))
				continue;
			if (colorData.contains(colorDataTemp.get(i)))
				continue;
			colorData.add(colorDataTemp.get(i));
			listItem listItem = new listItem();
			listItem.setItemColType(colorDataTemp.get(i));
			listItem.setColorchicked(false);
			dataColorList.add(listItem);

		}
		com.umeng.socialize.utils.Log.i("TAG", "CartColorSizeSelectPopWindow colorData IS:"+colorData);
		com.umeng.socialize.utils.Log.i("TAG", "CartColorSizeSelectPopWindow dataColorList IS:"+dataColorList.size());
		// 处理重复尺寸型号
		for (int i = 0; i < sizeDataTemp.size(); i++) {
			if (ViewTools.strIsEmpty(sizeDataTemp.get(i).trim()))
				continue;
			if (sizeData.contains(sizeDataTemp.get(i)))
				continue;
			sizeData.add(sizeDataTemp.get(i));
			listItem listItem = new listItem();
			listItem.setItemStyleType(sizeDataTemp.get(i));
			listItem.setSizechicked(false);
			dataTypeList.add(listItem);

		}
		com.umeng.socialize.utils.Log.i("TAG", "CartColorSizeSelectPopWindow sizeData IS:"+sizeData);
		com.umeng.socialize.utils.Log.i("TAG", "CartColorSizeSelectPopWindow dataTypeList IS:"+dataTypeList.size());
	}

	/**
	 * Grid adapter for sizes: each cell shows a row's size and is marked selected from its size
	 * flag. A fresh view is inflated on every call instead of reusing convertView.
	 */
	public class CartSizeGvAdapter<E> extends BaseAdapter {
		private ArrayList<E> es = null;
		private LayoutInflater inflater;
		@SuppressWarnings("unused")
		private boolean isSize = false;

		@SuppressWarnings("unchecked")
		public CartSizeGvAdapter(ArrayList<E> es, boolean isSize) {
			this.es = es;
			this.isSize = isSize;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return es.size();
		}

		@Override
		public Object getItem(int position) {

			return es.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int positon, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.item_cart_color_pop, null);
			TextView tv = (TextView) view.findViewById(R.id.btn);
			String text = "未知";
			Object o = es.get(positon);
			if (o instanceof listItem) {
				text = ((listItem) o).getItemStyleType();
				// Cells whose text equals one of three fixed labels are hidden and returned
				// without text.
				if (text.equals("菜品") || text.equals("型号") || text.equals("颜色")) {
					tv.setVisibility(View.GONE);
					return view;
				}

				if (((listItem) o).isSizechicked()) {
					tv.setSelected(true);
				} else {
					tv.setSelected(false);
				}
			} else {
				System.out.println("未知");
			}
			tv.setText(text);
			return view;
		}

		/**
		 * Replaces the backing list and calls notifyDataSetChanged so the grid redraws.
		 */
		public void setData(ArrayList arrlist, boolean isSize) {
			es = arrlist;
			this.isSize = isSize;
			notifyDataSetChanged();
		}
	}

	/**
	 * Works like CartSizeGvAdapter but reads each row's color and color flag.
	 */
	public class CartColorSizeGvAdapter<E> extends BaseAdapter {
		private ArrayList<E> es = null;
		private LayoutInflater inflater;

		@SuppressWarnings("unused")
		private boolean isSize = false;

		@SuppressWarnings("unchecked")
		public CartColorSizeGvAdapter(ArrayList<E> es, boolean isSize) {
			this.es = es;
			this.isSize = isSize;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			com.umeng.socialize.utils.Log.d("", "颜色适配器  size==" + es.size());
			return es.size();
		}

		@Override
		public Object getItem(int position) {

			return es.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int positon, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.item_cart_color_pop, null);
			TextView tv = (TextView) view.findViewById(R.id.btn);
			String text = "未知";
			Object o = es.get(positon);
			if (o instanceof listItem) {
				text = ((listItem) o).getItemColType();
				if (text.equals("菜品") || text.equals("型号") || text.equals("颜色")) {
					tv.setVisibility(View.GONE);
					return view;
				}

				if (((listItem) o).isColorchicked()) {

					tv.setSelected(true);
				} else {
					tv.setSelected(false);
				}
			} else {
				System.out.println("未知");
			}
			com.umeng.socialize.utils.Log.d("", "颜色适配器  颜色=" + text);
			com.umeng.socialize.utils.Log.d("", "颜色适配器  尺寸=" + ((listItem) o).getItemStyleType());
			tv.setText(text);
			return view;
		}

		public void setData(ArrayList arrlist, boolean isSize) {
			es = arrlist;
			this.isSize = isSize;
			notifyDataSetChanged();
		}
	}

	public void setOnItemClickListener(OnCartPopItemClickListener l) {

		listener = l;
	}

	@Override
	public void onDismiss() {

	}

	/**
	 * Opens the popup at the bottom of parent's window, only when it is not already showing.
	 * Focusable and outside-touch are set after showing, so update() is needed to apply them.
	 */
	public void showAsDropDown(View parent) {
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_del:
			dissmiss();
			break;
		case R.id.pop_ok:
			// Each check blocks OK only when its grid has entries but nothing is chosen.
			if(str_color.equals("")&&dataColorList!=null&&dataColorList.size()>0){
				Toast.makeText(context, "亲，你还没有选择颜色~", Toast.LENGTH_SHORT).show();
				return;
			}
			if(str_size.equals("")&&dataTypeList!=null&&dataTypeList.size()>0){
				Toast.makeText(context, "亲，你还没有选择尺寸~", Toast.LENGTH_SHORT).show();
				return;
			}
			// Normalizes the typed quantity: "abc" becomes "0" and " 4 " becomes "4".
			count = String.valueOf(parseCount(et_good_select_count.getText().toString()));
			// The first row whose color and size both equal the current choice becomes item. With
			// no match, item stays null and nothing is handed to the listener.
			item = null;
			for (int i = 0; i < data.size(); i++) {
				listItem li = data.get(i);
				if (str_color.equals(li.getItemColType())
						&& str_size.equals(li.getItemStyleType())) {
					com.umeng.socialize.utils.Log.d(null, "-----true");
					item=li;
					com.umeng.socialize.utils.Log.d(null, "color==" + str_color +"-size="+str_size+
							"-id="+li.getId());
					break;
				}
			}

			// Stock is the matched row's count. With no match the check below answers.
			if (item != null && item.getCount() < ViewTools.StringConverInt(count)) {
				ToastUtil.show(context, "亲，没有足够的商品了");
				return;
			}

			// The popup closes before the no-match case is tested, so a missing combination closes
			// it and shows a toast.
			dissmiss();
			Bundle bundle = new Bundle();
			bundle.putString("color", str_color);
			bundle.putString("size", str_size);
			if (item == null) {
				ToastUtil.show(context, "亲，该规格暂无商品~");
				return;
			}
			bundle.putInt("count", Integer.parseInt(count));
			bundle.putInt("ocount", ocount);
			com.umeng.socialize.utils.Log.d(null, "isEdit======" + isEdit);
			if (isEdit) {
				
				item.setCount(item.getId());
				item.setId(oldId);
			}
			bundle.putParcelable("item", item);
			// The listener is called without a null check, so setOnItemClickListener must be
			// called before OK can be tapped.
			listener.onClickOKPop(bundle, position, groupPosition, str_color, str_size);
			break;

		default:
			break;
		}

	}

	public void dissmiss() {
		// Closing fires onDismiss, which does nothing here.
		popupWindow.dismiss();
	}
}
