/*
 * Looks up shop information through the "queryShop" operation by multipart POST and parses the
 * JSON reply into QueryShopItemResponse, returning null on a blank reply or on any exception.
 */
package com.pelvavia.bianlichengclient.Service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryShopItemRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryShopItemResponse;

import java.lang.reflect.Type;

public class ShopService extends NetAPIClient {
    private static final String TAG = ShopService.class.getSimpleName();
    /**
     * 查询相关店铺信息
     * @param req
     * @return
     */
    public  static QueryShopItemResponse queryAboutShop(QueryShopItemRequest req) {
        QueryShopItemResponse res = null;
        String json_str = null;
        try {
            // POST with no files; http_post retries up to three times before throwing.
            json_str = http_post(AppConfig.APIUrl("user", "queryShop"), req.getParams(), null);
            Log.d(TAG, "相关店铺queryAboutShop"+json_str);
            if (json_str != null && json_str.trim().equals("") == false) {
                Gson gson = new Gson();
                Type type = new TypeToken<QueryShopItemResponse>() {
                }.getType();
                res = gson.fromJson(json_str, type);
                Log.d(TAG, res.getResultCode());

            }
        } catch (Exception e) {
            // The exception is passed to the log, so its stack trace is recorded; String.valueOf
            // turns a missing message into "null".
            Log.e(TAG, String.valueOf(e.getMessage()), e);
        }
        return res;
    }


}
