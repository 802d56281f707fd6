/*
 * Lets the user pick a province, a city and a county from three linked spinners, fills them from
 * the queryAreaAddress endpoint, and hands the chosen names and county code back to the screen
 * that started it. The chain starts in loadMethod with the province query. Each spinner's
 * selection listener then queries the level below with the chosen codes. When a spinner gets a new
 * adapter, Android reports its first item as selected, so one province pick refills both the city
 * and county spinners. The listeners and the HTTP callbacks share provinceList, cityList, areaist,
 * provincePosition, sbPro and code. The title bar's function button writes "proCtiy" and "code"
 * into the launching intent and finishes with result CODE_RESULT.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvavia.bianlichengclient.Activity.Adapter.SelectCityAreaAdapter;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.AreaAddress;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.QueryAreaAddressResponse;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Info: 类主要功能说明：商城购物 --- 选择省市区
 */
public class SelectCityAreaActvity extends BaseActivity implements View.OnClickListener {
    private Spinner provinceSpinner = null;
    private Spinner citySpinner = null;
    private Spinner countySpinner = null;
    protected String TAG = "SelectCityAreaActvity";
    SelectCityAreaAdapter provinceAdapter = null;
    SelectCityAreaAdapter cityAdapter = null;
    SelectCityAreaAdapter countyAdapter = null;
    private ArrayList<AreaAddress> provinceList;
    private ArrayList<AreaAddress> cityList;
    private ArrayList<AreaAddress> areaist;
    /**
     * Index of the current province in provinceList. The city and county listeners need it because
     * they only receive their own position. It is static, so every instance of the screen shares
     * it. It starts at 3 until the first province is picked.
     */
    static int provincePosition = 3;
    /**
     * Passed to setResult as the result code itself, so the caller compares against this value.
     */
    public static int CODE_RESULT = 10;
    /**
     * Rebuilt on every pick from the selected province, city and county, and the names are joined
     * without separators.
     */
    private StringBuffer sbPro = new StringBuffer();//存储省市
    private Intent intent;
    /**
     * Only a county pick sets this. A failed city query resets it to null, and it stays null until
     * a county is picked.
     */
    private String code;//存储选择的区县编码

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_select_city_area);
        provinceSpinner =(Spinner)findViewById(R.id.spin_province);
        citySpinner = (Spinner)findViewById(R.id.spin_city);
        countySpinner = (Spinner)findViewById(R.id.spin_county);
        //初始化title
        initTop();

        // The launching intent is reused as the result data, so any extras it already carries go
        // back to the caller as well.
        intent = getIntent();
        //省
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Saved for the city and county listeners, which look up the province name and
                // code by this index.
                provincePosition = position;
                // Either branch leaves sbPro holding only the province name, which drops any city
                // and county names from an earlier pick.
                if(sbPro==null || sbPro.length()==0){
                    sbPro.append(provinceList.get(position).value);
                }else{
                    sbPro = new StringBuffer();
                    sbPro.append(provinceList.get(position).value);
                }
                // Flag 2 asks for the cities of this province code. The reply replaces the city
                // adapter, and that fires the city listener below.
                queryCity(2,provinceList.get(position).code);

            }
        });

        //市
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Rebuilt from scratch so an earlier county name is dropped. For example, province
                // "X" and city "Y" give "XY".
                sbPro = new StringBuffer().append(provinceList.get(provincePosition).value).append(cityList.get(position).value);
                // Flag 3 with both the province and city codes loads that city's counties.
                queryCounty(3,provinceList.get(provincePosition).code,cityList.get(position).code);
            }
        });

        //区县
        countySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The city index is read from the spinner because this listener only knows the
                // county position.
                sbPro = new StringBuffer().append(provinceList.get(provincePosition).value).append(cityList.get(citySpinner.getSelectedItemPosition()).value).append(areaist.get(position).value);
                // Only the county code is kept, because it is the code onClick returns.
                code = areaist.get(position).code;
            }
        });
    }

    /**
     * 初始化title
     */
    private void initTop(){
        Button  titleBack    = (Button) findViewById(R.id.title_btn_exit);
        Button  top_right = (Button) findViewById(R.id.title_btn_function);
        TextView tv_top_title = (TextView) findViewById(R.id.title_bar_textview);
        titleBack.setOnClickListener(this);
        // The function button is made visible here and acts as the confirm action in onClick.
        top_right.setVisibility(View.VISIBLE);
        top_right.setOnClickListener(this);

        tv_top_title.setText("选择省市区");
    }

    @Override
    public void initListener() {

    }

    /**
     * Starts the chain. Flag 1 loads the province level.
     */
    @Override
    public void loadMethod() {
        //初始化省spinner
        queryProvince(1);
    }

    /**
     * 查询省份
     * @param flag
     */
    private void queryProvince(int flag){

        // All three queries call the same endpoint. The flag picks the level (1 province, 2 city,
        // 3 county), and the province and city codes narrow the result.
        String url = AppConfig.APIUrl("user", "queryAreaAddress");
        AjaxParams params = new AjaxParams();
        params.put("flag", flag + "");
        params.put("province", "");
        params.put("city", "");
        params.put("page", "1");
        params.put("pageSize", "15");

        FinalHttp fh = new FinalHttp();
        fh.get(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.d(TAG, "查询省份数据==" + t);
                // The reply body arrives as a String, and Gson maps it so that its address list
                // becomes the spinner data.
                final QueryAreaAddressResponse res = new Gson().fromJson((String) t, QueryAreaAddressResponse.class);
                provinceList = res.address;

                //设置省份spinner
                provinceAdapter = new SelectCityAreaAdapter(SelectCityAreaActvity.this, provinceList);
                // Setting the adapter selects the first province, which runs the province listener
                // and starts the city query.
                provinceSpinner.setAdapter(provinceAdapter);


            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On failure this is only logged, and the province spinner keeps no entries.
                Log.d(TAG, "查询省份失败==" + t + "==errorNo==" + errorNo + "--strMsg==" + strMsg);
            }
        });

    }


    /**
     * 查询市
     * @param flag
     */
    private void queryCity(int flag,String province){
        String url = AppConfig.APIUrl("user", "queryAreaAddress");
        AjaxParams params = new AjaxParams();
        params.put("flag", flag + "");
        params.put("province", province);
        params.put("city", "");
        params.put("page", "1");
        params.put("pageSize", "15");

        FinalHttp fh = new FinalHttp();
        fh.get(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.d(TAG, "查询城市数据==" + t);
                final QueryAreaAddressResponse res = new Gson().fromJson((String) t, QueryAreaAddressResponse.class);
                cityList = res.address;

                cityAdapter = new SelectCityAreaAdapter(SelectCityAreaActvity.this, cityList);
                citySpinner.setAdapter(cityAdapter);
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.d(TAG, "查询城市失败==" + t + "==errorNo==" + errorNo + "--strMsg==" + strMsg);
                // The lower lists are emptied and code is cleared so that a county code from an
                // earlier province cannot be returned. sbPro still holds the province name.
                cityList = new ArrayList<AreaAddress>();
                areaist = new ArrayList<AreaAddress>();
                code = null;
                cityAdapter = new SelectCityAreaAdapter(SelectCityAreaActvity.this, cityList);
                citySpinner.setAdapter(cityAdapter);
                countyAdapter = new SelectCityAreaAdapter(SelectCityAreaActvity.this, areaist);
                countySpinner.setAdapter(countyAdapter);
            }
        });

    }

    /**
     * 查询区县
     * @param flag
     */
    private void queryCounty(int flag,String province,String city){
        String url = AppConfig.APIUrl("user", "queryAreaAddress");
        AjaxParams params = new AjaxParams();
        params.put("flag", flag + "");
        params.put("province", province);
        params.put("city", city);
        params.put("page", "1");
        params.put("pageSize", "15");

        FinalHttp fh = new FinalHttp();
        fh.get(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.d(TAG, "查询区县数据==" + t);
                final QueryAreaAddressResponse res = new Gson().fromJson((String) t, QueryAreaAddressResponse.class);
                // Replaced on every success. The county listener reads it by position.
                areaist = res.address;

                countyAdapter = new SelectCityAreaAdapter(SelectCityAreaActvity.this, areaist);
                countySpinner.setAdapter(countyAdapter);
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Only logged. The previous county list and code stay in place.
                Log.d(TAG, "查询区县失败==" + t + "==errorNo==" + errorNo + "--strMsg==" + strMsg);
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_btn_exit:
                // Leaves without setResult, so the caller receives no CODE_RESULT.
                onBackPressed();
                break;
            case R.id.title_btn_function:
                Log.d(TAG,"setintent-resultCode--"+CODE_RESULT+"-code=="+ code);
                //设置返回目标
                intent.putExtra("proCtiy",sbPro.toString());
                intent.putExtra("code",code);
                setResult(CODE_RESULT,intent);
                finish();
                break;
            default:break;
        }
    }

}
