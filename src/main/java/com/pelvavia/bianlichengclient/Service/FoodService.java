/*
 * Makes food-ordering calls to the server: dish details, dish lists, nearby and takeout shops, and
 * food orders. Each static method sends the request's parameters to a user action with http_get or
 * http_post, decodes a non-blank JSON reply with Gson, and returns the result. It returns null
 * when the reply is blank or when the request or the decoding throws. Two methods take the action
 * name from the caller, so one request type can reach different server actions.
 * queryFoodProductDetail also keeps the raw JSON on its response.
 */
package com.pelvavia.bianlichengclient.Service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.AcquireOrderFoodListRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.AcquireOrderFoodListResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.DishesListQueryRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.DishesListQueryResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.FjfdQueryRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.FoodDetailQueryRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.FoodDetailQueryResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.OrderFoodQueryRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.OrderFoodResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.WmpsQueryRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.WmpsQueryResponse;
import com.pelvavia.bianlichengclient.AppConfig;

import java.lang.reflect.Type;

public class FoodService extends NetAPIClient{
	private static final String TAG = FoodService.class.getSimpleName();
	private static final int PAGE_SIZE_DEFAULT = 12;
	
	/**
	 * 查询菜品详情
	 * 
	 * @param req
	 * @return FoodDetailQueryResponse
	 */
	public static FoodDetailQueryResponse queryFoodProductDetail(FoodDetailQueryRequest req) {
		
		// Null unless a non-blank reply decodes, so callers must check for null before use.
		FoodDetailQueryResponse res = null;
		try {
			// A GET to the queryDishesDetail action with the request's parameters.
			String json_str = http_get(AppConfig.APIUrl("user", "queryDishesDetail"), req.getParams());
			Log.d(TAG, "菜品详情的请求"+json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<FoodDetailQueryResponse>() {}.getType();
				res = gson.fromJson(json_str, type);
				// Stores the raw reply text on the response, so the unparsed JSON stays available
				// alongside the decoded fields.
				res.setDataStr(json_str);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return res;
	}
	/**
	 * 
	* @Title: queryOrderFoodList 
	* @param req
	* @param operate
	* @return AcquireOrderFoodListResponse
	 */
	public static AcquireOrderFoodListResponse queryOrderFoodList(AcquireOrderFoodListRequest req, String operate) {
		
		AcquireOrderFoodListResponse res = null;
		try {
			// operate is used as the action name under user, so the caller chooses the endpoint,
			// and any name is sent to the server unchanged.
			String json_str = http_get(AppConfig.APIUrl("user", operate), req
					.getParams());
			Log.d(TAG, "查询点菜的菜品  信息 queryOrderFoodList is:" + json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<AcquireOrderFoodListResponse>() {
				}.getType();
				res = gson.fromJson(json_str, type);
				Log.d(TAG, "res=====" + res.getResultCode());
				// If list is null, the resulting exception is caught below, but res is already
				// assigned, so the decoded response is still returned.
				Log.d(TAG, "res===list==" + res.list.toString());
			}
		} catch (Exception e) {
			String msg = e.getMessage();
			Log.e(TAG, msg);
		}
		return res;
	}
	/**
	 * 
	* @Title: queryNearShop 
	* @param req
	* @return WmpsQueryResponse
	 */
	public static WmpsQueryResponse queryNearShop(FjfdQueryRequest req) {

		WmpsQueryResponse res = null;
		try {
			// Takes an FjfdQueryRequest but decodes into WmpsQueryResponse, the same response type
			// that queryTakeoutShop returns.
			String json_str = http_post(AppConfig.APIUrl("user", "queryNearShop"), req.getParams(),null);
			Log.d(TAG, "查询附近饭店  信息 queryNearShop is:" + json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<WmpsQueryResponse>() {
				}.getType();
				res = gson.fromJson(json_str, type);
				Log.d(TAG, "res=====" + res.getResultCode());
			}
			
		}catch (Exception e) {
			String msg = "queryNearShop===e.getmessage==" + e.getMessage();
			Log.e(TAG, msg);
		}
		return res;
	}
	/**
	 * 
	* @Title: queryTakeoutShop 
	* @param req
	* @return WmpsQueryResponse
	 */
	public static WmpsQueryResponse queryTakeoutShop(WmpsQueryRequest req) {
		
		WmpsQueryResponse res = null;
		try {
			// A POST to the queryTakeoutShop action, decoded the same way as in queryNearShop.
			String json_str = http_post(AppConfig.APIUrl("user", "queryTakeoutShop"), req.getParams(),null);
			Log.d(TAG, "查询外卖配送信息" + "queryTakeoutShop is:" + json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<WmpsQueryResponse>() {
				}.getType();
				res = gson.fromJson(json_str, type);
				Log.d(TAG, "res=====" + res.getResultCode());
			}
		} catch (Exception e) {
			String msg = e.getMessage();
			Log.e(TAG, msg);
		}
		return res;
	}
	
	/**
	 * Fetches the dish list with a GET to queryDishesList and returns the decoded response, or
	 * null on a blank reply or a failed request or decode.
	 */
	public static DishesListQueryResponse queryDishesList(DishesListQueryRequest req) {
		
		DishesListQueryResponse res = null;
		try {
			String json_str = http_get(AppConfig.APIUrl("user", "queryDishesList"), req.getParams());
			Log.d(TAG, "查询菜品列表信息"+ "queryDishesList is:" + json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<DishesListQueryResponse>() {
				}.getType();
				res = gson.fromJson(json_str, type);
				Log.d(TAG, "res=====" + res.getResultCode());
			}
		} catch (Exception e) {
			String msg = e.getMessage();
			Log.e(TAG, msg);
		}
		return res;
	}
	
	/**
	 * 
	* @Title: orderFood 
	* @param req
	* @param operate
	* @return OrderFoodResponse
	 */
	public static OrderFoodResponse orderFood(OrderFoodQueryRequest req, String operate) {
		
		OrderFoodResponse res = null;
		try {
			// As in queryOrderFoodList, the action name comes from operate, but this call uses
			// POST and decodes into OrderFoodResponse.
			String json_str = http_post(AppConfig.APIUrl("user", operate), req.getParams(),null);
			Log.d(TAG, "查询饭店点菜"+"orderFood is:" + json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<OrderFoodResponse>() {}.getType();
				res = gson.fromJson(json_str, type);
				Log.d(TAG, "res=====" + res.getResultCode());
			}
		} catch (Exception e) {
			String msg = "e.getmessage==" + e.getMessage();
			Log.e(TAG, msg);
		}
		return res;
	}
}
