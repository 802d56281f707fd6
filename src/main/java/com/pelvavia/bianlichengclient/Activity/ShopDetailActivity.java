/*
 * Shows one shop's detail page and acts on its buttons. initListener builds the handler and starts
 * the first query. queryData and ShouchangSumbit run their requests on the shared pool and post
 * the results to that handler, which fills the views or toggles the favourite state on the UI
 * thread. The fields data and isSc link the two sides: the worker stores the reply in data before
 * it sends the success message, and every click that needs the shop first checks data. Pages
 * opened here go into shop_fragment_content, and other screens open as activities.
 */
package com.pelvavia.bianlichengclient.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodDetaiActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.GoodImageDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.LoginFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.RelativeShopFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.ShopGoodsQueryFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.ShopLocationFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.WeiSquanXiaowoFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.WeiCCyHomeActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.View.CallTelPopupWindow;
import com.pelvavia.bianlichengclient.BackHandledFragment;
import com.pelvavia.bianlichengclient.BackHandledInterface;
import com.pelvavia.bianlichengclient.Bean.Pic;
import com.pelvavia.bianlichengclient.Bean.Product;
import com.pelvavia.bianlichengclient.Bean.ShopDetail;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShopDetailRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShopDetailResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShouchangShopSumbitRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShouchangShopSumbitResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺详情: the shop given by the "shopId" extra, loaded from user/shopDetailQuery, with its goods
 * and related shops. Its fragments (all goods, related shops, map, login, the owner's xiaowo) open
 * in shop_fragment_content.
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener, BackHandledInterface {

	private static final String TAG = ShopDetailActivity.class.getSimpleName();
	/**
	 * Success codes are non-zero because what 0 is the failure code that AppBaseHandler turns into
	 * a toast.
	 */
	private static final int QUERY_DATA_SUCCESS = 1;
	public static final int SHOUCHANG_SUMBIT_SUCCESS = 2;

	/**
	 * Set from the extras or by SetShopId. The favourite request and the all-goods page send this
	 * id, not the one in data.
	 */
	private String shopId;
	/**
	 * The last successful detail reply. It stays null until the first one arrives, so the click
	 * handlers check it before they read anything from it.
	 */
	private ShopDetailResponse data;
	/**
	 * Whether the current user has favourited the shop. It is set from each detail reply and from
	 * each successful favourite change, and it decides which op the favourite button sends.
	 */
	private boolean isSc = false;

	private TextView titleTextView;
	private ImageView iv_image;
	private TextView tv_shop_desc;
	private TextView tv_visited_count;
	private ImageView iv_shopdetail_map;
	private ImageView iv_shopdetail_tel;
	private ImageView iv_shopdetail_shouchang;
	private LinearLayout ll_tj_goods;
	private LinearLayout ll_relative_shops_wrapper;
	private CallTelPopupWindow callTelPopupWindow;

	/**
	 * queryData and ShouchangSumbit call obtainMessage on this, so it must exist before either
	 * runs. initListener assigns it before its own queryData call.
	 */
	protected AppBaseHandler handler;

	@Override
	public void initLayout() {
		setContentView(R.layout.store_detail_fragment);
		initTopView();
		findViewByIds();
	}

	private void initTopView() {
		titleTextView = (TextView) findViewById(R.id.title_bar_textview);
		titleTextView.setText("店铺详情");
		Button functionButton = (Button) findViewById(R.id.title_btn_function);
		// This title button opens a private message to the shop owner (see the title_btn_function
		// case in onClick).
		functionButton.setBackgroundResource(R.drawable.selector_btn_top_bar_message);
		functionButton.setOnClickListener(this);
		functionButton.setVisibility(View.VISIBLE);
		findViewById(R.id.title_btn_exit).setOnClickListener(this);
	}

	private void findViewByIds() {
		iv_image = (ImageView) findViewById(R.id.iv_image);
		iv_image.setOnClickListener(this);
		tv_shop_desc = (TextView) findViewById(R.id.tv_shop_desc);
		tv_visited_count = (TextView) findViewById(R.id.tv_visited_count);
		iv_shopdetail_map = (ImageView) findViewById(R.id.iv_shopdetail_map);
		iv_shopdetail_map.setOnClickListener(this);
		iv_shopdetail_tel = (ImageView) findViewById(R.id.iv_shopdetail_tel);
		iv_shopdetail_tel.setOnClickListener(this);
		iv_shopdetail_shouchang = (ImageView) findViewById(R.id.iv_shopdetail_shouchang);
		iv_shopdetail_shouchang.setOnClickListener(this);
		ll_tj_goods = (LinearLayout) findViewById(R.id.ll_tj_goods);
		ll_relative_shops_wrapper = (LinearLayout) findViewById(R.id.ll_relative_shops_wrapper);
		findViewById(R.id.go_xiaowo).setOnClickListener(this);
		findViewById(R.id.rl_detail_shop).setOnClickListener(this);
		findViewById(R.id.rl_btn_relative_shops).setOnClickListener(this);
	}

	@Override
	public void initListener() {
		handler = new AppBaseHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				// A failure message (what 0) matches no case here and goes straight to super,
				// which shows its text.
				switch (msg.what) {
				case QUERY_DATA_SUCCESS:
					// Only "1" counts as favourited.
					isSc = "1".equals(data.getIsSc());
					ShopDetail detail = data.getDetail();
					// Returning here skips super, but super only acts on what 0, so nothing is
					// lost for a success message.
					if (detail == null) {
						return;
					}
					getImageLoader().displayImage(detail.getImage(), iv_image);
					iv_shopdetail_shouchang.setImageResource(isSc ? R.drawable.btn_bg_favorite_select
							: R.drawable.btn_bg_favorite);
					titleTextView.setText(detail.getShopName());
					// The leading spaces indent the description like a paragraph.
					tv_shop_desc.setText("    " + detail.getShopDesc());
					// For example, a read count of 12 gives "共12人来看过".
					tv_visited_count.setText("共" + detail.getReadTimes() + "人来看过");
					showGoods(data.getListProduct());
					showRelativeShops(data.getListRela());
					break;
				case SHOUCHANG_SUMBIT_SUCCESS:
					// arg1 carries the op that succeeded: 1 after an add, 0 after a removal.
					isSc = msg.arg1 == 1;
					if (isSc) {
						iv_shopdetail_shouchang.setImageResource(R.drawable.btn_bg_favorite_select);
						Toast.makeText(ShopDetailActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
					} else {
						iv_shopdetail_shouchang.setImageResource(R.drawable.btn_bg_favorite);
						Toast.makeText(ShopDetailActivity.this, "取消收藏成功！", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				// For what 0 this shows the failure text. A failure with no response carries a
				// null obj, so no toast appears.
				super.handleMessage(msg);
			}
		};
		Bundle extras = getIntent().getExtras();
		// Without extras nothing is queried.
		if (extras != null) {
			// getString gives null when the key is absent, and queryData then sends a null shop
			// id.
			shopId = extras.getString("shopId");
			Log.i(TAG, "shopId is:" + shopId);
			queryData(shopId);
		}
	}

	@Override
	public void loadMethod() {
	}

	/**
	 * Shows another shop on this screen, e.g. one picked in RelativeShopFragment.
	 */
	public void SetShopId(String shopId) {
		// Until the new reply arrives, data and isSc still describe the previous shop, while
		// shopId already names the new one.
		this.shopId = shopId;
		queryData(shopId);
	}

	/**
	 * Runs the detail request on the pool; the current user id lets the reply say whether the shop
	 * is a favourite.
	 */
	public void queryData(final String shopId) {
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				// This stays null when the service returns no response, so nothing is posted and
				// the screen keeps its current content.
				Message msg = null;
				ShopDetailRequest req = new ShopDetailRequest();
				req.setShopId(shopId);
				req.setUserId(BianlichengClientAplication.getUserId_2());
				ShopDetailResponse res = UserService.queryShopDetail(req);
				if (res != null) {
					if (res.isSuccess()) {
						// Stored on the worker thread before the message is sent, so the handler
						// finds this reply in data when it handles the message.
						data = res;
						msg = handler.obtainMessage(QUERY_DATA_SUCCESS);
					} else {
						msg = handler.obtainMessage(0);
						// AppBaseHandler shows this server description as a toast.
						msg.obj = res.getResultDesc();
					}
				} else {
					Log.e(TAG, "没有数据");
				}
				if (msg != null) {
					msg.sendToTarget();
				}
			}
		});
	}

	/**
	 * One list_item_good_query row per product; a tap opens the product by its type as
	 * ShopGoodsQueryFragment does.
	 */
	private void showGoods(List<Product> list) {
		// Clearing first lets a later query, such as a related-shop tap, replace the rows instead
		// of adding to them. A null list leaves the section empty.
		ll_tj_goods.removeAllViews();
		if (list == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		for (final Product item : list) {
			View view = inflater.inflate(R.layout.list_item_good_query, null);
			getImageLoader().displayImage(item.getLogo(), (ImageView) view.findViewById(R.id.iv_item_image));
			((TextView) view.findViewById(R.id.tv_item_subject)).setText(item.getProductName());
			((TextView) view.findViewById(R.id.tv_itm_description)).setText(item.getProductDesc());
			((TextView) view.findViewById(R.id.tv_item_discount_price)).setText("￥" + item.getPrice());
			((TextView) view.findViewById(R.id.tv_item_oriPrice)).setText("原价：" + item.getOriPrice());
			((TextView) view.findViewById(R.id.tv_item_brought_count)).setText(item.getSuccCount() + "人买");
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = null;
					// The type picks the screen and the extra key. "2" opens FoodDetaiActivity
					// with "ID", and "3" opens MovieDetailActivity with "productId". Any other
					// value, null included, opens GoodDetailActivity with "ID". The empty-string
					// prefix turns the product id into a String extra.
					if ("2".equals(item.productType)) {
						intent = new Intent(ShopDetailActivity.this, FoodDetaiActivity.class);
						intent.putExtra("ID", "" + item.getProductId());
					} else if ("3".equals(item.productType)) {
						intent = new Intent(ShopDetailActivity.this, MovieDetailActivity.class);
						intent.putExtra("productId", "" + item.getProductId());
					} else {
						intent = new Intent(ShopDetailActivity.this, GoodDetailActivity.class);
						intent.putExtra("ID", "" + item.getProductId());
					}
					startActivity(intent);
				}
			});
			ll_tj_goods.addView(view);
		}
	}

	/**
	 * One item_category_shop row per related shop; a tap shows that shop here.
	 */
	private void showRelativeShops(List<ShopDetail> list) {
		// Cleared for the same reason as the goods list, so the rows belong only to the shop shown
		// now.
		ll_relative_shops_wrapper.removeAllViews();
		if (list == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		for (final ShopDetail shop : list) {
			View view = inflater.inflate(R.layout.item_category_shop, null);
			getImageLoader().displayImage(shop.getImage(), (ImageView) view.findViewById(R.id.iv_store_ic));
			((TextView) view.findViewById(R.id.tv_store_name)).setText(shop.getShopName());
			((TextView) view.findViewById(R.id.tv_jyfw)).setText(shop.getShopDesc());
			((TextView) view.findViewById(R.id.tv_llcount)).setText(shop.getReadTimes());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reloads this same activity with the tapped shop. The handler then refills
					// both lists and the header.
					SetShopId(shop.getShopId());
				}
			});
			ll_relative_shops_wrapper.addView(view);
		}
	}

	/**
	 * Every call in this class passes true for isBack.
	 */
	public void switchFragmentContent(Fragment fragment, Boolean isBack) {
		switchContent(fragment, isBack, R.id.shop_fragment_content);
	}

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_exit:
			onBackPressed();
			break;
		case R.id.title_btn_function:
			// The owner's user id comes from the detail, so nothing can be sent before the reply
			// is here.
			if (data == null || data.getDetail() == null) {
				ToastUtil.show(this, "正在获取数据！");
				return;
			}
			if (BianlichengClientAplication.getInstance().isLogin()) {
				Intent intent = new Intent(this, MessageBoxActivity.class);// 私信
				// The shop's owner is the recipient, and the shop name is used as the username.
				intent.putExtra("USER_ID", data.getDetail().getUserId());
				intent.putExtra("USERNAME", data.getDetail().getShopName());
				startActivity(intent);
			} else {
				switchFragmentContent(new LoginFragment(), true);
			}
			break;
		case R.id.iv_image:
			// Without a loaded picture list, the tap does nothing.
			if (data != null && data.getDetail() != null && data.getDetail().getListPic() != null) {
				// Each picture goes as "url||description" under "ITEMS".
				Intent intent = new Intent(this, GoodImageDetailActivity.class);
				List<String> items = new ArrayList<String>();
				for (Pic t : data.getDetail().getListPic()) {
					// For example, url "a.jpg" with description "front" gives "a.jpg||front". A
					// null description is formatted as "null".
					items.add(String.format("%s||%s", t.getProUrl(), t.getProDesc()));
				}
				intent.putExtra("ITEMS", items.toArray(new String[items.size()]));
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			break;
		case R.id.iv_shopdetail_map:// 商家地图
			if (data == null) {
				ToastUtil.show(this, "数据正在加载中……");
				return;
			}
			ShopLocationFragment shopLocationFragment = new ShopLocationFragment();
			Bundle argBundle = new Bundle();
			// The whole reply goes to the map page. putSerializable only accepts Serializable
			// values, so ShopDetailResponse must be one.
			argBundle.putSerializable("shop", data);
			shopLocationFragment.setArguments(argBundle);
			switchFragmentContent(shopLocationFragment, true);
			break;
		case R.id.iv_shopdetail_tel:// 拨打电话
			if (data == null || data.getDetail() == null) {
				ToastUtil.show(this, "数据正在加载中……");
				return;
			}
			// In the popup, tv_take_photo opens the dialer with the shop's number and does not
			// place the call itself. tv_from_album opens a private message to the owner that also
			// carries the telephone, and only for a logged-in user.
			callTelPopupWindow = new CallTelPopupWindow(this, new View.OnClickListener() {
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.tv_take_photo:
						Uri uri = Uri.parse("tel:" + data.getDetail().getTelephone());
						startActivity(new Intent(Intent.ACTION_DIAL, uri));
						break;
					case R.id.tv_from_album:
						if (BianlichengClientAplication.getInstance().isLogin()) {
							Intent intent1 = new Intent(ShopDetailActivity.this, MessageBoxActivity.class);// 私信
							intent1.putExtra("USER_ID", data.getDetail().getUserId());
							intent1.putExtra("USERNAME", data.getDetail().getShopName());
							intent1.putExtra("telephone", data.getDetail().getTelephone());
							startActivity(intent1);
						} else {
							Toast.makeText(ShopDetailActivity.this, "请先登陆！", Toast.LENGTH_LONG).show();
						}
						break;
					}
				}
			});
			// The popup is anchored to the bottom centre of the window, using the fragment
			// container as its parent view.
			callTelPopupWindow.showAtLocation((View) findViewById(R.id.shop_fragment_content),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.iv_shopdetail_shouchang:// 收藏
			if (BianlichengClientAplication.getInstance().isLogin()) {
				// The flag is set from the success message. Op "1" adds, "0" removes.
				if (isSc) {
					ShouchangSumbit("0");
				} else {
					ShouchangSumbit("1");
				}
			} else {
				switchFragmentContent(new LoginFragment(), true);
			}
			break;
		case R.id.go_xiaowo:
			if (data == null || data.getDetail() == null) {
				ToastUtil.show(this, "数据正在加载中");
				break;
			}
			if (BianlichengClientAplication.getInstance().isLogin()) {
				// A shop owned by the current user opens their own page in this activity. Other
				// owners' pages open in WeiCCyHomeActivity, keyed by "id".
				if (data.getDetail().getUserId().equals(BianlichengClientAplication.getUserId_2())) {
					// 本人微城
					WeiSquanXiaowoFragment fragment = new WeiSquanXiaowoFragment();
					fragment.isSquare = false;
					switchFragmentContent(fragment, true);
				} else {
					Intent intentXw = new Intent(this, WeiCCyHomeActivity.class);
					intentXw.putExtra("id", data.getDetail().getUserId());
					startActivity(intentXw);
				}
			} else {
				switchFragmentContent(new LoginFragment(), true);
			}
			break;
		case R.id.rl_detail_shop:// 全部商品
			if (data == null || data.getDetail() == null) {
				ToastUtil.show(this, "数据正在加载中……");
				return;
			}
			ShopGoodsQueryFragment goodsFragment = new ShopGoodsQueryFragment();
			Bundle goodsArgs = new Bundle();
			// The field shopId is sent together with the owner's user id from the detail.
			goodsArgs.putString("shopId", shopId);
			goodsArgs.putString("shopUserId", data.getDetail().getUserId());
			goodsFragment.setArguments(goodsArgs);
			switchFragmentContent(goodsFragment, true);
			break;
		case R.id.rl_btn_relative_shops:// 相关店铺
			if (data == null || data.getDetail() == null) {
				ToastUtil.show(this, "数据正在加载中……");
				return;
			}
			RelativeShopFragment relativeShopFragment = new RelativeShopFragment();
			Bundle relaArgs = new Bundle();
			// Related shops are looked up by the current shop's type.
			relaArgs.putString("shopType", data.getDetail().getShopType());
			relativeShopFragment.setArguments(relaArgs);
			switchFragmentContent(relativeShopFragment, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the favourite change for the current user, shop and city on the pool.
	 */
	public void ShouchangSumbit(final String op) {
		BianlichengClientAplication.pool.execute(new Runnable() {
			public void run() {
				Message msg;
				ShouchangShopSumbitRequest req = new ShouchangShopSumbitRequest();
				// This reads the logged-in user directly, so callers must have checked the login
				// first, as onClick does.
				req.setUserId(BianlichengClientAplication.getInstance().getUser_2().getUserId());
				req.setShopId(shopId);
				req.setOp(op);
				// The city code comes from the shared Const state, which the location fix fills in
				// elsewhere.
				req.setCity(Const.getCityCode());
				ShouchangShopSumbitResponse res = UserService.shouchangShop(req);
				// A null response and an unsuccessful one both become a what-0 failure message.
				if (res != null && res.isSuccess()) {
					msg = handler.obtainMessage(SHOUCHANG_SUMBIT_SUCCESS);
					// The op is echoed in arg1 so the handler can set isSc and pick the right icon
					// and toast.
					msg.arg1 = "1".equals(op) ? 1 : 0;
				} else {
					msg = handler.obtainMessage(0);
					// With no response there is no description, so the failure passes silently
					// through AppBaseHandler.
					msg.obj = res != null ? res.getResultDesc() : null;
				}
				msg.sendToTarget();
			}
		});
	}

}
