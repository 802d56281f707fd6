/*
 * Edits, deletes or adds a shipping address for the hosting ModifyShippingAddressActivty, whose
 * current address object prefills the form and supplies the city code. A tap on the save button
 * checks the fields, then builds a ModifyShinpingAddressRequest on the application thread pool and
 * sends it through UserService.modifyAddress. The result comes back as a Message to the handler
 * created in loadMethod, so loadMethod must have run before any save. That handler shows a toast,
 * opens ManagerShippingAddressActivity and finishes the host activity. Delete is not a separate
 * call: it is the edit request with status "0".
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.UserAdressInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.ModifyShinpingAddressRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.ModifyShinpingAddressResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.openstore.ManagerShippingAddressActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.openstore.ModifyShippingAddressActivty;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

public class ModifyShippingAddressFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Codes for the handler's messages; code 0, used without a constant, carries a failure
	 * description.
	 */
	private static final int MSG_MODFY_SUCCESS = 1;
	private static final int MSG_SAVE_SUCCESS = 2;

	protected String TAG = ModifyShippingAddressFragment.class.getSimpleName();

	private ModifyShippingAddressActivty mActivity;

	private CheckBox cb_delete_address, cb_default_address;
	private TextView et_provinces_cities;
	private EditText et_name, et_phone, et_address, et_zip_code;
	private Button top_right;

	@Override
	public void initLayout(View view) {
		mActivity.isfinish = true;
		initTop(view);
		et_name = (EditText) view.findViewById(R.id.et_name);
		et_phone = (EditText) view.findViewById(R.id.et_phone);
		et_zip_code = (EditText) view.findViewById(R.id.et_zip_code);
		et_provinces_cities = (TextView) view.findViewById(R.id.tv_pro_city_area);
		et_address = (EditText) view.findViewById(R.id.et_address);
		cb_default_address = (CheckBox) view.findViewById(R.id.cb_default_address);
		cb_delete_address = (CheckBox) view.findViewById(R.id.cb_delete_address);
		view.findViewById(R.id.ll_address).setOnClickListener(this);
		// An address the host already holds prefills the form; otherwise the form is for a new
		// address, so the delete checkbox is hidden because nothing exists to delete.
		if (!mActivity.isEmptyUserAddress()) {
			setAddressInfo(mActivity.getUserAdress());
		} else {
			cb_delete_address.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置页面地址信息
	 * 
	 * @param userAdress
	 */
	private void setAddressInfo(UserAdressInfo userAdress) {
		if (!ViewTools.strIsEmpty(userAdress.name)) {
			et_name.setText(userAdress.name);
		}
		if (!ViewTools.strIsEmpty(userAdress.CAddress)) {
			et_address.setText(userAdress.CAddress);
		}
		if (!ViewTools.strIsEmpty(userAdress.mobile)) {
			et_phone.setText(userAdress.mobile);
		}
		// The three region names are joined with no separator, and the text is set when at least
		// one of them is non-empty.
		if (!ViewTools.strIsEmpty(userAdress.proName) || !ViewTools.strIsEmpty(userAdress.cityName) || !ViewTools.strIsEmpty(userAdress.areaName)) {
			et_provinces_cities.setText(userAdress.proName + userAdress.cityName + userAdress.areaName);
		}
		// An id of -100 marks an address that is not yet saved, the same value onClick treats as
		// "add".
		if (userAdress.id == -100) {
			cb_delete_address.setVisibility(View.GONE);
		}
		if (!ViewTools.strIsEmpty(userAdress.postCode)) {
			et_zip_code.setText(userAdress.postCode);
		}
		// Only the value 1 checks the default box; every other value leaves it unchecked.
		if (userAdress.isDefault == 1) {
			cb_default_address.setChecked(true);
		} else {
			cb_default_address.setChecked(false);
		}
	}

	/**
	 * 初始化标题栏
	 * 
	 * @param view
	 */
	private void initTop(View view) {
		Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
		top_right = (Button) view.findViewById(R.id.title_btn_function);
		TextView tv_top_title = (TextView) view.findViewById(R.id.title_bar_textview);
		top_right.setBackgroundResource(R.drawable.selector_btn_function_save_bg);
		top_right.setVisibility(View.VISIBLE);
		titleBack.setOnClickListener(this);
		top_right.setOnClickListener(this);
		tv_top_title.setText("修改收货地址");
	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {

		// The save worker thread posts to this handler, so it must exist before the first save
		// tap.
		this.handler = new AppBaseHandler(mActivity) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// Failure: obj is the server's description string, and the save button that
					// saveAdress disabled is enabled again so the user can retry.
					case 0:
						ToastUtil.show(mActivity, msg.obj + "");
						top_right.setEnabled(true);
						break;
					case MSG_MODFY_SUCCESS:
						ModifyShinpingAddressResponse res = (ModifyShinpingAddressResponse) msg.obj;
						if (res.isSuccess()) {
							// The same request both edits and deletes, so the checkbox state
							// decides which success text is shown.
							if (cb_delete_address.isChecked()) {
								ToastUtil.show(mActivity, "删除成功");
							} else {
								ToastUtil.show(mActivity, "编辑成功");
							}

						}
						// Any result delivered under this code ends the screen and goes back to
						// the address list.
						Intent intent = new Intent(mActivity, ManagerShippingAddressActivity.class);
						startActivity(intent);
						mActivity.finish();
						break;
					case MSG_SAVE_SUCCESS:
						ModifyShinpingAddressResponse res1 = (ModifyShinpingAddressResponse) msg.obj;
						if (res1.isSuccess()) {
							ToastUtil.show(mActivity, "保存成功");
						}
						Intent intent1 = new Intent(mActivity, ManagerShippingAddressActivity.class);
						startActivity(intent1);
						mActivity.finish();
						break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.title_btn_function:
				// -100 passes a null id, which makes saveAdress add a new address; any other id is
				// sent as a string and makes it an edit.
				if (this.mActivity.getUserAdress().id == -100) {
					saveAdress(null);
				} else {
					saveAdress(this.mActivity.getUserAdress().id + "");
				}
				break;

			case R.id.title_btn_exit:
				this.mActivity.finish();
				break;

			case R.id.ll_address:
				// The city that is validated and sent comes from mActivity.getUserAdress().area,
				// not from a text field on this form.
				Fragment fragment = new SelectProvinceFragment();
				mActivity.switchFragmentContent(fragment,true,R.id.ll_mody_shiping);

			default:
				break;
		}
	}

	/**
	 * 保存地址
	 * 
	 * @param id
	 *            :不为空是编辑,为空时增加
	 */
	private void saveAdress(final String id) {
		// Disabled before validation so repeated taps cannot start a second request. It is
		// re-enabled here when validation fails, and by the handler when the server refuses.
		top_right.setEnabled(false);

		if (!isEmptyValidate()) {
			// The network call runs on a pool thread, and its result reaches the UI only through
			// the handler message built below.
			BianlichengClientAplication.pool.execute(new Runnable() {
				@Override
				public void run() {
					ModifyShinpingAddressRequest req = new ModifyShinpingAddressRequest();
					req.setName(et_name.getText().toString());
					req.setAddress(et_address.getText().toString());
					req.setPostCode(et_zip_code.getText().toString());
					req.setMobile(et_phone.getText().toString());
					req.setCity(mActivity.getUserAdress().area);

					if (cb_default_address.isChecked()) {
						req.setIsDefault("1");
					} else {
						req.setIsDefault("0");
					}
					// A new address is always sent with status "1"; only the edit branch below can
					// change it.
					req.setStatus("1");

					Message msg = handler.obtainMessage();
					// A non-empty id makes this an edit; a checked delete box then sends status
					// "0", which is how deletion is requested.
					if (!ViewTools.strIsEmpty(id)) {
						req.setId(id);
						if (cb_delete_address.isChecked()) {
							req.setStatus("0");
						} else {
							req.setStatus("1");
						}

					}
					req.setUserId(BianlichengClientAplication.getUserId_2());
					ModifyShinpingAddressResponse res = UserService.modifyAddress(req);

					if (res.isSuccess()) {

						// An empty id means an add, answered with MSG_SAVE_SUCCESS; otherwise
						// MSG_MODFY_SUCCESS.
						if (ViewTools.strIsEmpty(id)) {
							msg.what = MSG_SAVE_SUCCESS;
						} else {
							msg.what = MSG_MODFY_SUCCESS;
						}
						msg.obj = res;

					} else {
						// On failure, obj carries the description string under code 0. The handler
						// shows it and re-enables the save button under its own case, so the casts
						// in the two success cases never see a string.
						msg.obj = res.getResultDesc();
						msg.what = 0;
					}
					handler.sendMessage(msg);
				}
			});

		} else {
			// 校验未通过时恢复保存按钮
			top_right.setEnabled(true);
		}
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host must be a ModifyShippingAddressActivty or this cast throws, and every other
		// method reads mActivity.
		mActivity = (ModifyShippingAddressActivty) getActivity();
		return inflater.inflate(R.layout.modify_shippingaddress_fragment, container, false);
	}

	/**
	 * 验证填写的地址是否为空
	 * 
	 * @return
	 */
	public boolean isEmptyValidate() {
		// Returns true when a field is missing, the reverse of a validity check. Only the first
		// empty field in the order name, phone, zip code, city, address is reported: with both
		// name and phone empty, only the name toast appears.
		boolean b = false;
		if (ViewTools.strIsEmpty(et_name.getText() + "")) {
			ToastUtil.show(mActivity, "收件人不能为空！");
			b = true;
		} else if (ViewTools.strIsEmpty(et_phone.getText() + "")) {
			ToastUtil.show(mActivity, "手机号不能为空！");
			b = true;
		} else if (ViewTools.strIsEmpty(et_zip_code.getText() + "")) {
			ToastUtil.show(mActivity, "邮政编码不能为空！");
			b = true;
		} else if (ViewTools.strIsEmpty(mActivity.getUserAdress().area)) {
			ToastUtil.show(mActivity, "城市不能为空！");
			b = true;
		} else if (ViewTools.strIsEmpty(et_address.getText() + "")) {
			ToastUtil.show(mActivity, "详细地址不能为空！");
			b = true;
		}
		return b;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Taking touches on the root view stops taps on empty parts of this form from reaching
		// whatever is laid out beneath it.
		view.setOnTouchListener(this);
	}

	// 重写该方法，保证触摸事件不会重叠
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		/** 不希望继续派发 */
		return true;
	}

}
