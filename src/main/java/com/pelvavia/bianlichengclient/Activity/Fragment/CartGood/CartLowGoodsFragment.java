/*
 * Shopping-cart fragment that fills an in-memory list of store entries, shows or hides an
 * empty-cart panel based on its size, and drives the row check boxes from a select-all box.
 * initLayout fills arraylistBaby, sizes is_choice to match and binds the views. loadMethod then
 * creates a message handler and wires the select-all listener, which reads those views, so it must
 * run after initLayout. is_choice is the shared selection state: the listener sets it when
 * checking all, and reads it back when unchecking to decide whether to clear every row.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Bean.GoodsInfo;
import com.pelvavia.bianlichengclient.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CartLowGoodsFragment extends BaseFragment implements
		View.OnClickListener {
	@SuppressWarnings("unused")
	private String TAG = CartLowGoodsFragment.class.getSimpleName();

	private LinearLayout ll_cart;
	private CheckBox cb_cart_all;
	private TextView tv_cart_Allprice,  tv_goods_num, tv_store_num;
	private Button btnJiesuan;
	private ListView listView_cart;

	private AppBaseHandler handler;
	private float allPrice_cart;
	/**
	 * One selection flag per entry of arraylistBaby, indexed by list position; the length is fixed
	 * when initLayout runs.
	 */
	private boolean[] is_choice;
	/**
	 * Each entry maps "store_name" to a String and "goods_info" to an ArrayList of GoodsInfo.
	 */
	private ArrayList<HashMap<String, Object>> arraylistBaby;
	/**
	 * Message what code that the handler turns into a login-success call on the host activity.
	 */
	private static final int MSG_LOGIN_SUCCESS = 10;

	@Override
	public View setContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(this.getActivity(),
				R.layout.cart_allgoods_fragment, null);
	}

	@Override
	public void initLayout(View view) {
		// Must come before is_choice is allocated, because the array length is taken from
		// arraylistBaby.size().
		setArraylist();
		is_choice = new boolean[arraylistBaby.size()];
		cb_cart_all =(CheckBox) view.findViewById(R.id.cb_cart_all);
		tv_cart_Allprice =(TextView) view.findViewById(R.id.tv_cart_Allprice);
		tv_goods_num=(TextView) view.findViewById(R.id.tv_goods_num);
		tv_store_num=(TextView) view.findViewById(R.id.tv_store_num);
		btnJiesuan =(Button) view.findViewById(R.id.btn_jiesuan);
		btnJiesuan.setOnClickListener(this);
		ll_cart =(LinearLayout) view.findViewById(R.id.ll_cart);
		listView_cart=(ListView) view.findViewById(R.id.listView_cart);
		// 购物车为空时显示空视图
		if (arraylistBaby == null || arraylistBaby.size() == 0) {	
			ll_cart.setVisibility(View.VISIBLE);
		} else {		
			// With the five entries from setArraylist, this branch runs and the empty-cart panel
			// is hidden.
			ll_cart.setVisibility(View.GONE);
		}
		listView_cart.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * Adds the same map object five times, so every entry shares one store name and one GoodsInfo
	 * list, and a change to that map shows in all five.
	 */
	private void setArraylist() {
		arraylistBaby = new ArrayList<HashMap<String, Object>>();	
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("store_name", "陈雨桐的店");
		ArrayList<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();
		GoodsInfo gi = new GoodsInfo();
		gi.setBuyCount("122");
		gi.setIntruduction("很气质的米白，版型也松弛有度");
		gi.setName("气质淑女镂空套头衫");
		gi.setOrginalPice("520");
		gi.setPrice("300");
		goodsList.add(gi);
		map.put("goods_info", goodsList);
		
		arraylistBaby.add(map);
		arraylistBaby.add(map);
		arraylistBaby.add(map);
		arraylistBaby.add(map);
		arraylistBaby.add(map);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
		// Messages with what equal to MSG_LOGIN_SUCCESS notify the host; every message, handled or
		// not, is then passed to the base handler.
		handler = new AppBaseHandler(this.getActivity()) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_LOGIN_SUCCESS:
					((MainActivity) CartLowGoodsFragment.this.getActivity()).loginSuccess();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		cb_cart_all
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						int isChoice_all = 0;
						if (isChecked == true) {
							for (int i = 0; i < arraylistBaby.size(); i++) {
								is_choice[i] = true;
								// Converts a list position to an on-screen child index: with first
								// visible position 2, entry 3 maps to child 1, and entry 0 maps to
								// -2, for which getChildAt returns null.
								View child = listView_cart.getChildAt(i
										- listView_cart.getFirstVisiblePosition());
								// Rows scrolled off screen have no view; their flag was still set
								// above, so only the visible boxes change here.
								if (child == null) {
									continue;
								}
								CheckBox checkBox_choice = (CheckBox) child.findViewById(
												R.id.cb_choice);		
									checkBox_choice.setChecked(true);								
							}
						} else {
							// 全部条目都选中时才全部取消
							for (int i = 0; i < arraylistBaby.size(); i++) {
								// Counts the set flags, whether or not the row is currently
								// visible.
								if (is_choice[i] == true) {
									isChoice_all++;
								}
							}
							// Rows are cleared only when the checked count equals the full entry
							// count. With 5 entries, all 5 selection flags must be set.
							if (isChoice_all == arraylistBaby.size()) {
								for (int i = 0; i < arraylistBaby.size(); i++) {
									is_choice[i] = false;
									View child = listView_cart.getChildAt(i
											- listView_cart.getFirstVisiblePosition());
									if (child == null) {
										continue;
									}
									CheckBox checkBox_choice = (CheckBox) child.findViewById(
													R.id.cb_choice);
										checkBox_choice.setChecked(false);	
								}
							} 
						}

					}
				});
	}

	/**
	 * Receives clicks from btnJiesuan, the only view that registers this fragment as its click
	 * listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_jiesuan:
			break;
		default:
			break;
		}
	}
}
