/*
 * Drives food ordering under Robolectric against the stub server. OrderFoodActivtiy is a home
 * screen that swaps fragments in R.id.content_fragment, FoodDetaiActivity shows a dish, and
 * FoodOrderDetailActivity shows a placed order. The helpers chain: openStore goes from the
 * delivery list into a restaurant's HotelOrderFragment, openDish continues to a dish page, and
 * shown waits until a fragment of the wanted type is current and has a view. click and text look
 * inside the current fragment on the home screen and in the whole window otherwise, so one id
 * resolves on whichever screen is up. Only tests needing a user call logIn, which runs login on
 * the app's pool.
 */
package com.pelvavia.bianlichengclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.ConfirmFoodFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.EditeRecipientInfoFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodDetaiActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodOrderDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodPayResultSuccessfulFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodStoreCategoryFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodStoreFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FooodStoreLocationFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.HotelOrderFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.SureOrderFoodFragment;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.OrderFoodActivtiy;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginResponse;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Food ordering: restaurants, their dishes, a dish's page, and placing a food order. */
public class FoodTest extends AppTestBase {

	/**
	 * Checks the category list, a category with no restaurants, and a category's restaurant list.
	 */
	@Test
	public void storesListByCategory() throws Exception {
		FragmentActivity home = openHome();
		// On the home screen, the title function button opens the category list.
		click(home, R.id.title_btn_function);
		ListView categories = list(shown(home, FoodStoreCategoryFragment.class));
		waitFor(() -> categories.getAdapter() != null);
		assertEquals("01中餐", text(row(categories, 0), R.id.tv_category_name));
		// The first category's count of "2" matches the two restaurants its list shows below.
		assertEquals("2", text(row(categories, 0), R.id.tv_shipstore_count));
		// 汤锅 has no restaurant yet.
		categories.performItemClick(null, 4, 0);
		assertEquals("当前还没有这类数据！", ShadowToast.getTextOfLatestToast());
		// Passing a null view with the adapter position is enough for the list's item click
		// listener.
		categories.performItemClick(null, 0, 0);
		ListView stores = list(shown(home, FoodStoreFragment.class));
		waitFor(() -> count(stores) == 2);
		assertEquals("老城厢本帮菜", text(row(stores, 0), R.id.tv_store_name));
		assertEquals("南京路小笼馆", text(row(stores, 1), R.id.tv_store_name));
	}

	@Test
	public void storesNearTheSetLocation() throws Exception {
		// The location fix is supplied through these JVM-wide properties. The finally block clears
		// them so later tests in the same JVM do not see this location.
		System.setProperty("amap.location.lat", "31.2010");
		System.setProperty("amap.location.lng", "121.4400");
		try {
			// the start takes the fix that the nearby list asks from
			Robolectric.buildActivity(MainActivity.class).setup();
			waitFor(() -> Const.locationLat == 31.2010);
			FragmentActivity home = openHome();
			click(home, R.id.btn_near_restaurant);
			Fragment near = shown(home, FoodStoreFragment.class);
			// The nearby list for the set fix holds six restaurants, nearest first.
			waitFor(() -> count(list(near)) == 6);
			assertEquals("弄堂快餐", text(row(list(near), 0), R.id.tv_store_name));
			click(home, R.id.title_btn_function);
			MapView map = (MapView) shown(home, FooodStoreLocationFragment.class).getView().findViewById(R.id.bmapsView);
			// Seven markers: the set location plus the six restaurants.
			waitFor(() -> map.getMap().getMarkers().size() == 7);
			List<Marker> markers = map.getMap().getMarkers();
			// The set location first, then the restaurants nearest first: 弄堂快餐 is at it.
			assertEquals(31.2010, markers.get(0).getPosition().latitude, 1e-6);
			// A restaurant marker's title holds its index in the list, so "0" is the nearest
			// restaurant, at the set longitude.
			assertEquals("0", markers.get(1).getTitle());
			assertEquals(121.4400, markers.get(1).getPosition().longitude, 1e-6);
			// Opening the info window renders the marker's view, whose shop name is then read from
			// the map view.
			markers.get(1).showInfoWindow();
			assertEquals("弄堂快餐", text(map, R.id.marker_tv_shopname));
			// 外滩牛排屋 is the farthest.
			assertEquals(31.2400, markers.get(6).getPosition().latitude, 1e-6);
		} finally {
			System.clearProperty("amap.location.lat");
			System.clearProperty("amap.location.lng");
		}
	}

	@Test
	public void storeListsItsDishes() throws Exception {
		FragmentActivity home = openHome();
		// Opens the fourth delivery restaurant (index 3).
		ListView dishes = openStore(home, 3);
		assertEquals(2, count(dishes));
		assertEquals("蟹粉小笼", text(row(dishes, 0), R.id.tv_food_name1));
		// btn_price is both the price label and the add button that plus() clicks.
		assertEquals("￥35.0", ((TextView) row(dishes, 0).findViewById(R.id.btn_price)).getText().toString());
		assertEquals("月售280份", text(row(dishes, 1), R.id.tv_shou_count));
	}

	@Test
	public void dishShowsItsDetailAndComments() throws Exception {
		// Opens dish 0 of the first delivery restaurant, the same dish that
		// dishesOrderedArePlacedAndShown adds twice.
		FragmentActivity detail = openDish(openHome(), 0);
		assertEquals("水煮鱼", text(detail, R.id.tv_food_title));
		assertEquals("￥38.00", text(detail, R.id.tv_price));
		assertEquals("2条评论", text(detail, R.id.tv_pl_numbers));
		ListView comments = list(detail.findViewById(R.id.lv));
		waitFor(() -> count(comments) == 2);
		assertEquals("小城", text(row(comments, 0), R.id.tv_comment_nickname));
		assertEquals("鱼片很嫩，辣得过瘾", text(row(comments, 1), R.id.tv_comment_des));
		assertEquals("谢谢惠顾，欢迎再来", text(row(comments, 1), R.id.tv_comment_revert));
	}

	@Test
	public void collectedDishShowsCollectedAndASecondTapTakesItBack() throws Exception {
		// Collecting needs a logged-in user, so this test logs in before opening the dish.
		logIn();
		FoodDetaiActivity detail = openDish(openHome(), 0);
		View collect = header(detail).findViewById(R.id.rl_sc);
		collect.performClick();
		waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The collected dish's product id is 801, and exactly one favourite row exists for it.
		assertEquals(1, server.store.findAll("favouriteGoods", "productId", "801").size());
		// A second page built from the same intent loads the dish again and must show the collect
		// button selected.
		FoodDetaiActivity again = Robolectric.buildActivity(FoodDetaiActivity.class, detail.getIntent()).setup().get();
		waitFor(() -> text(again, R.id.tv_food_title).length() > 0);
		assertTrue(header(again).findViewById(R.id.rl_sc).isSelected());
		// The second tap is on the first page's header. The store is then checked for the
		// favourite's removal.
		collect.performClick();
		waitFor(() -> "取消收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.store.findAll("favouriteGoods", "productId", "801").isEmpty());
	}

	@Test
	public void dishesOrderedArePlacedAndShown() throws Exception {
		logIn();
		FragmentActivity home = openHome();
		ListView dishes = openStore(home, 0);
		// Two of dish 0 and one of dish 1 give the bottom bar's count of 3.
		plus(dishes, 0);
		plus(dishes, 0);
		plus(dishes, 1);
		assertEquals("3", text(home, R.id.tv_food_count));
		// btn_order_food exists on both screens: the first click leads to ConfirmFoodFragment, the
		// second to SureOrderFoodFragment.
		click(home, R.id.btn_order_food);
		shown(home, ConfirmFoodFragment.class);
		assertEquals("3份美食", text(home, R.id.tv_food_count));
		click(home, R.id.btn_order_food);
		shown(home, SureOrderFoodFragment.class);
		recipient(home, "王小二", "13900000009", "徐汇区示例路9号");
		click(home, R.id.btn_confirm_order);
		shown(home, FoodPayResultSuccessfulFragment.class);
		assertEquals("订餐成功，请耐心等待上菜", text(home, R.id.tv_paydesc));
		// The test takes the first foodOrders row as this order.
		Map<String, Object> order = server.store.table("foodOrders").get(0);
		assertEquals("1", order.get("userId"));
		// Dish 0 costs 38.00, so 2 * 38.00 = 76.00, and the 94.00 total leaves 18.00 for the
		// single dish 1.
		assertEquals("94.00", order.get("amount"));
		// Items are one per distinct dish, so two items for three portions.
		assertEquals(2, ((List<?>) order.get("items")).size());

		click(home, R.id.btn_order_detail);
		// The success page's order-detail button starts FoodOrderDetailActivity. Its intent is
		// consumed here and used to build that page.
		Intent intent = shadowOf(home).getNextStartedActivity();
		FragmentActivity detail = Robolectric.buildActivity(FoodOrderDetailActivity.class, intent).setup().get();
		waitFor(() -> count(list(detail.findViewById(R.id.lv))) == 2);
		assertEquals("美味川菜馆", text(detail, R.id.iv_shop_title));
		assertEquals("订单金额：￥94.00", text(detail, R.id.tv_order_price));
		assertEquals("订单编号：" + order.get("orderId"), text(detail, R.id.tv_order_number));
		assertEquals("×2", text(row(list(detail.findViewById(R.id.lv)), 0), R.id.tv_goods_count));
	}

	@Test
	public void orderingWithNoDishIsRefused() throws Exception {
		FragmentActivity home = openHome();
		ListView dishes = openStore(home, 0);
		// With nothing added, ordering is refused by a toast.
		click(home, R.id.btn_order_food);
		assertEquals("您还没有点菜，请先点菜！", ShadowToast.getTextOfLatestToast());
		// A dish added and taken off again leaves nothing ordered.
		plus(dishes, 0);
		// The bottom bar appears with the first portion and goes again when the count drops back
		// to zero.
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_bottom).getVisibility());
		row(dishes, 0).findViewById(R.id.btn_jianhao).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.rl_bottom).getVisibility());
		// Clears the earlier toast, so the next assertion can only pass on a new toast.
		ShadowToast.reset();
		click(home, R.id.btn_order_food);
		assertEquals("您还没有点菜，请先点菜！", ShadowToast.getTextOfLatestToast());
		// A refused order leaves the dish list as the current fragment.
		assertTrue(current(home) instanceof HotelOrderFragment);
	}

	@Test
	public void recipientIsEditedAndSentWithTheOrder() throws Exception {
		// User 2 is the one whose points are too few for the set meal.
		logIn("13800000002");
		FragmentActivity home = openHome();
		// Dish 3 of the first restaurant is the set meal.
		plus(openStore(home, 0), 3);
		click(home, R.id.btn_order_food);
		shown(home, ConfirmFoodFragment.class);
		click(home, R.id.btn_order_food);
		shown(home, SureOrderFoodFragment.class);
		// 川味双人套餐 asks for 100 points and user 2 has 30: the points box does not stay ticked
		waitFor(() -> text(home, R.id.tv_jifen).length() > 0);
		CheckBox points = (CheckBox) current(home).getView().findViewById(R.id.cb_jf);
		points.performClick();
		assertEquals("当前可用积分不足，请及时获取积分！", ShadowToast.getTextOfLatestToast());
		assertFalse(points.isChecked());
		click(home, R.id.btn_confirm_order);
		// Confirming without a recipient is refused before any order is sent.
		assertEquals("请先填写收货地址！", ShadowToast.getTextOfLatestToast());

		click(home, R.id.ll_address_info);
		shown(home, EditeRecipientInfoFragment.class);
		((EditText) home.findViewById(R.id.et_name)).setText("李四");
		((EditText) home.findViewById(R.id.et_address)).setText("黄浦区示例路1号");
		click(home, R.id.title_btn_function);
		// Name and address are filled in but the phone is empty, so saving is refused.
		assertEquals("联系号码不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) home.findViewById(R.id.et_phone)).setText("13700000007");
		click(home, R.id.title_btn_function);
		shown(home, SureOrderFoodFragment.class);
		// The confirmation joins name and phone with a full-width comma.
		assertEquals("李四，13700000007", text(home, R.id.tv_name_phone));
		assertEquals("黄浦区示例路1号", text(home, R.id.tv_address));

		click(home, R.id.btn_confirm_order);
		shown(home, FoodPayResultSuccessfulFragment.class);
		// The edited recipient, not the user's account data, is what the stored order carries.
		Map<String, Object> order = server.store.table("foodOrders").get(0);
		assertEquals("李四", order.get("receiveName"));
		assertEquals("13700000007", order.get("mobile"));
		assertEquals("黄浦区示例路1号", order.get("address"));
	}

	@Test
	public void hotelOrdersListOpensFromTheDish() throws Exception {
		FoodDetaiActivity detail = openDish(openHome(), 0);
		// On the dish page, btn_order_food opens the restaurant's dish list inside
		// fl_food_detail_content instead of starting an activity.
		click(detail, R.id.btn_order_food);
		waitFor(() -> detail.getSupportFragmentManager().findFragmentById(R.id.fl_food_detail_content) != null);
		Fragment hotel = detail.getSupportFragmentManager().findFragmentById(R.id.fl_food_detail_content);
		ListView dishes = list(hotel);
		waitFor(() -> count(dishes) == 4);
		assertEquals("美味川菜馆", text(hotel.getView(), R.id.title_bar_textview));
		// A dish's picture there shows that dish on this page.
		row(dishes, 1).findViewById(R.id.iv_food_ic).performClick();
		waitFor(() -> "麻婆豆腐".equals(text(detail, R.id.tv_food_title)));
		assertNull(detail.getSupportFragmentManager().findFragmentById(R.id.fl_food_detail_content));
	}

	// --- the app's own navigation ---

	private FragmentActivity openHome() throws Exception {
		// Each call builds a new home activity.
		return Robolectric.buildActivity(OrderFoodActivtiy.class).setup().get();
	}

	/** From the delivery list (its restaurants in store order), the dishes of the index-th. */
	private ListView openStore(FragmentActivity home, int index) throws Exception {
		// Opens the delivery list, then clicks the index-th restaurant once at least index + 1 are
		// loaded.
		click(home, R.id.btn_delivery_dist);
		ListView stores = list(shown(home, FoodStoreFragment.class));
		waitFor(() -> count(stores) > index);
		// performItemClick positions count the list's header views, while row() indexes the
		// unwrapped adapter, so the header count is added.
		stores.performItemClick(row(stores, index), index + stores.getHeaderViewsCount(), 0);
		ListView dishes = list(shown(home, HotelOrderFragment.class));
		waitFor(() -> count(dishes) > 0);
		return dishes;
	}

	/** The page of the index-th dish of the first delivery restaurant. */
	private FoodDetaiActivity openDish(FragmentActivity home, int index) throws Exception {
		// The picture click starts FoodDetaiActivity. Its intent is consumed and used to build the
		// page, which counts as loaded once the title is non-empty.
		row(openStore(home, 0), index).findViewById(R.id.iv_food_ic).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		FoodDetaiActivity detail = Robolectric.buildActivity(FoodDetaiActivity.class, intent).setup().get();
		waitFor(() -> text(detail, R.id.tv_food_title).length() > 0);
		return detail;
	}

	private void plus(ListView dishes, int index) {
		// Adds one portion. row() asks the adapter for a view with nothing to reuse, so the click
		// goes through whatever listener the adapter puts on that view.
		row(dishes, index).findViewById(R.id.btn_price).performClick();
	}

	private void recipient(FragmentActivity home, String name, String phone, String address) throws Exception {
		// Fills the recipient form, saves with the title button, and waits to be back on the order
		// confirmation.
		click(home, R.id.ll_address_info);
		shown(home, EditeRecipientInfoFragment.class);
		((EditText) home.findViewById(R.id.et_name)).setText(name);
		((EditText) home.findViewById(R.id.et_phone)).setText(phone);
		((EditText) home.findViewById(R.id.et_address)).setText(address);
		click(home, R.id.title_btn_function);
		shown(home, SureOrderFoodFragment.class);
	}

	private void logIn() throws Exception {
		logIn("13800000001");
	}

	private void logIn(String username) throws Exception {
		LoginRequest req = new LoginRequest();
		req.setUsername(username);
		req.setPassword(Utils.md5("123456"));
		req.setType("0");
		// Login runs on the app's pool and get() blocks until it finishes, so the user is set
		// before the test goes on. A failure in login surfaces as an ExecutionException.
		LoginResponse res = BianlichengClientAplication.pool.submit(() -> UserService.login(req)).get();
		BianlichengClientAplication.getInstance().setLogin(true);
		BianlichengClientAplication.getInstance().setUser(res.toUser());
		BianlichengClientAplication.setUserId(res.getUserId());
	}

	// --- reading the screens ---

	private Fragment current(FragmentActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
	}

	private <T extends Fragment> T shown(FragmentActivity a, Class<T> type) throws Exception {
		// Waits for the type and for a created view, since a fragment can be current before its
		// view exists.
		waitFor(() -> type.isInstance(current(a)) && current(a).getView() != null);
		return type.cast(current(a));
	}

	private void click(FragmentActivity a, int id) throws Exception {
		// On the home screen ids are looked up in the current fragment's view, elsewhere in the
		// whole window.
		View root = a instanceof OrderFoodActivtiy ? current(a).getView() : a.getWindow().getDecorView();
		root.findViewById(id).performClick();
		// The condition holds at once, so this call only does the work waitFor performs before its
		// first check.
		waitFor(() -> true);
	}

	private static ListView list(Fragment f) {
		return list(f.getView().findViewById(R.id.lv));
	}

	private static ListView list(View v) {
		// PullToRefreshListView wraps the real ListView, which holds the adapter and rows.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	private static ListAdapter adapter(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Unwraps header and footer wrappers, so indexes and counts cover data rows only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int count(ListView lv) {
		// A list with no adapter yet counts as 0, so waits can start before the data arrives.
		return adapter(lv) == null ? 0 : adapter(lv).getCount();
	}

	/** The dish page's header, which holds the dish and its collect button. */
	private static View header(FoodDetaiActivity detail) {
		ListView lv = list(detail.findViewById(R.id.lv));
		// For a header position, HeaderViewListAdapter returns the header view itself, so clicks
		// on it reach the page's own listeners.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() - 1, null, lv);
	}

	private static View row(ListView lv, int index) {
		return adapter(lv).getView(index, null, lv);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(FragmentActivity a, int id) {
		// Resolves ids the same way as click: the current fragment on the home screen, the window
		// elsewhere.
		View root = a instanceof OrderFoodActivtiy
				? a.getSupportFragmentManager().findFragmentById(R.id.content_fragment).getView()
				: a.getWindow().getDecorView();
		return text(root, id);
	}
}
