/*
 * Makes cart and order calls to the server. Each static method sends the request's parameters to a
 * user action through NetAPIClient's http_get or http_post, decodes the JSON reply with Gson into
 * its response type, and returns it. A method returns null when the reply is null or blank, or
 * when the request or the decoding throws, because exceptions are caught and only logged. Only
 * queryCartGood also writes the raw reply to a file on external storage through saveFile,
 * replacing that file's content each time.
 */
package com.pelvavia.bianlichengclient.Service;

import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.BatchBuyGoodRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.BatchBuyResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.BatchPayRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.BuyGoodRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.BuyGoodResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.EditCartGoodRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.EditCartGoodResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.QueryCartGoodRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.QueryCartGoodResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.PayShopOrderResponse;
import com.pelvavia.bianlichengclient.AppConfig;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Type;

public class CartGoodService extends NetAPIClient {
	private static final String TAG = CartGoodService.class.getSimpleName();
	private static final int PAGE_SIZE_DEFAULT = 12;
	/**
	 * 查询 购物车
	 * 
	 * @param req
	 * @return
	 */
	public static QueryCartGoodResponse queryCartGood(QueryCartGoodRequest req) {

		// Stays null unless a non-blank reply decodes, so callers must check for null.
		QueryCartGoodResponse res = null;
		try {
			// A GET to the queryCartGood action under user, with the request object supplying the
			// query parameters.
			String json_str = http_get(AppConfig.APIUrl("user", "queryCartGood"), req.getParams());
			Log.d(TAG, "购物车查询信息==" + json_str);
			// A reply of only whitespace counts as empty and leaves res null; for example, "  "
			// trims to "" and is skipped.
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<QueryCartGoodResponse>() {
				}.getType();
				// res is assigned before the logging and the file save, so an exception thrown
				// after this point is logged but the decoded response is still returned.
				res = gson.fromJson(json_str, type);
				Log.d(TAG, res.getResultCode());
				saveFile(json_str);
			}
		} catch (Exception e) {
			// Network and parse failures both end here, and the method then returns whatever res
			// holds instead of throwing.
			Log.e(TAG, e.getMessage());
		}
		return res;
	}

	/**
	 * 编辑购物车
	 * 
	 * @param req
	 * @return
	 */
	public static EditCartGoodResponse editCartGood(EditCartGoodRequest req) {

		EditCartGoodResponse res = null;
		try {
			// A POST carrying the request's parameters, with the third argument passed as null, as
			// in every POST call in this class.
			String json_str = http_post(AppConfig.APIUrl("user", "editCartGood"), req.getParams(), null);
			Log.d(TAG, "编辑购物车 editCartGood is:" + json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<EditCartGoodResponse>() {
				}.getType();
				res = gson.fromJson(json_str, type);
				Log.d(TAG, "res=====" + res.getResultCode());
			}
		} catch (Exception e) {
			String msg = "Exception==" + e.getMessage();
			Log.e(TAG, msg);
		}
		return res;
	}

	/**
	 * 批量购买(下单)
	 * 
	 * @param req
	 * @return BatchBuyResponse
	 */
	public static BatchBuyResponse batchBuy(BatchBuyGoodRequest req) {

		BatchBuyResponse res = null;
		try {
			// Follows the same flow as editCartGood, but against the batchBuy action and decoding
			// into BatchBuyResponse.
			String json_str = http_post(AppConfig.APIUrl("user", "batchBuy"), req.getParams(), null);
			Log.d(TAG, " 购买产品(批量下单) batchBuy is:" + json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<BatchBuyResponse>() {
				}.getType();
				res = gson.fromJson(json_str, type);
				Log.d(TAG, "res=====" + res.getResultCode());
			}
		} catch (Exception e) {
			String msg = "Exception==" + e.getMessage();
			Log.e(TAG, msg);
		}
		return res;
	}

	/**
	 * 购买产品下单
	 * 
	 * @param req
	 * @return BuyGoodResponse
	 */
	public static BuyGoodResponse buy(BuyGoodRequest req) {

		BuyGoodResponse res = null;
		try {
			String json_str = http_post(AppConfig.APIUrl("user", "buy"), req.getParams(), null);
			Log.d(TAG, "购买产品下单 buy is:" + json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<BuyGoodResponse>() {
				}.getType();
				res = gson.fromJson(json_str, type);
				Log.d(TAG, "res=====" + res.getResultCode());
			}
		} catch (Exception e) {
			String msg = "Exception==" + e.getMessage();
			Log.e(TAG, msg);
		}
		return res;
	}

	/**
	 * 支付订单
	 * 
	 * @param req
	 * @return PayShopOrderResponse
	 */
	public static PayShopOrderResponse batchPay(BatchPayRequest req) {

		PayShopOrderResponse res = null;
		try {
			String json_str = http_post(AppConfig.APIUrl("user", "batchPay"), req.getParams(), null);
			Log.d(TAG, "  支付订单(待付款查询出来的订单可以付款)---批量支付batchPay is:" + json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<PayShopOrderResponse>() {
				}.getType();
				// The reply decodes into PayShopOrderResponse, a type from the My package rather
				// than a cart response type.
				res = gson.fromJson(json_str, type);
				Log.d(TAG, "res=====" + res.getResultCode());
			}
		} catch (Exception e) {
			String msg = "Exception==" + e.getMessage();
			Log.e(TAG, msg);
		}
		return res;
	}

	/**
	 * Writes str to gouwuche.txt in the external storage root, replacing any earlier content
	 * because FileWriter opens without append. Errors, such as missing or unwritable storage, are
	 * printed and swallowed, so the caller's result is unaffected.
	 */
	private static void saveFile(String str) {

		try {
			File sdcardDir = Environment.getExternalStorageDirectory();

			FileWriter fw = new FileWriter(sdcardDir + "/gouwuche.txt");
			try {
				fw.flush();
				fw.write(str);
			} finally {
				// Closing in finally releases the file handle even if the write throws.
				fw.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
