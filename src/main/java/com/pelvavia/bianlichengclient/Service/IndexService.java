/*
 * Static calls for the home and ordering pages' columns and ads, user info, registration, login
 * and verification codes. Each method sends a GET or POST through NetAPIClient and parses a
 * non-blank JSON reply with Gson into the matching bean. It returns null on a blank reply or on
 * any caught exception. The two column queries also dump the raw reply to a text file on external
 * storage through saveFile before parsing. register and login wrap their input in an APIRequest
 * entity before posting.
 */
package com.pelvavia.bianlichengclient.Service;

import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.IndexDcRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.User;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Bean.APIRequest;
import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.CaptchaRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.CaptchaResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexAdRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexAdResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexColumnRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexColumnResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.UserInfoRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.UserInfoResponse;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Type;

public class IndexService extends NetAPIClient{
	private static final String TAG = "IndexService";
	/*获取所有栏目*/
	public static IndexColumnResponse getColumnData(IndexColumnRequest indexColumnRequest){
		IndexColumnResponse res=null;
		try {
			String json_str = http_get(AppConfig.APIUrl("user", "indexQuery"), indexColumnRequest.getParams());
			// Logs only a marker rather than the body, which goes to the file instead.
			Log.d(TAG, "getColumnData is:");
			/*将首页的数据保存在根目录indexContent.txt里面*/
			saveFile(json_str,"indexContent");
			// The dump happens before the blank check, so an empty or null reply still creates or
			// truncates indexContent.txt.
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<IndexColumnResponse>() {}.getType();
				res = (IndexColumnResponse) gson.fromJson(json_str, type);
				Log.d(TAG, "IndexColumnResponse is:"+res.getResultCode());
			}
		} catch (Exception e) {
			// The appended "erro" tags the log line; an exception with no message logs as
			// "nullerro".
			Log.e(TAG, e.getMessage()+"erro");
		}
		return res;
	}
	/*保存json_str到根目录txt文件中*/
	public static void saveFile(String json_str,String fileName){
		// Declared outside the try so the finally block can close it.
		FileWriter fw = null;
		try {
			File sdCardDir = Environment.getExternalStorageDirectory();
	        // The path is the external storage root plus fileName and ".txt", e.g. "dc_index"
	        // becomes <root>/dc_index.txt. FileWriter without append truncates any earlier dump,
	        // so only the latest reply is kept.
	        fw=new FileWriter(sdCardDir+"/"+fileName+".txt");
	        fw.flush();
	        // A null json_str makes write throw NullPointerException after the file has been
	        // truncated, which leaves the file empty.
	        fw.write(json_str);
		}catch(Exception e){
			 // Failures are printed and not rethrown, so a storage error does not stop the caller
			 // from parsing the reply.
			 e.printStackTrace();
		}finally{
			if (fw != null) {
				// close flushes the written text to the file; a failure here is also only printed.
				try { fw.close(); } catch (Exception e) { e.printStackTrace(); }
			}
		}
	}
	/*获取点餐首页的所有栏目*/
	public static IndexColumnResponse getDcColumnData(IndexColumnRequest indexColumnRequest){
		IndexColumnResponse res=null;
		try {
			// Follows the same flow as getColumnData but against indexDcQuery: it logs the full
			// body, dumps it to dc_index.txt and parses into the same IndexColumnResponse.
			String json_str = http_get(AppConfig.APIUrl("user", "indexDcQuery"), indexColumnRequest.getParams());
			Log.d(TAG, "点餐首页查询getColumnData is:"+json_str);
			//保存到dc_index.txt
			saveFile(json_str,"dc_index");
			if (json_str != null && !json_str.trim().equals("")) {
				
				Gson gson = new Gson();
				Type type = new TypeToken<IndexColumnResponse>() {
				}.getType();
				res = (IndexColumnResponse) gson.fromJson(json_str, type);
				Log.d(TAG, "IndexColumnResponse is:"+res.getResultCode());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage()+"erro");
		}
		return res;
	}

	/*获取首页广告数据*/
	public static IndexAdResponse getAds(IndexAdRequest indexAdRequest) {
		IndexAdResponse res = null;
		try {
			// Home-page ads come from indexAdQuery and are not saved to a file.
			String json_str = http_get(AppConfig.APIUrl("user", "indexAdQuery"), indexAdRequest.getParams());
			Log.d(TAG, "首页广告=="+json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<IndexAdResponse>() {}.getType();
				res = (IndexAdResponse) gson.fromJson(json_str, type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage()+"errole");
		}
		return res;
    }
	/*点餐广告查询*/
	public static IndexAdResponse getDCs(IndexDcRequest indexDcRequest){
		IndexAdResponse res = null;
		try {
			// Takes an IndexDcRequest yet parses into IndexAdResponse, the same bean the home and
			// movie ad queries use.
			String json_str = http_get(AppConfig.APIUrl("user", "indexAdDcQuery"), indexDcRequest.getParams());
			Log.d(TAG, "点餐广告查询"+json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<IndexAdResponse>() {}.getType();
				res = (IndexAdResponse) gson.fromJson(json_str, type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage()+"errole");
		}
		return res;
	}
	/*电影首页广告查询*/
	public static IndexAdResponse getDYs(IndexAdRequest indexAdRequest){
		IndexAdResponse res=null;
		try {
			// The movie home-page ads use indexAdDyQuery and are read into the shared
			// IndexAdResponse bean.
			String json_str = http_get(AppConfig.APIUrl("user", "indexAdDyQuery"), indexAdRequest.getParams());
			Log.d(TAG, "电影首页广告查询=="+json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<IndexAdResponse>() {}.getType();
				res = (IndexAdResponse) gson.fromJson(json_str, type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage()+"errole");
		}
		return res;
	}
	public static UserInfoResponse getUserInfo() {
		// The request carries the logged-in user's id.
		Integer userid = Integer.valueOf(BianlichengClientAplication.getUserId_2());
		// The id conversion above sits outside the try, so any exception it raises reaches the
		// caller rather than becoming a null return.
		UserInfoRequest uir = new UserInfoRequest();
		uir.setUserId(userid);
		UserInfoResponse res = null;
		try {
			String json_str = http_get(AppConfig.APIUrl("user", "queryUserCenter"), uir.getParams());
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<UserInfoResponse>() {}.getType();
				res = (UserInfoResponse) gson.fromJson(json_str, type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage()+"erro");
		}
		return res;
	}
	/**
	 * 用户注册
	 * */
	public static APIResponse register(User user) {
		// The User bean travels as the APIRequest entity, and the wrapper's getParams supplies the
		// posted params.
		APIRequest<User> r = new APIRequest<User>();
		r.setEntity(user);
		APIResponse res = null;
		try {
			// Unlike the queries, the reply body is not logged, only its result code after
			// parsing.
			String json_str = http_post(AppConfig.APIUrl("user", "register"), r.getParams(), null);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<APIResponse>() {
				}.getType();
				res = (APIResponse) gson.fromJson(json_str, type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage()+"erro");
		}
		return res;
	}

	public static LoginResponse login(LoginRequest user ) {
		// Wraps the LoginRequest in an APIRequest in the same way that register wraps a User.
		APIRequest<LoginRequest> r = new APIRequest<LoginRequest>();
		r.setEntity(user);
		LoginResponse res = null;
		try {
			String json_str = http_post(AppConfig.APIUrl("user", "login"), r.getParams(), null);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<LoginResponse>() {}.getType();
				res = (LoginResponse) gson.fromJson(json_str, type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage()+"erro");
		}
		return res;
	}
	public static CaptchaResponse postCaptcha(String mobile) {
		CaptchaRequest cr = new CaptchaRequest();
		cr.setMobile(mobile);
		// The mobile number doubles as the username in the captcha request.
		cr.setUsername(mobile);
		CaptchaResponse res = null;
		try {
			String json_str = http_get(AppConfig.APIUrl("user", "getCheckCode"), cr.getParams());
			Log.d(TAG, json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<CaptchaResponse>() {}.getType();
				res = (CaptchaResponse) gson.fromJson(json_str, type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage()+"erro");
		}
		return res;
	}
}
