/*
 * Hosts the address editing flow in one container and picks the first fragment from the launching
 * intent. With extras it keeps the parcelable "userAdressInfo" and starts
 * ModifyShippingAddressFragment; without extras it starts SelectProvinceFragment. getUserAdress
 * and isEmptyUserAddress expose the shared address object, and isfinish lets the Back key close
 * the whole activity.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.openstore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.UserAdressInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.ModifyShippingAddressFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.SelectProvinceFragment;
import com.pelvavia.bianlichengclient.R;

public class ModifyShippingAddressActivty extends BaseActivity {

    private UserAdressInfo userAdressInfo;
    public boolean isfinish = false;

    @Override
    public void initLayout() {
        Log.d("ModifyShippingAddressActivty", "==initlayout===");
        setContentView(R.layout.activity_modifyshiping);
    }


    /**
     * Creates an empty address on first use so callers never get null; after this call
     * isEmptyUserAddress returns false.
     */
    public UserAdressInfo getUserAdress() {
        if (userAdressInfo == null) {
            userAdressInfo = new UserAdressInfo();
        }
        return userAdressInfo;
    }

    /**
     * True only while no address came from the intent and getUserAdress has not yet been called.
     */
    public boolean isEmptyUserAddress() {
        return userAdressInfo == null ? true : false;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any extras select the edit fragment; if the address key itself is missing,
        // userAdressInfo stays null.
        if (getIntent().getExtras() != null) {
            userAdressInfo = getIntent().getExtras().getParcelable("userAdressInfo");
            // A fragment is added only on a fresh start; after recreation the fragment manager
            // restores the earlier ones, and adding again would put a second copy in the
            // container.
            if (savedInstanceState == null) {
                Fragment fragment = new ModifyShippingAddressFragment();
                switchFragmentContent(fragment, true, R.id.ll_mody_shiping);
            }
        } else if (savedInstanceState == null) {
            switchFragmentContent(new SelectProvinceFragment(), true, R.id.ll_mody_shiping);
        }
    }

    public void switchFragmentContent(Fragment fragment, Boolean isBack, int rsId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Log.d("simplename", "得到的class name  " + fragment.getClass().getSimpleName());
        // add keeps earlier fragments in the container beneath the new one, and the tag is the
        // simple class name, so the fragment can be found by that name.
        ft.add(rsId, fragment, fragment.getClass().getSimpleName());
        if (isBack) {
            // A back stack entry lets Back pop this fragment before leaving the activity.
            ft.addToBackStack(null);
        }
        // Committing while allowing state loss avoids an exception when state is already saved,
        // but the transaction may then be lost on restore.
        ft.commitAllowingStateLoss();

    }

    @Override
    public void initListener() {
    }

    @Override
    public void loadMethod() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Default handling runs first; when isfinish is set, a Back press also finishes the
        // activity and reports the key as not handled.
        boolean handled = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK && isfinish) {
            finish();
            return false;
        }
        return handled;
    }


}
