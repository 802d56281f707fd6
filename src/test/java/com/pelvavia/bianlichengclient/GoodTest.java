/*
 * Opens GoodDetailActivity for a product id, passing the id in the "ID" extra as the lists do, and
 * checks what it shows and what it sends to the stub server: cart rows, favourites and the
 * order-confirmation intent. Loading is asynchronous, so tests wait for a non-empty price before
 * acting, and loggedInDetail logs in first for actions that need a user. Popups are read as the
 * application's latest popup window, so each popup lookup has to follow the click that opened it.
 * The static helpers are package-visible for reuse by other tests.
 */
package com.pelvavia.bianlichengclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.CartGoodInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.CartShopInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.ConfirmOrderActivity;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginResponse;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A good's detail screen: its data, colour and size choice, cart, buy now, collect, comments, share. */
public class GoodTest extends AppTestBase {

	/** Logs the seeded user in as the login screen does. */
	static void login() throws Exception {
		// Login runs on the app's pool, and get() blocks until it is done. Returning null makes
		// the lambda a Callable, so exceptions from login reach the test wrapped in an
		// ExecutionException.
		BianlichengClientAplication.pool.submit(() -> {
			LoginRequest lr = new LoginRequest();
			lr.setUsername("13800000001");
			lr.setPassword(Utils.md5("123456"));
			LoginResponse res = UserService.login(lr);
			BianlichengClientAplication.getInstance().setLogin(true);
			BianlichengClientAplication.getInstance().setUser(res.toUser());
			BianlichengClientAplication.setUserId(res.getUserId());
			return null;
		}).get();
	}

	/** Opens a good with the intent that the lists build. */
	static GoodDetailActivity open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodDetailActivity.class).putExtra("ID", id);
		return Robolectric.buildActivity(GoodDetailActivity.class, intent).setup().get();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The popup that the screen showed last, and a view in it. */
	static View popup(int id) {
		// Reads from whichever popup was shown last; it throws a NullPointerException if none has
		// been shown yet.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	GoodDetailActivity loggedInDetail(String id) throws Exception {
		login();
		GoodDetailActivity a = open(id);
		// A non-empty price is the sign that the good's data has arrived.
		waitFor(() -> text(a, R.id.tv_price).length() > 0);
		return a;
	}

	@Test
	public void detailShowsTheServersGood() throws Exception {
		GoodDetailActivity a = open("1");
		waitFor(() -> text(a, R.id.tv_price).length() > 0);
		// The price 12.80 is shown with two decimals.
		assertEquals("￥12.80", text(a, R.id.tv_price));
		assertTrue(text(a, R.id.tv_title).contains("红富士苹果"));
		assertEquals("橙子生鲜超市", text(a, R.id.tv_shop_name));
		assertEquals("产品评价(2)", text(a, R.id.tv_comment_count));
		assertEquals("个头不大，味道不错", text(a, R.id.tv_comment));
		assertEquals("免费送货", text(a, R.id.tv_deliver_way));
	}

	@Test
	public void chosenColourAndSizeGoIntoTheServersCart() throws Exception {
		GoodDetailActivity a = loggedInDetail("1");
		a.findViewById(R.id.bt_gooddetail_addbuycar).performClick();
		((GridView) popup(R.id.gv_color)).performItemClick(null, 1, 0);
		((GridView) popup(R.id.gv_size)).performItemClick(null, 2, 0);
		// The add button raises the popup's count from 1 to 2, which is the count stored on the
		// cart row.
		popup(R.id.bt_good_select_add).performClick();
		popup(R.id.pop_ok).performClick();
		waitFor(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, Object>> cart = server.store.table("cart");
		assertEquals(1, cart.size());
		assertEquals("1", cart.get(0).get("userId"));
		assertEquals("1", cart.get(0).get("productId"));
		assertEquals("2", cart.get(0).get("count"));
		assertTrue(cart.get(0).get("item").toString().contains("\"id\":106"));
		assertTrue(cart.get(0).get("item").toString().contains("蓝色"));
	}

	@Test
	public void buyNowOpensTheOrderConfirmationWithTheChosenItem() throws Exception {
		GoodDetailActivity a = loggedInDetail("1");
		a.findViewById(R.id.bt_gooddetail_immediately_buy).performClick();
		// No choice made: the popup has the first colour and size chosen already.
		popup(R.id.pop_ok).performClick();
		// Buy now starts ConfirmOrderActivity with the chosen good in the "shops" extra and writes
		// nothing to the cart.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
		ArrayList<CartShopInfo> shops = next.getParcelableArrayListExtra("shops");
		CartGoodInfo good = shops.get(0).getList().get(0);
		assertEquals(1, good.getProductId());
		// With the defaults, the first item (id 101) is ordered with a count of 1.
		assertEquals(101, good.getSelfItem().get(0).getId());
		assertEquals(1, good.getSelfItem().get(0).getCount());
		assertTrue(server.store.table("cart").isEmpty());

		// A count typed into the field is the one ordered.
		a.findViewById(R.id.bt_gooddetail_immediately_buy).performClick();
		((EditText) popup(R.id.et_good_select_count)).setText("3");
		popup(R.id.pop_ok).performClick();
		shops = shadowOf(a).getNextStartedActivity().getParcelableArrayListExtra("shops");
		assertEquals(3, shops.get(0).getList().get(0).getSelfItem().get(0).getCount());

		// More than the chosen item's stock (100) is refused, though all items together hold more.
		a.findViewById(R.id.bt_gooddetail_immediately_buy).performClick();
		((EditText) popup(R.id.et_good_select_count)).setText("101");
		// A count of 101 exceeds the chosen item's stock of 100, so the popup refuses it with a
		// toast and starts nothing.
		popup(R.id.pop_ok).performClick();
		assertEquals("亲，没有足够的商品了", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void collectedGoodIsAFavouriteAndShowsCollected() throws Exception {
		GoodDetailActivity a = loggedInDetail("4");
		// Collects product 4; exactly one favourite row must exist, owned by user 1.
		a.findViewById(R.id.iv_gooddetail_shouchang).performClick();
		waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store.findAll("favouriteGoods", "productId", "4").size());
		assertEquals("1", server.store.table("favouriteGoods").get(0).get("userId"));
		GoodDetailActivity again = open("4");
		waitFor(() -> text(again, R.id.tv_price).length() > 0);
		// A new page for the same good loads its collected state and shows the selected background
		// resource.
		assertEquals(R.drawable.sc_ic_select, shadowOf(again.findViewById(R.id.iv_gooddetail_shouchang).getBackground()).getCreatedFromResId());
		// a second tap on the first page takes the collect back
		a.findViewById(R.id.iv_gooddetail_shouchang).performClick();
		waitFor(() -> "取消收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, server.store.findAll("favouriteGoods", "productId", "4").size());
	}

	@Test
	public void commentsListTheGoodsComments() throws Exception {
		GoodDetailActivity a = open("1");
		waitFor(() -> text(a, R.id.tv_price).length() > 0);
		a.findViewById(R.id.ll_comment_into_detail).performClick();
		// Runs the main looper's pending work, so the comments view opened by the click exists
		// before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv)).getRefreshableView();
		// The adapter count includes header and footer views, so two comments mean 2 plus both
		// counts.
		waitFor(() -> list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		// The first comment sits right after the header views.
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("个头不大，味道不错", ((TextView) first.findViewById(R.id.tv_comment_des)).getText().toString());
		// This comment has no reply, so the reply block is hidden.
		assertEquals(View.GONE, first.findViewById(R.id.ll_reContent).getVisibility());
	}

	@Test
	public void shareBoardOpensAndSharesTheGood() throws Exception {
		GoodDetailActivity a = open("1");
		waitFor(() -> text(a, R.id.tv_price).length() > 0);
		a.findViewById(R.id.bt_gooddetail_share).performClick();
		PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(board.isShowing());
		board.getContentView().findViewById(R.id.btn_share_weixin).performClick();
		// The share service registered under this descriptor reports the platform and content last
		// shared.
		UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
		assertEquals(SHARE_MEDIA.WEIXIN, share.getLastPlatform());
		assertEquals("红富士苹果", ((BaseShareContent) share.getShareMedia()).getTitle());
		// Choosing a platform closes the board. After the looper runs, no toast has been shown.
		assertFalse(board.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** With no stock the screen warns, and the popup refuses any count. */
	@Test
	public void soldOutGoodCannotBeAdded() throws Exception {
		// Stock is set to "0" in the store before the page loads, so the page reads a sold-out
		// good.
		server.store.find("goods", "productId", "1").put("stock", "0");
		GoodDetailActivity a = loggedInDetail("1");
		a.findViewById(R.id.bt_gooddetail_addbuycar).performClick();
		// Opening the add popup for a sold-out good shows the stock warning, yet the popup still
		// opens.
		assertEquals("亲，该商品太火，库存不足了，等些时候再来买哦", ShadowToast.getTextOfLatestToast());
		popup(R.id.pop_ok).performClick();
		// Any count is refused, and no cart row is written.
		assertEquals("亲，没有足够的商品了", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store.table("cart").isEmpty());
	}
}
