/*
 * Lets the user pick one product from four server-backed lists (bought orders, cart, collected,
 * viewed) and returns it to the caller as the "guanlian" extra with result code 11. A RadioGroup
 * chooses which list the single StaggeredGridView adapter shows. Each list is fetched over
 * FinalHttp while it is empty, and the bought list is also fetched at start. Tapping an item's
 * select box checks the product on a pool thread, and the handler marks it selected only if its
 * status is not 0. The adapter's setData resets the selection map and selectedProduct and bumps
 * listVersion, so detail replies tagged with an older version are dropped.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.Gson;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.CartGoodInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.CartShopInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.QueryCartGoodResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.QueryShouchangGoodItemResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.ZMyOrderListResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.ZMyOrderResponse;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.GuanlianProduct;
import com.pelvavia.bianlichengclient.Bean.Product;
import com.pelvavia.bianlichengclient.Bean.Wapi.GoodDetailQueryResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class GuanLianActivity extends BaseActivity implements AbsListView.OnScrollListener, View.OnClickListener {
	private final String TAG = "GuanLianActivity";
	
	private StaggeredGridView mGridView;
    private boolean mHasRequestedMore;
    private ListAdapter mAdapter;
    
    private TextView txtFooterTitle;
    private ProgressBar mProgressBar;
    /**
     * Message codes for the handler; GOOD_DETAIL_QUERY_SUCCESS and code 0 are handled below.
     */
    private final int DATA_QUERY_SUCCESS =1;
    private final int GOOD_DETAIL_QUERY_SUCCESS =10;
    private final int NO_MORE_DATA =2;
    private GuanlianProduct selectedProduct;// 已选择的商品
    private int listVersion;// counts setData calls
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_good_select);
		
		mGridView = (StaggeredGridView) findViewById(R.id.grid_view);
	    // The footer is added only if the grid has none yet; each query callback later hides its
	    // progress bar and sets its title.
	    if (mGridView.getFooterViewsCount() == 0) {
            LayoutInflater layoutInflater = getLayoutInflater();
			View footer = layoutInflater.inflate(R.layout.list_item_header_footer, null);
            txtFooterTitle = (TextView) footer.findViewById(R.id.txt_title);
        
            mProgressBar = (ProgressBar) footer.findViewById(R.id.mprogressBar);
            mGridView.addFooterView(footer);
        }
	
        // Starts with no list, so getCount returns 0 until setData; queryBuyData's callback treats
        // this null list as the bought tab being shown.
        mAdapter = new ListAdapter<Product>(this);
        mGridView.setAdapter(mAdapter);
		super.onCreate(savedInstanceState);
	}
	
	public static final String ARG_FOR_RESULT = "FOR_RESULT";
	protected boolean noMoreData = false;
	protected boolean isToastedNoMoreData = false;
	private boolean isForResult=false;// 是否是用于返回商品

	private ArrayList<Product> seeList,scList;
	private ArrayList<CartGoodInfo> cartList;
	private ArrayList<ZMyOrderResponse> buyList;
	
	private final int CART = 1,BUYED = 2,SHOUCANG = 3,READ = 4;
	
	/**
	 * Serves both the collected and the viewed tabs, chosen by operate: any operate other than
	 * "queryCollectProduct" fills seeList. Both replies parse as QueryShouchangGoodItemResponse,
	 * and a null body or list leaves the stored list and the footer unchanged.
	 */
	private void queryData(final String operate){
		String url = AppConfig.APIUrl("user", operate);
		AjaxParams params = new AjaxParams();
		params.put("userId",BianlichengClientAplication.getUserId_2());
		params.put("page", "0");
		params.put("pageSize", "100");
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<Object>(){
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "查询关联数据成功==t="+t);
				QueryShouchangGoodItemResponse res = new Gson().fromJson((String) t, QueryShouchangGoodItemResponse.class);
				if (res!=null&&res.list!=null) {
					if ("queryCollectProduct".equals(operate)) {
						// Checked before the field is replaced: the reply brings a new list
						// object, so an identity check made after reassignment would never match,
						// and the open tab would keep showing the old empty list.
						boolean shown = mAdapter.getList()==scList;
						scList = res.list;
						if (shown) mAdapter.setData(scList);
					}else {
						boolean shown = mAdapter.getList()==seeList;
						seeList = res.list;
						if (shown) mAdapter.setData(seeList);
					}
					mProgressBar.setVisibility(View.GONE);
					txtFooterTitle.setVisibility(View.VISIBLE);
					txtFooterTitle.setText("后面没有了");
				}
				Log.d(TAG, "----done---");
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d(TAG, "查询已浏览数据失败==-errono="+errorNo);
			}
		});
	}
	
	private void queryCartData(){
		txtFooterTitle.setText("加载中……");
		String url = AppConfig.APIUrl("user", "queryCartGood");
		AjaxParams params = new AjaxParams();
		params.put("userId",BianlichengClientAplication.getUserId_2());
		params.put("page", "1");
		params.put("city", Const.getCityCode());
		params.put("pageSize", "100");
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<Object>(){
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "查询购物车据成功=--t="+t);
				QueryCartGoodResponse res = new Gson().fromJson((String) t, QueryCartGoodResponse.class);
				if (res!=null&&res.list!=null) {
					// The list is refilled in place rather than replaced, so the adapter's
					// reference stays the same object. setData is still called afterwards to size
					// isSelectMap to the new count, because getView unboxes
					// isSelectMap.get(position) for every row.
					cartList.clear();
					for(CartShopInfo info : res.list){
						for(CartGoodInfo cartGoodInfo : info.getList()){
							// Goods are appended to cartList, emptied above.
							cartList .add(cartGoodInfo);
						}
					}
					if (mAdapter.getList()==cartList) mAdapter.setData(cartList);
					mProgressBar.setVisibility(View.GONE);
					txtFooterTitle.setVisibility(View.VISIBLE);
					txtFooterTitle.setText("后面没有了");
				}
				Log.d(TAG, "----done---");
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d(TAG, "查询购物车数据失败==-errono="+errorNo);
			}
		});
	}
	
	private void queryBuyData(){
		String url = AppConfig.APIUrl("user", "queryOrder");
		txtFooterTitle.setText("加载中");
		AjaxParams params = new AjaxParams();
		params.put("userId",BianlichengClientAplication.getUserId_2());
		params.put("page", "1");
		params.put("type","");
		params.put("status","");
		params.put("payStatus","");
		params.put("startTime","");
		params.put("endTime","");
		params.put("page", "1");
		params.put("pageSize", "100");
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<Object>(){
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "查询已购买数据成功===--t="+t);
				ZMyOrderListResponse res = new Gson().fromJson((String) t, ZMyOrderListResponse.class);
				if (res!=null&&res.list!=null) {
					// A null adapter list means no tab has been shown yet. That is the case for
					// the request made from loadMethod, so its reply shows the bought list.
					boolean shown = mAdapter.getList()==null||mAdapter.getList()==buyList;
					buyList=res.list;
					if (shown) mAdapter.setData(buyList);
					mProgressBar.setVisibility(View.GONE);
					txtFooterTitle.setVisibility(View.VISIBLE);
					txtFooterTitle.setText("后面没有了");
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d(TAG, "查询已购买数据失败=-errono="+errorNo);
				// Only this query also updates the footer on failure.
				mProgressBar.setVisibility(View.GONE);
				txtFooterTitle.setText("加载失败");
			}
		});
	}
	
	@Override
	public void initLayout() {
		Button titleBack = (Button) findViewById(R.id.title_btn_exit);
		Button top_right = (Button) findViewById(R.id.title_btn_function);
		TextView top_textview = (TextView) findViewById(R.id.title_bar_textview);//标题
		
		top_textview.setText("关联发布");
		titleBack.setOnClickListener(this);
		top_right.setVisibility(View.VISIBLE);
		top_right.setOnClickListener(this);
	}
	
	@Override
	public void initListener() {
		
	}

	@Override
	public void loadMethod() {
		
		handler = new AppBaseHandler(this){
			@Override
			public void handleMessage(android.os.Message msg) {
				switch(msg.what){
					case 0:
						ToastUtil.show(GuanLianActivity.this, String.valueOf(msg.obj));
						break;
					case GOOD_DETAIL_QUERY_SUCCESS:
						// Drops replies to a tap made before the latest setData, because arg1
						// would then be a position in a different list.
						if (msg.getData().getInt("listVersion") != listVersion) break;
						int status = msg.arg2;
						// Status 0 covers both an expired product and a null detail response,
						// which queryGoodDetalData also reports with arg2 0. In that case the
						// selection and selectedProduct are left as they were.
						if (status==0) {
							ToastUtil.show(GuanLianActivity.this, "该商品已失效");return;
						}
						isSelectMap.put(msg.arg1, true);
						selectedProduct =(GuanlianProduct) msg.obj;
						// For example, with 5 items and arg1 of 2, entries 0, 1, 3 and 4 become
						// false and entry 2 stays true, so at most one box is selected.
						for(int i=0;i<mAdapter.getList().size();i++){
							if (i!=msg.arg1) {
								isSelectMap.put(i, false);
							}
						}
						mAdapter.notifyDataSetChanged();// 改变中间的选择框资源
						break;
				}
				
			};
		};
		
		imageLoader = BianlichengClientAplication.getImageLoader(this);
		seeList = new ArrayList<Product>();
		scList = new ArrayList<Product>();
		cartList = new ArrayList<CartGoodInfo>();
		buyList = new ArrayList<ZMyOrderResponse>();
		
		// Runs before any tab is checked, while the adapter list is still null.
		queryBuyData();
		
		// Must be non-null before any setData call, because setData writes its logo and productId.
		selectedProduct = new GuanlianProduct();
		initRgCheck();
		
	}
	
	/**
	 * Each tab queries the server only while its list is empty, then shows the list it has. The
	 * response calls setData again with the filled list while that tab is shown. Switching tabs goes through setData,
	 * which drops the current selection.
	 */
	private void initRgCheck(){
		RadioGroup rg = (RadioGroup) findViewById(R.id.rg_guanlian);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.rb_buy:
					if (buyList==null||buyList.size()==0) {
						queryBuyData();
					}
					mAdapter.setData(buyList);
					break;
				case R.id.rb_cart:
					// Unlike the other tabs, setData comes before the query. queryCartData refills
					// cartList in place and re-sets it only if the adapter already holds cartList.
					mAdapter.setData(cartList);
					if (cartList==null||cartList.size()==0) {
						queryCartData();
					}
					break;
				case R.id.rb_collection:
					if (scList==null||scList.size()==0) {
						queryData("queryCollectProduct");// 查询收藏数据
					}
					mAdapter.setData(scList);
					break;
				case R.id.rb_see:
					if (seeList==null||seeList.size()==0) {
						queryData("querySeeProduct");// 查询已查看数据
					}
					mAdapter.setData(seeList);
					break;
				}		
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.title_btn_exit) {
			this.finish();
		}else if (v.getId()==R.id.title_btn_function) {
			// If nothing was picked since the last setData, logo and productId are empty strings
			// here.
			Intent data = new Intent();
			data.putExtra("guanlian", selectedProduct);
			Log.d(TAG, "gp=="+selectedProduct.toString());
			setResult(11, data);
			this.finish();
		}
		
	}
	
	/**
	 * One adapter serves all four tabs. Its element type differs per tab, so getView reads each
	 * row by checking its runtime type.
	 */
	private class ListAdapter<E> extends BaseAdapter {
        private final LayoutInflater mLayoutInflater;
        private ArrayList<E> items = null;
		public ArrayList<E> getList(){
        	return items;
        }
        public ListAdapter(Context context) {
        	mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Switching the list invalidates every stored position. It therefore increments
         * listVersion, rebuilds the map with false for each index (an empty map for null), and
         * blanks selectedProduct's logo and productId.
         */
        void setData(ArrayList<E> list) {
            this.items = list;
            listVersion++;
            isSelectMap.clear();
            isSelectMap = new HashMap<Integer, Boolean>();
            if (list!=null) {
            	for(int i=0;i<list.size();i++){
            		isSelectMap.put(i, false);
            	}
    		}
            selectedProduct.logo = "";
            selectedProduct.productId = "";
            notifyDataSetChanged();
        }

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.item_guanlian_gv, parent, false);
				vh = new ViewHolder();
				vh.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
				vh.ivGoodLogo = (ImageView)convertView.findViewById(R.id.iv_logo);
				vh.selectBox = (ImageView) convertView.findViewById(R.id.cbshouchang_select);// 已选商品框，取消已选，未选
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Elements of any other type keep the empty strings, so the row shows only the
			// currency sign.
			Object data = items.get(position);
			String price = "",id = "",logo = "",desc= "";
			if (data instanceof Product) {
				Product p = (Product) data;
				logo=p.getLogo();
				price = p.getPrice();
				desc = p.getProductDesc();
				id = String.valueOf(p.getProductId());
			} else if(data instanceof ZMyOrderResponse){
				ZMyOrderResponse res = (ZMyOrderResponse) data;
				logo = res.getLogo();
				price = res.getPrice();
				desc = res.getShopRemark();
				id = res.getProductId();
			}else if (data instanceof CartGoodInfo) {
				CartGoodInfo info = (CartGoodInfo) data;
				logo=info.getLogo();
				desc = info.getProductDesc();
				price = String.valueOf(info.getPrice());
				id = String.valueOf(info.getProductId());
			}
			vh.tvPrice.setText("￥" + price);
			if (logo != null)
				imageLoader.displayImage(logo, vh.ivGoodLogo);
			// Needs a map entry for this position, which setData provides for every index of the
			// list.
			vh.selectBox.setSelected(isSelectMap.get(position));
			
			final GuanlianProduct gl = new GuanlianProduct();
			gl.logo = logo;
			gl.productId=id;
			gl.desc = desc;
			vh.selectBox.setTag(gl);
			final ViewHolder holder = vh;
			// A tap does not select the row directly. queryGoodDetalData checks the product first,
			// and the handler updates the map when the reply arrives.
			vh.selectBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final GuanlianProduct gl = (GuanlianProduct) holder.selectBox.getTag();
					queryGoodDetalData(gl.productId,position,gl);
				}
			});
			return convertView;
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
    }

    static class ViewHolder {
        TextView tvPrice;
        ImageView ivGoodLogo;
        ImageView selectBox;
    }

    //商品详情
    public void queryGoodDetalData(final String id,final int position,final GuanlianProduct gp){
			// Snapshot of listVersion taken at tap time. The handler compares it with the current
			// value to detect a list switch that happened since.
			final int version = listVersion;
			BianlichengClientAplication.getInstance().pool.execute(new Runnable() {
				public void run() {
					Message msg = handler.obtainMessage();
					GoodDetailQueryResponse gpr = UserService.queryProductDetail(id);
					// A null response is reported as status 0, so the handler shows the
					// expired-product toast.
					if (gpr == null) {
						msg.what = GOOD_DETAIL_QUERY_SUCCESS;
						msg.obj=gp;
						msg.arg1=position;
						msg.arg2=0;
					}
					else if (gpr.isSuccess()) {
						msg.arg2=gpr.getStatus();
						msg.what = GOOD_DETAIL_QUERY_SUCCESS;
						msg.obj = gp;
						msg.arg1=position;
					} else {
						// Failure is sent as code 0 and toasted with the server's description; no
						// position is sent.
						msg.what = 0;
						msg.obj = gpr.getResultDesc();
					}
					msg.getData().putInt("listVersion", version);
					msg.sendToTarget();
				}
			});

	}
    
    /**
     * Maps row position to selected state. setData rebuilds it, the detail reply updates it, and
     * getView reads it.
     */
    private HashMap<Integer, Boolean> isSelectMap = new HashMap<Integer, Boolean>();
    
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Whenever the grid reports a scroll, the footer is reset to a visible but blank title.
		mProgressBar.setVisibility(View.GONE);
		txtFooterTitle.setVisibility(View.VISIBLE);
		txtFooterTitle.setText("");
	}
}
