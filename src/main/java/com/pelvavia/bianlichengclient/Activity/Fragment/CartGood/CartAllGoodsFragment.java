/*
 * Shows the shopping cart as an expandable list of shops and their goods, and sends the user to
 * checkout with what they picked. Pages are fetched on a worker pool and handed to an
 * AppBaseHandler, so list and label updates happen in handleMessage. The select-all listener,
 * getChoiceData and the EDIT_SUCCESS case all change the shared totals allPrice, goodsNum and
 * storeNum, and initSelectGoods sets them back to zero. setContentView must run before initLayout,
 * and initLayout before loadMethod, because each uses the fields the earlier one sets; setCartPage
 * must be called before any result reaches the handler.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvavia.bianlichengclient.Activity.Adapter.CartExpandlelistAdapter;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.CartGoodInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.CartShopInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.QueryCartGoodRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.QueryCartGoodResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.listItem;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartPageFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodDetaiActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieDetailActivity;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.GoodsInfo;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.CartGoodService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Implements the adapter's onCheckedChanged interface, so shop and good check changes come back
 * through getChoiceData.
 */
public class CartAllGoodsFragment extends BaseFragment implements View.OnClickListener,CartExpandlelistAdapter.onCheckedChanged{

	private String TAG = CartAllGoodsFragment.class.getSimpleName();
	private MainActivity mActvity;
	private QueryCartGoodResponse cartGoodResponse;
	private CartExpandlelistAdapter adapter;
	private ExpandableListView listView_cart;
    private BianlichengClientAplication cxt = BianlichengClientAplication.getInstance();
	private static final int MSG_QUERY_SUCCSSED = 0x0A;
	private static ArrayList<GoodsInfo> mCities;
	private CheckBox cb_cart_all;//全选按钮
	private TextView tv_cart_Allprice; //总价
	private TextView tv_goods_num; //商品总数
	private TextView tv_store_num; //店铺总数
	private Button btnJiesuan;
	/**
	 * Running totals for the bottom bar; they are changed step by step as boxes are checked, not
	 * worked out again from the list.
	 */
	private double allPrice;	
	private int goodsNum;
	private int storeNum;
	private LinearLayout ll_cart;
	private boolean[] is_choice;
	private PullToRefreshLayout refresh_view;
	/**
	 * Page sent with each query: set to 1 by pull-down, raised by load-more, and lowered again
	 * when a load-more fails.
	 */
	private Integer queryPage = 1;
	
	private ArrayList<CartShopInfo> selecShopList;
	private float allPrice_cart;
	/**
	 * Points at cartGoodResponse.list itself, not a copy. Child clicks and getChoiceData look up
	 * shops and goods in it by the adapter's group and child positions.
	 */
	private ArrayList<CartShopInfo> arraylistBaby;
	
	/**
	 * Created in loadMethod. Both query methods send their results to it, so it must exist before
	 * either one runs.
	 */
	private AppBaseHandler handler;	
	
	/**
	 * For EDIT_SUCCESS, obj holds a Double price change, arg1 holds the direction and arg2 holds
	 * the goods count. The adapter gets this handler, so it can send these codes.
	 */
	public static final int EDIT_SUCCESS = 1;
	
	public static final int COLLECT_SUCCESS = 2;
	/**
	 * 下拉刷新
	 */
	public static final int DATA_PULL_DOWM = 13;
	private CartPageFragment cartPageFragment;
	/**
	 * 刷新
	 */
	public static final int MSG_REFRES = 11;
	
	/**
	 * Passed as the what of queryCartGoods, so the page comes back under this code and is
	 * appended.
	 */
	public static final int DATA_LOAD_MORE = 12;
	
	
	/**
	 * Hides the main tab bar while the cart is showing; onDetach shows it again. Both rely on
	 * mActvity, which setContentView sets.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "=====onresume===");
		mActvity.findViewById(R.id.main_radio_group).setVisibility(View.GONE);
	}
	
	
	@Override
	public void onDetach() {
		super.onDetach();
		mActvity.findViewById(R.id.main_radio_group).setVisibility(View.VISIBLE);
	}

	

	
	/**
	 * Only looks up the views and wires the listeners; no data is loaded here.
	 */
	@Override
	public void initLayout(View view) {
		Log.d(TAG, "------initLayout=====");
		selecShopList = new ArrayList<CartShopInfo>();
		cb_cart_all = (CheckBox) view.findViewById(R.id.cb_cart_all);
		tv_cart_Allprice = (TextView) view.findViewById(R.id.tv_cart_Allprice);
		tv_goods_num  = (TextView) view.findViewById(R.id.tv_goods_num);
		tv_store_num = (TextView) view.findViewById(R.id.tv_store_num);
		btnJiesuan = (Button) view.findViewById(R.id.btn_jiesuan);
		btnJiesuan.setOnClickListener(this);
		ll_cart = (LinearLayout) view.findViewById(R.id.ll_cart);
		
		listView_cart = (ExpandableListView) view.findViewById(R.id.listView_cart);
		
		// Select-all overwrites every shop and good flag, then rebuilds the totals from zero
		// instead of adjusting them. Each good adds its first item's count, and that item's price
		// times count, matching the per-item totals in getChoiceData.
		cb_cart_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Nothing has been loaded yet, so there are no flags to set and no totals to
				// build.
				if(arraylistBaby == null){
					return;
				}
				goodsNum = 0;
				allPrice = 0.00;
				storeNum = 0 ;
				for (CartShopInfo g : arraylistBaby) {
					g.setChecked(isChecked);
					for (CartGoodInfo c : g.getList()) {
						c.setChecked(isChecked);
					}
				}
				adapter.notifyDataSetChanged();
				// Example: one shop whose goods have first items of count 2 at 3.5 and count 1 at
				// 10 gives goodsNum 3, allPrice 17.0 and storeNum 1. Here the price is shown
				// without ViewTools.preciseTwo.
				if(isChecked){
					storeNum = arraylistBaby.size();
					for (int i = 0; i < arraylistBaby.size(); i++) {
						for (CartGoodInfo c : arraylistBaby.get(i).getList()) {
							goodsNum = goodsNum + c.getSelfItem().get(0).getCount();//默认所有的商品都是勾选上的,数量取总数
							allPrice = allPrice + c.getSelfItem().get(0).getPrice()*c.getSelfItem().get(0).getCount();
						}
					}
				}else{
					storeNum = 0 ;
					goodsNum = 0 ;
					allPrice = 0.00;
				}
					
				tv_goods_num.setText(goodsNum + "个宝贝");
				tv_store_num.setText(storeNum + "家店");
				tv_cart_Allprice
				.setText("合计：￥" + allPrice + "元");
				
			}
		});
		
		refresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				
				// Restarting at page 1 makes the DATA_PULL_DOWM result replace the whole list.
				queryPage = 1;
				queryCartGoods(DATA_PULL_DOWM);
				
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The page is raised before the request. If the request fails, queryCartGoods
				// lowers it again.
				queryPage++;
				queryCartGoods(DATA_LOAD_MORE);//上拉加载更多
			}
		});
	}
	

	/**
	 * Posts userId and type as form parameters to the user/querySpCartGood endpoint, then parses
	 * the reply string with Gson. A null or empty list shows the empty view directly and sends no
	 * message. A successful reply is stored and sent as MSG_REFRES. An unsuccessful one sends what
	 * 0 with its result description. A network failure is only logged.
	 */
	public void querySpCartGood(final int type){
		    String url = AppConfig.APIUrl("user", "querySpCartGood");
		    AjaxParams params = new AjaxParams();
		    params.put("userId", BianlichengClientAplication.getUserId_2());
		    params.put("type", type+"");
		    new FinalHttp().post(url, params, new AjaxCallBack<Object>() {
		    	@Override
		    	public void onSuccess(Object t) {
		    		super.onSuccess(t);
		    		Log.d(TAG, "查询库存紧张和 降价商品  type=="+type + "t=="+ t);
		    		QueryCartGoodResponse res = new Gson().fromJson((String) t, QueryCartGoodResponse.class);
			        Message msg = Message.obtain();
			        if(res == null || res.list == null || res.list.size() == 0){
			        	ll_cart.setVisibility(View.VISIBLE);
			        }else{
			            if (res.isSuccess()) {
			              cartGoodResponse = res;
			              msg.what = MSG_REFRES;
			            } else {
			              Log.d(TAG, "RESPONSE ERROR");
			              msg.what = 0;
			              msg.obj = res.getResultDesc();
			            }
			            handler.sendMessage(msg);
			        }
		    			
		    	}
		    	@Override
		    	public void onFailure(Throwable t, int errorNo, String strMsg) {
		    		Log.d(TAG, "查询库存紧张和 降价商品失败  type=="+type + "t=="+ t + "errono=" + errorNo );
		    	};
		    });
		
	} 
	/**
	 * Every result case in the handler writes the three counts onto this page, so it must be set
	 * before results arrive.
	 */
	public void setCartPage(CartPageFragment cartPageFragment){
		this.cartPageFragment = cartPageFragment;
		
	}
	@Override
	public void initListener() {
		
	}
	
	/**
	 * Builds the handler and a placeholder adapter, then starts the first load. The empty response
	 * created first means onClick finds a non-null list even before any data arrives.
	 */
	@Override
	public void loadMethod() {
		cartGoodResponse = new QueryCartGoodResponse();
		cartGoodResponse.list = new ArrayList<CartShopInfo>();
		handler = new AppBaseHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				
				switch (msg.what) {
				// Applies a change from the adapter. arg1 1 subtracts and arg1 2 adds; any other
				// arg1 leaves the totals alone. Example: allPrice 10 and goodsNum 2 with arg1 2,
				// obj 7.5 and arg2 3 become 17.5 and 5. storeNum is never changed here.
				case EDIT_SUCCESS:
					/**
					 * msg.arg1 == 1 时从合计中减去, == 2 时加上
					 */
					if(msg.obj != null){	
						if(msg.arg1 == 1){
							allPrice -=(Double)msg.obj;
							goodsNum -= msg.arg2;
						}else if(msg.arg1 ==2){
							allPrice +=(Double)msg.obj;
							goodsNum += msg.arg2;
						}
						
						tv_cart_Allprice
						.setText("合计：￥" + ViewTools.preciseTwo(allPrice) + "元");
						tv_goods_num.setText(goodsNum + "个宝贝");
					}
					
					adapter.notifyDataSetChanged();
					break;
				case COLLECT_SUCCESS:
					ToastUtil.show(mActvity, "收藏成功");
					adapter.notifyDataSetChanged();
					break;
				// Builds a new adapter over the current response instead of reusing the old one,
				// and expands every shop group.
				case MSG_QUERY_SUCCSSED:
					if(cartGoodResponse == null || cartGoodResponse.list.size() == 0){
						if(cartGoodResponse.list.size() == 0){
							cartPageFragment.setLowGoodsNum(cartGoodResponse.jjCount);
							cartPageFragment.setNervousGoodsNum(cartGoodResponse.kcCount);
							cartPageFragment.setAllGoodsNum(cartGoodResponse.totalSize);
							
							ll_cart.setVisibility(View.VISIBLE);
						}
					}else{
						/**
						 * 刷新数据
						 */
						is_choice = new boolean[cartGoodResponse.list.size()];
						arraylistBaby = cartGoodResponse.list;
						adapter = new CartExpandlelistAdapter(mActvity, cartGoodResponse, handler);
						listView_cart.setAdapter(adapter);
						listView_cart.setGroupIndicator(null);
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							listView_cart.expandGroup(i);
						}
						adapter.setOnCheckedChanged(CartAllGoodsFragment.this);
						ll_cart.setVisibility(View.GONE);
						cartPageFragment.setLowGoodsNum(cartGoodResponse.jjCount);
						cartPageFragment.setNervousGoodsNum(cartGoodResponse.kcCount);
						cartPageFragment.setAllGoodsNum(cartGoodResponse.totalSize);
					}
					
					break;
				// An empty list shows the empty view and returns at once, which skips
				// super.handleMessage.
				case MSG_REFRES:
					if(cartGoodResponse.list.size() == 0){
						ll_cart.setVisibility(View.VISIBLE);
						cartPageFragment.setLowGoodsNum(cartGoodResponse.jjCount);
						cartPageFragment.setNervousGoodsNum(cartGoodResponse.kcCount);
						cartPageFragment.setAllGoodsNum(cartGoodResponse.totalSize);
						return;
					}
					if(ll_cart.getVisibility() == View.VISIBLE){
						ll_cart.setVisibility(View.GONE);
					}
					// At this point arraylistBaby still points at the old list. Unchecking
					// select-all fires its listener, which clears the flags on that old list and
					// zeroes the totals before the new list takes over.
					if(cb_cart_all.isChecked()){
						cb_cart_all.setChecked(false);
					}
					cartPageFragment.setLowGoodsNum(cartGoodResponse.jjCount);
					cartPageFragment.setNervousGoodsNum(cartGoodResponse.kcCount);
					cartPageFragment.setAllGoodsNum(cartGoodResponse.totalSize);
					arraylistBaby = cartGoodResponse.list;
					initSelectGoods();
					
					// The adapter is null only if it was never created. Otherwise the new shops go
					// into the existing adapter through setGroupData.
					if(adapter == null){
						adapter = new CartExpandlelistAdapter(mActvity, cartGoodResponse, handler);
						listView_cart.setAdapter(adapter);
						
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							listView_cart.expandGroup(i);
						}
						adapter.setOnCheckedChanged(CartAllGoodsFragment.this);
						ll_cart.setVisibility(View.GONE);
						cartPageFragment.setLowGoodsNum(cartGoodResponse.jjCount);
						cartPageFragment.setNervousGoodsNum(cartGoodResponse.kcCount);
						cartPageFragment.setAllGoodsNum(cartGoodResponse.totalSize);
					}else{
						Log.d(TAG, "刷新数-=====");
						adapter.setGroupData(cartGoodResponse.list);
					}
					
					break;
				// Appends the new page's shops to the existing list, so arraylistBaby and the
				// adapter cover every page loaded so far. The totals are not reset, so goods that
				// were already checked keep their share.
				case DATA_LOAD_MORE:
					refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
					QueryCartGoodResponse res = (QueryCartGoodResponse) msg.obj;
					cartGoodResponse.list.addAll(res.list);
					is_choice = new boolean[cartGoodResponse.list.size()];
					arraylistBaby = cartGoodResponse.list;
					adapter.setGroupData(arraylistBaby);
					ll_cart.setVisibility(View.GONE);
					break;
				// Replaces the whole response object. The existing adapter gets the new groups,
				// which are expanded again, and select-all and the totals are cleared.
				case DATA_PULL_DOWM:
					QueryCartGoodResponse res1 = (QueryCartGoodResponse) msg.obj;
					refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
					cartGoodResponse = res1;
					 if(cartGoodResponse == null || cartGoodResponse.list.size() == 0){
						if(cartGoodResponse.list.size() == 0){
							cartPageFragment.setLowGoodsNum(cartGoodResponse.jjCount);
							cartPageFragment.setNervousGoodsNum(cartGoodResponse.kcCount);
							cartPageFragment.setAllGoodsNum(cartGoodResponse.totalSize);
							ll_cart.setVisibility(View.VISIBLE);
						}
					}else{
						is_choice = new boolean[cartGoodResponse.list.size()];
						arraylistBaby = cartGoodResponse.list;
						Log.d(TAG, "===刷新 listview===");
						adapter.setGroupData(arraylistBaby);
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							listView_cart.expandGroup(i);
						}
						ll_cart.setVisibility(View.GONE);
						if(cb_cart_all.isChecked()){
							cb_cart_all.setChecked(false);
						}
						initSelectGoods();
						
						cartPageFragment.setLowGoodsNum(cartGoodResponse.jjCount);
						cartPageFragment.setNervousGoodsNum(cartGoodResponse.kcCount);
						cartPageFragment.setAllGoodsNum(cartGoodResponse.totalSize);
					} 
					 
					break;
				default:
					break;
				}
				// Runs after every case except the early return for an empty MSG_REFRES.
				super.handleMessage(msg);
			}
		};
		 // Gives the list an adapter with null data, so the list and the checked-change callback
		 // exist before the first page arrives.
		 adapter = new CartExpandlelistAdapter(mActvity, null,  handler);
			listView_cart.setAdapter(adapter);
			listView_cart.setGroupIndicator(null);
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				listView_cart.expandGroup(i);
			}
			adapter.setOnCheckedChanged(CartAllGoodsFragment.this);
			
		// Opens a detail screen based on productType: "1" opens GoodDetailActivity and "2" opens
		// FoodDetaiActivity, both with the id under "ID"; "3" opens MovieDetailActivity with the
		// id under "productId". Returning true consumes the click.
		listView_cart.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

			Log.d(TAG, "====onChildClick=====");
			Intent intent = null;
      	CartGoodInfo item = arraylistBaby.get(groupPosition).getList().get(childPosition);
        	Log.d(TAG, "ID:" + item.getProductId());
      	if(item.productType.equals("1")){
      		intent = new Intent(getActivity(), GoodDetailActivity.class);
    		intent.putExtra("ID", ""+item.getProductId());
      	}else if(item.productType.equals("2")){
      		intent = new Intent(getActivity(), FoodDetaiActivity.class);
      		intent.putExtra("ID", ""+item.getProductId());
      	}else if(item.productType.equals("3")){
      		intent = new Intent(getActivity(), MovieDetailActivity.class);
      		intent.putExtra("productId",""+item.getProductId());
      	}
    	startActivity(intent);
    	getActivity().overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
    	
				return true;
			}
		});
		
		// The first load is sent as DATA_PULL_DOWM, so its result replaces the placeholder
		// response.
		queryCartGoods(DATA_PULL_DOWM);
		initSelectGoods();
	}
	
	
	/**
	 * Runs the request on the shared pool and hands the result to the handler, so the UI is
	 * touched only in handleMessage. A null response or null list sends no result message. An
	 * error sends what 0 with the result description. Either way the refresh is finished and a
	 * load-more page is given back.
	 */
	public void queryCartGoods(final int what) {
	    BianlichengClientAplication.pool.execute(new Runnable() {
	      @Override
	      public void run() {
	        QueryCartGoodRequest req = new QueryCartGoodRequest();
	        // Type "0" and page size "10" are fixed. queryPage is read when the task runs on the
	        // pool, not when it is queued.
	        req.setType("0");
	        req.setCity(Const.getCityCode());
	        req.setPage(""+queryPage);
	        req.setPageSize("10");
	        req.setUserId(BianlichengClientAplication.getUserId_2());
	        QueryCartGoodResponse res = CartGoodService.queryCartGood(req);
	        Message msg = Message.obtain();
	        if (res != null && res.list != null) {
	          if (res.isSuccess()) {
	            msg.what = what;
	            msg.obj = res;
	          } else {
	            Log.d(TAG, "RESPONSE ERROR");
	            msg.what = 0;
	            msg.obj = res.getResultDesc();
	          }
	          handler.sendMessage(msg);
	        }
	        if (res == null || res.list == null || !res.isSuccess()) {
	          // Posted through the handler, so refresh_view is touched on the handler's thread
	          // rather than on the pool thread.
	          handler.post(new Runnable() {
	            @Override
	            public void run() {
	              if (what == DATA_LOAD_MORE) {
	                queryPage--;
	              }
	              refresh_view.refreshFinish(PullToRefreshLayout.FAIL);
	            }
	          });
	        }
	      }
	    });
	  }
	/**
	 * Checkout button. A checked shop is added whole, without the stock check. For an unchecked
	 * shop, its checked goods are copied into a new CartShopInfo that keeps the shop's name, id
	 * and shopId.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_jiesuan:
			// The cart data has not been set yet.
			if(cartGoodResponse != null && cartGoodResponse.list != null){
				
				ArrayList<CartShopInfo> cartlist = new ArrayList<CartShopInfo>();
				int count = 0;
				for (CartShopInfo cartShopInfo : cartGoodResponse.list) {
					ArrayList<CartGoodInfo>  GoodList = new ArrayList<CartGoodInfo>();
					if(cartShopInfo.isChecked()){
						cartlist.add(cartShopInfo);	
					}else{
						for (CartGoodInfo gi : cartShopInfo.getList()) {
							
							count = 0;
							for (listItem li : gi.getAllItem()) {
							  count += li.getCount();
							}
							// count is reset for each good and sums its items. When it is
							// still zero, the good is named in a toast and the rest of this shop's
							// goods are skipped.
							if(count == 0){
								ToastUtil.show(mActvity, "商品："+gi.getProductName()+"库存不足，不能购买！");
								break;
							}else{
								if(gi.isChecked()){
									GoodList.add(gi);
								}
							}
						}
						// A shop is added only when at least one of its goods is checked and in
						// stock.
						if(!cartShopInfo.isChecked() && GoodList != null && GoodList.size() != 0){
							CartShopInfo object = new CartShopInfo();
							object.setList(GoodList);
							object.setShopName(cartShopInfo.getShopName());
							object.setId(cartShopInfo.getId());
							object.setShopId(cartShopInfo.getShopId());
							cartlist.add(object);
						}
					}
					
				}
				 
				// The extras are the shop list under "shops" and "isCartGood" set to "1".
				if (cartlist != null && cartlist.size() != 0) {
					 Bundle ofArgs = new Bundle();
				     ofArgs.putParcelableArrayList("shops", cartlist);
				     Log.d(TAG, "cartlist size ==" +cartlist.size());
				     ofArgs.putString("isCartGood", "1");
				     // With exactly one shop, the delivery way is taken from that shop's first
				     // good.
				     if (cartlist.size() == 1) {
				    	 ofArgs.putString("deliverWay", cartlist.get(0).getList().get(0).getDeliveryWay());
				     }
				     Intent intent = new Intent(mActvity, ConfirmOrderActivity.class);
				     intent.putExtras(ofArgs);
				     startActivity(intent);
				}else{
					ToastUtil.show(mActvity, "还没选择商品，请选择需要购买的商品");
				}
			}else{
				ToastUtil.show(mActvity, "数据正在加载中，请稍后再试！");
			}
			break;

		default:
			break;
		}
	}

	
	/**
	 * Adapter callback that changes the totals by the amount the check change affects. Each good
	 * counts its first item's count, and that count times its price. When a shop is checked,
	 * storeNum goes up only if childs is as long as the shop's list. When a shop is unchecked,
	 * every good in the shop's list is subtracted, not just those in childs.
	 */
	@Override
	public void getChoiceData(ArrayList<CartGoodInfo> childs,
			boolean isGroup, int childPosition, int groupPosition, boolean isChoice) {
		if(isGroup){
			if(isChoice){
				for (int i = 0; i < childs.size(); i++) {
					goodsNum = goodsNum +childs.get(i).getSelfItem().get(0).getCount();
				}
				for (CartGoodInfo c : childs) {
					allPrice = allPrice + c.getSelfItem().get(0).getPrice()*c.getSelfItem().get(0).getCount();
				}
				if(arraylistBaby.get(groupPosition).getList().size() == childs.size()){
					storeNum++;
				}	
			}else{
				storeNum--;
				for (int i = 0; i < arraylistBaby.get(groupPosition).getList().size(); i++) {
					goodsNum = goodsNum - arraylistBaby.get(groupPosition).getList().get(i).getSelfItem().get(0).getCount();
				}
				
				for (CartGoodInfo c : arraylistBaby.get(groupPosition).getList()) {
					allPrice = allPrice - c.getSelfItem().get(0).getCount()*c.getSelfItem().get(0).getPrice();
				}
			}
		}else{
			// The shop count below reads the current flags. cgi is counted only if its own flag is
			// already updated when this runs. Example: in a shop of three with none checked,
			// checking one gives storeCount 1, so storeNum goes up.
			List<CartGoodInfo> goodlist = arraylistBaby.get(groupPosition).getList();
			CartGoodInfo cgi = goodlist.get(childPosition);
			if(isChoice){
				goodsNum = goodsNum +cgi.getSelfItem().get(0).getCount();
				int storeCount = 0;
				allPrice = allPrice +cgi.getSelfItem().get(0).getCount()*cgi.getSelfItem().get(0).getPrice();
				for (CartGoodInfo c : goodlist) {
					if(c.isChecked()) storeCount++;
				}
				if(storeCount == 1){//当前商店第一件商品被勾选时加1
					storeNum++;
				}
			}else{
				goodsNum = goodsNum -cgi.getSelfItem().get(0).getCount();
				allPrice = allPrice -cgi.getSelfItem().get(0).getCount()*cgi.getSelfItem().get(0).getPrice();
				int storeSize = goodlist.size();
				for (CartGoodInfo c : goodlist) {
					if(!c.isChecked()) storeSize--; 
				}
				if(storeSize == 0) storeNum--;//当前商店已无勾选商品时减1
			}
		}
		tv_goods_num.setText(goodsNum + "个宝贝");
		tv_store_num.setText(storeNum + "家店");
		tv_cart_Allprice
		.setText("合计：￥" + ViewTools.preciseTwo(allPrice) + "元");
	}
	
	
	/**
	 * Zeroes the three totals and their labels. The check flags on shops and goods are left as
	 * they are.
	 */
	private void initSelectGoods(){
		goodsNum = 0;
		storeNum = 0;
		allPrice = 0.00;
		tv_goods_num.setText(goodsNum + "个宝贝");
		tv_store_num.setText(storeNum + "家店");
		tv_cart_Allprice
		.setText("合计：￥" + ViewTools.preciseTwo(allPrice) + "元");
	}
	/**
	 * Inflates the layout with no parent and keeps the host activity cast to MainActivity. A
	 * different host would throw ClassCastException here.
	 */
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(),R.layout.cart_allgoods_fragment, null );
		 mActvity = (MainActivity)getActivity();
		 
		 return view;
	}

}
