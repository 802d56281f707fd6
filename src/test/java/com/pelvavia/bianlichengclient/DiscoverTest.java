package com.pelvavia.bianlichengclient;

import static com.pelvavia.bianlichengclient.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The discover tab: new and nearby shops, followed and recommended goods, and their lists. */
@Config(qualifiers = "w360dp-h2000dp")
public class DiscoverTest extends AppTestBase {

	@Test
	public void theDiscoverTabListsShopsAndGoods() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_radio_group);
		tabs.getChildAt(1).performClick();
		waitFor(() -> main.findViewById(R.id.llFlashipContainer) != null
				&& ((ViewGroup) main.findViewById(R.id.llFlashipContainer)).getChildCount() > 0
				&& ((ViewGroup) main.findViewById(R.id.tjfind_viewpager)).getChildCount() > 0);
		// the newest shops
		List<String> fresh = texts(main.findViewById(R.id.llFlashipContainer));
		assertTrue(fresh.containsAll(Arrays.asList("小城咖啡", "便利数码", "星光影城")));
		assertFalse(fresh.contains("橙子生鲜超市"));
		// the recommended goods, the best sellers first: two a page, each its name, price and collect
		List<String> tj = texts(main.findViewById(R.id.tjfind_viewpager));
		assertEquals(Arrays.asList("芝士蛋糕", "拿铁咖啡"), Arrays.asList(tj.get(0), tj.get(3)));
		// 换一组: the next three nearby shops, not the ones shown
		List<String> shown = texts(main.findViewById(R.id.llFlashipFjContainer));
		main.findViewById(R.id.tv_fj_switch).performClick();
		waitFor(() -> !texts(main.findViewById(R.id.llFlashipFjContainer)).equals(shown));
		assertFalse(texts(main.findViewById(R.id.llFlashipFjContainer)).contains(shown.get(0)));

		// the nearby shops, the nearest to the place the start located first
		main.findViewById(R.id.ll_near_finds).performClick();
		waitFor(() -> main.findViewById(R.id.lv) != null && texts(main.findViewById(R.id.lv)).size() > 10);
		List<String> near = texts(main.findViewById(R.id.lv));
		assertEquals(Arrays.asList("附近发现", "橙子生鲜超市", "0.5Km"), Arrays.asList(
				((TextView) main.findViewById(R.id.title_bar_textview)).getText().toString(), near.get(0), near.get(2)));
		assertTrue(near.indexOf("小城咖啡") < near.indexOf("便利数码"));

		// the recommended goods' own list
		main.findViewById(R.id.title_btn_exit).performClick();
		waitFor(() -> main.findViewById(R.id.ll_tuijian_finds) != null);
		main.findViewById(R.id.ll_tuijian_finds).performClick();
		waitFor(() -> main.findViewById(R.id.lv) != null && texts(main.findViewById(R.id.lv)).contains("60人买"));
		List<String> goods = texts(main.findViewById(R.id.lv));
		assertTrue(goods.indexOf("芝士蛋糕") < goods.indexOf("拿铁咖啡"));
	}
}
