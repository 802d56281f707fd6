/*
 * Sends a shop-opening application to the "appOpenShop" operation by GET and parses the JSON reply
 * into OpenShopResponse. The application's parameters are put into the URL query through http_get.
 */
package com.pelvavia.bianlichengclient.Service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.Wapi.OpenShopRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.OpenShopResponse;

import java.lang.reflect.Type;

/**
 * Description : 入驻申请服务
 */
public class OpenShopService extends NetAPIClient{

    private static final String TAG = OpenShopService.class.getSimpleName();


    public static OpenShopResponse openShopSumbit(OpenShopRequest openShopRequest) {

        OpenShopResponse res = null;
        String json_str = null;

        try {
            // Every field of the application is sent in the URL query string.
            json_str = http_get(AppConfig.APIUrl("user", "appOpenShop"), openShopRequest.getParams());

            Log.d(TAG, "OpenShopResponse is:" + json_str);
            if (json_str != null && json_str.trim().equals("") == false) {
                Gson gson = new Gson();
                Type type = new TypeToken<OpenShopResponse>() {
                }.getType();
                res = gson.fromJson(json_str, type);
                Log.d(TAG, "OpenShopResponse fail is:" + res.getResultCode());
            }

        } catch (Exception e) {
            Log.e(TAG,e.getMessage()+"erro");
        }

        // Null covers a blank reply, a transport failure after three attempts and a parse error,
        // each of them logged.
        return res;
    }



}
