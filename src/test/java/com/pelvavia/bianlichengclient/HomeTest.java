package com.pelvavia.bianlichengclient;

import static com.pelvavia.bianlichengclient.Views.find;
import static com.pelvavia.bianlichengclient.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The home tab: the ad slider and an ad's detail, the column grids and lists, the goods categories. */
@Config(qualifiers = "w360dp-h2000dp")
public class HomeTest extends AppTestBase {

	private MainActivity main;

	private View screen() {
		return main.getWindow().getDecorView();
	}

	private void openMain() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void anAdOpensItsDetail() throws Exception {
		openMain();
		final ViewPager[] slider = new ViewPager[1];
		waitFor(() -> (slider[0] = (ViewPager) main.findViewById(R.id.viewPager)) != null
				&& slider[0].getChildCount() > 0);
		// the slider is laid out as high as the screen's width asks, so its ads show
		assertTrue(slider[0].getHeight() > 100);
		// the first ad's page
		slider[0].getChildAt(0).performClick();
		final Fragment[] detail = new Fragment[1];
		waitFor(() -> (detail[0] = main.getSupportFragmentManager().findFragmentByTag("ATypeAdDeatilFragment")) != null
				&& detail[0].getView() != null);
		assertTrue(texts(detail[0].getView()).containsAll(Arrays.asList("活动详情", "12围观")));
		waitFor(() -> "13".equals(server.store.find("ads", "adId", "1").get("seeCount")));
	}

	@Test
	public void aColumnGridListsItsGoods() throws Exception {
		openMain();
		final View[] title = new View[1];
		waitFor(() -> (title[0] = find(screen(), "新品登场")) != null);
		ViewGroup column = (ViewGroup) title[0].getParent().getParent();
		// its first page: the column's first two goods
		assertTrue(texts(column).containsAll(Arrays.asList("￥32.00", "￥25.00")));
		assertFalse(texts(column).contains("￥12.80"));
		// the other styles' columns show their own goods: each pager's shifted id stays its own
		assertTrue(texts((View) find(screen(), "热门团购").getParent().getParent()).contains("￥58.00"));
		assertTrue(texts((View) find(screen(), "特色精品").getParent().getParent()).contains("￥32.00"));
		// a good's picture opens its detail
		((ViewGroup) find(column, "￥32.00").getParent()).getChildAt(0).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("12", next.getStringExtra("ID"));

		title[0].performClick();
		waitFor(() -> texts(screen()).contains("芝士蛋糕"));
		List<String> shown = texts(screen());
		assertTrue(shown.containsAll(Arrays.asList("新品登场", "拿铁咖啡", "手机充电宝", "蓝牙耳机", "￥32.00", "60人买")));
		assertFalse(shown.contains("红富士苹果"));
	}

	@Test
	public void aCategoryListsItsGoods() throws Exception {
		openMain();
		main.findViewById(R.id.llmain_menu_category).performClick();
		waitFor(() -> main.findViewById(R.id.bt_goods_class) != null);
		main.findViewById(R.id.bt_goods_class).performClick();
		final View[] fruit = new View[1];
		waitFor(() -> (fruit[0] = find(main.findViewById(R.id.lv_goods_class), "水果")) != null);
		// the category's row: its name, then its first goods
		assertTrue(texts((View) fruit[0].getParent().getParent()).containsAll(Arrays.asList("￥12.80", "￥6.50")));
		((View) fruit[0].getParent()).performClick();
		waitFor(() -> texts(screen()).contains("红富士苹果，品质保证"));
		List<String> shown = texts(main.findViewById(R.id.grid_view));
		assertTrue(shown.containsAll(Arrays.asList("水果", "有机香蕉，品质保证", "6.50")));
		assertFalse(shown.contains("纯牛奶，品质保证"));
	}
}
