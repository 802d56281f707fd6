package com.pelvavia.bianlichengclient;

import static com.pelvavia.bianlichengclient.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginResponse;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Search from the home page: goods by keyword, the empty keyword, the history kept on the server. */
@Config(qualifiers = "w360dp-h2000dp")
public class SearchTest extends AppTestBase {

	private MainActivity main;

	/** Opens the search page from the home page's search box. */
	private void openSearch() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.search_et).performClick();
		waitFor(() -> main.findViewById(R.id.et_search_key) != null);
	}

	/** Types the keyword and presses the keyboard's search key. */
	private void type(String key) {
		EditText et = (EditText) main.findViewById(R.id.et_search_key);
		et.setText(key);
		// the keyboard's field has the focus (Robolectric keeps the activity's focus apart)
		et.requestFocus();
		shadowOf(main).setCurrentFocus(et);
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Searches the keyword; gives the result page's texts. */
	private List<String> search(String key) throws Exception {
		type(key);
		final Fragment[] result = new Fragment[1];
		// a shown row tells how many bought it
		waitFor(() -> (result[0] = main.getSupportFragmentManager().findFragmentByTag("SearchResultFragment")) != null
				&& result[0].getView() != null && texts(result[0].getView()).toString().contains("人买"));
		return texts(result[0].getView());
	}

	@After
	public void logOut() {
		BianlichengClientAplication.setUserId(null);
	}

	/** Logs the seeded user in the way the login page does. */
	private void login() throws Exception {
		LoginRequest req = new LoginRequest();
		req.setUsername("13800000001");
		req.setPassword(Utils.md5("123456"));
		req.setType("0");
		LoginResponse res = BianlichengClientAplication.pool.submit(() -> UserService.login(req)).get();
		BianlichengClientAplication.getInstance().setLogin(true);
		BianlichengClientAplication.setUserId(res.getUserId());
	}

	@Test
	public void aKeywordFindsTheGoodsThatMatch() throws Exception {
		openSearch();
		List<String> shown = search("苹果");
		assertTrue(shown.containsAll(Arrays.asList("搜索结果", "红富士苹果", "￥12.80")));
		assertFalse(shown.contains("有机香蕉"));

		// 查找附近: a keyword's shops on the map, and a new keyword's shops in their place
		main.getSupportFragmentManager().popBackStack();
		waitFor(() -> main.findViewById(R.id.btn_map_search).isShown());
		main.findViewById(R.id.btn_map_search).performClick();
		AMap map = ((MapView) main.findViewById(R.id.bmapsView)).getMap();
		type("咖啡");
		waitFor(() -> map.getMarkers().size() == 1);
		type("城");
		waitFor(() -> map.getMarkers().size() == 3);
		map.getMarkers().get(0).showInfoWindow();
		assertEquals("城南服装店", ((TextView) main.findViewById(R.id.marker_tv_shopname)).getText().toString());
	}

	@Test
	public void anEmptyKeywordSearchesAllGoodsAndIsNotKept() throws Exception {
		openSearch();
		List<String> shown = search("");
		// all goods, the best sellers first, ten a page
		assertTrue(shown.indexOf("芝士蛋糕") >= 0 && shown.indexOf("芝士蛋糕") < shown.indexOf("拿铁咖啡"));
		ListView rows = ((PullToRefreshListView) main.findViewById(R.id.lv_list)).getRefreshableView();
		assertEquals(10, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		// a page down, as pulling up asks, then 价格: the first page again, the cheapest first
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.lv_list);
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(list, "mOnRefreshListener2").onPullUpToRefresh(list);
		waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 12);
		main.findViewById(R.id.btn_search_result_price).performClick();
		waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 10
				&& texts(rows).indexOf("有机香蕉") >= 0 && texts(rows).indexOf("有机香蕉") < texts(rows).indexOf("芝士蛋糕"));
		main.getSupportFragmentManager().popBackStack();
		waitFor(() -> main.findViewById(R.id.btn_history_search).isShown());
		main.findViewById(R.id.btn_history_search).performClick();
		assertEquals(0, ((ListView) main.findViewById(R.id.lv_history)).getCount());
	}

	@Test
	public void theHistoryIsKeptAndClearedOnTheServer() throws Exception {
		login();
		openSearch();
		search("苹果");
		List<Map<String, Object>> kept = server.store.findAll("searchHistory", "userId", "1");
		assertEquals(1, kept.size());
		assertEquals("苹果", kept.get(0).get("name"));

		main.getSupportFragmentManager().popBackStack();
		waitFor(() -> main.findViewById(R.id.btn_history_search).isShown());
		main.findViewById(R.id.btn_history_search).performClick();
		final View history = main.findViewById(R.id.lv_history);
		waitFor(() -> texts(history).contains("苹果"));

		main.findViewById(R.id.btn_clear_history).performClick();
		waitFor(() -> ((ListView) history).getCount() == 0);
		assertTrue(server.store.findAll("searchHistory", "userId", "1").isEmpty());
	}
}
