/*
 * Drives the shop detail screen the way a user reaches it, from a good's detail page, against the
 * test server, whose store the tests read and edit directly. openShopOfGood is the shared entry
 * point: it reuses GoodTest to open the good, replays the intent the good page started as
 * ShopDetailActivity, and waits for the shop's goods to load. The tests then check the goods list
 * and the category filter. They also check that a favourite request which fails on the server
 * leaves the next tap adding, and that the location screen marks and centres on the shop.
 */
package com.pelvavia.bianlichengclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.ShopDetailActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A shop's page, opened from a good's detail as the app does, and its location screen. */
public class ShopTest extends AppTestBase {

	/**
	 * Robolectric records started activities but does not launch them, so the shop is built from
	 * the intent the good page queued. Waiting for the price first ensures the good, and with it
	 * its shop, has loaded before the tap.
	 */
	ShopDetailActivity openShopOfGood(String productId) throws Exception {
		GoodDetailActivity good = GoodTest.open(productId);
		waitFor(() -> GoodTest.text(good, R.id.tv_price).length() > 0);
		good.findViewById(R.id.tv_into_shop).performClick();
		Intent intent = shadowOf(good).getNextStartedActivity();
		ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
		// Returns only once the recommended-goods container has children, so callers can read rows
		// at once.
		waitFor(() -> ((LinearLayout) shop.findViewById(R.id.ll_tj_goods)).getChildCount() > 0);
		return shop;
	}

	@Test
	public void shopPageListsItsGoodsAndOpensOne() throws Exception {
		ShopDetailActivity shop = openShopOfGood("4");
		assertEquals("城南服装店", GoodTest.text(shop, R.id.title_bar_textview));
		LinearLayout goods = (LinearLayout) shop.findViewById(R.id.ll_tj_goods);
		// Good 4's shop recommends three goods; the third row is expected to open good 6.
		assertEquals(3, goods.getChildCount());
		assertEquals("休闲牛仔裤", ((TextView) goods.getChildAt(2).findViewById(R.id.tv_item_subject)).getText().toString());
		goods.getChildAt(2).performClick();
		Intent next = shadowOf(shop).getNextStartedActivity();
		assertEquals(GoodDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("6", next.getStringExtra("ID"));

		// 全部商品, narrowed to the shop's category 服装: a tap on a good opens its detail
		shop.findViewById(R.id.rl_detail_shop).performClick();
		// Idling the main looper runs the pending fragment transaction, so the all-goods list
		// exists before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView all = ((PullToRefreshListView) shop.findViewById(R.id.lv_listview)).getRefreshableView();
		waitFor(() -> all.getAdapter().getCount() == 5);
		View allGoods = shop.getSupportFragmentManager().findFragmentById(R.id.shop_fragment_content).getView();
		allGoods.findViewById(R.id.title_btn_function).performClick();
		// The category popup offers two entries; tapping position 1 narrows the list to the shop's
		// category.
		waitFor(() -> ((ListView) GoodTest.popup(R.id.listView)).getCount() == 2);
		((ListView) GoodTest.popup(R.id.listView)).performItemClick(null, 1, 0);
		// The filter request finishes on a worker, and its result is posted to the main thread.
		// Both steps must finish before the row tap, or the tap would hit the unfiltered list.
		awaitWorkers();
		shadowOf(Looper.getMainLooper()).idle();
		all.performItemClick(null, 1, 0);
		next = shadowOf(shop).getNextStartedActivity();
		assertEquals(GoodDetailActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aFailedFavouriteLeavesTheNextTapAdding() throws Exception {
		GoodTest.login();
		ShopDetailActivity shop = openShopOfGood("4");
		Map<String, Object> row = server.store.find("shops", "shopId", "2");
		// Removing the shop's row makes the server refuse the favourite. The same row object is
		// added back before the second tap, so only the first request fails.
		server.store.table("shops").remove(row);
		shop.findViewById(R.id.iv_shopdetail_shouchang).performClick();
		waitFor(() -> ShadowToast.showedToast("店铺不存在"));
		server.store.table("shops").add(row);
		shop.findViewById(R.id.iv_shopdetail_shouchang).performClick();
		// Waits for any toast other than the failure message, then requires it to be the success
		// message and the stored favourite to exist.
		waitFor(() -> !"店铺不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		assertNotNull(server.store.mine("favouriteShops", "1", "shopId", "2"));
	}

	@Test
	public void locationScreenMarksTheShopAndGetsTheSetLocation() throws Exception {
		ShopDetailActivity shop = openShopOfGood("1");
		shop.findViewById(R.id.iv_shopdetail_map).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AMap map = ((MapView) shop.findViewById(R.id.bmapsView)).getMap();
		assertEquals(1, map.getMarkers().size());
		LatLng at = map.getMarkers().get(0).getPosition();
		// The marker sits at the shop's stored coordinates, and the camera is centred on the same
		// latitude.
		assertEquals(31.2208, at.latitude, 1e-9);
		assertEquals(121.4750, at.longitude, 1e-9);
		assertEquals(at.latitude, map.getCameraPosition().target.latitude, 1e-9);
		// The fix from the location setting arrives, so the 12 s timeout finds one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
		assertNotEquals("12秒内还没有定位成功，停止定位", ShadowToast.getTextOfLatestToast());
	}
}
