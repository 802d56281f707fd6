/*
 * Exercises the WeiCity social screens and the message centre end to end against the test server's
 * store. Each test logs a seeded user in by calling UserService and storing the returned user on
 * the application. Screens are opened through open, which records every controller so closeScreens
 * can tear them down after the test. Started intents are taken from Robolectric's shadow and
 * replayed with open, tab pages are read from a container's fragment, and popups are reached as
 * the latest popup window. Rows are read either through the adapter or from laid-out children.
 */
package com.pelvavia.bianlichengclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.AddCyActvity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.PostPrivateLetterActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.SelectCyActvity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.WeiCCyHomeActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.Weicydata;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.ChatSettingActivity;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.MessageActivity;
import com.pelvavia.bianlichengclient.Activity.MessageSixinBoxActivity;
import com.pelvavia.bianlichengclient.Activity.WeiCityActivity;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginResponse;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** WeiCity's home, circles, friends, private letters and messages, and the message centre. */
public class SocialTest extends AppTestBase {

	/**
	 * Every controller built by open, kept so the screens can be destroyed after each test.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@After
	public void closeScreens() {
		// The letter boxes poll on a timer until they are destroyed.
		for (ActivityController<?> c : opened) {
			// Pause, stop and destroy run in lifecycle order, so each activity's teardown stops
			// its timers before the next test starts.
			c.pause().stop().destroy();
		}
	}

	/**
	 * Logs in on the test thread and sets both the login flag and the user object on the
	 * application, which the screens read for the current user.
	 */
	private void login(String mobile) throws Exception {
		LoginRequest req = new LoginRequest();
		req.setUsername(mobile);
		req.setPassword(Utils.md5("123456"));
		LoginResponse res = UserService.login(req);
		BianlichengClientAplication app = BianlichengClientAplication.getInstance();
		app.setLogin(true);
		app.setUser(res.toUser());
	}

	/**
	 * Runs the full setup lifecycle and records the controller for closeScreens; a null intent
	 * gives the activity a default one.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** The WeiCity screen, opened from the main screen's WeiCity tab. */
	private WeiCityActivity weiCity() {
		// Tapping the fourth radio button in the main bar only queues an intent, so the WeiCity
		// activity is built from that recorded intent.
		MainActivity main = open(MainActivity.class, null);
		((RadioGroup) main.findViewById(R.id.main_radio_group)).getChildAt(3).performClick();
		return open(WeiCityActivity.class, shadowOf(main).getNextStartedActivity());
	}

	/** The page last opened in the container. */
	private static View page(FragmentActivity a, int container) {
		Fragment f = a.getSupportFragmentManager().findFragmentById(container);
		// Null when the container holds no fragment yet, which lets waitFor conditions poll before
		// the page exists.
		return f == null ? null : f.getView();
	}

	/** The text of a view in the list's row at position, as the list's adapter draws it. */
	private static String row(AdapterView<?> list, int position, int id) {
		Adapter adapter = list.getAdapter();
		// The adapter builds a fresh row view, so this works for any position, even one not laid
		// out on screen.
		return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The list's row whose view with the id shows the text, or null. */
	private static View rowWith(ListView list, int id, String text) {
		// Only laid-out children are searched, so a row scrolled off or not yet drawn gives null
		// rather than a match.
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private void waitForRows(AdapterView<?> list, int count) throws Exception {
		waitFor(() -> list.getAdapter().getCount() == count);
	}

	private static PopupWindow popup() {
		// The most recent popup shown anywhere in the application, which is the menu or dialog the
		// last tap opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private Intent home(String id) {
		// Opens a user's home page; the id extra selects whose page is shown.
		return new Intent(RuntimeEnvironment.getApplication(), WeiCCyHomeActivity.class).putExtra("id", id);
	}

	@Test
	public void homeShowsTheUsersPosts() throws Exception {
		login("13800000001");
		WeiCityActivity wc = weiCity();
		// A post from the publish tab joins the home's posts.
		((RadioGroup) wc.findViewById(R.id.main_radio_group)).getChildAt(4).performClick();
		// The publish tab's form is created asynchronously, so the test waits for its title field
		// before filling it in.
		waitFor(() -> page(wc, R.id.tab_content).findViewById(R.id.et_weitie_title) != null);
		View publish = page(wc, R.id.tab_content);
		((TextView) publish.findViewById(R.id.et_weitie_title)).setText("新开的面馆");
		((TextView) publish.findViewById(R.id.et_weitie_content)).setText("巷口的面馆味道不错");
		publish.findViewById(R.id.title_btn_function).performClick();
		((ViewGroup) popup().getContentView().findViewById(R.id.ll_btn_wrapper)).getChildAt(0).performClick();
		waitFor(() -> ShadowToast.showedToast("微贴发布成功！"));
		((RadioGroup) wc.findViewById(R.id.main_radio_group)).getChildAt(3).performClick();
		// Returning to the home tab reloads it; the user's name, 橙子, shows once the profile has
		// arrived.
		waitFor(() -> page(wc, R.id.tab_content) != null && "橙子".equals(
				((TextView) page(wc, R.id.tab_content).findViewById(R.id.tv_shop_name)).getText().toString()));
		View home = page(wc, R.id.tab_content);
		// The counts include the new post: three posts and two pictures in all.
		assertEquals("广播(3)", ((TextView) home.findViewById(R.id.rb_wei_tie)).getText().toString());
		assertEquals("相册(2)", ((TextView) home.findViewById(R.id.rb_pictures)).getText().toString());
		ListView posts = (ListView) page(wc, R.id.xiaowo_tab_content).findViewById(R.id.lv_listview);
		waitForRows(posts, 3);
		// Posts are listed newest first, so the new post is row 0 and the seeded post with two
		// pictures is row 2.
		assertEquals("新开的面馆", row(posts, 0, R.id.item_title));
		assertEquals("周末去哪儿", row(posts, 2, R.id.item_title));
		assertEquals(2, ((ViewGroup) posts.getAdapter().getView(2, null, posts).findViewById(R.id.ll_image_wrapper)).getChildCount());

		// The album opens the viewer on the tapped picture, then the other: a page each, with its description.
		home.findViewById(R.id.rb_pictures).performClick();
		// Switching to the album replaces the content fragment, so the test waits for a different
		// list view than the posts list.
		waitFor(() -> page(wc, R.id.xiaowo_tab_content).findViewById(R.id.lv_listview) != posts);
		ListView album = (ListView) page(wc, R.id.xiaowo_tab_content).findViewById(R.id.lv_listview);
		waitForRows(album, 1);
		album.getAdapter().getView(0, null, album).findViewById(R.id.item_image2).performClick();
		String img = server.store.image("");
		// Each item is an image address and its description, joined by two bars. The tapped second
		// picture comes first, followed by the other picture of the same post.
		assertEquals("[" + img + "post1b.png||日落, " + img + "post1a.png||滨江]",
				Arrays.toString(shadowOf(wc).getNextStartedActivity().getStringArrayExtra("ITEMS")));
	}

	@Test
	public void addedCircleShowsInTheCircleList() throws Exception {
		login("13800000001");
		WeiCityActivity wc = weiCity();
		page(wc, R.id.tab_content).findViewById(R.id.title_btn_function).performClick();
		AddCyActvity add = open(AddCyActvity.class, shadowOf(wc).getNextStartedActivity());
		ListView users = ((PullToRefreshListView) add.findViewById(R.id.lv_list_items)).getRefreshableView();
		waitFor(() -> rowWith(users, R.id.tv_name, "小城") != null);
		add.findViewById(R.id.title_btn_function).performClick();
		// With nothing ticked, the refusal toast appears at once, before any request is sent.
		assertEquals("请先选择好友！", ShadowToast.getTextOfLatestToast());
		rowWith(users, R.id.tv_name, "小城").findViewById(R.id.cb_add).performClick();
		add.findViewById(R.id.title_btn_function).performClick();
		waitFor(() -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));
		// On success the add screen finishes itself, and the follow row points user 1 at user 2.
		assertTrue(add.isFinishing());
		assertEquals("2", server.store.findAll("follows", "userId", "1").get(0).get("friendId"));

		((RadioGroup) wc.findViewById(R.id.main_radio_group)).getChildAt(3).performClick();
		waitFor(() -> page(wc, R.id.tab_content).findViewById(R.id.rb_cy) != null);
		page(wc, R.id.tab_content).findViewById(R.id.rb_cy).performClick();
		waitFor(() -> page(wc, R.id.xiaowo_tab_content).findViewById(R.id.lv_listview) instanceof ListView
				&& ((ListView) page(wc, R.id.xiaowo_tab_content).findViewById(R.id.lv_listview)).getAdapter().getCount() == 1);
		ListView circle = (ListView) page(wc, R.id.xiaowo_tab_content).findViewById(R.id.lv_listview);
		assertEquals("小城", row(circle, 0, R.id.tv_name));
		assertEquals("橙友(1)", ((TextView) page(wc, R.id.tab_content).findViewById(R.id.rb_cy)).getText().toString());
	}

	@Test
	public void chosenCirclesGoBackToTheCaller() throws Exception {
		login("13800000002");
		// a friend with id 10 is mentioned already; 橙子, id 1, is still offered
		SelectCyActvity select = open(SelectCyActvity.class, new Intent(RuntimeEnvironment.getApplication(),
				SelectCyActvity.class).putExtra(SelectCyActvity.ARGS_FRIEND, "10 "));
		ListView friends = ((PullToRefreshListView) select.findViewById(R.id.lv_list_items)).getRefreshableView();
		waitFor(() -> rowWith(friends, R.id.tv_name, "橙子") != null);
		rowWith(friends, R.id.tv_name, "橙子").findViewById(R.id.cb_add).performClick();
		select.findViewById(R.id.title_btn_function).performClick();
		// The screen returns result code 11 with the ticked friends as parcelable Weicydata, each
		// carrying id and nick.
		assertEquals(11, shadowOf(select).getResultCode());
		ArrayList<Weicydata> chosen = shadowOf(select).getResultIntent()
				.getParcelableArrayListExtra(SelectCyActvity.ARGS_FRIEND);
		assertEquals(1, chosen.size());
		assertEquals("1", chosen.get(0).id);
		assertEquals("橙子", chosen.get(0).nick);
	}

	@Test
	public void followAFriendThenListAndUnfollow() throws Exception {
		login("13800000001");
		WeiCCyHomeActivity home = open(WeiCCyHomeActivity.class, home("2"));
		// The title naming 小城's page shows once user 2's profile has loaded; only then is the
		// follow button's label meaningful.
		waitFor(() -> "小城的小窝".equals(((TextView) home.findViewById(R.id.title_bar_textview)).getText().toString()));
		TextView follow = (TextView) home.findViewById(R.id.btn_guanzhu);
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		// Tapping the follow button opens a confirmation popup, and its button sends the follow
		// request.
		popup().getContentView().findViewById(R.id.btn_gz).performClick();
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("取消关注", follow.getText().toString());
		assertEquals(1, server.store.findAll("follows", "userId", "1").size());

		// The message screen's contact list is expected to show the one user now followed.
		MessageActivity messages = open(MessageActivity.class, null);
		waitFor(() -> messages.findViewById(R.id.contacts_listView) != null
				&& ((ListView) messages.findViewById(R.id.contacts_listView)).getAdapter().getCount() == 1);
		assertEquals("小城", row((ListView) messages.findViewById(R.id.contacts_listView), 0, R.id.tv_name));

		follow.performClick();
		// The same button now opens the popup labelled for unfollowing, and confirming it removes
		// the follow row.
		TextView unfollow = (TextView) popup().getContentView().findViewById(R.id.btn_gz);
		assertEquals("取消关注", unfollow.getText().toString());
		unfollow.performClick();
		waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.store.findAll("follows", "userId", "1").isEmpty());
	}

	@Test
	public void followedFriendsListOffersUnfollow() throws Exception {
		// user 2 follows 橙子 (seeded), 阿杰 and 莉莉, listed in that order
		for (String[] friend : new String[][] { { "3", "阿杰" }, { "4", "莉莉" } }) {
			// Each new user copies user 1's row into a fresh map, so the seeded row is unchanged.
			// The copy then gets its own id, username and nick.
			Map<String, Object> u = new LinkedHashMap<String, Object>(server.store.find("users", "userId", "1"));
			u.put("userId", friend[0]);
			u.put("username", "1380000000" + friend[0]);
			u.put("nick", friend[1]);
			server.store.table("users").add(u);
			// User 2 is made to follow each new user, giving three followed friends in all.
			server.store.table("follows").add(new LinkedHashMap<String, Object>(Map.of("userId", "2", "friendId", friend[0])));
		}
		login("13800000002");
		WeiCityActivity wc = weiCity();
		page(wc, R.id.tab_content).findViewById(R.id.ll_btn_my_attentioned_friends).performClick();
		waitFor(() -> page(wc, R.id.tab_content).findViewById(R.id.lv_list_items) != null);
		ListView friends = ((PullToRefreshListView) page(wc, R.id.tab_content).findViewById(R.id.lv_list_items)).getRefreshableView();
		waitFor(() -> rowWith(friends, R.id.tv_name, "橙子") != null);
		rowWith(friends, R.id.tv_name, "橙子").findViewById(R.id.btn_constract).performClick();
		((ViewGroup) popup().getContentView().findViewById(R.id.ll_btn_wrapper)).getChildAt(2).performClick();
		waitFor(() -> ShadowToast.showedToast("取消关注成功"));
		// Waits for the list to reload without 橙子 before tapping the next row, since rowWith only
		// sees laid-out rows.
		waitFor(() -> rowWith(friends, R.id.tv_name, "橙子") == null && rowWith(friends, R.id.tv_name, "莉莉") != null);
		// the menu, built on the first tap, acts on the row tapped now
		rowWith(friends, R.id.tv_name, "莉莉").findViewById(R.id.btn_constract).performClick();
		((ViewGroup) popup().getContentView().findViewById(R.id.ll_btn_wrapper)).getChildAt(2).performClick();
		waitFor(() -> server.store.findAll("follows", "userId", "2").size() == 1);
		assertEquals("3", server.store.findAll("follows", "userId", "2").get(0).get("friendId"));
		// pulled up past the end, then the last one unfollowed: the list reloads from page 1 and is empty
		waitFor(() -> rowWith(friends, R.id.tv_name, "莉莉") == null && rowWith(friends, R.id.tv_name, "阿杰") != null);
		PullToRefreshListView pull = (PullToRefreshListView) page(wc, R.id.tab_content).findViewById(R.id.lv_list_items);
		// The pull-up listener is fetched by reflection and called directly to stand in for a pull
		// gesture. The toast shows there is no further page.
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(pull, "mOnRefreshListener2").onPullUpToRefresh(pull);
		waitFor(() -> ShadowToast.showedToast("已加载全部数据！"));
		rowWith(friends, R.id.tv_name, "阿杰").findViewById(R.id.btn_constract).performClick();
		((ViewGroup) popup().getContentView().findViewById(R.id.ll_btn_wrapper)).getChildAt(2).performClick();
		waitFor(() -> server.store.findAll("follows", "userId", "2").isEmpty());
		// Unfollowing the last friend must empty the list, not leave the stale row after the pull
		// past the end.
		waitFor(() -> rowWith(friends, R.id.tv_name, "阿杰") == null);
	}

	/** The user's box (我的私信) from the WeiCity message page; its first letter opens the history. */
	private MessageSixinBoxActivity openBox(String fromNick, String content) throws Exception {
		WeiCityActivity wc = weiCity();
		// Opens a new WeiCity screen for whichever user is logged in at the time, so it serves
		// both the sender and the receiver.
		page(wc, R.id.tab_content).findViewById(R.id.ll_my_private_letter).performClick();
		waitFor(() -> page(wc, R.id.tab_content).findViewById(R.id.lv_list_view) != null);
		ListView box = (ListView) page(wc, R.id.tab_content).findViewById(R.id.lv_list_view);
		waitForRows(box, 1);
		assertEquals(fromNick, row(box, 0, R.id.tv_nick));
		assertEquals(content, row(box, 0, R.id.tv_content));
		// Clicking the first row queues the history screen's intent, which open then replays.
		box.performItemClick(box.getChildAt(0), 0, 0);
		return open(MessageSixinBoxActivity.class, shadowOf(wc).getNextStartedActivity());
	}

	@Test
	public void privateLetterReachesBothBoxesWithTheHistory() throws Exception {
		login("13800000001");
		WeiCCyHomeActivity home = open(WeiCCyHomeActivity.class, home("2"));
		home.findViewById(R.id.btn_sixin).performClick();
		PostPrivateLetterActivity post = open(PostPrivateLetterActivity.class, shadowOf(home).getNextStartedActivity());
		((TextView) post.findViewById(R.id.et_comment)).setText("周末一起吃饭？");
		post.findViewById(R.id.title_btn_function).performClick();
		// Success is reported in a popup rather than a toast, so the test waits for one to show.
		waitFor(() -> popup() != null && popup().isShowing());
		assertEquals("发送成功！", ((TextView) popup().getContentView().findViewById(R.id.tv_title)).getText().toString());
		Map<String, Object> sent = server.store.find("letters", "content", "周末一起吃饭？");
		assertEquals("1", sent.get("sender"));
		assertEquals("2", sent.get("receiver"));

		// The sender's box: the letter is the newest of the history with 小城, on the sender's side.
		MessageSixinBoxActivity mine = openBox("小城", "周末一起吃饭？");
		ListView history = (ListView) mine.findViewById(R.id.lv_listview);
		// Three letters are expected: the two seeded ones plus the new one, oldest first.
		waitFor(() -> history.getAdapter().getCount() == 3);
		assertEquals("你好，早市在哪里？", row(history, 0, R.id.tv_msg));
		assertEquals("周末一起吃饭？", row(history, 2, R.id.tv_msg));
		// A row drawn with my_logo is on the current user's side; civ_logo marks the receiver's
		// view of the same letter.
		assertNotNull(history.getAdapter().getView(2, null, history).findViewById(R.id.my_logo));

		// The receiver's box: the letter from 橙子 heads it and opens the same history.
		login("13800000002");
		MessageSixinBoxActivity theirs = openBox("橙子", "周末一起吃饭？");
		ListView history2 = (ListView) theirs.findViewById(R.id.lv_listview);
		waitFor(() -> history2.getAdapter().getCount() == 3);
		assertEquals("周末一起吃饭？", row(history2, 2, R.id.tv_msg));
		assertNotNull(history2.getAdapter().getView(2, null, history2).findViewById(R.id.civ_logo));
	}

	@Test
	public void emptyLetterIsRefused() throws Exception {
		login("13800000001");
		PostPrivateLetterActivity post = open(PostPrivateLetterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PostPrivateLetterActivity.class).putExtra("ID", "2"));
		((TextView) post.findViewById(R.id.et_comment)).setText("   ");
		post.findViewById(R.id.title_btn_function).performClick();
		// Text made only of spaces is refused at once, before any request is sent. The letters
		// table keeps its two seeded rows.
		assertEquals("请输入私信内容！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.store.table("letters").size());
	}

	@Test
	public void messageListsShowCommentsMentionsAndLikes() throws Exception {
		login("13800000001");
		WeiCityActivity wc = weiCity();
		View messagePage = page(wc, R.id.tab_content);
		// 小城's earlier comment on 早餐吃什么, a post without pictures.
		server.store.insert("notetalks", "id", new HashMap<String, Object>(Map.of("postId", "4", "userId", "2",
				"opType", "1", "content", "豆浆很香", "createTime", "2015-07-01 10:00:00", "city", "")));

		messagePage.findViewById(R.id.ll_btn_comment_on_me).performClick();
		// Each button replaces the tab's page, so the test waits for a new page or list before
		// reading rows.
		waitFor(() -> page(wc, R.id.tab_content) != messagePage);
		ListView comments = (ListView) page(wc, R.id.tab_content).findViewById(R.id.lv_list_view);
		waitForRows(comments, 2);
		assertEquals("小城", row(comments, 0, R.id.tv_nick));
		// The first comment is a reply to the current user, shown with the reply prefix and the
		// name in brackets.
		assertEquals("回复@[陈橙]:下次一起去", row(comments, 0, R.id.tv_send_to));
		assertEquals("周末去哪儿", row(comments, 0, R.id.tv_on_title));
		assertEquals("早餐吃什么", row(comments, 1, R.id.tv_on_title));

		messagePage.findViewById(R.id.ll_btn_to_me_msg).performClick();
		waitFor(() -> page(wc, R.id.tab_content).findViewById(R.id.lv_list_view) != comments);
		ListView mentions = (ListView) page(wc, R.id.tab_content).findViewById(R.id.lv_list_view);
		waitForRows(mentions, 1);
		assertEquals("小城", row(mentions, 0, R.id.tv_nick));
		assertEquals("@橙子", row(mentions, 0, R.id.tv_send_to));
		assertEquals("推荐一家小店", row(mentions, 0, R.id.tv_on_title));

		messagePage.findViewById(R.id.ll_btn_me_zan).performClick();
		waitFor(() -> page(wc, R.id.tab_content).findViewById(R.id.lv_list_view) != mentions);
		ListView likes = (ListView) page(wc, R.id.tab_content).findViewById(R.id.lv_list_view);
		waitForRows(likes, 2);
		assertEquals("推荐一家小店", row(likes, 0, R.id.tv_title));
	}

	@Test
	public void clearingAChatReachesTheServer() throws Exception {
		login("13800000001");
		MessageActivity messages = open(MessageActivity.class, null);
		waitFor(() -> messages.findViewById(R.id.lv_msg) != null);
		ListView list = (ListView) messages.findViewById(R.id.lv_msg);
		waitFor(() -> rowWith(list, R.id.itm_subject, "小城") != null);
		// Each chat row has its own delete icon; confirming in the popup asks the server to clear
		// that chat.
		rowWith(list, R.id.itm_subject, "小城").findViewById(R.id.itm_delete).performClick();
		popup().getContentView().findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> "消息清理成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After clearing, only the system-message row remains. Its message-centre entry and the
		// chats in both directions with user 1 are gone.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("系统消息", row(list, 0, R.id.itm_subject));
		assertNull(server.store.find("msgCenter", "msgId", "802"));
		assertTrue(server.store.findAll("chatMsgs", "f", "1").isEmpty());
		assertTrue(server.store.findAll("chatMsgs", "t", "1").isEmpty());

		// The chat settings clear the message list (msgType 1), and all of 小城's chats (msgType 2).
		clearFromSettings(R.id.tv_clear_message_list);
		waitFor(() -> server.store.findAll("msgCenter", "owner", "1").isEmpty());
		login("13800000002");
		// User 2 clears every chat from the settings screen, which empties that user's
		// message-centre rows.
		clearFromSettings(R.id.tv_clear_chat_all);
		waitFor(() -> server.store.findAll("msgCenter", "owner", "2").isEmpty());
	}

	/**
	 * Opens the chat settings and confirms the chosen action in its popup. It returns without
	 * waiting, so each caller waits for the server's change itself.
	 */
	private void clearFromSettings(int button) {
		ChatSettingActivity settings = open(ChatSettingActivity.class, null);
		settings.findViewById(button).performClick();
		popup().getContentView().findViewById(R.id.tv_from_album).performClick();
	}
}
