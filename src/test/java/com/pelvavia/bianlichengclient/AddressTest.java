/*
 * Logs in user 13800000001 through UserService, then walks the address screens. The manager list
 * opens the edit activity, whose province, city and county fragments each list areas from the
 * server. The chosen area fills the form, and saving creates a row in the stub server's addresses
 * table. The saved list then opens that row for editing, and the server row is checked after each
 * save.
 */
package com.pelvavia.bianlichengclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.AreaAddress;
import com.pelvavia.bianlichengclient.Activity.Fragment.openstore.ManagerShippingAddressActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.openstore.ModifyShippingAddressActivty;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginRequest;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Shipping addresses: adding one through province, city and county, then editing it. */
public class AddressTest extends AppTestBase {

	@Test
	public void addAnAddressChoosingTheAreaThenEditItAndMakeItTheDefault() throws Exception {
		LoginRequest lr = new LoginRequest();
		lr.setUsername("13800000001");
		lr.setPassword(Utils.md5("123456"));
		// The address screens run as this user, whose id is set on the application from a direct
		// service login.
		BianlichengClientAplication.setUserId(UserService.login(lr).getUserId());

		ManagerShippingAddressActivity manager = Robolectric.buildActivity(ManagerShippingAddressActivity.class,
				new Intent()).setup().get();
		manager.findViewById(R.id.btn_add_address).performClick();
		FragmentActivity add = Robolectric.buildActivity(ModifyShippingAddressActivty.class,
				shadowOf(manager).getNextStartedActivity()).setup().get();
		pick(add, "SelectProvinceFragment", "上海");
		// the list's header row picks nothing
		list(add, "SelectCityFragment").performItemClick(null, 0, 0);
		assertNull(add.getSupportFragmentManager().findFragmentByTag("SelectCodeFragment"));
		pick(add, "SelectCityFragment", "上海市");
		pick(add, "SelectCodeFragment", "徐汇区");
		waitFor(() -> form(add) != null);
		View form = form(add);
		// The label joins the province, city and county names without separators.
		assertEquals("上海上海市徐汇区", ((TextView) form.findViewById(R.id.tv_pro_city_area)).getText().toString());
		((TextView) form.findViewById(R.id.et_name)).setText("张三");
		((TextView) form.findViewById(R.id.et_phone)).setText("13800000001");
		((TextView) form.findViewById(R.id.et_zip_code)).setText("200030");
		((TextView) form.findViewById(R.id.et_address)).setText("示例路2号");
		form.findViewById(R.id.title_btn_function).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> row = server.store.find("addresses", "userId", "1");
		// The saved row keeps the chosen county's code in area and the area names plus street in
		// CSAddress, and is not the default.
		assertEquals("310104", row.get("area"));
		assertEquals("上海上海市徐汇区示例路2号", row.get("CSAddress"));
		assertEquals("0", row.get("isDefault"));

		// The list that the save opens shows it; a tap opens it for editing.
		ManagerShippingAddressActivity list = Robolectric.buildActivity(ManagerShippingAddressActivity.class,
				shadowOf(add).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv);
		// The list loads its rows from the server, so the wait needs both the adapter and the
		// single saved row laid out.
		waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == 1);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		FragmentActivity edit = Robolectric.buildActivity(ModifyShippingAddressActivty.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		View editForm = form(edit);
		assertEquals("示例路2号", ((TextView) editForm.findViewById(R.id.et_address)).getText().toString());
		((TextView) editForm.findViewById(R.id.et_address)).setText("示例路8号");
		((CheckBox) editForm.findViewById(R.id.cb_default_address)).setChecked(true);
		editForm.findViewById(R.id.title_btn_function).performClick();
		waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
		// row is the map the store returned before the edit, so these asserts pass only if the
		// edit updated that row in place.
		assertEquals("示例路8号", row.get("CAddress"));
		assertEquals("1", row.get("isDefault"));
	}

	/** Taps the named row of the area list that the step's fragment shows. */
	private void pick(FragmentActivity a, String step, String name) throws Exception {
		ListView lv = list(a, step);
		// Matches by item, not position, skipping rows that are not AreaAddress, such as the
		// header, and fails if no value matches.
		for (int i = 0; i < lv.getCount(); i++) {
			Object item = lv.getItemAtPosition(i);
			if (item instanceof AreaAddress
					&& name.equals(((AreaAddress) item).value)) {
				lv.performItemClick(null, i, 0);
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** The area list of the step's fragment, once its rows came. */
	private ListView list(FragmentActivity a, String step) throws Exception {
		// The step's fragment can be added before its rows come from the server, so the wait also
		// requires the list's adapter.
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(step) != null
				&& ((ListView) a.getSupportFragmentManager().findFragmentByTag(step).getView()
						.findViewById(R.id.lv_select_city)).getAdapter() != null);
		return (ListView) a.getSupportFragmentManager().findFragmentByTag(step).getView()
				.findViewById(R.id.lv_select_city);
	}

	private static View form(FragmentActivity a) {
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("ModifyShippingAddressFragment");
		// null while the form fragment is not yet added; callers wait for a non-null view.
		return f == null ? null : f.getView();
	}
}
