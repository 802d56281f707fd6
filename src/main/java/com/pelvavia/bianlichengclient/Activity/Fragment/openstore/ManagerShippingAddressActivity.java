/*
 * Shows the current user's shipping addresses in a list and opens the address editor, either to
 * edit a tapped entry or to add a new one. Each onResume fetches addresses for the user and city
 * over HTTP, parses the JSON reply into queryAdressRes and builds a new list adapter from it. The
 * row click handler reads that same stored reply, so a tap maps to the list from the latest load.
 * The add button and tapped rows both launch ModifyShippingAddressActivty, but only a tapped row
 * passes its address along.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.openstore;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvavia.bianlichengclient.Activity.Adapter.ShippingAddressAdapter;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.QueryAdressResponse;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 
 * 管理收货地址
 */
public class ManagerShippingAddressActivity extends BaseActivity implements View.OnClickListener {
    protected String TAG = "ManagerShippingAddressFragment";
    private ListView lv;
    /**
     * Last parsed address reply; written in onSuccess and read by the row click handler to turn a
     * position into an address.
     */
    private QueryAdressResponse queryAdressRes;

    @Override
    public void initLayout() {
        setContentView(R.layout.choose_shipping_address_fragment);
        initTop();
        lv = (ListView) findViewById(R.id.lv);
        findViewById(R.id.btn_add_address).setVisibility(View.VISIBLE);
        // The add button goes to onClick, which starts the editor with no extras, so the editor
        // opens on province selection instead of the edit form.
        findViewById(R.id.btn_add_address).setOnClickListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty reply leaves nothing to open, so taps are ignored.
                if (queryAdressRes.list == null || queryAdressRes.list.size() == 0)
                    return;
                Bundle mArgs = new Bundle();
                // This key must match the one ModifyShippingAddressActivty reads in onCreate;
                // having extras is what makes it show the edit fragment.
                mArgs.putParcelable("userAdressInfo", queryAdressRes.list.get(position));
                Intent intent = new Intent(ManagerShippingAddressActivity.this, ModifyShippingAddressActivty.class);
                intent.putExtras(mArgs);
                startActivity(intent);
            }
        });

    }

    private void initTop() {

        Button titleBack = (Button) findViewById(R.id.title_btn_exit);
        Button top_right = (Button) findViewById(R.id.title_btn_function);

        TextView tv_top_title = (TextView) findViewById(R.id.title_bar_textview);
        titleBack.setOnClickListener(this);
        top_right.setVisibility(View.GONE);
        tv_top_title.setText("管理收货地址");

    }

    @Override
    public void initListener() {
    }

    @Override
    public void loadMethod() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not only at creation, refreshes the list after returning from
        // the editor, where an address may have been added or changed.
        queryUserAddress();
    }

    private void queryUserAddress() {
        String url = AppConfig.APIUrl("user", "queryUserAddress");
        AjaxParams params = new AjaxParams();
        params.put("userId", BianlichengClientAplication.getUserId_2());
        params.put("city", Const.getCityCode());
        // Only the first page, sized 15, is requested; no later page is fetched here.
        params.put("page", "1");
        params.put("pageSize", "15");
        new FinalHttp().get(url, params, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.d(TAG, "查询收货地址信息==" + t);
                // The callback's Object is cast to String and parsed as JSON; replacing
                // queryAdressRes and the adapter together keeps taps in step with the rows shown.
                queryAdressRes = new Gson().fromJson((String) t, QueryAdressResponse.class);
                ShippingAddressAdapter adapter = new ShippingAddressAdapter(ManagerShippingAddressActivity.this, queryAdressRes.list);
                adapter.setFlag(2);
                lv.setAdapter(adapter);

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Failure is only logged; the list keeps its previous adapter and queryAdressRes
                // its previous value.
                Log.d(TAG, "查询收货地址信息失败==" + t + "==errorNo==" + errorNo + "--strMsg==" + strMsg);
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_address:
                Intent intent = new Intent(ManagerShippingAddressActivity.this, ModifyShippingAddressActivty.class);
                startActivity(intent);
                break;
            case R.id.title_btn_exit:
                onBackPressed();
                break;
        }
    }
}
