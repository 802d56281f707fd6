/*
 * Drives the movie screens end to end under Robolectric, against the base class's test server and
 * its store. Most tests start from `openMovies`, which opens the home screen, taps its film entry
 * and builds `MovieActivity` from the intent that tap recorded. Robolectric never starts an
 * activity on its own, so every later screen is built the same way by `next`. Lists are read
 * through `rows` and `row`, which skip header rows and draw fresh row views from the adapter.
 * Because loading is asynchronous, each check waits with `waitFor` on what the screen or the store
 * shows, then asserts on the store's rows.
 */
package com.pelvavia.bianlichengclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.MovieActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.GoodsQueryCommentFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.AllCommentsActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.CinemaListFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.CinemalistMapFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.DyListFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MerchantsDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.SureOrderMovieActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.TuangouFilmFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.YingquFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.CommentsActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Movies: films, a film's page and comments, film notes, cinemas, ticket orders, group-buy films. */
public class MovieTest extends AppTestBase {

	/**
	 * Runs before each test. The city code is set first, so the cinema lists, deals and map
	 * markers the tests count come from this one city's seeded data.
	 */
	@Before
	public void chooseCity() {
		Const.setCityCode("310104");
	}

	/** The movie screen, opened from the home page's movie entry. */
	private MovieActivity openMovies() throws Exception {
		// `setup()` takes the activity through create, start and resume. The film entry is then
		// polled for, because it may appear only after that.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.llmain_menu_film) != null);
		main.findViewById(R.id.llmain_menu_film).performClick();
		// The tap only records the intent. Building `MovieActivity` from that same intent passes
		// the extras the home screen put on it.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MovieActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MovieActivity.class, next).setup().get();
	}

	/**
	 * Pops the next started intent and builds an activity of that type from it. If nothing was
	 * started, `next` is null and `getComponent()` throws, which fails the test.
	 */
	private <T extends Activity> T next(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** The list's rows past its headers. */
	private static Adapter rows(ListView lv) {
		// `ListView` wraps its adapter in `HeaderViewListAdapter` once headers are added, as the
		// pull-to-refresh lists do. Unwrapping it means counts and positions here cover data rows
		// only: `getCount() == 3` means three films, whatever the number of headers.
		Adapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** A data row as the list's adapter draws it. */
	private static View row(ListView lv, int position) {
		// A null `convertView` makes the adapter inflate and bind a new row, not the one on
		// screen. This shows what the adapter binds for that position even when the row is
		// scrolled out of view.
		return rows(lv).getView(position, null, lv);
	}

	private static String text(View view, int id) {
		// Throws `ClassCastException` if the id is not a `TextView`, and `NullPointerException` if
		// the view lacks that id.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The view of the screen's shown fragment of that class. */
	private static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
		// Hidden fragments of the same class can stay in the manager, so only a visible one
		// counts. This returns null while none is shown, which is why callers poll it with
		// `waitFor`.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.isVisible()) {
				return f.getView();
			}
		}
		return null;
	}

	/** Logs in the seeded user through the login page that the screen shows. */
	private void logIn(Activity activity) throws Exception {
		// Waits for the login form the screen shows, then submits the seeded user. The app's login
		// flag, not the page closing, marks the end.
		waitFor(() -> activity.findViewById(R.id.login_btn) != null);
		((EditText) activity.findViewById(R.id.username_et)).setText("13800000001");
		((EditText) activity.findViewById(R.id.password_et)).setText("123456");
		activity.findViewById(R.id.login_btn).performClick();
		waitFor(() -> BianlichengClientAplication.getInstance().isLogin());
	}

	@Test
	public void filmsShowingAndComingSoon() throws Exception {
		MovieActivity movie = openMovies();
		final ListView lv = (ListView) movie.findViewById(R.id.lv);
		// Three films are showing for this city; the first is the one with two comments.
		waitFor(() -> rows(lv).getCount() == 3);
		assertEquals("星际穿越", text(row(lv, 0), R.id.tv_movie_name));
		assertEquals("2条评论", text(row(lv, 0), R.id.tv_movie_plcount));

		// The same `ListView` is refilled with coming-soon films, so the test waits for its count
		// to change from 3 to 2.
		movie.findViewById(R.id.bt_upcoming).performClick();
		waitFor(() -> rows(lv).getCount() == 2);
		assertEquals("小黄人大眼萌", text(row(lv, 0), R.id.tv_movie_name));
		assertEquals("捉妖记", text(row(lv, 1), R.id.tv_movie_name));
	}

	@Test
	public void filmDetailAndItsComments() throws Exception {
		final MovieActivity movie = openMovies();
		final ListView lv = (ListView) movie.findViewById(R.id.lv);
		waitFor(() -> rows(lv).getCount() == 3);
		// the poster lists the film's deals at the city's cinemas
		row(lv, 0).findViewById(R.id.iv_movie_logo).performClick();
		// Runs the fragment commit from the poster tap at once, so `fragmentView` finds
		// `DyListFragment` without polling.
		movie.getSupportFragmentManager().executePendingTransactions();
		final ListView deals = ((PullToRefreshListView) fragmentView(movie, DyListFragment.class)
				.findViewById(R.id.lv_listview)).getRefreshableView();
		// the worker's answer changes the list's rows only on the main thread, as a list view needs
		awaitWorkers();
		assertEquals(0, rows(deals).getCount());
		waitFor(() -> rows(deals).getCount() == 2);
		assertEquals("星际穿越 IMAX 观影券", text(row(deals, 0), R.id.tv_movie_name));
		assertEquals("星际穿越 2D 观影券", text(row(deals, 1), R.id.tv_movie_name));
		// a tap on the first row
		deals.performItemClick(null, deals.getHeaderViewsCount(), 0);

		// A tap on the first deal row (position equal to the header count) starts the film detail
		// for that deal.
		final MovieDetailActivity detail = next(movie, MovieDetailActivity.class);
		// The detail loads asynchronously, so the test waits for the director line before reading
		// the other fields.
		waitFor(() -> text(detail, R.id.tv_dy).equals("导演：克里斯托弗·诺兰"));
		assertEquals("片长：169分钟", text(detail, R.id.tv_long_time));
		// The comment count matches the "2条评论" shown for this film in the film list.
		assertEquals("2", text(detail, R.id.tv_comment));

		// the comment count shows the comments under the cinema's scores
		detail.findViewById(R.id.tv_comment).performClick();
		// The comment count opens `GoodsQueryCommentFragment` inside the detail screen, headed by
		// the cinema's name and score.
		waitFor(() -> fragmentView(detail, GoodsQueryCommentFragment.class) != null);
		View cinemaComments = fragmentView(detail, GoodsQueryCommentFragment.class);
		final ListView pl = ((PullToRefreshListView) cinemaComments.findViewById(R.id.lv)).getRefreshableView();
		waitFor(() -> rows(pl).getCount() == 2);
		assertEquals("星光影城", text(cinemaComments, R.id.tv_shop_name));
		assertEquals("高", text(cinemaComments, R.id.tv_dp_d));

		// and "all comments" lists them with the shop's replies

		detail.findViewById(R.id.tv_content).performClick();
		// Comments are listed newest first: row 0 has the newest comment and its author, and row 1
		// carries the shop's reply.
		final AllCommentsActivity comments = next(detail, AllCommentsActivity.class);
		final ListView list = ((PullToRefreshListView) comments.findViewById(R.id.lv)).getRefreshableView();
		waitFor(() -> rows(list).getCount() == 2);
		View newest = row(list, 0);
		assertEquals("座位舒适，音效很好", text(newest, R.id.tv_comment_des));
		assertEquals("橙子", text(newest, R.id.tv_comment_nickname));
		assertEquals("谢谢支持，欢迎再来", text(row(list, 1), R.id.tv_comment_revert));
	}

	@Test
	public void writingAFilmNoteCommentStoresIt() throws Exception {
		final MovieActivity movie = openMovies();
		// Tab 2 is the film-notes tab. It shows the login form first, so `logIn` runs before the
		// notes fragment can appear.
		RadioGroup tabs = (RadioGroup) movie.findViewById(R.id.main_radio_group);
		tabs.getChildAt(2).performClick();
		logIn(movie);
		waitFor(() -> fragmentView(movie, YingquFragment.class) != null);
		final ExpandableListView notes = (ExpandableListView) fragmentView(movie, YingquFragment.class).findViewById(R.id.lv);
		// Two notes come back; group 1 is the one the reply is written to.
		waitFor(() -> notes.getExpandableListAdapter().getGroupCount() == 2);
		// newest first: the second note is about 星际穿越 and has two replies
		View group = notes.getExpandableListAdapter().getGroupView(1, false, null, notes);
		assertEquals("星际穿越", text(group, R.id.tv_film_name));
		assertEquals(2, notes.getExpandableListAdapter().getChildrenCount(1));

		group.findViewById(R.id.tv_comments).performClick();
		// The intent is kept because `receiveResult` needs that same intent to send the result
		// back to `MovieActivity`.
		Intent request = shadowOf(movie).getNextStartedActivity();
		CommentsActivity write = Robolectric.buildActivity(CommentsActivity.class, request).setup().get();
		((EditText) write.findViewById(R.id.et_comment)).setText("穿越虫洞那段看哭了");
		// The title bar's function button sends the reply. The server stores it under the note's
		// id and the logged-in user's nickname.
		write.findViewById(R.id.title_btn_function).performClick();
		waitFor(() -> server.store.find("filmNoteReplies", "content", "穿越虫洞那段看哭了") != null);
		Map<String, Object> reply = server.store.find("filmNoteReplies", "content", "穿越虫洞那段看哭了");
		assertEquals("1", reply.get("noteId"));
		assertEquals("橙子", reply.get("nick"));

		// back on the notes, the list is asked for again and shows the reply
		shadowOf(movie).receiveResult(request, 2, null);
		// Result code 2 makes the notes list load again. Group 1 then has three children, and the
		// new reply is child 2, the last.
		waitFor(() -> notes.getExpandableListAdapter().getChildrenCount(1) == 3);
		View child = notes.getExpandableListAdapter().getChildView(1, 2, true, null, notes);
		assertEquals("穿越虫洞那段看哭了", text(child, R.id.item_tv_content));
	}

	/** The cinemas list that the film's "go" button opens (the city has more than three). */
	private ListView openCinemaList(final MovieActivity movie) throws Exception {
		// Both cinema tests reach the list this way: the "go" button of the first film opens
		// `CinemaListFragment`, and the method waits for its four cinema rows.
		final ListView lv = (ListView) movie.findViewById(R.id.lv);
		waitFor(() -> rows(lv).getCount() == 3);
		row(lv, 0).findViewById(R.id.iv_movie_go).performClick();
		waitFor(() -> fragmentView(movie, CinemaListFragment.class) != null);
		final ListView cinemas = ((PullToRefreshListView) fragmentView(movie, CinemaListFragment.class)
				.findViewById(R.id.pull_lv)).getRefreshableView();
		waitFor(() -> rows(cinemas).getCount() == 4);
		return cinemas;
	}

	@Test
	public void cinemasOfTheCityListAndMap() throws Exception {
		final MovieActivity movie = openMovies();
		ListView cinemas = openCinemaList(movie);
		assertEquals("星光影城", text(row(cinemas, 0), R.id.tv_movie_name));
		assertEquals("港汇影城", text(row(cinemas, 3), R.id.tv_movie_name));

		// The title button switches the same screen to the map fragment, with one marker per
		// cinema.
		movie.findViewById(R.id.title_btn_function).performClick();
		waitFor(() -> fragmentView(movie, CinemalistMapFragment.class) != null);
		final AMap map = ((MapView) fragmentView(movie, CinemalistMapFragment.class).findViewById(R.id.bmapsView)).getMap();
		waitFor(() -> map.getMarkers().size() == 4);
		// Marker 1 is the second cinema, the same one that list row 1 opens in the collecting
		// test. Its info window shows that cinema's name.
		map.getMarkers().get(1).showInfoWindow();
		assertEquals("徐汇影城", text(fragmentView(movie, CinemalistMapFragment.class), R.id.marker_tv_shopname));
	}

	@Test
	public void aCinemasPage() throws Exception {
		MovieActivity movie = openMovies();
		ListView cinemas = openCinemaList(movie);
		// `performItemClick` takes positions that count header rows, so `getHeaderViewsCount()` is
		// the first cinema. The view is null and the id 0, which the item listener is not expected
		// to read.
		cinemas.performItemClick(null, cinemas.getHeaderViewsCount(), 0);

		final MerchantsDetailActivity page = next(movie, MerchantsDetailActivity.class);
		// The page loads asynchronously; the title bar holding the cinema's name marks it as
		// loaded.
		waitFor(() -> text(page, R.id.title_bar_textview).equals("星光影城"));
		// this visit counts
		assertEquals("共41人来看过", text(page, R.id.tv_visited_count));

		// the cinema's films
		page.findViewById(R.id.btn_jytg).performClick();
		// `btn_jytg` shows this cinema's films in a `DyListFragment` hosted on the cinema page.
		waitFor(() -> fragmentView(page, DyListFragment.class) != null);
		View films = fragmentView(page, DyListFragment.class);
		final ListView lv = ((PullToRefreshListView) films.findViewById(R.id.lv_listview)).getRefreshableView();
		waitFor(() -> rows(lv).getCount() == 2);
		assertEquals("星际穿越 IMAX 观影券", text(row(lv, 0), R.id.tv_movie_name));
		assertEquals("速度与激情7 3D 观影券", text(row(lv, 1), R.id.tv_movie_name));
	}

	@Test
	public void filmsThatGetNoAnswerLeaveNoThreadFailed() throws Exception {
		// The handler is called on worker threads while the test thread reads the list, so a
		// copy-on-write list is used.
		List<Throwable> failed = new CopyOnWriteArrayList<Throwable>();
		// The default handler is process-wide. It is restored in `finally` so later tests keep the
		// previous handler.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failed.add(e));
		try {
			MovieActivity movie = openMovies();
			ListView cinemas = openCinemaList(movie);
			cinemas.performItemClick(null, cinemas.getHeaderViewsCount(), 0);
			final MerchantsDetailActivity page = next(movie, MerchantsDetailActivity.class);
			// The server's handler for this request now throws, so the film list's request gets no
			// answer.
			server.on("user", "queryProduct", req -> {
				throw new IllegalStateException("no answer");
			});
			page.findViewById(R.id.btn_jytg).performClick();
			waitFor(() -> fragmentView(page, DyListFragment.class) != null);
			awaitWorkers();
			// a failing task's thread ends just after the pool counts the task done
			Thread.sleep(200);
			// `failed.toString()` is used as the message, so a failure shows which exceptions
			// reached the handler.
			assertTrue(failed.toString(), failed.isEmpty());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void aCinemaIsCollectedAndShowsCollected() throws Exception {
		// Logs in first with the helper that `GoodTest` shares, because collecting a cinema needs
		// a user.
		GoodTest.login();
		MovieActivity movie = openMovies();
		ListView cinemas = openCinemaList(movie);
		// Header count plus one is the second cinema.
		cinemas.performItemClick(null, cinemas.getHeaderViewsCount() + 1, 0);
		final MerchantsDetailActivity page = next(movie, MerchantsDetailActivity.class);
		waitFor(() -> text(page, R.id.title_bar_textview).equals("徐汇影城"));
		page.findViewById(R.id.iv_shopdetail_shouchang).performClick();
		waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Shop id 41 is the id this cinema is stored under. Exactly one favourite row means one
		// tap made one entry.
		assertEquals(1, server.store.findAll("favouriteShops", "shopId", "41").size());
		// Opening the cinema again builds a new page, so the filled icon has to come from what the
		// server now reports.
		cinemas.performItemClick(null, cinemas.getHeaderViewsCount() + 1, 0);
		final MerchantsDetailActivity again = next(movie, MerchantsDetailActivity.class);
		waitFor(() -> text(again, R.id.title_bar_textview).equals("徐汇影城"));
		ImageView collect = (ImageView) again.findViewById(R.id.iv_shopdetail_shouchang);
		// Compares the resource the drawable was loaded from with the selected favourite drawable.
		assertEquals(R.drawable.btn_bg_favorite_select, shadowOf(collect.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void ticketOrderTakesAFreeSeatAndASoldSeatIsRefused() throws Exception {
		// Opens the film detail directly by product id, without going through the lists.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("productId", "9001");
		final MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get();
		// The label "导演：" alone is three characters, so a length above 3 means the director's name
		// has arrived.
		waitFor(() -> text(detail, R.id.tv_dy).length() > 3);
		// The first tap shows the login form because no one is logged in. After logging in, the
		// form closes and a second tap opens the order screen.
		detail.findViewById(R.id.btn_pqmp).performClick();
		logIn(detail);
		waitFor(() -> detail.findViewById(R.id.login_btn) == null);
		detail.findViewById(R.id.btn_pqmp).performClick();

		SureOrderMovieActivity order = next(detail, SureOrderMovieActivity.class);
		assertEquals("影片：星际穿越 IMAX 观影券", text(order, R.id.tv_movie_name));
		order.findViewById(R.id.btn_confirm_order).performClick();
		// Confirming stores the order and then shows the payment dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		// The list is kept and read again after later calls. The test expects the server's
		// changes, such as `tn`, to appear in this same list.
		List<Map<String, Object>> orders = server.store.table("movieOrders");
		assertEquals(1, orders.size());
		// seat 101 was sold before: the first free seat is 102
		assertEquals("102", orders.get(0).get("seatId"));
		assertEquals("1", orders.get(0).get("userId"));
		// Taking the seat marks it sold in the seats table.
		assertEquals("1", server.store.find("seats", "seatId", "102").get("sold"));
		// Paid through UnionPay (the dialog's default): the order gets its transaction number and stays unpaid.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitFor(() -> orders.get(0).get("tn") != null);
		assertEquals("0", orders.get(0).get("status"));

		// the same seat again: it is sold now
		order.findViewById(R.id.btn_confirm_order).performClick();
		// The seat chosen on this screen is now sold, so the server refuses it and no second order
		// is stored.
		waitFor(() -> "该座位已售出，请重新选座".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, orders.size());
	}

	@Test
	public void groupBuyFilmsByCinema() throws Exception {
		final MovieActivity movie = openMovies();
		((RadioGroup) movie.findViewById(R.id.main_radio_group)).getChildAt(1).performClick();
		// Tab 1 shows the group-buy films grouped by cinema.
		waitFor(() -> fragmentView(movie, TuangouFilmFragment.class) != null);
		final ExpandableListView lv = (ExpandableListView) fragmentView(movie, TuangouFilmFragment.class)
				.findViewById(R.id.expandableLv);
		// One group per cinema, three in all; the first cinema has two films.
		waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 3);
		assertEquals("星光影城", text(lv.getExpandableListAdapter().getGroupView(0, true, null, lv), R.id.tv_store_name));
		assertEquals(2, lv.getExpandableListAdapter().getChildrenCount(0));
		View child = lv.getExpandableListAdapter().getChildView(0, 1, true, null, lv);
		assertEquals("速度与激情7 3D 观影券", text(child, R.id.tv_goods_name));
		assertEquals("美罗影城", text(lv.getExpandableListAdapter().getGroupView(2, true, null, lv), R.id.tv_store_name));
		// Group 2 is expanded without a tap.
		assertTrue(lv.isGroupExpanded(2));
	}
}
