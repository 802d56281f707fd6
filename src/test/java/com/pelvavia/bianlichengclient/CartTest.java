/*
 * Drives the cart tab of MainActivity against the stub server, whose store holds the cart, goods,
 * addresses and orders rows. Before each test, login() makes user 1 the app's user; each test then
 * writes cart rows straight into server.store with addToCart, plus an address with addAddress
 * where the confirmation page needs a recipient. openCart must run before views, texts or confirm,
 * because they all read the main field it sets. settle and confirm continue from the cart to a
 * ConfirmOrderActivity built from the intent the cart started. Assertions check both the screen
 * text and the store rows left by the app's requests.
 */
package com.pelvavia.bianlichengclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.ConfirmOrderActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.PayResultSuccessfulActivity;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginResponse;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The cart tab: listing by shop, editing, settling, confirming and paying an order. The screen is
 * tall so that the whole cart list is laid out.
 */
@Config(qualifiers = "h1600dp")
public class CartTest extends AppTestBase {

	/**
	 * Set by openCart and read by views, texts and confirm, so those helpers throw a
	 * NullPointerException if a test calls them before opening the cart.
	 */
	private MainActivity main;

	/**
	 * Runs before every test. UserService.login is called synchronously, and the response fills
	 * the application's login flag, user object and static user id, which the cart's requests use
	 * as user "1".
	 */
	@Before
	public void login() {
		LoginRequest lr = new LoginRequest();
		lr.setUsername("13800000001");
		// The request carries the MD5 digest from Utils.md5, not the plain password.
		lr.setPassword(Utils.md5("123456"));
		LoginResponse res = UserService.login(lr);
		BianlichengClientAplication.getInstance().setLogin(true);
		BianlichengClientAplication.getInstance().setUser(res.toUser());
		BianlichengClientAplication.setUserId(res.getUserId());
	}

	@Test
	public void cartListsTheServersGoodsByShop() throws Exception {
		// Seeds product 1, style 1, count 2, so the cart row's item id is 1 * 100 + 1 = 101.
		addToCart("1", 1, 2);
		addToCart("4", 1, 1);
		addToCart("2", 1, 3);
		// Three cart rows mean three goods, so this waits until three name views are laid out.
		openCart(3);

		// Product 2 was added after product 4 but is listed with product 1 under the first shop,
		// so the expected order comes from grouping by shop, not from the order the rows were
		// inserted.
		assertEquals(list("橙子生鲜超市", "城南服装店"), texts(R.id.tv_store_name));
		assertEquals(list("红富士苹果", "有机香蕉", "男士衬衫"), texts(R.id.tv_goods_name));
		// The tab counts cart rows (3), not quantities (2 + 1 + 3 = 6).
		assertEquals("全部宝贝3", text(main, R.id.btn_cat_all_goods));
	}

	@Test
	public void changingAQuantityAndDeletingChangeTheServersCart() throws Exception {
		addToCart("1", 1, 1);
		addToCart("2", 1, 2);
		openCart(2);
		// Both goods belong to the same shop, so one edit toggle on that shop is expected to
		// reveal a delete button on each of the two rows.
		views(R.id.tv_bj).get(0).performClick(); // 编辑
		waitFor(() -> views(R.id.bt_delete).size() == 2 && views(R.id.bt_delete).get(0).isShown());

		// Opens the count popup for the first row (product 1, count 1). The add button raises the
		// count to 2, and OK sends it, so the wait reads the server's row rather than the screen.
		views(R.id.tv_color_size_set).get(0).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.bt_good_select_add).performClick();
		pop.findViewById(R.id.pop_ok).performClick();
		waitFor(() -> "2".equals(cartRow("1").get("count")));

		// Deletes the second row (product 2). The test waits for the server row to disappear
		// first, then for the list to redraw with only the first good.
		views(R.id.bt_delete).get(1).performClick();
		waitFor(() -> cartRow("2") == null);
		waitFor(() -> texts(R.id.tv_goods_name).equals(list("红富士苹果")));
	}

	@Test
	public void settlingWithNothingSelectedIsRefused() throws Exception {
		addToCart("1", 1, 1);
		openCart(1);

		// No box is ticked, so settling must show the refusal toast and start no activity.
		main.findViewById(R.id.btn_jiesuan).performClick();

		assertEquals("还没选择商品，请选择需要购买的商品", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void settlingSelectedGoodsAndConfirmingPlacesTheOrders() throws Exception {
		addToCart("1", 1, 2);
		addToCart("4", 1, 1);
		addAddress();
		openCart(2);
		main.findViewById(R.id.cb_cart_all).performClick();
		// select-all counts each good's quantity: apple x2 and shirt x1
		assertEquals("合计：￥154.6元", text(main, R.id.tv_cart_Allprice));
		// confirm waits for the recipient name from the address seeded above, so addAddress has to
		// precede it.
		ConfirmOrderActivity confirm = confirm();
		// each shop's subtotal: price times count
		assertEquals(list("￥25.6元", "￥129.0元"), texts(R.id.tv_price));
		// Here the count is quantities, 2 apples + 1 shirt = 3, unlike the cart tab's row count.
		assertEquals("3个宝贝", text(main, R.id.tv_goods_num));
		assertEquals("2家店", text(main, R.id.tv_store_num));
		// The shirt's points (jfDk 100) show as the points row.
		assertTrue(confirm.findViewById(R.id.ll_jfdk).isShown());
		// The 100 points are shown against 1.00 of money off.
		assertEquals("可用100.0积分抵扣1.00元", text(confirm, R.id.tv_jifen));

		// Orders already seeded for user 1 are counted first, so the new orders are taken as the
		// rows after that count. This holds while findAll returns rows in insertion order.
		int seeded = server.store.findAll("orders", "userId", "1").size();
		confirm.findViewById(R.id.btn_comfirm).performClick();
		// The dialog appearing marks the end of order submission, so only after it are the store's
		// orders and cart read.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);

		List<Map<String, Object>> all = server.store.findAll("orders", "userId", "1");
		List<Map<String, Object>> orders = all.subList(seeded, all.size());
		// One order per shop, with amounts as two-decimal strings matching the subtotals (12.80 *
		// 2 = 25.60, and 129.00), status "0", and the ordered cart rows removed.
		assertEquals(2, orders.size());
		assertEquals("25.60", orders.get(0).get("amount"));
		assertEquals("129.00", orders.get(1).get("amount"));
		assertEquals("张三", orders.get(0).get("receiveName"));
		assertEquals("0", orders.get(1).get("status"));
		assertEquals(0, server.store.findAll("cart", "userId", "1").size());
	}

	@Test
	public void paymentEndsUnpaidAndTheOrderStaysUnpaid() throws Exception {
		// Two shirts at 129.00 give the 258.00 amount checked at the end.
		addToCart("4", 1, 2);
		addAddress();
		ConfirmOrderActivity confirm = settle(1);
		// user 1 has 120 points, two shirts ask for 200: the points box does not stay ticked
		CheckBox points = (CheckBox) confirm.findViewById(R.id.cb_jf);
		points.performClick();
		assertFalse(points.isChecked());
		confirm.findViewById(R.id.btn_comfirm).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);

		Dialog pay = ShadowDialog.getLatestDialog();
		// Chooses this pay option in the pay dialog; the stub makes it end in the failure toast
		// awaited below.
		pay.findViewById(R.id.rb_zhifubao_pay).performClick();
		pay.findViewById(R.id.btn_ok).performClick();

		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, Object>> orders = server.store.findAll("orders", "userId", "1");
		// The last of user 1's orders is taken as the one just placed; it keeps status "0" after
		// the failed payment.
		Map<String, Object> order = orders.get(orders.size() - 1);
		assertEquals("0", order.get("status"));
		assertEquals("258.00", order.get("amount"));
	}

	@Test
	public void paidFromTheBalanceTheSuccessPageSuggestsGoodsForTheUser() throws Exception {
		// A thread-safe list, since the server handler may add to it off the test thread while
		// waitFor reads it.
		List<String> askedFor = new CopyOnWriteArrayList<String>();
		// The existing action is captured before it is replaced, so the wrapper can record the
		// userId and still return the original response.
		StubServer.Action surprise = server.action("user", "querySurprise");
		server.on("user", "querySurprise", req -> {
			askedFor.add(req.param("userId"));
			return surprise.handle(req);
		});
		addToCart("1", 1, 1);
		addAddress();
		ConfirmOrderActivity confirm = settle(1);
		confirm.findViewById(R.id.btn_comfirm).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog pay = ShadowDialog.getLatestDialog();
		// Paying from the balance is expected to succeed and start PayResultSuccessfulActivity.
		pay.findViewById(R.id.rb_yue_pay).performClick();
		pay.findViewById(R.id.btn_ok).performClick();

		// A one-element array lets the lambda store the intent it polls for, since a lambda cannot
		// assign a captured local. getNextStartedActivity consumes the intent, so it must be kept
		// on the first non-null read.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(confirm).getNextStartedActivity()) != null);
		assertEquals(PayResultSuccessfulActivity.class.getName(), next[0].getComponent().getClassName());
		// Setting up the success page is what sends querySurprise. The wrapper then records user
		// id "1" from login.
		Robolectric.buildActivity(PayResultSuccessfulActivity.class, next[0]).setup();
		waitFor(() -> !askedFor.isEmpty());
		assertEquals("1", askedFor.get(0));
	}

	/** Opens the cart tab and waits until it shows that many goods. */
	private void openCart(int goods) throws Exception {
		// Builds a fresh MainActivity on every call. Child 2 of the radio group is the cart tab,
		// and the cart loads asynchronously, so the wait is on the laid-out name count.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_radio_group);
		tabs.getChildAt(2).performClick();
		waitFor(() -> texts(R.id.tv_goods_name).size() == goods);
	}

	/** Ticks every good of the cart, settles, and opens the confirmation the cart asks for. */
	private ConfirmOrderActivity settle(int goods) throws Exception {
		openCart(goods);
		// Ticks each good's own box instead of select-all, so the path through per-good selection
		// is the one exercised.
		for (View box : views(R.id.cb_goods_choice)) {
			box.performClick();
		}
		return confirm();
	}

	/** Settles what is ticked and opens the confirmation the cart asks for. */
	private ConfirmOrderActivity confirm() throws Exception {
		// getNextStartedActivity returns and consumes the intent that settling started. If
		// settling was refused it is null, and building the activity from it fails.
		main.findViewById(R.id.btn_jiesuan).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
		// Waits for both the address request (recipient name) and the points row (the cb_jf view)
		// before tests tick points or confirm.
		waitFor(() -> "张三".equals(text(confirm, R.id.tv_recipient)) && confirm.findViewById(R.id.cb_jf) != null);
		return confirm;
	}

	/** What the goods page's add-to-cart stores: the product, its first style and the count. */
	private void addToCart(String productId, int style, int count) {
		// The good's prices are copied into the item JSON so the cart shows the goods page's
		// prices. An unknown productId yields null here and a NullPointerException below.
		Map<String, Object> good = server.store.find("goods", "productId", productId);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", "1");
		row.put("city", "310104");
		row.put("productId", productId);
		// The item id is productId * 100 + style, for example "4", 1 gives 401. The item's count
		// of 100 is its stock, separate from the row's own count.
		row.put("item", "[{\"id\":" + (Integer.parseInt(productId) * 100 + style) + ",\"itemStyleType\":\"S\",\"itemColType\":\"红色\","
				+ "\"oriPrice\":" + good.get("oriPrice") + ",\"price\":" + good.get("price") + ",\"count\":100}]");
		row.put("count", String.valueOf(count));
		server.store.insert("cart", "id", row);
	}

	/**
	 * One default address for user 1, in the same area code as the cart rows' city, which
	 * confirm() waits for.
	 */
	private void addAddress() {
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("userId", "1");
		a.put("name", "张三");
		a.put("mobile", "13800000001");
		a.put("CSAddress", "上海上海市徐汇区示例路2号");
		a.put("area", "310104");
		a.put("isDefault", "1");
		server.store.insert("addresses", "id", a);
	}

	/**
	 * Returns the matching cart row, or null once the app's delete request has removed it.
	 */
	private Map<String, Object> cartRow(String productId) {
		return server.store.find("cart", "productId", productId);
	}

	private static List<String> list(String... s) {
		return java.util.Arrays.asList(s);
	}

	/**
	 * Returns null when the view is absent, so waitFor conditions can poll before the screen is
	 * built.
	 */
	private static String text(Activity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		return v == null ? null : v.getText().toString();
	}

	/** The shown views with the id in the cart list, top to bottom. */
	private List<View> views(int id) {
		// Searches only the cart ListView's current children, so only rows the list has laid out
		// are found.
		List<View> found = new ArrayList<View>();
		collect(main.findViewById(R.id.listView_cart), id, found);
		return found;
	}

	private List<String> texts(int id) {
		List<String> texts = new ArrayList<String>();
		for (View v : views(id)) {
			// Casts each match to TextView, so the id must belong to a text view or this throws
			// ClassCastException.
			texts.add(((TextView) v).getText().toString());
		}
		return texts;
	}

	/**
	 * Depth-first, parent before children and children in index order, which gives the
	 * top-to-bottom order views() promises.
	 */
	private static void collect(View v, int id, List<View> found) {
		if (v.getId() == id) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, found);
			}
		}
	}
}
