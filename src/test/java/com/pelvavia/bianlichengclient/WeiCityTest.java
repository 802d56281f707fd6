/*
 * Exercises the WeiCity screen against the test server's store, and every test begins with
 * openWeiCity. That helper logs in through the main screen's WeiCity tab and builds the screen
 * from the intent the login starts. Helpers switch the screen's radio tabs and find a page's view
 * by its fragment class name. They read list rows by asking the list's own adapter for fresh
 * views, so checks see the adapter's data rather than what is laid out. Tests act through clicks,
 * popups and activity results, wait for the rows or toast the action should bring, then check the
 * tables the server stored, such as posts, notetalks and notesearches.
 */
package com.pelvavia.bianlichengclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.WrapperListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.WeiCityActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.GoodImageDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.CommentsActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.ForwardWeiTieActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.GuanLianActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.WeiTieActivity;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** WeiCity: the square, publishing, comments, likes and forwards, post search, the secretary and the settings. */
public class WeiCityTest extends AppTestBase {

	/** Logs in from the main screen's WeiCity tab, which then opens the WeiCity screen. */
	WeiCityActivity openWeiCity() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RadioGroup tabs = main.findViewById(R.id.main_radio_group);
		((RadioButton) tabs.getChildAt(3)).setChecked(true);
		// Without a session, checking tab 3 shows the login page; running the looper puts that
		// page in place before its fields are looked up.
		idle();
		((EditText) main.findViewById(R.id.username_et)).setText("13800000001");
		((EditText) main.findViewById(R.id.password_et)).setText("123456");
		main.findViewById(R.id.login_btn).performClick();
		final Intent[] next = new Intent[1];
		// Robolectric does not launch started activities itself, so the intent the login starts is
		// caught here and the screen is built from it below.
		waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(WeiCityActivity.class.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(WeiCityActivity.class, next[0]).setup().get();
	}

	void idle() {
		// Runs every task queued on the main looper; work that clicks and tab changes post to the
		// main thread only happens after this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static PopupWindow popup() {
		// Returns the application's most recent popup window, which may be one already dismissed,
		// so callers either act right after the click that opens it or also check isShowing.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * i is a child index in the screen's radio group. In these tests, 1 is the square, 2 the
	 * search page and 4 the publish page.
	 */
	void tab(WeiCityActivity wc, int i) {
		RadioGroup tabs = wc.findViewById(R.id.main_radio_group);
		((RadioButton) tabs.getChildAt(i)).setChecked(true);
		idle();
	}

	/** The view of the WeiCity screen's page of the class. */
	static View page(WeiCityActivity wc, String name) {
		// Searches every fragment the manager holds, shown or not, by simple class name; when two
		// pages share a class, the first one wins.
		for (Fragment f : wc.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getClass().getSimpleName().equals(name)) {
				return f.getView();
			}
		}
		// An AssertionError makes a missing page fail as an assertion, instead of as a null
		// pointer later on.
		throw new AssertionError("no page " + name);
	}

	/** The rows that a list's own adapter holds (without the list's header and footer views), as their views show them. */
	static List<View> rows(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		// A ListView with header or footer views wraps its adapter; unwrapping drops those views,
		// so index 0 is the first data row.
		if (a instanceof WrapperListAdapter) {
			a = ((WrapperListAdapter) a).getWrappedAdapter();
		}
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < a.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row on each call. Repeated calls
			// therefore see current data, but the views are not attached to the list, and clicks
			// on them reach only the row's own listeners.
			rows.add(a.getView(i, null, list));
		}
		return rows;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static List<String> texts(List<View> rows, int id) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows) {
			texts.add(text(row, id));
		}
		return texts;
	}

	/** The square's list, once it shows the four seeded posts of the square. */
	ListView square(WeiCityActivity wc) throws Exception {
		tab(wc, 1);
		final ListView square = ((PullToRefreshListView) wc.findViewById(R.id.iv_list_view)).getRefreshableView();
		// Tab 1 is the square; the count to wait for must match the store's four seeded square
		// posts.
		waitFor(() -> rows(square).size() == 4);
		return square;
	}

	@Test
	public void squareListsPostsAndFilterNarrowsThem() throws Exception {
		WeiCityActivity wc = openWeiCity();
		final ListView list = square(wc);
		assertEquals("[早餐吃什么, 推荐一家小店, 新鲜苹果到货, 周末去哪儿]", texts(rows(list), R.id.item_title).toString());
		assertEquals("1", text(rows(list).get(2), R.id.item_comments));

		wc.findViewById(R.id.btn_popup_right).performClick();
		// Choosing cb_002 in the filter popup is expected to narrow the square to two posts, both
		// showing 小城 in the browser field.
		popup().getContentView().findViewById(R.id.cb_002).performClick();
		waitFor(() -> rows(list).size() == 2);
		assertEquals("[小城, 小城]", texts(rows(list), R.id.item_browsers).toString());
	}

	/** Opens the publish page and fills its title and text. */
	View write(WeiCityActivity wc, String title, String text) {
		tab(wc, 4);
		View publish = page(wc, "WeiCPublishFragment");
		((EditText) publish.findViewById(R.id.et_weitie_title)).setText(title);
		((EditText) publish.findViewById(R.id.et_weitie_content)).setText(text);
		return publish;
	}

	/** Sends the post to the square. */
	static void send(View publish) {
		// The title button opens a popup, and the first child of its button wrapper sends the post
		// to the square.
		publish.findViewById(R.id.title_btn_function).performClick();
		((ViewGroup) popup().getContentView().findViewById(R.id.ll_btn_wrapper)).getChildAt(0).performClick();
	}

	@Test
	public void aMentionGoesWithItsOwnPostOnly() throws Exception {
		// a draft saved with a mention of 小城, as the publish page's "保存草稿" writes it
		BianlichengClientAplication.getInstance().setProperty("DRAFT", "{\"title\":\"周末约饭\",\"content\":\"@小城 一起去吃面\","
				+ "\"keywords\":\"周末约饭\",\"images\":\",,,,,,,\",\"photos\":\"null\",\"friends\":\"{\\\"@小城\\\":\\\"2\\\"}\"}");
		WeiCityActivity wc = openWeiCity();
		tab(wc, 4);
		send(page(wc, "WeiCPublishFragment"));
		waitFor(() -> server.store.find("posts", "msgTitle", "周末约饭") != null);
		assertEquals("2", server.store.find("posts", "msgTitle", "周末约饭").get("atFriends"));

		// The second post, written without a mention after the first was sent, must go up with an
		// empty atFriends, so the earlier mention does not carry over.
		send(write(wc, "晚饭后散步", "江边走走"));
		waitFor(() -> server.store.find("posts", "msgTitle", "晚饭后散步") != null);
		assertEquals("", server.store.find("posts", "msgTitle", "晚饭后散步").get("atFriends"));
	}

	@Test
	public void publishWithTextPictureAndGoodShowsOnSquare() throws Exception {
		WeiCityActivity wc = openWeiCity();
		View publish = write(wc, "周末野餐", "公园里野餐，带上'苹果'");

		// A picture from the camera: it goes up on the upload page and comes back to the post.
		publish.findViewById(R.id.iv_btn_1).performClick();
		// Taking a photo starts the camera. The test then writes a 40 by 30 PNG to tmp.jpg in
		// external storage, where the app is expected to read the shot, and returns RESULT_OK with
		// an empty intent.
		popup().getContentView().findViewById(R.id.tv_take_photo).performClick();
		Intent camera = shadowOf(wc).getNextStartedActivity();
		Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "tmp.jpg"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(wc).receiveResult(camera, Activity.RESULT_OK, new Intent());
		waitFor(() -> ShadowToast.showedToast("上传成功"));
		// Once the upload succeeds, the upload page's title button hands the picture back to the
		// post.
		page(wc, "UploadFragment").findViewById(R.id.title_btn_function).performClick();
		idle();

		// A good linked from the bought goods.
		publish.findViewById(R.id.iv_btn_5).performClick();
		Intent pick = shadowOf(wc).getNextStartedActivity();
		// The picking activity is built from the intent the publish page started, and its result
		// is passed back by hand with receiveResult below.
		final Activity goods = Robolectric.buildActivity(GuanLianActivity.class, pick).setup().get();
		final AdapterView<?> grid = goods.findViewById(R.id.grid_view);
		// The user's seven orders, newest first: the apple's comes first.
		waitFor(() -> rows(grid).size() == 7);
		rows(grid).get(0).findViewById(R.id.cbshouchang_select).performClick();
		// The selection shows as the checkbox's selected state on a freshly built row, so the wait
		// reads the adapter's state.
		waitFor(() -> rows(grid).get(0).findViewById(R.id.cbshouchang_select).isSelected());
		goods.findViewById(R.id.title_btn_function).performClick();
		shadowOf(wc).receiveResult(pick, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());

		send(publish);
		waitFor(() -> ShadowToast.showedToast("微贴发布成功！"));
		Map<String, Object> post = server.store.find("posts", "msgTitle", "周末野餐");
		assertEquals("公园里野餐，带上'苹果'", post.get("content"));
		List<String> pics = new ArrayList<String>();
		for (Map<String, Object> pic : server.store.findAll("postpics", "postId", post.get("id"))) {
			pics.add(pic.get("proUrl") + " " + pic.get("productType") + " " + pic.get("proDesc"));
		}
		// Two pictures are expected: the linked good as "good1.png 1 1", then the uploaded file's
		// name with an empty type and description, in the order findAll returns.
		assertEquals("[good1.png 1 1, " + server.store.table("uploads").get(0).get("name") + "  ]", pics.toString());

		tab(wc, 1);
		final ListView list = ((PullToRefreshListView) wc.findViewById(R.id.iv_list_view)).getRefreshableView();
		// The new post makes a fifth row. It must come first and carry two images, the uploaded
		// one and the good's.
		waitFor(() -> rows(list).size() == 5);
		View row = rows(list).get(0);
		assertEquals("周末野餐", text(row, R.id.item_title));
		assertEquals(2, ((ViewGroup) row.findViewById(R.id.ll_image_wrapper)).getChildCount());
	}

	@Test
	public void emptyPostIsRefused() throws Exception {
		WeiCityActivity wc = openWeiCity();
		int posts = server.store.table("posts").size();
		// An empty title is refused; a text of spaces only is refused too, with its own toast.
		send(write(wc, "", "有正文没标题"));
		assertEquals("请输入标题！", ShadowToast.getTextOfLatestToast());
		send(write(wc, "空贴", "  "));
		assertEquals("请输入正文！", ShadowToast.getTextOfLatestToast());
		idle();
		// Running the looper lets any queued send go out, so an unchanged count shows that neither
		// post reached the server.
		assertEquals(posts, server.store.table("posts").size());
	}

	/** The post's comments, likes, views or forwards that the server holds. */
	int talks(String postId, String opType) {
		// Counts the post's notetalks rows with the given opType. In these tests "1" counts
		// comments, "2" likes and "4" forwards, as the asserts below bear out.
		int n = 0;
		for (Map<String, Object> t : server.store.findAll("notetalks", "postId", postId)) {
			n += opType.equals(t.get("opType")) ? 1 : 0;
		}
		return n;
	}

	/** Confirms the alert that a comment or forward page shows on success, which closes the page. */
	void confirmAlert(final String text) throws Exception {
		// Matches the popup's title as well as its showing state, because popup() may still return
		// an earlier popup.
		waitFor(() -> popup() != null && popup().isShowing() && text.equals(text(popup().getContentView(), R.id.tv_title)));
		popup().getContentView().findViewById(R.id.btn_confirm).performClick();
	}

	@Test
	public void commentLikeAndForwardAPost() throws Exception {
		WeiCityActivity wc = openWeiCity();
		// The list's positions count its two header views. A post without pictures forwards too.
		square(wc).performItemClick(null, 0 + 2, 0);
		WeiTieActivity plain = Robolectric.buildActivity(WeiTieActivity.class, shadowOf(wc).getNextStartedActivity()).setup().get();
		plain.findViewById(R.id.item_forward_btn).performClick();
		// The first post has no pictures, yet its forward button must still open the forward page.
		assertEquals(ForwardWeiTieActivity.class.getName(), shadowOf(plain).getNextStartedActivity().getComponent().getClassName());
		square(wc).performItemClick(null, 3 + 2, 0);
		ActivityController<WeiTieActivity> detail = Robolectric.buildActivity(WeiTieActivity.class,
				shadowOf(wc).getNextStartedActivity()).setup();
		WeiTieActivity post = detail.get();
		assertEquals("徐汇滨江散步，风景很好", ((TextView) post.findViewById(R.id.tv_content)).getText().toString());
		final ListView comments = post.findViewById(R.id.lv_comment);
		final ListView likes = post.findViewById(R.id.lv_zan);
		final ListView forwards = post.findViewById(R.id.lv_forward);
		// The fourth post already holds one seeded comment before the test adds another.
		waitFor(() -> rows(comments).size() == 1);

		post.findViewById(R.id.item_praise).performClick();
		waitFor(() -> rows(likes).size() == 1);
		assertEquals("[橙子]", texts(rows(likes), R.id.tv_title).toString());
		assertEquals("1", ((TextView) post.findViewById(R.id.item_praise)).getText().toString());

		post.findViewById(R.id.item_comments_btn).performClick();
		Activity comment = Robolectric.buildActivity(CommentsActivity.class, shadowOf(post).getNextStartedActivity()).setup().get();
		((EditText) comment.findViewById(R.id.et_comment)).setText("我也想去");
		comment.findViewById(R.id.title_btn_function).performClick();
		confirmAlert("评论成功！");
		assertTrue(comment.isFinishing());

		post.findViewById(R.id.item_forward_btn).performClick();
		Activity forward = Robolectric.buildActivity(ForwardWeiTieActivity.class, shadowOf(post).getNextStartedActivity()).setup().get();
		((EditText) forward.findViewById(R.id.et_forward_msg)).setText("转给大家");
		forward.findViewById(R.id.title_btn_function).performClick();
		confirmAlert("转发成功！");
		assertTrue(forward.isFinishing());

		// Post 1 has the seeded comment plus the new one, hence 2, along with one like and one
		// forward.
		assertEquals(2, talks("1", "1"));
		assertEquals(1, talks("1", "2"));
		assertEquals(1, talks("1", "4"));
		// Pausing and resuming the detail page is expected to reload it, so its lists pick up the
		// new comment and forward, newest first.
		detail.pause().resume();
		waitFor(() -> rows(comments).size() == 2 && rows(forwards).size() == 1);
		assertEquals("我也想去", text(rows(comments).get(0), R.id.tv_content));
		assertEquals("转给大家", text(rows(forwards).get(0), R.id.tv_content));

		// A note opened by its id alone, as a quoted original is, is fetched; it is liked once.
		WeiTieActivity byId = Robolectric.buildActivity(WeiTieActivity.class, new Intent(wc, WeiTieActivity.class).putExtra("ID", "4")).setup().get();
		// Given only the "ID" extra, the page must fetch the post's content from the server before
		// it shows.
		waitFor(() -> "豆浆油条，老味道".equals(((TextView) byId.findViewById(R.id.tv_content)).getText().toString()));
		byId.findViewById(R.id.item_praise).performClick();
		waitFor(() -> "1".equals(((TextView) byId.findViewById(R.id.item_praise)).getText().toString()));
		// A second like on the same note is refused with a toast instead of adding another row.
		byId.findViewById(R.id.item_praise).performClick();
		assertEquals("已经点过赞了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void postPicturesOpenLarge() throws Exception {
		WeiCityActivity wc = openWeiCity();
		// The fourth square row has two pictures; clicking the second one opens the large-image
		// viewer with all of them.
		ViewGroup pictures = rows(square(wc)).get(3).findViewById(R.id.ll_image_wrapper);
		assertEquals(2, pictures.getChildCount());
		pictures.getChildAt(1).performClick();
		Intent large = shadowOf(wc).getNextStartedActivity();
		String img = server.store.image("");
		// Each item is the store's image base joined to the picture path, then "||" and the
		// caption.
		assertEquals("[" + img + "post1a.png||滨江, " + img + "post1b.png||日落]", Arrays.toString(large.getStringArrayExtra("ITEMS")));
		Activity viewer = Robolectric.buildActivity(GoodImageDetailActivity.class, large).setup().get();
		assertEquals(2, ((ViewPager) viewer.findViewById(R.id.vp_view_pager)).getAdapter().getCount());
	}

	@Test
	public void searchByKeywordKeepsHistoryUntilCleared() throws Exception {
		WeiCityActivity wc = openWeiCity();
		tab(wc, 2);
		View search = page(wc, "WeiCSearchFragment");
		final ListView history = search.findViewById(R.id.lv_listview);
		// At first only the searches with newer posts show.
		waitFor(() -> rows(history).size() == 1);
		assertEquals("衬衫", text(rows(history).get(0), R.id.tv_name));

		EditText key = search.findViewById(R.id.title_edittext_search);
		key.requestFocus();
		// Focus is set on the shadow by hand, so the search action runs as if typed into a focused
		// field.
		shadowOf(wc).setCurrentFocus(key);
		key.setText("苹果");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		final ListView found = page(wc, "SearchWeiTieFragment").findViewById(R.id.lv_listview);
		waitFor(() -> rows(found).size() == 1);
		assertEquals("新鲜苹果到货", text(rows(found).get(0), R.id.item_title));

		// The back key returns to the search page and stays on the WeiCity screen.
		wc.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		wc.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The back key must neither start an activity nor finish the screen.
		assertNull(shadowOf(wc).getNextStartedActivity());
		assertFalse(wc.isFinishing());
		search.findViewById(R.id.btn_only_update).performClick();
		// After btn_only_update, all three searches show, newest first, with the new 苹果 on top.
		waitFor(() -> rows(history).size() == 3);
		assertEquals("[苹果, 美食, 衬衫]", texts(rows(history), R.id.tv_name).toString());
		// Only 衬衫 has newer posts: the others show no update mark.
		assertEquals(View.GONE, rows(history).get(0).findViewById(R.id.tv_status).getVisibility());
		assertEquals(View.GONE, rows(history).get(1).findViewById(R.id.tv_status).getVisibility());
		search.findViewById(R.id.btn_clear_history).performClick();
		waitFor(() -> ShadowToast.showedToast("清理成功！"));
		waitFor(() -> rows(history).isEmpty());
		// Clearing must also remove user 1's search rows on the server, not just empty the list.
		assertTrue(server.store.findAll("notesearches", "userId", "1").isEmpty());
	}

	@Test
	public void hotListCountsSearchesAndOpensTheirResults() throws Exception {
		WeiCityActivity wc = openWeiCity();
		tab(wc, 2);
		View search = page(wc, "WeiCSearchFragment");
		search.findViewById(R.id.ll_tab_1).performClick();
		idle();
		final ListView hot = search.findViewById(R.id.lv_list_view);
		waitFor(() -> rows(hot).size() == 3);
		assertEquals("[周末, 美食, 苹果]", texts(rows(hot), R.id.tv_name).toString());
		// This list has no header views, so position 2 is 苹果, the third hot word.
		hot.performItemClick(null, 2, 0);
		idle();
		final ListView found = page(wc, "SearchWeiTieFragment").findViewById(R.id.lv_listview);
		waitFor(() -> rows(found).size() == 1);
		assertEquals("新鲜苹果到货", text(rows(found).get(0), R.id.item_title));
		// Opening a hot word's results counts one more search for it on the server.
		assertEquals("13", server.store.find("hotwords", "name", "苹果").get("count"));
	}

	@Test
	public void secretaryNotesCanBeLiked() throws Exception {
		WeiCityActivity wc = openWeiCity();
		// The secretary button on the message page switches the screen to the secretary page.
		page(wc, "WeiCMessageFragment").findViewById(R.id.ll_btn_secretary).performClick();
		idle();
		final ListView notes = page(wc, "WeiCSecretaryFragment").findViewById(R.id.lv_list_view);
		waitFor(() -> rows(notes).size() == 2);
		assertEquals("[本周活动, 欢迎来到微城]", texts(rows(notes), R.id.tv_title).toString());
		rows(notes).get(0).findViewById(R.id.ll_btn_zan).performClick();
		waitFor(() -> ShadowToast.showedToast("赞+1"));
		// The like on note "7" is stored with opType "2"; a second tap is then refused.
		assertEquals(1, talks("7", "2"));
		rows(notes).get(0).findViewById(R.id.ll_btn_zan).performClick();
		assertEquals("已经点过赞了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsFromTheXiaowoChangeWhoSeesThePosts() throws Exception {
		WeiCityActivity wc = openWeiCity();
		send(write(wc, "新设置", "发完贴去小窝"));
		waitFor(() -> ShadowToast.showedToast("微贴发布成功！"));
		idle();
		// After publishing, the screen shows the xiaowo page, and its title button opens the
		// settings.
		page(wc, "WeiSquanXiaowoFragment").findViewById(R.id.title_btn_function).performClick();
		idle();
		final View settings = page(wc, "WeiCSettingFragment");
		// The settings have loaded once the all-open choice shows as selected.
		waitFor(() -> settings.findViewById(R.id.cb_all_kf).isSelected());
		settings.findViewById(R.id.cb_mysee).performClick();
		waitFor(() -> ShadowToast.showedToast("设置成功"));
		// Choosing cb_mysee stores isCheng "0" for user 1, and on screen it turns the all-open
		// choice off.
		assertEquals("0", server.store.find("wcsettings", "userId", "1").get("isCheng"));
		assertTrue(settings.findViewById(R.id.cb_mysee).isSelected() && !settings.findViewById(R.id.cb_all_kf).isSelected());
	}
}
