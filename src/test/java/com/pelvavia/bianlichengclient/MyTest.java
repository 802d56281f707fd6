/*
 * Tests the my tab and the screens it opens (orders, favourites, profile, wallet, phone binding,
 * city and feedback) under Robolectric, against the base class's test server. `openMyTab` logs the
 * seeded user in through `UserService` directly and sets the app's login state, then builds
 * `MainActivity` and keeps its controller so a test can recreate the screen. Order tests go
 * through `orderPage` and `orderRow`, which select a tab page, wait for its orders and draw a
 * given order's row from the adapter. Screens opened by taps are built from the recorded intent by
 * `started`. Results for activities started for a result are sent back with `answer`. Tests seed
 * or change the store's rows before and during the run, and assert on the rows afterwards.
 */
package com.pelvavia.bianlichengclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.DefaultSingleAttrEditActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.CityInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.ZMyOrderResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.DiscussProductOrderActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.FeedBackActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.MobileBdActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.OrderDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.OrdertabFragment;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.MyWalletActivity;
import com.pelvavia.bianlichengclient.Activity.ShopDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodDetaiActivity;
import com.pelvavia.bianlichengclient.Activity.View.ListViewCompat;
import com.pelvavia.bianlichengclient.Bean.Wapi.CaptchaResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginResponse;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The my tab: orders, favourites, profile, settings, wallet and city, against stubs/server. */
public class MyTest extends AppTestBase {

	/**
	 * Kept so a test can call `recreate()` and get a rebuilt `MainActivity`.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/** Logs the seeded user in as the login page does, then opens the my tab and waits for its counts. */
	private void openMyTab() throws Exception {
		final LoginRequest lr = new LoginRequest();
		lr.setUsername("13800000001");
		// The password is sent as its MD5 digest.
		lr.setPassword(Utils.md5("123456"));
		// The login runs on the app's own pool. `get()` blocks until it finishes and rethrows any
		// failure wrapped in `ExecutionException`.
		LoginResponse res = BianlichengClientAplication.pool.submit(() -> UserService.login(lr)).get();
		BianlichengClientAplication app = BianlichengClientAplication.getInstance();
		// Sets login state in this order: the flag, the user built from the response, and then the
		// user id.
		app.setLogin(true);
		app.setUser(res.toUser());
		BianlichengClientAplication.setUserId(res.getUserId());
		// Built only after login state is set. Tab 4 is the my tab, and its unpaid count reaching
		// "1" shows the user's orders have loaded.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		((RadioGroup) main.findViewById(R.id.main_radio_group)).getChildAt(4).performClick();
		waitFor(() -> main.findViewById(R.id.tvNeedPayCount) != null && "1".equals(text(main, R.id.tvNeedPayCount)));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The lambda cannot return the fragment, so it is looked up once more after the wait.
	 */
	private Fragment fragment(final String tag) throws Exception {
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * Polls because the start may follow asynchronous work. Each `getNextStartedActivity` call
	 * pops one intent, so every poll consumes what it reads.
	 */
	private <T extends Activity> T started(Activity from, Class<T> type) throws Exception {
		final ShadowActivity shadow = shadowOf(from);
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/**
	 * Returns the store's live row. Tests `put` into it to change what the server reports next, as
	 * in marking order 5007 commented or order 5002 sent.
	 */
	private Map<String, Object> order(String id) {
		return server.store.find("orders", "orderId", id);
	}

	/** The order list of the order tabs' page, once its orders came. */
	private ListView orderPage(int page) throws Exception {
		// Pages are 0 for all orders (seven), 2 for orders to send and 4 for orders to comment.
		// The wait needs at least one row, so an empty page would never satisfy it.
		OrdertabFragment tab = (OrdertabFragment) fragment("OrdertabFragment");
		((ViewPager) tab.getView().findViewById(R.id.pager)).setCurrentItem(page);
		// `tab.list` holds the pager's page fragments by index, so `page` picks both the pager
		// page and its fragment.
		final Fragment status = tab.list.get(page);
		waitFor(() -> status.getView() != null && orders(status).getAdapter() != null
				&& wrapped(orders(status)).getCount() > 0);
		return orders(status);
	}

	private static ListView orders(Fragment status) {
		return ((PullToRefreshListView) status.getView().findViewById(R.id.lv)).getRefreshableView();
	}

	private static ListAdapter wrapped(ListView list) {
		// Assumes the list has header rows, as these pull-to-refresh lists do; a plain adapter
		// would throw `ClassCastException`.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The row that the order list shows for the order. */
	private static View orderRow(ListView list, String orderId) {
		return orderRow(list, orderId, null);
	}

	/** The row for the order, drawn in the given row as the list recycles one. */
	private static View orderRow(ListView list, String orderId, View recycled) {
		ListAdapter adapter = wrapped(list);
		// Finds the order by id among the adapter's items. Passing `recycled` as `convertView`
		// reproduces a list reusing a row that was bound to another order. Returns null when the
		// order is not listed.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((ZMyOrderResponse) adapter.getItem(i)).orderId.equals(orderId)) {
				return adapter.getView(i, recycled, list);
			}
		}
		return null;
	}

	private static boolean listed(ListView list, String orderId) {
		return orderRow(list, orderId) != null;
	}

	/** What a pull down on the list does: it shows the list refreshing and asks the list's listener. */
	private static void pullDown(PullToRefreshListView pull) {
		// Puts the list into its refreshing state, so `isRefreshing()` stays true until the app
		// completes the refresh.
		pull.setRefreshing(false);
		// The two-way listener is private, so it is read by reflection from `mOnRefreshListener2`.
		// Its pull-down handler is then called directly, as a finger pull would call it.
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(pull, "mOnRefreshListener2")
				.onPullDownToRefresh(pull);
	}

	private static void confirmDialog() {
		// Confirms whatever dialog was shown last by tapping its OK button.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void ordersListByStatusAndDetailShowsTheServersOrder() throws Exception {
		// Changed before the tab loads, so order 5007 is drawn as an already commented refund.
		order("5007").put("isPl", "1");
		openMyTab();
		main.findViewById(R.id.ll_fahuo).performClick();
		// `ll_fahuo` opens the order tabs; page 2 holds only order 5002.
		ListView toSend = orderPage(2);

		assertEquals(1, wrapped(toSend).getCount());
		View row = orderRow(toSend, "5002");
		assertEquals("待发货", ((TextView) row.findViewById(R.id.tv_right)).getText().toString());
		assertEquals("男士衬衫", ((TextView) row.findViewById(R.id.tv_goods_name)).getText().toString());
		assertEquals(7, wrapped(orderPage(0)).getCount());
		// a completed order that has its comment can only be deleted
		View done = orderRow(orderPage(0), "5005");
		// Each action button must be GONE or INVISIBLE; only delete stays visible.
		for (int id : new int[] {R.id.btn_cancel_order, R.id.btn_pay, R.id.btn_remind_order, R.id.btn_receive_order,
				R.id.btn_discuss_order, R.id.btn_rebackorder}) {
			assertTrue(done.findViewById(id).getVisibility() != View.VISIBLE);
		}
		assertEquals(View.VISIBLE, done.findViewById(R.id.btn_delect_order).getVisibility());
		// a refund of a commented order, drawn in the row of an order to pay, offers none of its buttons
		View refund = orderRow(orderPage(0), "5007", orderRow(orderPage(0), "5001"));
		assertEquals(View.GONE, refund.findViewById(R.id.btn_cancel_order).getVisibility());
		assertEquals(View.VISIBLE, refund.findViewById(R.id.btn_order_detail).getVisibility());

		// The button opens `OrderDetailActivity` for order 5002, with the shop, recipient and paid
		// status taken from the server's order.
		row.findViewById(R.id.btn_order_detail).performClick();
		OrderDetailActivity detail = started(main, OrderDetailActivity.class);
		assertEquals("订单编号：5002", text(detail, R.id.tv_orderid));
		assertEquals("卖家：城南服装店", text(detail, R.id.tv_shop_name));
		assertEquals("收货人：橙子", text(detail, R.id.tv_recipient));
		assertEquals("买家已付款", text(detail, R.id.tv_status));
	}

	@Test
	public void aRecreatedScreenShowsEachOrderTabsOwnOrders() throws Exception {
		openMyTab();
		main.findViewById(R.id.ll_fahuo).performClick();
		orderPage(2);
		// Destroys and rebuilds the activity with saved state. `main` must point at the new
		// instance.
		main = controller.recreate().get();
		// the system makes the tab pages anew: 待发货 still lists only the order to send
		Fragment toSend = fragment("OrdertabFragment").getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":2");
		// The page is looked up by the tag `FragmentPagerAdapter` gives page 2 in the child
		// manager. It is waited on until the rebuilt page has loaded its orders.
		waitFor(() -> orders(toSend).getAdapter() != null && wrapped(orders(toSend)).getCount() > 0);
		assertEquals(1, wrapped(orders(toSend)).getCount());
		assertTrue(listed(orders(toSend), "5002"));
	}

	@Test
	public void anOrderOfAnotherProductTypeOpensTheOrderDetail() throws Exception {
		// An empty product type must still lead to the generic order detail.
		order("5002").put("productType", "");
		openMyTab();
		main.findViewById(R.id.ll_fahuo).performClick();
		orderRow(orderPage(2), "5002").findViewById(R.id.btn_order_detail).performClick();
		assertEquals("订单编号：5002", text(started(main, OrderDetailActivity.class), R.id.tv_orderid));
	}

	@Test
	public void aRefreshShowsTheServersOrdersNowAndEndsWhenItFails() throws Exception {
		openMyTab();
		main.findViewById(R.id.ll_fahuo).performClick();
		ListView toSend = orderPage(2);
		PullToRefreshListView pull = (PullToRefreshListView) ((OrdertabFragment) fragment("OrdertabFragment")).list.get(2)
				.getView().findViewById(R.id.lv);
		// the one order to send went out meanwhile: a refresh shows none
		order("5002").put("status", "3");
		// Status 3 takes order 5002 out of the orders to send, so the refresh must end with the
		// page empty.
		pullDown(pull);
		waitFor(() -> !pull.isRefreshing() && wrapped(toSend).getCount() == 0);

		// The order query now throws. The second refresh must still end, leaving `isRefreshing()`
		// false.
		server.on("user", "queryOrder", req -> {
			throw new IllegalStateException("no answer");
		});
		pullDown(pull);
		waitFor(() -> !pull.isRefreshing());
	}

	@Test
	public void cancelRemindReturnReceiveAndDeleteChangeTheServersOrders() throws Exception {
		openMyTab();
		// `ll_for_payment` opens the order tabs, and page 0 lists every order. Rows are drawn
		// again before each action because the list changes after each one.
		main.findViewById(R.id.ll_for_payment).performClick();
		final ListView all = orderPage(0);

		orderRow(all, "5001").findViewById(R.id.btn_cancel_order).performClick();
		confirmDialog();
		// Cancelling sets status "6" and removes the row.
		waitFor(() -> "6".equals(order("5001").get("status")) && !listed(all, "5001"));

		orderRow(all, "5002").findViewById(R.id.btn_remind_order).performClick();
		waitFor(() -> "已经提醒卖家发货！".equals(ShadowToast.getTextOfLatestToast()));
		// Reminding counts the reminder on the order.
		assertEquals("1", order("5002").get("remindTimes"));

		orderRow(all, "5002").findViewById(R.id.btn_rebackorder).performClick();
		confirmDialog();
		waitFor(() -> "申请退货成功！".equals(ShadowToast.getTextOfLatestToast()));
		// A return sets status "5" and stores the remark "退货".
		assertEquals("5", order("5002").get("status"));
		assertEquals("退货", order("5002").get("backRemark"));

		orderRow(all, "5003").findViewById(R.id.btn_receive_order).performClick();
		confirmDialog();
		waitFor(() -> "确认收货成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Confirming receipt sets status "4".
		assertEquals("4", order("5003").get("status"));

		orderRow(all, "5006").findViewById(R.id.btn_delect_order).performClick();
		confirmDialog();
		// Deleting removes the order from the store and from the list.
		waitFor(() -> order("5006") == null && !listed(all, "5006"));
	}

	@Test
	public void commentOnAReceivedOrderNeedsText() throws Exception {
		openMyTab();
		main.findViewById(R.id.ll_for_comment).performClick();
		// Page 4 lists the one received order still to comment, 5004.
		ListView toComment = orderPage(4);
		assertEquals(1, wrapped(toComment).getCount());
		orderRow(toComment, "5004").findViewById(R.id.btn_discuss_order).performClick();
		DiscussProductOrderActivity discuss = started(main, DiscussProductOrderActivity.class);
		assertEquals("有机香蕉", text(discuss, R.id.tv_discuss_goods_name));

		// Sending with no text is refused, and the order stays uncommented ("0").
		discuss.findViewById(R.id.bt_discuss_comment).performClick();
		waitFor(() -> "评价内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", order("5004").get("isPl"));

		((EditText) discuss.findViewById(R.id.et_discuss_describe)).setText("香蕉很新鲜");
		((RatingBar) discuss.findViewById(R.id.rb_discuss_attitude_ratingbar_score)).setRating(5);
		((RatingBar) discuss.findViewById(R.id.rb_discuss_environment_ratingbar_score)).setRating(3);
		((RatingBar) discuss.findViewById(R.id.rb_discuss_describe_ratingbar_score)).setRating(4);
		discuss.findViewById(R.id.bt_discuss_comment).performClick();
		// After a successful send the screen finishes, the order is marked commented ("1"), and
		// the comment is stored with the order's product id.
		waitFor(() -> discuss.isFinishing());
		assertEquals("1", order("5004").get("isPl"));
		Map<String, Object> comment = server.store.find("productComments", "orderId", "5004");
		assertEquals("香蕉很新鲜", comment.get("content"));
		assertEquals("2", comment.get("productId"));
		// each score as the user gave it
		assertEquals("5.0", comment.get("serviceScore"));
		assertEquals("3.0", comment.get("hjScore"));
		assertEquals("4.0", comment.get("msScore"));
	}

	@Test
	public void favouriteGoodsAndShopsListAndRemovalReachesTheServer() throws Exception {
		// a dish and a cinema collected last, as their pages store them
		server.store.table("favouriteGoods").add(new LinkedHashMap<String, Object>(Map.of("userId", "1", "productId", "810")));
		// Seeds a dish (810) and a cinema (43) as the user's newest favourites. Each count of 3
		// includes the row just added.
		server.store.table("favouriteShops").add(new LinkedHashMap<String, Object>(Map.of("userId", "1", "shopId", "43")));
		openMyTab();
		assertEquals("3", text(main, R.id.tvCollectProduct));
		assertEquals("3", text(main, R.id.tvCollectShop));
		main.findViewById(R.id.llpersoncenter_shouchang_goods).performClick();
		View goods = fragment("UserCenterShouchangGoodFragment").getView();
		final StaggeredGridView grid = (StaggeredGridView) goods.findViewById(R.id.grid_view);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
		// The staggered grid wraps its adapter in the grid library's own `HeaderViewListAdapter`,
		// not Android's.
		Adapter goodsAdapter = ((com.etsy.android.grid.HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter();
		assertEquals(3, goodsAdapter.getCount());
		// Newest first: position 0 is the dish, and a tap on it opens the food detail screen.
		assertEquals("炭火西冷，附配菜", ((TextView) goodsAdapter.getView(0, null, grid).findViewById(R.id.tv_intro1)).getText().toString());
		grid.performItemClick(null, 0, 0);
		FoodDetaiActivity dish = started(main, FoodDetaiActivity.class);
		waitFor(() -> dish.findViewById(R.id.tv_food_title) != null && text(dish, R.id.tv_food_title).equals("西冷牛排"));
		// Position 1 is the dress, product 3 being the one left after it is deleted.
		View first = goodsAdapter.getView(1, null, grid);
		assertEquals("女士连衣裙，品质保证", ((TextView) first.findViewById(R.id.tv_intro1)).getText().toString());
		TextView edit = (TextView) goods.findViewById(R.id.title_bar_textview_function);
		edit.performClick();
		assertEquals(0xFFFF8C00, edit.getCurrentTextColor()); // orange_text_color while editing
		((CheckBox) first.findViewById(R.id.cbshouchang_select)).setChecked(true);
		// Deletes the checked entries. The test waits for both the store and the adapter to drop
		// to two.
		goods.findViewById(R.id.btshouchang_select).performClick();
		waitFor(() -> server.store.findAll("favouriteGoods", "userId", "1").size() == 2
				&& goodsAdapter.getCount() == 2);
		assertEquals("3", server.store.findAll("favouriteGoods", "userId", "1").get(0).get("productId"));
		goods.findViewById(R.id.btshouchang_cancel).performClick();
		assertEquals(0xFF333333, edit.getCurrentTextColor()); // textcolor again

		main.findViewById(R.id.llpersoncenter_shouchang_shops).performClick();
		View shops = fragment("UserCenterShouchangShopFragment").getView();
		// The shop list lives inside `ListViewCompat`; its inner `ListView` is read from it.
		final ListView shopList = ((ListViewCompat) shops.findViewById(R.id.shop_listview)).getRefreshableView();
		waitFor(() -> shopList.getAdapter() != null && wrapped(shopList).getCount() == 3);
		// Row 0 is the newly seeded cinema and row 1 the coffee shop. The `holder` tap on row 1
		// removes that favourite, leaving shop 1 first in the store.
		assertEquals("港汇影城", ((TextView) wrapped(shopList).getView(0, null, shopList).findViewById(R.id.tv_store_name)).getText().toString());
		View shop = wrapped(shopList).getView(1, null, shopList);
		assertEquals("小城咖啡", ((TextView) shop.findViewById(R.id.tv_store_name)).getText().toString());
		shop.findViewById(R.id.holder).performClick();
		waitFor(() -> "取消收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, wrapped(shopList).getCount());
		assertEquals("1", server.store.findAll("favouriteShops", "userId", "1").get(0).get("shopId"));
		// the remaining rows (after the list's header) open the remaining shop and the cinema
		shopList.performItemClick(null, 2, 0);
		assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("shopId"));
		// List position 1 is the cinema, and it opens `ShopDetailActivity` titled with the
		// cinema's name.
		shopList.performItemClick(null, 1, 0);
		ShopDetailActivity cinema = started(main, ShopDetailActivity.class);
		waitFor(() -> text(cinema, R.id.title_bar_textview).equals("港汇影城"));
	}

	@Test
	public void deletingSeveralFavouriteGoodsRemovesTheSelectedOnes() throws Exception {
		server.store.table("favouriteGoods").add(new LinkedHashMap<String, Object>(Map.of("userId", "1", "productId", "810")));
		openMyTab();
		main.findViewById(R.id.llpersoncenter_shouchang_goods).performClick();
		View goods = fragment("UserCenterShouchangGoodFragment").getView();
		final StaggeredGridView grid = (StaggeredGridView) goods.findViewById(R.id.grid_view);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
		Adapter goodsAdapter = ((com.etsy.android.grid.HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter();
		goods.findViewById(R.id.title_bar_textview_function).performClick();
		// Editing mode shows the checkboxes; the first entry is checked.
		View row = goodsAdapter.getView(0, null, grid);
		((CheckBox) row.findViewById(R.id.cbshouchang_select)).setChecked(true);
		// the grid, scrolled, shows the last row in that row's view
		row = goodsAdapter.getView(2, row, grid);
		String kept = ((TextView) row.findViewById(R.id.tv_intro1)).getText().toString();
		((CheckBox) goodsAdapter.getView(1, null, grid).findViewById(R.id.cbshouchang_select)).setChecked(true);
		goods.findViewById(R.id.btshouchang_select).performClick();
		// Entries 0 and 1 are deleted, leaving one, and the one left must be the entry drawn at
		// position 2.
		waitFor(() -> server.store.findAll("favouriteGoods", "userId", "1").size() == 1 && goodsAdapter.getCount() == 1);
		assertEquals(kept, ((TextView) goodsAdapter.getView(0, null, grid).findViewById(R.id.tv_intro1)).getText().toString());
		assertEquals("3", server.store.findAll("favouriteGoods", "userId", "1").get(0).get("productId"));
	}

	/** Serves the picked picture's file path as the media store does. */
	public static class Pictures extends ContentProvider {
		/**
		 * Static, because Robolectric creates the provider instance itself. The test sets this
		 * before a query is made.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// One row in one column, `_data`, which is the column the media store gives a file's
			// path in.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		// @formatter:off
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		// @formatter:on
	}

	/** Answers the latest activity started for a result. */
	private void answer(int resultCode, Intent data) {
		// Pops the latest request and delivers `resultCode` and `data` to the activity with that
		// request's code. With no pending request, `request` is null and the call throws.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(request.intent, resultCode, data);
	}

	@Test
	public void profileEditWithNewAvatarIsStored() throws Exception {
		openMyTab();
		main.findViewById(R.id.ll_user_info).performClick();
		View info = fragment("UserInfoFragment").getView();
		// The level line shows once the user's profile has loaded.
		waitFor(() -> "LV1  积分：120".equals(((TextView) info.findViewById(R.id.tv_userinfo_level)).getText().toString()));

		// `peekNext...` does not consume the request, so `answer` can still pop it and send back
		// the new nickname.
		info.findViewById(R.id.ll_nick_edit_btn).performClick();
		assertEquals(DefaultSingleAttrEditActivity.class.getName(),
				shadowOf(main).peekNextStartedActivityForResult().intent.getComponent().getClassName());
		answer(Activity.RESULT_OK, new Intent().putExtra("VALUE", "大橙子"));

		// Writes a real 8×8 PNG, so the app can read an image file from the path the provider
		// returns.
		File picture = File.createTempFile("avatar", ".png");
		ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
		Pictures.path = picture.getPath();
		Robolectric.setupContentProvider(Pictures.class, "pictures.test");
		info.findViewById(R.id.ivuserinfo_header).performClick();
		PopupWindow select = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		select.getContentView().findViewById(R.id.tv_from_album).performClick();
		Uri picked = Uri.parse("content://pictures.test/1");
		// The album pick starts a second request for a result, which is answered with the same
		// picture. Both answers are needed before the upload.
		answer(Activity.RESULT_OK, new Intent().setData(picked));
		answer(Activity.RESULT_OK, new Intent().setData(picked));
		// The upload is stored first; `awaitWorkers` then lets the worker give its answer to the
		// form.
		waitFor(() -> server.store.table("uploads").size() == 1);
		// The upload's answer reaches the form (req) on the worker after the server has stored it.
		awaitWorkers();

		// Saving sends the new nickname and the uploaded image's name. The stored image name ends
		// in `_temp.jpg`.
		info.findViewById(R.id.title_btn_function).performClick();
		waitFor(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> user = server.store.find("users", "userId", "1");
		assertEquals("大橙子", user.get("nick"));
		assertEquals(server.store.table("uploads").get(0).get("name"), user.get("image"));
		assertTrue(String.valueOf(user.get("image")).endsWith("_temp.jpg"));
	}

	@Test
	public void walletShowsTheAccount() throws Exception {
		openMyTab();
		main.findViewById(R.id.ll_user_info).performClick();
		View info = fragment("UserInfoFragment").getView();
		waitFor(() -> ((TextView) info.findViewById(R.id.tv_userinfo_level)).getText().length() > 0);
		info.findViewById(R.id.lluserinfo_mywallet).performClick();
		MyWalletActivity wallet = started(main, MyWalletActivity.class);
		// The balance comes from the user's account on the server.
		assertEquals("58.00", text(wallet, R.id.tv_balance));

		// A payment way ticked and then unticked leaves none chosen.
		wallet.findViewById(R.id.btn_charge).performClick();
		View pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pay.findViewById(R.id.cb_alipay).performClick();
		pay.findViewById(R.id.cb_alipay).performClick();
		((EditText) pay.findViewById(R.id.et_amount)).setText("10");
		pay.findViewById(R.id.btn_confirm).performClick();
		// Read right after the tap, without waiting, because the check happens before any request
		// is sent.
		assertEquals("请选择支付方式！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mobileBindingChecksTheIssuedCode() throws Exception {
		openMyTab();
		main.findViewById(R.id.ll_user_info).performClick();
		fragment("UserInfoFragment").getView().findViewById(R.id.lluserinfo_tel).performClick();
		// Tapping the phone row shows a confirm popup, whose button opens the binding screen.
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		confirm.getContentView().findViewById(R.id.btn_confirm).performClick();
		final MobileBdActivity bind = started(main, MobileBdActivity.class);

		((EditText) bind.findViewById(R.id.mobile_et)).setText("13900000009");
		bind.findViewById(R.id.captcha_btn).performClick();
		waitFor(() -> "验证码发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The private `captcha` field holds the server's response with the issued code, read by
		// reflection.
		String issued = ((CaptchaResponse) ReflectionHelpers.getField(bind, "captcha")).getCheckCode();

		// the issued code with another number than the one it went to
		Object stored = server.store.find("users", "userId", "1").get("mobile");
		((EditText) bind.findViewById(R.id.mobile_et)).setText("13900000008");
		((EditText) bind.findViewById(R.id.captcha_et)).setText(issued);
		// The right code with another number is refused, and the stored mobile is unchanged.
		bind.findViewById(R.id.confirm_btn).performClick();
		assertEquals("验证码不正确！", ShadowToast.getTextOfLatestToast());
		assertEquals(stored, server.store.find("users", "userId", "1").get("mobile"));
		((EditText) bind.findViewById(R.id.mobile_et)).setText("13900000009");

		((EditText) bind.findViewById(R.id.captcha_et)).setText(issued.equals("000000") ? "111111" : "000000");
		// Picks a code that cannot match: "111111" when the issued code is "000000", otherwise
		// "000000".
		bind.findViewById(R.id.confirm_btn).performClick();
		assertEquals("验证码不正确！", ShadowToast.getTextOfLatestToast());

		((EditText) bind.findViewById(R.id.captcha_et)).setText(issued);
		bind.findViewById(R.id.confirm_btn).performClick();
		// The issued code with its own number binds, and the screen finishes.
		waitFor(() -> bind.isFinishing());
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("13900000009", server.store.find("users", "userId", "1").get("mobile"));
	}

	@Test
	public void feedbackIsSentWithTheChosenCity() throws Exception {
		openMyTab();
		main.findViewById(R.id.ll_user_info).performClick();
		View info = fragment("UserInfoFragment").getView();
		info.findViewById(R.id.ll_userinfo_city).performClick();
		final ListView cities = (ListView) fragment("SelectCtiyFragment").getView().findViewById(R.id.citys_list);
		// The city list is filled with more than ten cities.
		waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 10);
		// the located city's code comes first
		waitFor(() -> "310104".equals(Const.getCityCode()));
		// the last row, whose click once read one row past the cities
		int last = cities.getAdapter().getCount() - 1;
		final CityInfo city = (CityInfo) cities.getAdapter().getItem(last);
		// Taps the last row, passing the row's view, its position and `last` as the id.
		cities.performItemClick(cities.getAdapter().getView(last, null, cities), last, last);
		// Choosing sets the app's city code to that city's area and shows its name on the profile.
		assertEquals(city.getArea(), Const.getCityCode());
		waitFor(() -> city.getAreaName().equals(((TextView) info.findViewById(R.id.tv_userinfo_city)).getText().toString()));

		// Feedback is sent from the settings screen. The stored suggestion carries the user id and
		// the city code chosen above.
		main.findViewById(R.id.iv_app_setting).performClick();
		fragment("AppSettingFragment").getView().findViewById(R.id.ll_feedback).performClick();
		FeedBackActivity feedback = started(main, FeedBackActivity.class);
		((TextView) feedback.findViewById(R.id.feedback_et)).setText("希望多开几个城市");
		feedback.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> sent = server.store.table("suggestions").get(0);
		assertEquals("希望多开几个城市", sent.get("suggestion"));
		assertEquals("1", sent.get("userId"));
		assertEquals(city.getArea(), sent.get("city"));
	}
}
