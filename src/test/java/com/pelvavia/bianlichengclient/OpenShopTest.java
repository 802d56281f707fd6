/*
 * Robolectric tests that start MainActivity, log in on the my tab, open the open-shop form from
 * the home page's menu, and fill its sub-pages. Each sub-page is found by its fragment tag. After
 * submitting, the tests check the records in the base class's server store and what
 * UserService.queryAppOpenShop returns. openForm must run first in each form test, because it sets
 * controller, main and form, which the other helpers read. Editor and gallery results are handed
 * back to MainActivity by hand through its shadow's recorded activity-for-result requests. The
 * city code is swapped before each test and put back after it.
 */
package com.pelvavia.bianlichengclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.Fragment.openstore.ModifyStoreinfoActviity;
import com.pelvavia.bianlichengclient.Activity.Fragment.openstore.MyOpenstoreFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.openstore.ShopMainSaleFragment;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Bean.OpenShopInfo;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryAppOpenShopRequest;
import com.pelvavia.bianlichengclient.Service.UserService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop owner's screens: the open-shop form of the home page's menu and what it opens. */
public class OpenShopTest extends AppTestBase {

	/**
	 * Kept so editInfo can pause and resume the main activity around the editor it builds.
	 */
	private ActivityController<MainActivity> controller;
	/**
	 * Null until openForm runs; every helper that uses shadowOf(main) depends on it.
	 */
	private MainActivity main;
	private View form;

	/**
	 * The city code held before inXuhui replaced it.
	 */
	private String city;

	@Before
	public void inXuhui() {
		// The user's chosen city; other tests get theirs back.
		city = Const.getCityCode();
		// This code comes back as the saved shop's city in openAShop's assertion on getCity.
		Const.setCityCode("310104");
	}

	@After
	public void cityBack() {
		// Runs even when a test fails, so a later test never inherits this test's city.
		Const.setCityCode(city);
	}

	/** Logs in on the my tab, then opens the open-shop form from the home page's menu. */
	private void openForm(String mobile) throws Exception {
		// setup() takes the activity through create, start, resume and visible, so its views and
		// fragments exist before any click.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_radio_group);
		// The fifth tab is the my tab named in the doc comment, and the first tab is the home
		// page.
		tabs.getChildAt(4).performClick();
		// Fragment transactions land asynchronously, so each switch waits until shown finds the
		// fragment visible.
		waitFor(() -> shown("LoginFragment") != null);
		((TextView) shown("LoginFragment").findViewById(R.id.username_et)).setText(mobile);
		((TextView) shown("LoginFragment").findViewById(R.id.password_et)).setText("123456");
		shown("LoginFragment").findViewById(R.id.login_btn).performClick();
		// Seeing the user centre confirms the login succeeded before leaving the tab.
		waitFor(() -> shown("UserCenterFragment") != null);
		tabs.getChildAt(0).performClick();
		waitFor(() -> shown("MainPageFragment") != null);
		shown("MainPageFragment").findViewById(R.id.llmain_menu_open_shop).performClick();
		waitFor(() -> shown("MyOpenstoreFragment") != null);
		// All later row lookups and text reads go through this view.
		form = shown("MyOpenstoreFragment");
	}

	private View shown(String tag) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
		// A fragment that is added but hidden also gives null, so a waitFor keeps polling while
		// another page covers it.
		return f == null || !f.isVisible() ? null : f.getView();
	}

	/** Opens the form's row, waits for its page and gives it. */
	private View page(int row, String tag) throws Exception {
		form.findViewById(row).performClick();
		waitFor(() -> shown(tag) != null);
		return shown(tag);
	}

	private String text(int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	/** Row i of the list, once the list shows it. */
	private View row(ListView list, int i) throws Exception {
		// Header rows shift positions: with one header, data row 0 sits at adapter position 1.
		int position = i + list.getHeaderViewsCount();
		// The wait lasts until the adapter holds more than i data rows, layout has finished, and
		// the row is on screen, because getChildAt only reaches attached, visible children.
		waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > i
				&& !list.isLayoutRequested() && list.getLastVisiblePosition() >= position);
		// Children are indexed from the first visible row. For example, position 3 with first
		// visible 1 gives child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Types the text into the editor that the form's row opens and saves it, back on the form. */
	private void editInfo(int row, String text) throws Exception {
		form.findViewById(row).performClick();
		// The click asks for a result, and the shadow records that request instead of launching
		// anything.
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// Pausing matches a real activity going behind the editor, so the form's resume path runs
		// afterwards.
		controller.pause();
		// Built from the recorded intent, the editor gets the extras the form sent.
		ModifyStoreinfoActviity editor = Robolectric.buildActivity(ModifyStoreinfoActviity.class, started.intent)
				.setup().get();
		((TextView) editor.findViewById(R.id.et_info)).setText(text);
		editor.findViewById(R.id.title_btn_function).performClick();
		// The result goes back through the original request intent, so the form's onActivityResult
		// sees the matching request code.
		shadowOf(main).receiveResult(started.intent, shadowOf(editor).getResultCode(),
				shadowOf(editor).getResultIntent());
		controller.resume();
		// Idling the main looper runs the UI updates posted by the result before the caller reads
		// the form.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Chooses a new picture from the gallery for the tapped view; the cover is also cropped. */
	private void pickPicture(View tapped) throws Exception {
		// The picture the gallery holds, in the file that the gallery gives it.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "shop.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// Inserting into MediaStore gives a content URI for the gallery to return.
		Uri uri = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		File file;
		// The DATA column holds the file path behind that row, read here with getString(0).
		try (Cursor c = main.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			file = new File(c.getString(0));
		}
		file.getParentFile().mkdirs();
		// A real 30 by 20 PNG is written there, because the code that reads the picked file needs
		// a decodable image. The parent folder is created first because it may not exist.
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", file);

		tapped.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_from_album).performClick();
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		// Only the cover asks for a crop, per the doc comment, so for other slots there is no
		// further request and this is null.
		if (crop != null) {
			// The crop result hands back the same URI, marked with the crop extra.
			shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(uri).putExtra("crop", true));
		}
	}

	/** The picture slot i of the form: its picture's URL once uploaded. */
	private String slotUrl(int i) {
		View slot = ((ViewGroup) form.findViewById(R.id.ll_img_upload_img)).getChildAt(i);
		// The slot's tag is its upload model, and the URL stays null until the upload finishes, so
		// callers wait for a non-null value.
		return ((MyOpenstoreFragment.ImageUploadUIModel) slot.getTag()).getImageUrl();
	}

	private Map<String, Object> shopOf(String userId) {
		// The result is null when no record matches, as requiredFieldsLeftEmptyAreRefused relies
		// on.
		return server.store.find("openShops", "userId", userId);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> picturesOf(String userId) {
		// Each entry is a map holding at least proUrl and proDesc.
		return (List<Map<String, Object>>) shopOf(userId).get("listPic");
	}

	@Test
	@Config(qualifiers = "h800dp") // room for the seven days of the week
	public void openAShop() throws Exception {
		openForm("13800000001");
		// User 1 has no shop yet, so the form's load ends in the no-record toast before anything
		// is filled.
		waitFor(() -> "未查询到任何信息".equals(ShadowToast.getTextOfLatestToast()));

		// Slot 0 is the cover, so this pick also goes through the crop step.
		pickPicture(((ViewGroup) form.findViewById(R.id.ll_img_upload_img)).getChildAt(0));
		waitFor(() -> slotUrl(0) != null);
		editInfo(R.id.my_openstore_name, "橙子便利店");
		editInfo(R.id.my_openstore_shopkeeper_name, "王橙");
		editInfo(R.id.my_openstore_phone_num, "13800000001");

		View flagships = page(R.id.my_openstore_chian_store, "ChooseFlashipstoreFragment");
		ListView stores = ((PullToRefreshListView) flagships.findViewById(R.id.lv)).getRefreshableView();
		row(stores, 0).findViewById(R.id.ck).performClick();
		flagships.findViewById(R.id.title_btn_function).performClick();
		// The first flagship row's id, 201, comes back later as parentId, alongside isChain 1 and
		// isMainStore 0.
		assertEquals("201", text(R.id.tvshopchianstore));

		View categories = page(R.id.my_openstore_class_attribute, "ClassAttributeFragment");
		// The arrow on the fourth category opens its second level. Checking the first kind writes
		// its name to the form at once, before either page is confirmed.
		row((ListView) categories.findViewById(R.id.lv), 3).findViewById(R.id.attribute_name_arrow).performClick();
		waitFor(() -> shown("ClassSecondAttributeFragment") != null);
		View kinds = shown("ClassSecondAttributeFragment");
		row((ListView) kinds.findViewById(R.id.lv), 0).findViewById(R.id.attribute_name_ck).performClick();
		assertEquals("中餐", text(R.id.tvshoptype));
		kinds.findViewById(R.id.title_btn_function).performClick();
		categories.findViewById(R.id.title_btn_function).performClick();
		// This choice is saved as isWmService 1.
		form.findViewById(R.id.isWmService_yes).performClick();

		View hours = page(R.id.my_openstore_bussiness_hour, "BusinessHoursFragment");
		hours.findViewById(R.id.ll_cycle).performClick();
		waitFor(() -> shown("CycleFragment") != null);
		View cycle = shown("CycleFragment");
		// All seven days are checked, and the saved salesDay is 0. The h800dp qualifier gives the
		// list room, so row() finds each day visible.
		for (int day = 0; day < 7; day++) {
			row((ListView) cycle.findViewById(R.id.lv), day).findViewById(R.id.attribute_name_ck).performClick();
		}
		cycle.findViewById(R.id.title_btn_function).performClick();
		setTime(hours, R.id.llbegin_openshop_time, 8, 30);
		setTime(hours, R.id.llend_openshop_time, 21, 0);
		hours.findViewById(R.id.title_btn_function).performClick();

		View project = page(R.id.my_openstore_main_project, "MainProjectFragment");
		ViewGroup items = (ViewGroup) project.findViewById(R.id.ll_model_size_wrapper);
		itemText(items, 0).setText("面包");
		project.findViewById(R.id.btn_add_attr).performClick();
		itemText(items, 1).setText("咖啡");
		project.findViewById(R.id.title_btn_function).performClick();
		assertEquals("面包,咖啡", text(R.id.tvshopdescTagList));

		View location = page(R.id.my_openstore_location, "StoreLocationFragment");
		((MapView) location.findViewById(R.id.bmapsView)).getMap().getOnMapLongClickListener()
				.onMapLongClick(new LatLng(31.2, 121.44));
		location.findViewById(R.id.title_btn_function).performClick();
		assertEquals("31.2,121.44", text(R.id.tvshoplocation));

		form.findViewById(R.id.title_btn_function).performClick();
		waitFor(() -> "申请成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Confirming the success goes back to the home page.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.bt_pop_openstore_sure).performClick();
		waitFor(() -> shown("MainPageFragment") != null);

		QueryAppOpenShopRequest query = new QueryAppOpenShopRequest();
		query.setUserId("1");
		// The record is read through the app's own query for user 1, the account of mobile
		// 13800000001. The shopkeeper's name is read back through getPinyin.
		OpenShopInfo shop = UserService.queryAppOpenShop(query).list.get(0);
		assertEquals(Arrays.asList("橙子便利店", "王橙", "13800000001", "310104", "31.2,121.44"),
				Arrays.asList(shop.getShopName(), shop.getPinyin(), shop.getTelephone(), shop.getCity(), shop.getRegion()));
		assertEquals(Arrays.asList("201", "1", "0"), Arrays.asList(shop.getParentId(), shop.getIsChain(), shop.getIsMainStore()));
		assertEquals(Arrays.asList("4", "41", "中餐", "1", "0", "1"), Arrays.asList(shop.getShopType(), shop.getDcType(),
				shop.getShopTypeName(), shop.getIsCg(), shop.getIsDyy(), shop.getIsWmService()));
		assertEquals(Arrays.asList("0", "08:30", "21:00", "面包,咖啡"), Arrays.asList(shop.getSalesDay(),
				shop.getSalesHoursStart(), shop.getSalesHoursStop(), shop.getDescTagList()));
		assertEquals(1, shop.getListPic().size());
		// The single saved picture is the cover, with the URL its slot got after upload.
		assertEquals(slotUrl(0), shop.getListPic().get(0).getProUrl());
	}

	private void setTime(View hours, int row, int hour, int minute) {
		hours.findViewById(row).performClick();
		// Clicking a time row shows a TimePickerDialog. Setting its time and pressing the positive
		// button delivers the time to the hours page, which saved 8:30 as 08:30.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static TextView itemText(ViewGroup items, int i) {
		// Each item holds a group whose child 0 is the index label, child 1 the text and child 2
		// the control that removes the item.
		return (TextView) ((ViewGroup) ((ViewGroup) items.getChildAt(i)).getChildAt(0)).getChildAt(1);
	}

	@Test
	public void requiredFieldsLeftEmptyAreRefused() throws Exception {
		openForm("13800000001");
		waitFor(() -> "未查询到任何信息".equals(ShadowToast.getTextOfLatestToast()));
		form.findViewById(R.id.title_btn_function).performClick();
		// The cover check comes before the name check, so an empty form is refused first for the
		// missing cover.
		assertEquals("请上传产品封面图片！", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.my_openstore_name).performClick();
		ModifyStoreinfoActviity editor = Robolectric.buildActivity(ModifyStoreinfoActviity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		editor.findViewById(R.id.title_btn_function).performClick();
		assertEquals("商铺名称不能为空！", ShadowToast.getTextOfLatestToast());
		// A refused save leaves the editor open, and no shop record is created for user 1.
		assertFalse(editor.isFinishing());
		assertNull(shopOf("1"));
	}

	@Test
	public void editTheShopsDetails() throws Exception {
		// Dropping the description from the stored record checks that the introduction editor
		// opens with an empty text, not null.
		shopOf("2").remove("shopDesc"); // saved without its optional introduction
		openForm("13800000002");
		waitFor(() -> "小城面包房".equals(text(R.id.tvshopname)));
		form.findViewById(R.id.my_openstore_introduction).performClick();
		ModifyStoreinfoActviity intro = Robolectric.buildActivity(ModifyStoreinfoActviity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("", ((TextView) intro.findViewById(R.id.et_info)).getText().toString());
		editInfo(R.id.my_openstore_name, "小城烘焙坊");
		assertEquals("小城烘焙坊", text(R.id.tvshopname));
		form.findViewById(R.id.title_btn_function).performClick();
		// Saving changes the existing record, so there is still one shop for user 2, and its
		// keeper name and first picture are unchanged.
		waitFor(() -> "小城烘焙坊".equals(shopOf("2").get("shopName")));
		waitFor(() -> "申请成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store.findAll("openShops", "userId", "2").size());
		assertEquals("李小城", shopOf("2").get("pinyin"));
		assertEquals("openshop301.png", picturesOf("2").get(0).get("proUrl"));
	}

	@Test
	public void picturesGoUpThroughFileUpload() throws Exception {
		openForm("13800000002");
		// Slot 0 fills with the stored cover once the shop loads.
		waitFor(() -> slotUrl(0) != null);
		// Slot 1 is not the cover, so no crop request follows.
		pickPicture(((ViewGroup) form.findViewById(R.id.ll_img_upload_img)).getChildAt(1));
		waitFor(() -> slotUrl(1) != null);
		// The store keeps a bare picture name, and image() turns that name into the URL the form
		// shows.
		assertTrue(slotUrl(1).startsWith(server.store.image("")));

		// A picture other than the cover needs its description.
		form.findViewById(R.id.title_btn_function).performClick();
		assertEquals("请输入对应图片说明！", ShadowToast.getTextOfLatestToast());
		((TextView) ((ViewGroup) form.findViewById(R.id.ll_img_upload_desc)).getChildAt(1)).setText("店内");
		form.findViewById(R.id.title_btn_function).performClick();
		waitFor(() -> picturesOf("2").size() == 2);
		Map<String, Object> added = picturesOf("2").get(1);
		assertEquals("店内", added.get("proDesc"));
		assertEquals(slotUrl(1), server.store.image((String) added.get("proUrl")));
	}

	@Test
	public void mainSaleItemsAreEditedAndKept() {
		// The class is started as an activity. VALUES gives the starting items, and SHOW_INDEX
		// turns on the index labels.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopMainSaleFragment.class)
				.putExtra(ShopMainSaleFragment.VALUES, new String[] { "面包", "蛋糕" })
				.putExtra(ShopMainSaleFragment.SHOW_INDEX, true);
		ShopMainSaleFragment editor = Robolectric.buildActivity(ShopMainSaleFragment.class, intent).setup().get();
		ViewGroup items = (ViewGroup) editor.findViewById(R.id.ll_model_size_wrapper);
		((ViewGroup) ((ViewGroup) items.getChildAt(0)).getChildAt(0)).getChildAt(2).performClick();
		TextView index = (TextView) ((ViewGroup) ((ViewGroup) items.getChildAt(0)).getChildAt(0)).getChildAt(0);
		assertEquals("1、", index.getText().toString());
		editor.findViewById(R.id.btn_add_attr).performClick();
		itemText(items, 1).setText("咖啡");
		editor.findViewById(R.id.title_btn_function).performClick();

		// Saving returns RESULT_OK with the items that remain, in order, under the same VALUES
		// key.
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		assertArrayEquals(new String[] { "蛋糕", "咖啡" },
				shadowOf(editor).getResultIntent().getStringArrayExtra(ShopMainSaleFragment.VALUES));
	}
}
