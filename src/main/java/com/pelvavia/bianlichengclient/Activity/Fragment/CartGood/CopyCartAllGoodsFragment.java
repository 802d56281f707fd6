/*
 * Shows the user's shopping cart, grouped by shop, in a pull-to-refresh expandable list, and sends
 * the chosen goods to checkout. queryCartGoods fetches a page of 15 on the shared pool thread and
 * posts the outcome to the handler built in loadMethod, which either replaces mlist or appends to
 * it and passes it to the adapter. The footer totals goodsNum, storeNum and allPrice are shared
 * state: the select-all checkbox rebuilds them, and the adapter's getChoiceData callback adjusts
 * them step by step. setContentView must run before initLayout, because the adapter is created
 * with mActvity, and loadMethod must run before any refresh, because it creates the handler and
 * the list.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.pelvavia.bianlichengclient.Activity.Adapter.CartExpandlelistAdapter;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.CartGoodInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.CartShopInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.QueryCartGoodRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.QueryCartGoodResponse;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Bean.GoodsInfo;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.CartGoodService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CopyCartAllGoodsFragment extends BaseFragment implements
		View.OnClickListener, CartExpandlelistAdapter.onCheckedChanged {
	private String TAG = CopyCartAllGoodsFragment.class.getSimpleName();

	private PullToRefreshExpandableListView listView_cart;
	private CartExpandlelistAdapter adapter;
	private TextView tv_cart_Allprice;
	private LinearLayout ll_cart;

	private static ArrayList<GoodsInfo> mCities;
	private int goodsNum;
	private int storeNum;
	private TextView tv_goods_num, tv_store_num;
	private Button btnJiesuan;
	private CheckBox cb_cart_all;
	private boolean[] is_choice;
	private AppBaseHandler handler;

	private static final int MSG_QUERY_SUCCSSED = 10;

	private MainActivity mActvity;
	private BianlichengClientAplication cxt = BianlichengClientAplication
			.getInstance();

	/**
	 * The 1-based page that is sent to the server. Pull-down resets it to 1 and pull-up adds 1;
	 * when a load-more fails, handler case 0 takes that step back.
	 */
	private Integer queryPage = 1;
	/**
	 * These codes travel as msg.what through queryCartGoods. The first two decide whether a
	 * successful page is appended or replaces the list; msg.what 0 marks a failed response.
	 */
	private final int DATA_LOAD_MORE_QUERY_SUCCESS = 1;
	private final int DATA_PULLDOWN_QUERY_SUCCESS = 2;
	private final int NO_MORE_DATA = 3;
	private ArrayList<CartShopInfo> mlist;

	public void onResume() {
		super.onResume();
		Log.d(TAG, "=====onresume===");
	}

	@Override
	public void initLayout(View rootView) {
		Log.d(TAG, "------initLayout=====");
		selecShopList = new ArrayList<CartShopInfo>();
		cb_cart_all = (CheckBox) rootView.findViewById(R.id.cb_cart_all);
		tv_cart_Allprice = (TextView) rootView
				.findViewById(R.id.tv_cart_Allprice);
		tv_goods_num = (TextView) rootView.findViewById(R.id.tv_goods_num);
		tv_store_num = (TextView) rootView.findViewById(R.id.tv_store_num);
		btnJiesuan = (Button) rootView.findViewById(R.id.btn_jiesuan);
		btnJiesuan.setOnClickListener(this);

		ll_cart = (LinearLayout) rootView.findViewById(R.id.ll_cart);
		listView_cart = (PullToRefreshExpandableListView) rootView
				.findViewById(R.id.listView_cart);

		listView_cart.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		ExpandableListView actualListview = listView_cart.getRefreshableView();
		adapter = new CartExpandlelistAdapter(mActvity);
		actualListview.setAdapter(adapter);
		actualListview.setGroupIndicator(null);
		// Runs before any setGroupData call, so this only expands the groups the adapter holds
		// when it is built.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			actualListview.expandGroup(i);
		}

		adapter.setOnCheckedChanged(this);
		// The empty-cart view stays hidden until NO_MORE_DATA arrives while mlist is still empty.
		ll_cart.setVisibility(View.GONE);

		// BOTH turns on pull-down refresh and pull-up load-more; the two callbacks below map to
		// replace and append.
		listView_cart.setMode(PullToRefreshBase.Mode.BOTH);
		listView_cart
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						queryPage = 1;
						queryCartGoods(DATA_PULLDOWN_QUERY_SUCCESS);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						queryPage += 1;
						queryCartGoods(DATA_LOAD_MORE_QUERY_SUCCESS);
					}
				});

		cb_cart_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The totals are rebuilt from scratch here, not adjusted, so they match the new
				// state whatever single-item toggles came before. For example, with shops holding
				// 2 and 3 goods, checking all gives storeNum 2, goodsNum 5 and allPrice equal to
				// the sum of all five prices.
				goodsNum = 0;
				allPrice = 0.0;
				storeNum = 0;
				// 获取所有店铺
				for (CartShopInfo g : arraylistBaby) {
					// 改变店铺的选中状态
					g.setChecked(isChecked);
					// 改变每件商品的选中状态
					for (CartGoodInfo c : g.getList()) {

						c.setChecked(isChecked);
					}
				}
				// The adapter must be told after the flags change, so that the shop and good
				// checkboxes redraw with the new state.
				adapter.notifyDataSetChanged();

				if (isChecked) {
					// 计算店铺和商品数量
					storeNum = arraylistBaby.size();
					for (int i = 0; i < arraylistBaby.size(); i++) {
						goodsNum += arraylistBaby.get(i).getList().size();
						// 计算总价钱
						for (CartGoodInfo c : arraylistBaby.get(i).getList()) {

							allPrice += c.getPrice();
						}

					}
				} else {
					storeNum = 0;
					goodsNum = 0;
					allPrice = 0;
				}
				// 改变底部的信息
				tv_goods_num.setText(goodsNum + "个宝贝");
				tv_store_num.setText(storeNum + "家店");
				tv_cart_Allprice.setText("合计：￥" + allPrice + "元");

			}
		});
	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
		// arraylistBaby starts as the same list as mlist, so the select-all listener works on an
		// empty list before the first response arrives.
		mlist = new ArrayList<CartShopInfo>();
		arraylistBaby = mlist;
		// Responses come from a pool thread, so the list and view changes are routed through this
		// handler rather than made in the worker.
		handler = new AppBaseHandler(getActivity()) {
			@SuppressWarnings("unchecked")
			public void handleMessage(android.os.Message msg) {
				// error messages carry the result description instead of a response
				QueryCartGoodResponse res = msg.obj instanceof QueryCartGoodResponse
						? (QueryCartGoodResponse) msg.obj : null;
				switch (msg.what) {
				case DATA_LOAD_MORE_QUERY_SUCCESS:
					// Load-more adds the new page's shops after the ones already shown.
					mlist.addAll(res.list);
					updateList();
					break;
				case DATA_PULLDOWN_QUERY_SUCCESS:
					// Pull-down swaps in the new list; updateList then points arraylistBaby and
					// the adapter at it.
					mlist = res.list;
					updateList();
					break;
				// This code is sent when the service returns null. It shows the empty-cart view if
				// nothing has loaded, and otherwise shows a toast saying all data is loaded.
				case NO_MORE_DATA:
					if (listView_cart.isRefreshing())
						listView_cart.onRefreshComplete();
					if (mlist == null || mlist.size() == 0) {
						ll_cart.setVisibility(View.VISIBLE);
					} else {

						ToastUtil.show(mActvity, "已加载全部数据");
					}

					break;
				case 0:
					if (listView_cart.isRefreshing())
						listView_cart.onRefreshComplete();
					// arg1 holds the requested mode, so the page is rolled back only for a failed
					// load-more, and the next pull-up asks for the same page again.
					if (msg.arg1 == DATA_LOAD_MORE_QUERY_SUCCESS)
						queryPage -= 1;
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		// The first load uses the replace path with queryPage at 1.
		queryCartGoods(DATA_PULLDOWN_QUERY_SUCCESS);
	}

	protected void updateList() {
		if (listView_cart.isRefreshing())
			listView_cart.onRefreshComplete();
		// This keeps arraylistBaby, used by the checkbox logic and getChoiceData, pointing at the
		// list the adapter shows.
		arraylistBaby = mlist;
		adapter.setGroupData(mlist);

	}

	private void queryCartGoods(final int what) {

		BianlichengClientAplication.pool.execute(new Runnable() {

			@Override
			public void run() {
				QueryCartGoodRequest req = new QueryCartGoodRequest();
				// queryPage is read when the task runs on the pool thread, not when it is queued.
				req.setPage(queryPage.toString());
				req.setPageSize("15");
				req.setUserId(BianlichengClientAplication.getUserId_2());
				req.setCity(Const.getCityCode());
				QueryCartGoodResponse cartGoodResponse = CartGoodService
						.queryCartGood(req);

				Message msg = Message.obtain();
				// There are three outcomes: success goes out under the caller's code, a failed
				// response goes out as 0 with its description, and null goes out as NO_MORE_DATA.
				if (cartGoodResponse != null) {
					if (cartGoodResponse.isSuccess()) {

						msg.what = what;
						msg.obj = cartGoodResponse;
					} else {

						Log.d(TAG, "RESPONSE ERROR");
						// The handler's case 0 ends the refresh, and the base handler shows the
						// error.
						msg.what = 0;
						msg.arg1 = what;
						msg.obj = cartGoodResponse.getResultDesc();
					}
				} else {
					msg.what = NO_MORE_DATA;
					msg.obj = cartGoodResponse;
				}
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_jiesuan:
			if (mlist == null) {
				ToastUtil.show(mActvity, "数据正在加载中，请稍后再试！");
				return;
			}

			ArrayList<CartShopInfo> cartList = new ArrayList<CartShopInfo>();
			for (int i = 0; i < mlist.size(); i++) {

				// A fully checked shop is passed on as it is, with all of its goods.
				if (mlist.get(i).isChecked()) {
					cartList.add(mlist.get(i));
					Log.d(TAG, "shop checkFlag" + mlist.get(i).isChecked());
				}
				ArrayList<CartGoodInfo> goodstList = new ArrayList<CartGoodInfo>();
				for (int j = 0; j < mlist.get(i).getList().size(); j++) {

					if (mlist.get(i).getList().get(j).isChecked()) {
						Log.d(TAG,
								"good checkFlag"
										+ mlist.get(i).getList().get(j)
												.isChecked());
						goodstList.add(mlist.get(i).getList().get(j));

					}

				}
				// A shop that is not checked but has some checked goods becomes a new CartShopInfo
				// holding only those goods, with the same name and id. For example, a shop with
				// goods A, B and C where only B is checked yields a copy holding [B]; a shop with
				// nothing checked is left out.
				if (mlist.get(i).isChecked() == false && goodstList != null
						&& goodstList.size() != 0) {
					CartShopInfo object = new CartShopInfo();
					object.setList(goodstList);
					object.setShopName(mlist.get(i).getShopName());
					object.setId(mlist.get(i).getId());
					cartList.add(object);
				}

			}

			if (cartList != null && cartList.size() != 0) {
				Bundle ofArgs = new Bundle();
				// The confirm-order screen receives the selection as a parcelable list under the
				// key "shops".
				ofArgs.putParcelableArrayList("shops", cartList);
				Intent intent = new Intent(mActvity, ConfirmOrderActivity.class);
				intent.putExtras(ofArgs);
				startActivity(intent);
			} else {
				ToastUtil.show(mActvity, "还没选择商品，请选择需要购买的商品");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Adapter callback. When checkState is true, a whole shop was toggled; otherwise one good was.
	 * Store count, goods count and price change by the amount of the toggle.
	 */
	@Override
	public void getChoiceData(ArrayList<CartGoodInfo> childs,
			boolean checkState, int childPosition, int groupPosition,
			boolean isChoice) {
		// 店铺全选
		// checkState表示是否传入了群组项
		if (checkState) {
			if (isChoice) {

				for (int i = 0; i < childs.size(); i++) {

				}
				for (CartGoodInfo c : childs) {
					allPrice += c.getPrice();
				}
				// Every good the adapter passes in is added to the totals. The shop counts as
				// selected only when the passed goods match the shop's full list in size.
				goodsNum += childs.size();

				// 如果该店铺的商品和选中的商品数一样则表示全部选中，店铺的数量加一
				if (arraylistBaby.get(groupPosition).getList().size() == childs
						.size()) {
					storeNum += 1;
				}
			} else {
				// 取消选中该店铺
				storeNum -= 1;

				for (int i = 0; i < arraylistBaby.get(groupPosition).getList()
						.size(); i++) {

				}
				// Unchecking a shop subtracts every good in arraylistBaby's copy of that shop, not
				// just those in childs.
				for (CartGoodInfo c : arraylistBaby.get(groupPosition).getList()) {
					allPrice -= c.getPrice();
				}
				goodsNum -= arraylistBaby.get(groupPosition).getList().size();

			}

		} else {

			List<CartGoodInfo> goodlist = arraylistBaby.get(groupPosition)
					.getList();
			// The toggled good is found by its group and child position in arraylistBaby, so those
			// positions must match the adapter's current data.
			CartGoodInfo cgi = goodlist.get(childPosition);

			// 处理商品
			if (isChoice == true) {
				// 总价计算
				int storeCount = 0;
				allPrice += cgi.getPrice();
				goodsNum += 1;
				// This counts the checked goods after the toggle. If this good is the only one
				// checked, the shop has just become selected. For example, checking the first of 3
				// unchecked goods gives storeCount 1, so storeNum goes up by 1.
				for (CartGoodInfo ci : goodlist) {
					if (ci.isChecked())
						storeCount++;

				}
				if (storeCount == 1) {
					storeNum += 1;

				}
			} else {
				// 总价计算
				allPrice -= cgi.getPrice();
				goodsNum -= 1;

				// 判断是否是最后一个选中的物品
				int storeSize = goodlist.size();
				// storeSize ends as the number of goods still checked. For example, with 3 goods
				// and one checked, unchecking it gives 3 − 3 = 0, so the shop is no longer
				// counted.
				for (CartGoodInfo ci : goodlist) {
					if (ci.isChecked() == false)
						storeSize--;

				}
				if (storeSize == 0) {
					storeNum -= 1;

				}
			}

		}

		tv_goods_num.setText(goodsNum + "个宝贝");
		tv_store_num.setText(storeNum + "家店");
		tv_cart_Allprice.setText("合计：￥" + allPrice + "元");
	}

	private float allPrice_cart;
	/**
	 * The running total of the selected goods' prices, shown in the footer.
	 */
	private double allPrice;
	private ArrayList<CartShopInfo> arraylistBaby;
	private ArrayList<CartShopInfo> selecShopList;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.cart_allgoods_fragment,
				null);
		// The cast requires the fragment to be hosted by MainActivity; any other host throws
		// ClassCastException.
		mActvity = (MainActivity) getActivity();
		
		return view;
	}
}
