/*
 * A static client for the app's user, social, shop and order server actions. Each call builds or
 * completes a request bean, often stamping the signed-in user's id and city onto it, and sends its
 * getParams() through http_post or http_get from NetAPIClient to AppConfig.APIUrl(module, action).
 * A reply that is not blank is mapped by Gson onto the matching response class, and a blank or
 * null reply yields null. Most methods log a failure and return null, but a few rethrow it as
 * AppException, so callers must check which kind they use. Two chat queries parse their reply by
 * hand with org.json, two uploads post multipart bodies through their own HttpClient, and some
 * queries also write the raw reply to a text file through saveFile.
 */
package com.pelvavia.bianlichengclient.Service;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.ModifyShinpingAddressRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.ModifyShinpingAddressResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.Home.Bean.Wapi.AcquireHomeTypeGoodListRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.Home.Bean.Wapi.AcquireHomeTypeGoodListResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.User;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.CancleShopOrderRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.CancleShopOrderResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.CheckMobileBdRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.CheckMobileBdResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.DeleteOrderRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.DeleteOrderResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.DiscussProductOrderRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.DiscussProductOrderResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.IncrementAcccountRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.IncrementAcccountResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.ModifyUserRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.ModifyUserResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.PayShopOrderRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.PayShopOrderResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.QueryOrderDetailRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.QueryOrderDetailResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.QueryShouchangGoodItemRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.QueryShouchangGoodItemResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.QueryShouchangShopItemRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.QueryShouchangShopItemResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.ReceiveOrderRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.ReceiveOrderResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.RemindShopOrderRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.RemindShopOrderResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.ShopDeliveryGoodsRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.ShopDeliveryGoodsResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.UserCenterRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.UserChangePassRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.UserChangePassResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.UserDetailResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.VersionUpdateRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.VersionUpdateResponse;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.APIRequest;
import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.SynCustomerMobileResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.AcquireRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.AcquireResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.AddFriendResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.AddfriendRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.AlbumQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.CaptchaRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.CaptchaResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.ChatMsg;
import com.pelvavia.bianlichengclient.Bean.Wapi.ChatMsgSendRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ChatMsgSendResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.CheckUserNamIsexistRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.CheckUserNamIsexistResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.ChengCenterQueryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ChengCenterQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.CustomerMobileSynRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.CustomerMobileSynResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.CustomerQueryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.CustomerQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.FileUploadResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.FriendListResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.GetAtMessageResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.GetMessageRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.GetMessageResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.GetPlMessageResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.GetZanMessageResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.GoodDetailQueryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.GoodDetailQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.HisChatMsgQueryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.HisChatMsgQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.HisSixinChatMsgQueryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexAdResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexQueryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.MsgQueryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.MsgQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteQueryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkQueryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteWriteRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteWriteResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.OpenShopRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.OpenShopResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.PublicNoteQueryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.PublicNoteQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryAppOpenShopRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryAppOpenShopResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryPrivateMessageResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryShopItemRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryShopItemResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.SearchHisClearRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.SearchHisClearResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.SearchHisQueryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.SearchHisQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.SearchHotQueryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.SearchHotQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.SeeAdRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.SeeAdResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.SeeProductRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.SeeProductResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.SelfTalkQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShopDetailRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShopDetailResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShopUserGetRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShopUserGetResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShouchangShopSumbitRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShouchangShopSumbitResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.SxHisClearRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.SxHisClearResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.SynCustomerMobileRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.UserInfoRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.UserInfoResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.Exception.AppException;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Extends NetAPIClient for its http_post and http_get helpers. Every member here is static, so no
 * call depends on an instance, and calls share only the two static fields below.
 */
public class UserService extends NetAPIClient {
     
    /**
     * Page size for the message, search, self-talk and public-note queries, sent as the string "10".
     */
    private final static int PAGE_SIZE_DEFAULT = 10;
    /**
     * Read once, when the class is first initialised, and shared by every method. Each getUser_2()
     * call through it reads the user the application object holds at that moment, not a copy taken
     * at startup.
     */
    private static BianlichengClientAplication ctx = BianlichengClientAplication.getInstance(); 

    private static final String TAG = "UserService";
    
    /**
     * Posts the signed-in user's city and id to user/clearSearchHis. A blank reply returns null
     * without an error. Any exception is rethrown: an AppException passes through unchanged and
     * any other exception is wrapped by AppException.network, so callers get a throw rather than a
     * null result.
     */
    public static SearchHisClearResponse  clearSearchHis() throws AppException{
    	SearchHisClearRequest req = new SearchHisClearRequest();
    	req.setCity(ctx.getUser_2().getCity());
    	req.setUserId(ctx.getUser_2().getUserId());
    	SearchHisClearResponse res = null;
         try {
             String json_str = http_post(AppConfig.APIUrl("user","clearSearchHis"), req.getParams(),null);
             Log.d(TAG, json_str);
             // Whitespace-only replies count as empty: trim() then equals("") skips parsing, and
             // the method returns null rather than handing Gson an empty document.
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  // The anonymous TypeToken subclass gives Gson the target type. For a non-generic
                  // class such as this one it is the same Type as the class itself, so the pattern
                  // behaves like passing the class directly.
                  Type type = new TypeToken<SearchHisClearResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  // The result code is read right after parsing. A reply that Gson maps to null,
                  // such as the JSON literal null, therefore fails inside the try and takes the
                  // catch path instead of returning a null result silently.
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
             // The instanceof test must come first, so that an AppException raised inside the try
             // keeps its own kind instead of being wrapped a second time by AppException.network.
             if (e instanceof AppException)  throw (AppException) e;
             throw AppException.network(e);
         }
         return res;
    }
    
    /**
     * Overwrites whatever city and user id the caller put on req with the signed-in user's, so the
     * caller's request object is changed as a side effect. It shares the synCustomerMobile action
     * with the overload below, which stamps only the user id and parses into a different response
     * class. Failures are rethrown as in clearSearchHis.
     */
    public static CustomerMobileSynResponse synCustomerMobile(CustomerMobileSynRequest req) throws AppException{
    	req.setCity(ctx.getUser_2().getCity());
    	req.setUserId(ctx.getUser_2().getUserId());
    	CustomerMobileSynResponse res = null;
        try {
            String json_str = http_post(AppConfig.APIUrl("user","synCustomerMobile"), req.getParams(),null);
            Log.d(TAG, json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<CustomerMobileSynResponse>() {
                 }.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
            if (e instanceof AppException)  throw (AppException) e;
            throw AppException.network(e);
        }
        return res;
    }
    
    /**
     * The city comes from Const.getCityCode() instead of the signed-in user, and no user id is set
     * here, so the request does not read ctx. Blank replies give null and failures are rethrown as
     * AppException, as in clearSearchHis.
     */
    public static IndexAdResponse chengAdQuery() throws AppException{
    	IndexQueryRequest req=new IndexQueryRequest();
    	req.setCity(Const.getCityCode());
    	IndexAdResponse res = null;
        try {
            String json_str = http_post(AppConfig.APIUrl("user","chengAdQuery"), req.getParams(), null);
            Log.d(TAG, "橙趣广告查询"+json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<IndexAdResponse>() {
                 }.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
            if (e instanceof AppException)  throw (AppException) e;
            throw AppException.network(e);
        }
        return res;
    }
    
    /**
     * The action name is the caller's opreate argument, so one method serves any user action that
     * takes this request and returns this response shape. For example, opreate "abc" posts to
     * AppConfig.APIUrl("user", "abc"). Only the user id is stamped, the caller's other fields go
     * out as set, and failures are rethrown as AppException.
     */
    public static SxHisClearResponse clearSxHis(SxHisClearRequest req,String opreate) throws AppException {
    	req.setUserId(ctx.getUser_2().getUserId());
    	SxHisClearResponse res = null;
         try {
             String json_str = http_post(AppConfig.APIUrl("user",opreate), req.getParams(),null);
             Log.d(TAG, json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<SxHisClearResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
             if (e instanceof AppException)  throw (AppException) e;
             throw AppException.network(e);
         }
         return res;
	}
    
    /**
     * Stamps both the user id and the city from the signed-in user before posting to
     * queryCustomer. Failures are rethrown, so an empty result means only that the reply was
     * blank.
     */
    public static CustomerQueryResponse queryCustomer(CustomerQueryRequest req) throws AppException{
    	req.setUserId(ctx.getUser_2().getUserId());
    	req.setCity(ctx.getUser_2().getCity());
    	CustomerQueryResponse res = null;
         try {
             String json_str = http_post(AppConfig.APIUrl("user","queryCustomer"), req.getParams(),null);
             Log.d(TAG,"12.1 通讯录查询 展示会员"+ json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<CustomerQueryResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
             if (e instanceof AppException)  throw (AppException) e;
             throw AppException.network(e);
         }
         return res;
    }
    
    /**
     * Only the user id is stamped; any city or paging on req is left as the caller set it. Like
     * the methods above, it rethrows failures instead of returning null.
     */
    public static  MsgQueryResponse queryMsg(MsgQueryRequest req) throws AppException{
    	req.setUserId(ctx.getUser_2().getUserId());
    	MsgQueryResponse res = null;
         try {
             String json_str = http_post(AppConfig.APIUrl("user","queryMsg"), req.getParams(),null);
             Log.d(TAG, json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<MsgQueryResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
             if (e instanceof AppException)  throw (AppException) e;
             throw AppException.network(e);
         }
         return res;
   }
    /**
     * An overload of the synCustomerMobile method above, taking a different request class and
     * sending only the user id. It parses into SynCustomerMobileResponse rather than
     * CustomerMobileSynResponse, and it also rethrows failures.
     */
    public static SynCustomerMobileResponse synCustomerMobile(SynCustomerMobileRequest req) throws AppException{
    	req.setUserId(ctx.getUser_2().getUserId());
    	SynCustomerMobileResponse res = null;
         try {
             String json_str = http_post(AppConfig.APIUrl("user","synCustomerMobile"), req.getParams(),null);
             Log.d(TAG,"同步手机号 ------"+ json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<SynCustomerMobileResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
             if (e instanceof AppException)  throw (AppException) e;
             throw AppException.network(e);
         }
         return res;
    }
    
    /**
     * From here on, methods that do not declare AppException log the failure and return null
     * instead of rethrowing it, so a null result can mean either a blank reply or an error.
     */
    public static PublicNoteQueryResponse publicNoteQuery(PublicNoteQueryRequest req) {
    	// PAGE_SIZE_DEFAULT+"" sends the page size as the string "10", replacing any size the caller set.
    	req.setPageSize(PAGE_SIZE_DEFAULT+"");
    	// Guests are sent user id "0", while a signed-in user sends getUserId_2(). The city is
    	// Const.getCityCode() in both cases, not the user's own city.
    	if(!BianlichengClientAplication.getInstance().isLogin())
    	{
    		req.setUserId("0");
    	}
    	else
    	{
    		req.setUserId(BianlichengClientAplication.getUserId_2());
    	}
    	req.setCity(Const.getCityCode());
    	PublicNoteQueryResponse res = null;
        try {
            String json_str = http_post(AppConfig.APIUrl("user","publicNoteQuery"), req.getParams(),null);
            Log.d(TAG,"查询广场的偎贴信息="+ json_str);
    		// The raw reply is written to weipublish.txt before parsing. saveFile catches its own
    		// errors, even for a null reply, so a failed write never stops the parse that follows.
    		saveFile(json_str, "weipublish");
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<PublicNoteQueryResponse>() {
                 }.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return res;
  }   
    
    /**
     * Stamps the sender's id and city from the signed-in user onto the caller's request, then
     * posts it. Returns null after logging if anything fails.
     */
    public static ChatMsgSendResponse sendChatMsg(ChatMsgSendRequest req) {
    	req.setUserId(ctx.getUser_2().getUserId());
    	req.setCity(ctx.getUser_2().getCity());
    	ChatMsgSendResponse res = null;
         try {
             String json_str = http_post(AppConfig.APIUrl("user","sendChatMsg"), req.getParams(),null);
             Log.d(TAG, json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<ChatMsgSendResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
         }
         return res;
  }  
    
    /**
     * Fetches one page of 12 messages exchanged with chatUser, sending time as the stop time in
     * Utils.SDF_DEFAULT_DATE_TIME format. The request is built before the try, so a null chatUser,
     * page or time throws straight to the caller instead of giving null. The reply is parsed by
     * hand with org.json rather than Gson.
     */
    public static HisChatMsgQueryResponse queryHisChatMsg(Integer chatUser,Integer page,Date time) {
        HisChatMsgQueryRequest req = new HisChatMsgQueryRequest();
        req.setStopTime(Utils.SDF_DEFAULT_DATE_TIME.format(time));
        req.setUserId(BianlichengClientAplication.getUserId_2());
        req.setChatUserId(chatUser.toString());
        req.setPage(page.toString());
		req.setPageSize("12");
		req.setCity(ctx.getUser_2().getCity());
	HisChatMsgQueryResponse res = null;
         try {
             String json_str = http_post(AppConfig.APIUrl("user","queryHisChatMsg"), req.getParams(),null);
            Log.d(TAG, "查询的历史聊天消息=="+json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  // The cast expects the top-level value to be an object. A bare array or string
                  // raises ClassCastException, and the catch then returns null because res has not
                  // been created yet.
                  JSONObject jo = (JSONObject)new JSONTokener(json_str).nextValue();
                  // res is created before any field is read. A JSONException part way through
                  // (getString, getInt and getJSONArray throw on a missing key or wrong type) is
                  // caught below: a success answer then gives null rather than a partly filled
                  // list, and a failure answer keeps its code and description.
                  res = new HisChatMsgQueryResponse();
                  res.setResultCode(jo.getString("resultCode"));
                  res.setResultDesc(jo.getString("resultDesc"));
                  res.setSize(jo.getInt("size"));
                  JSONArray ja = jo.getJSONArray("list");
                  // The list is sized to the array length up front, so a reply with an empty
                  // "list" array still gives a non-null, empty list.
                  res.setList(new ArrayList<ChatMsg>(ja.length()));
                  for (int i=0;i<ja.length();i++){
                	  JSONObject o=ja.getJSONObject(i);
                	  ChatMsg msg = new ChatMsg();
                	  msg.setTime(o.getString("time"));
                	  // content is read with get().toString(), so whatever JSON value the server
                	  // sends, string or not, is stored as its string form.
                	  msg.setContent(o.get("content").toString());
                	  msg.setF(o.getString("f"));
                	  msg.setT(o.getString("t"));
                	  msg.setFrom(o.getString("from"));
                	  msg.setType(o.getString("type"));
                	  msg.setBussId(o.getString("bussId"));
                	  msg.f_logo=o.getString("f_logo");
                	  msg.setT_logo(o.getString("t_logo"));
                	  msg.setF_mobile(o.getString("f_mobile"));
                	  msg.setT_mobile(o.getString("t_mobile"));
                	  res.getList().add(msg);
                  }
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
             // A failure answer that had already been filled in keeps its code and description;
             // only a success answer is discarded, so callers never see a successful but partly
             // filled list.
             if (res != null && res.isSuccess()) res = null;
         }
         return res;
  }  
    
    /**
     * Same request and response types as queryHisChatMsg, but bounded by a start time and parsed
     * without the logo and mobile fields. Unlike queryHisChatMsg, a partial result can be returned:
     * res exists before the list is read.
     */
    public static HisChatMsgQueryResponse queryChatMsg(Integer chatUser,Integer page,Date time) {
        HisChatMsgQueryRequest req = new HisChatMsgQueryRequest();
        // The time goes out as the start time here and the page size is again "12". The user id is
        // read through ctx.getUser_2() rather than getUserId_2().
        req.setStartTime(Utils.SDF_DEFAULT_DATE_TIME.format(time));
        req.setUserId(ctx.getUser_2().getUserId());
        req.setChatUserId(chatUser.toString());
        req.setPage(page.toString());
		req.setPageSize("12");
		req.setCity(ctx.getUser_2().getCity());
	HisChatMsgQueryResponse res = null;
    try {
         String json_str = http_post(AppConfig.APIUrl("user","queryChatMsg"), req.getParams(),null);
         Log.d(TAG, json_str);
         if (json_str != null && !json_str.trim().equals("")) {
              JSONObject jo = (JSONObject)new JSONTokener(json_str).nextValue();
              res = new HisChatMsgQueryResponse();
              res.setResultCode(jo.getString("resultCode"));
              res.setResultDesc(jo.getString("resultDesc"));
              res.setSize(jo.getInt("size"));
              JSONArray ja = jo.getJSONArray("list");
              res.setList(new ArrayList<ChatMsg>(ja.length()));
              for (int i=0;i<ja.length();i++){
            	  JSONObject o=ja.getJSONObject(i);
            	  ChatMsg msg = new ChatMsg();
            	  msg.setTime(o.getString("time"));
            	  msg.setContent(o.get("content").toString());
            	  msg.setF(o.getString("f"));
            	  msg.setT(o.getString("t"));
            	  msg.setFrom(o.getString("from"));
            	  msg.setType(o.getString("type"));
            	  msg.setBussId(o.getString("bussId"));
             res.getList().add(msg);
         }
             Log.d(TAG, res.getResultCode());
        }
    }catch (Exception e) {
         Log.e(TAG, e.getMessage());
    }
    return res;
}  
    /**
     * Sends time as the start time through setStarTime, with page and page size both fixed at "0".
     * It parses into the same QueryPrivateMessageResponse as getSxMessage. otherId.toString() and
     * the date format run before the try, so a null otherId or time throws to the caller.
     */
    public static QueryPrivateMessageResponse getSxRollMessage(Integer otherId,Integer page,Date time){
    	HisSixinChatMsgQueryRequest req = new HisSixinChatMsgQueryRequest();
    	req.setUserId(ctx.getUser_2().getUserId());
    	req.setOtherId(otherId.toString());
    	req.setStarTime(Utils.SDF_DEFAULT_DATE_TIME.format(time));
    	req.setPage("0");
    	req.setPageSize("0");
    	QueryPrivateMessageResponse res = null;
    	try {
	             String json_str = http_post(AppConfig.APIUrl("user","getSxRollMessage"), req.getParams(),null);
	             Log.d(TAG, "私信消息=="+json_str);
	             if (json_str != null && !json_str.trim().equals("")) {
	                  Gson gson = new Gson();
	                  Type type = new TypeToken<QueryPrivateMessageResponse>() {
	                  }.getType();
	                  res = gson.fromJson(json_str, type);
	                  Log.d(TAG, res.getResultCode());
	             }
    	 	}catch (Exception e) {
    	 		Log.e(TAG, e.getMessage());
		}
      return res;
    }
    
    /**
     * Asks for page queryPage at PAGE_SIZE_DEFAULT per page. The user id comes from getUserId_2()
     * and the city from the application's user object. queryPage.toString() runs before the try,
     * so a null page throws to the caller.
     */
    public static GetAtMessageResponse getAtMessage(Integer queryPage){
    	GetMessageRequest req = new GetMessageRequest();
    	req.setPage(queryPage.toString());
    	req.setUserId(BianlichengClientAplication.getUserId_2());
    	req.setCity(BianlichengClientAplication.getInstance().getUser_2().getCity());
    	req.setPageSize(String.valueOf(PAGE_SIZE_DEFAULT));
    	GetAtMessageResponse res = null;
    	 try {
	             String json_str = http_post(AppConfig.APIUrl("user","getAtMessage"), req.getParams(),null);
	             Log.d(TAG, json_str);
	             if (json_str != null && !json_str.trim().equals("")) {
	                  Gson gson = new Gson();
	                  Type type = new TypeToken<GetAtMessageResponse>() {
	                  }.getType();
	                  res = gson.fromJson(json_str, type);
	                  Log.d(TAG, res.getResultCode());
	             }
    	 	}catch (Exception e) {
    	 		Log.e(TAG, e.getMessage());
		}
      return res;
    }
    
    /**
     * The request is fixed at page "1" with page size "100". No city is sent, unlike getAtMessage
     * and getZanMessage, which share the same request class.
     */
    public static GetPlMessageResponse getPlMessage(Integer queryPage){
    	GetMessageRequest req = new GetMessageRequest();
    	req.setPage("1");
    	req.setUserId(BianlichengClientAplication.getUserId_2());
    	req.setPageSize("100");
    	GetPlMessageResponse res = null;
    	 try {
	             String json_str = http_post(AppConfig.APIUrl("user","getPlMessage"), req.getParams(),null);
	             Log.d(TAG, json_str);
	             if (json_str != null && !json_str.trim().equals("")) {
	                  Gson gson = new Gson();
	                  Type type = new TypeToken<GetPlMessageResponse>() {
	                  }.getType();
	                  res = gson.fromJson(json_str, type);
	                  Log.d(TAG, res.getResultCode());
	             }
    	 	}catch (Exception e) {
    	 		Log.e(TAG, e.getMessage());
		}
      return res;
    }
    
    /**
     * Built the same way as getAtMessage, with the same paging, id and city sources, but posted to
     * getZanMessage and parsed into GetZanMessageResponse.
     */
    public static GetZanMessageResponse getZanMessage(Integer queryPage){
    	GetMessageRequest req = new GetMessageRequest();
    	req.setPage(queryPage.toString());
    	req.setUserId(BianlichengClientAplication.getUserId_2());
    	req.setCity(BianlichengClientAplication.getInstance().getUser_2().getCity());
    	req.setPageSize(String.valueOf(PAGE_SIZE_DEFAULT));
    	GetZanMessageResponse res = null;
    	 try {
	             String json_str = http_post(AppConfig.APIUrl("user","getZanMessage"), req.getParams(),null);
	             Log.d(TAG, json_str);
	             if (json_str != null && !json_str.trim().equals("")) {
	                  Gson gson = new Gson();
	                  Type type = new TypeToken<GetZanMessageResponse>() {
	                  }.getType();
	                  res = gson.fromJson(json_str, type);
	                  Log.d(TAG, res.getResultCode());
	             }
    	 	}catch (Exception e) {
    	 		Log.e(TAG, e.getMessage());
		}
      return res;
    }
    
    /**
     * userId here is the other party and goes out as otherId, while the sender's own id comes from
     * getUserId_2(). Page and page size are both fixed at "0".
     */
    public static QueryPrivateMessageResponse getSxMessage(String userId,Integer queryPage){
    	GetMessageRequest req = new GetMessageRequest();
    	req.setPage("0");
    	req.setUserId(BianlichengClientAplication.getUserId_2());
    	req.setOtherId(userId);
    	req.setPageSize("0");
    	QueryPrivateMessageResponse res = null;
    	 try {
	             String json_str = http_post(AppConfig.APIUrl("user","getSxMessage"), req.getParams(),null);
	             Log.d(TAG, json_str);
	             if (json_str != null && !json_str.trim().equals("")) {
	                  Gson gson = new Gson();
	                  Type type = new TypeToken<QueryPrivateMessageResponse>() {
	                  }.getType();
	                  res = gson.fromJson(json_str, type);
	                  Log.d(TAG, res.getResultCode());
	             }
    	 	}catch (Exception e) {
    	 		Log.e(TAG, e.getMessage());
		}
      return res;
    }
    
    /**
     * No arguments: the page is fixed at "0", the page size is PAGE_SIZE_DEFAULT, and the user id
     * and city come from the application.
     */
    public static ShopUserGetResponse  getShopUser(){
    	ShopUserGetRequest req = new ShopUserGetRequest();
    	req.setPage("0");
    	req.setUserId(BianlichengClientAplication.getUserId_2());
    	req.setCity(BianlichengClientAplication.getInstance().getUser_2().getCity());
    	req.setPageSize(String.valueOf(PAGE_SIZE_DEFAULT));
    	ShopUserGetResponse res = null;
    	 try {
	             String json_str = http_post(AppConfig.APIUrl("user","getShopUser"), req.getParams(),null);
	             Log.d(TAG, json_str);
	             if (json_str != null && !json_str.trim().equals("")) {
	                  Gson gson = new Gson();
	                  Type type = new TypeToken<ShopUserGetResponse>() {
	                  }.getType();
	                  res = gson.fromJson(json_str, type);
	                  Log.d(TAG, res.getResultCode());
	             }
    	 	}catch (Exception e) {
    	 		Log.e(TAG, e.getMessage());
		}
      return res;
    }
    
    /**
     * The annotation only silences deprecation warnings. The body follows the same paged request
     * as getAtMessage, posted to querySearchHot.
     */
    @SuppressWarnings("deprecation")  
    public static SearchHotQueryResponse querySearchHot(Integer queryPage){
    	SearchHotQueryRequest req = new SearchHotQueryRequest();
    	req.setPage(queryPage.toString());
    	req.setUserId(BianlichengClientAplication.getUserId_2());
    	req.setCity(BianlichengClientAplication.getInstance().getUser_2().getCity());
    	req.setPageSize(String.valueOf(PAGE_SIZE_DEFAULT));
    	SearchHotQueryResponse res = null;
    	 try {
	             String json_str = http_post(AppConfig.APIUrl("user","querySearchHot"), req.getParams(),null);
	             Log.d(TAG, json_str);
	             if (json_str != null && !json_str.trim().equals("")) {
	                  Gson gson = new Gson();
	                  Type type = new TypeToken<SearchHotQueryResponse>() {
	                  }.getType();
	                  res = gson.fromJson(json_str, type);
	                  Log.d(TAG, res.getResultCode());
	             }
    	 	}catch (Exception e) {
    	 		Log.e(TAG, e.getMessage());
		}
      return res;
    }
    
    /**
     * Same paging and id sources as querySearchHot, posted to querySearchHis and parsed into
     * SearchHisQueryResponse.
     */
    @SuppressWarnings("deprecation")  
    public static SearchHisQueryResponse querySearchHis(Integer queryPage){
    	SearchHisQueryRequest req = new SearchHisQueryRequest();
    	req.setPage(queryPage.toString());
    	req.setUserId(BianlichengClientAplication.getUserId_2());
    	req.setCity(BianlichengClientAplication.getInstance().getUser_2().getCity());
    	req.setPageSize(String.valueOf(PAGE_SIZE_DEFAULT));
    	SearchHisQueryResponse res = null;
    	 try {
	             String json_str = http_post(AppConfig.APIUrl("user","querySearchHis"), req.getParams(),null);
	             Log.d(TAG, json_str);
	             if (json_str != null && !json_str.trim().equals("")) {
	                  Gson gson = new Gson();
	                  Type type = new TypeToken<SearchHisQueryResponse>() {
	                  }.getType();
	                  res = gson.fromJson(json_str, type);
	                  Log.d(TAG, res.getResultCode());
	             }
    	 	}catch (Exception e) {
    	 		Log.e(TAG, e.getMessage());
		}
      return res;
    }
    
    /**
     * Uses the same request and response classes as querySearchHis, but assigns the public
     * searchType field "3" directly, sends no city, and posts to queryNoteSearchHis.
     */
    public static SearchHisQueryResponse queryNoteSearchHis(Integer queryPage){
    	SearchHisQueryRequest req = new SearchHisQueryRequest();
    	req.searchType = "3";
    	req.setPage(queryPage.toString());
    	req.setUserId(BianlichengClientAplication.getUserId_2());
    	req.setPageSize(String.valueOf(PAGE_SIZE_DEFAULT));
    	SearchHisQueryResponse res = null;
    	 try {
	             String json_str = http_post(AppConfig.APIUrl("user","queryNoteSearchHis"), req.getParams(),null);
	             Log.d(TAG, json_str);
	             if (json_str != null && !json_str.trim().equals("")) {
	                  Gson gson = new Gson();
	                  Type type = new TypeToken<SearchHisQueryResponse>() {
	                  }.getType();
	                  res = gson.fromJson(json_str, type);
	                  Log.d(TAG, res.getResultCode());
	             }
    	 	}catch (Exception e) {
    	 		Log.e(TAG, e.getMessage());
		}
      return res;
    }
    
    /**
     * The paged pattern of getAtMessage, except that both the user id and the city are read
     * through ctx.getUser_2().
     */
    public static GetMessageResponse getWcMessage(Integer queryPage){
    	GetMessageRequest req = new GetMessageRequest();
    	req.setPage(queryPage.toString());
    	req.setUserId(ctx.getUser_2().getUserId());
    	req.setCity(ctx.getUser_2().getCity());
    	req.setPageSize(String.valueOf(PAGE_SIZE_DEFAULT));
    	GetMessageResponse res = null;
    	 try {
	             String json_str = http_post(AppConfig.APIUrl("user","getWcMessage"), req.getParams(),null);
	             Log.d(TAG, json_str);
	             if (json_str != null && !json_str.trim().equals("")) {
	                  Gson gson = new Gson();
	                  Type type = new TypeToken<GetMessageResponse>() {
	                  }.getType();
	                  res = gson.fromJson(json_str, type);
	                  Log.d(TAG, res.getResultCode());
	             }
    	 	}catch (Exception e) {
    	 		Log.e(TAG, e.getMessage());
		}
      return res;
    }
    
    /**
     * Replaces any page size the caller set with "400" and adds no user id or city. Every other
     * field on req goes out as the caller built it.
     */
    public static NoteTalkQueryResponse queryTalkNote(NoteTalkQueryRequest req){
    	req.setPageSize("400");
    	NoteTalkQueryResponse res= null;
        try {
            String json_str = http_post(AppConfig.APIUrl("user","queryTalkNote"), req.getParams(),null);
            Log.d(TAG, json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<NoteTalkQueryResponse>() {
                 }.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
 	return res;
    }  
    
    /**
     * Stamps the signed-in user's id and city onto the caller's request before posting to
     * talkNote, overwriting any values already there.
     */
    public static NoteTalkResponse talkNote(NoteTalkRequest req){
    	req.setUserId(ctx.getUser_2().getUserId());
    	req.setCity(ctx.getUser_2().getCity());
    	NoteTalkResponse res=null;
         try {
             String json_str = http_post(AppConfig.APIUrl("user","talkNote"), req.getParams(),null);
             Log.d(TAG, json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<NoteTalkResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
         }
 	return res;
    }  
    /**
     * Sends req exactly as the caller built it: neither the user id nor the city is stamped,
     * unlike talkNote, although both parse into NoteTalkResponse.
     */
    public static NoteTalkResponse zanPl(NoteTalkRequest req){
    	NoteTalkResponse res=null;
         try {
             String json_str = http_post(AppConfig.APIUrl("user","zanPl"), req.getParams(),null);
             Log.d(TAG, json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<NoteTalkResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
         }
 	return res;
    }  
    
    /**
     * id names the user whose friend list is fetched, so it can differ from the signed-in user.
     * The page is the caller's and the page size is fixed at "100".
     */
    public static FriendListResponse friendList(Integer page,String id){
    	QueryRequest req = new QueryRequest();
    	req.setUserId(id);
    	req.setPage(page.toString());
    	req.setPageSize("100");
    	FriendListResponse res= null;
        try {
            String json_str = http_post(AppConfig.APIUrl("user","friendList"), req.getParams(),null);
            Log.d(TAG, "查询橙友=="+json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<FriendListResponse>() {
                 }.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
 	return res;
    }  
    
    /**
     * The user id is the argument id, but the city is the signed-in user's. Page and page size are
     * both sent as "0".
     */
    public static  AlbumQueryResponse queryAlbum(Integer page,String id){
    	QueryRequest req = new QueryRequest();
    	req.setUserId(id);
    	req.setCity(ctx.getUser_2().getCity());
    	req.setPage("0");
    	req.setPageSize("0");
    	AlbumQueryResponse res= null;
        try {
            String json_str = http_post(AppConfig.APIUrl("user","queryAlbum"), req.getParams(),null);
            Log.d(TAG, json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<AlbumQueryResponse>() {
                 }.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
 	return res;
    }  
    /**
     * Built like queryAlbum: argument id, signed-in user's city, page and size "0". The raw reply
     * is also saved before parsing.
     */
    public static NoteQueryResponse queryNote(Integer page,String id){
    	NoteQueryRequest req = new NoteQueryRequest();
    	req.setUserId(id);
    	req.setCity(ctx.getUser_2().getCity());
    	req.setPage("0");
    	req.setPageSize("0");
    	NoteQueryResponse res= null;
        try {
            String json_str = http_post(AppConfig.APIUrl("user","queryNote"), req.getParams(),null);
            Log.d(TAG, "查询小窝的偎贴信息="+json_str);
			// Goes to weitie.txt in the files directory. A write failure is caught inside saveFile
			// and does not affect the parse.
			saveFile(json_str, "weitie");
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<NoteQueryResponse>() {
                 }.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
 	return res;
    }  
    
    /**
     * Posts the same fields to the same querySelfTalk action as querySelfTalk, but maps the reply
     * onto NoteQueryResponse. The two methods differ only in which response class Gson fills.
     */
    public static NoteQueryResponse querySelfTalkNew(Integer page,String id){
    	QueryRequest req = new QueryRequest();
    	req.setUserId(id);
    	req.setPage(page.toString());
    	req.setPageSize(String.valueOf(PAGE_SIZE_DEFAULT));
    	NoteQueryResponse res= null;
        try {
            String json_str = http_post(AppConfig.APIUrl("user","querySelfTalk"), req.getParams(),null);
            Log.d("UserService", "说说查询(新的说说和偎贴样式是一样的)"+" is:"+json_str);
            if (json_str != null && !json_str.trim().equals("")) {
            	 Gson gson = new Gson();
                 Type type = new TypeToken<NoteQueryResponse>() {
                 }.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
                  
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
 	return res;
    }  
    
    /**
     * Same request as querySelfTalkNew: argument id, caller's page, PAGE_SIZE_DEFAULT per page.
     * The reply is mapped onto SelfTalkQueryResponse.
     */
    public static SelfTalkQueryResponse querySelfTalk(Integer page,String id){
    	QueryRequest req = new QueryRequest();
    	req.setUserId(id);
    	req.setPage(page.toString());
    	req.setPageSize(String.valueOf(PAGE_SIZE_DEFAULT));
    	SelfTalkQueryResponse res= null;
        try {
            String json_str = http_post(AppConfig.APIUrl("user","querySelfTalk"), req.getParams(),null);
            Log.d(TAG, json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<SelfTalkQueryResponse>() {
                 }.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
 	return res;
    }  
    
    /**
     * Stamps the signed-in user's id and city onto the caller's request, then posts it to
     * writeNote.
     */
    public static NoteWriteResponse writeNote(NoteWriteRequest req){
    	req.setUserId(ctx.getUser_2().getUserId());
    	req.setCity(ctx.getUser_2().getCity());
    	NoteWriteResponse res=null;
         try {
             String json_str = http_post(AppConfig.APIUrl("user","writeNote"), req.getParams(),null);
             Log.d(TAG, json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<NoteWriteResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
         }
 	return res;
    }  
    
    /**
     * Sends req unchanged, with no user id or city added here, so the caller must fill in whatever
     * queryChengCenter needs.
     */
    public static ChengCenterQueryResponse queryChengCenter(ChengCenterQueryRequest req){
    	ChengCenterQueryResponse res=null;
         try {
             String json_str = http_post(AppConfig.APIUrl("user","queryChengCenter"), req.getParams(),null);
             Log.d(TAG, "查询橙友信息=="+json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<ChengCenterQueryResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
         }
 	return res;
    }  

      /**
       * The stored user id must be a decimal integer string. Integer.valueOf runs before the try,
       * so a non-numeric or null id throws to the caller instead of giving null. The request goes
       * out by GET to queryUserCenter.
       */
      public static UserInfoResponse getUserInfo()
    {
    	Integer userid=Integer.valueOf(BianlichengClientAplication.getUserId_2());
    	UserInfoRequest uir=new UserInfoRequest();
    	uir.setUserId(userid);
    	UserInfoResponse res = null;
        try {
            String json_str = http_get(AppConfig.APIUrl("user", "queryUserCenter"), uir.getParams());
            Log.d(TAG, json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<UserInfoResponse>() {
                 }.getType();
                 res= gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    	return res;
    }
    
    /**
     * The User is wrapped as the entity of an APIRequest and sent by POST. The reply is read as the
     * plain APIResponse, so only the common result fields are available.
     */
    public static APIResponse register(User user){
		APIRequest<User> r = new APIRequest<User>();    	
		r.setEntity(user);
		APIResponse res = null;
        try {
            String json_str = http_post(AppConfig.APIUrl("user", "register"), r.getParams(), null);
            Log.d(TAG, json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<APIResponse>() {
                 }.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    	return res;
    }
    
    
    /**
     * Unlike register, the wrapped User goes out by GET, to the same checkMobileBd action that the
     * String overload further down uses. The reply is read only as the plain APIResponse.
     */
    public static APIResponse checkMobileBd(User user){
		APIRequest<User> r = new APIRequest<User>();    	
		r.setEntity(user);
		APIResponse res = null;
        try {
            String json_str = http_get(AppConfig.APIUrl("user", "checkMobileBd"), r.getParams());
            Log.d(TAG, "绑定手机号=="+json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<APIResponse>() {
                 }.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    	return res;
    }
    
    /**
     * Sends the caller's request by GET to the "check" action without adding any id. Returns null
     * when the reply is blank or anything fails.
     */
    public static CheckUserNamIsexistResponse checkUserName(CheckUserNamIsexistRequest checkUserNamIsexistRequest){
		CheckUserNamIsexistResponse res = null;
        try {
            String json_str = http_get(AppConfig.APIUrl("user", "check"), checkUserNamIsexistRequest.getParams());
            Log.d(TAG, "检查用户名是否存在:"+json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<CheckUserNamIsexistResponse>() {
                 }.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    	return res;
    }
    
    /**
     * The LoginRequest is wrapped as the APIRequest entity, as register does with User, and then
     * posted. No user id is stamped, since the caller's credentials are the request.
     */
    public static LoginResponse login(LoginRequest user){
    	APIRequest<LoginRequest> r = new APIRequest<LoginRequest>();    	
		r.setEntity(user);
        LoginResponse res = null;
        try {
             String json_str = http_post(AppConfig.APIUrl("user","login"), r.getParams(),null);
             Log.d(TAG, json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<LoginResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
         }
         return res;
    }
    
    /**
     * Same wrapping and response class as login, posted to the quickLogin action instead.
     */
    public static LoginResponse quickLogin(LoginRequest user){
    	APIRequest<LoginRequest> r = new APIRequest<LoginRequest>();    	
		r.setEntity(user);
        LoginResponse res = null;
        try {
             String json_str = http_post(AppConfig.APIUrl("user","quickLogin"), r.getParams(),null);
             Log.d(TAG, "快速登陆的==="+json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<LoginResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
         }
         return res;
    }
    
    /**
     * Puts the mobile number in both mobile and username and fetches by GET from getCheckCode.
     * getCheckCode below builds the identical request, while getCaptcha sets only mobile.
     */
    public static CaptchaResponse postCaptcha(String mobile){
    	CaptchaRequest cr = new CaptchaRequest();
    	cr.setMobile(mobile);
    	cr.setUsername(mobile);
		CaptchaResponse res = null;
        try {
            String json_str = http_get(AppConfig.APIUrl("user", "getCheckCode"), cr.getParams());
            Log.d(TAG, json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<CaptchaResponse>() {
                 }.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    	return res;
    }
    
    /**
     * Stamps the signed-in user's id and city onto the caller's request and posts it to
     * postMessage. Like talkNote, it parses into NoteTalkResponse.
     */
    public static NoteTalkResponse postMessage(NoteTalkRequest req){
    	req.setUserId(ctx.getUser_2().getUserId());
    	req.setCity(ctx.getUser_2().getCity());
    	NoteTalkResponse res=null;
        try {
            String json_str = http_post(AppConfig.APIUrl("user","postMessage"), req.getParams(),null);
            Log.d(TAG, json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<NoteTalkResponse>() {
                 }.getType();
                 res  = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            }
        }catch (Exception e) {
            Log.e(TAG, "error=="+e.getMessage());
        }
       return res;
    }
    
    
  /**
   * Sends only mobile to getCheckCode; username is left as the request object holds it, unlike
   * postCaptcha and getCheckCode.
   */
  public static CaptchaResponse getCaptcha(String mobile){
    	CaptchaRequest cr = new CaptchaRequest();
    	cr.setMobile(mobile);
		CaptchaResponse res = null;
        try {
            String json_str = http_get(AppConfig.APIUrl("user", "getCheckCode"), cr.getParams());
            Log.d(TAG, json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<CaptchaResponse>() {
                 }.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    	return res;
    }
    
    
    /**
     * Sends the whole file as the multipart part userPhoto under the fixed name voice.mp3, with
     * the name repeated as the text part userPhotoFileName. Only the first line of the reply is
     * parsed. The result is null when there is no line or when anything fails, and that failure is
     * logged.
     */
    public static FileUploadResponse uploadVoice(File file) {
        // A new client is made for each call. The finally block shuts its connection manager down
        // on every path, including the return after parsing.
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpContext localContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost(AppConfig.APIUrl("file", "upload"));
            MultipartEntity entity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            byte[] data = Utils.getBytes(file);
            entity.addPart("userPhotoFileName", new StringBody("voice.mp3"));
            entity.addPart("userPhoto", new ByteArrayBody(data, "voice.mp3"));
            httpPost.setEntity(entity);
            HttpResponse res = httpClient.execute(httpPost,localContext);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    res.getEntity().getContent(),"UTF-8"));
            // readLine returns null for an empty body. That is the case that reaches the final
            // return null without an exception being logged.
            String sRes = reader.readLine();
            reader.close();
            Log.d("UPLOAD", sRes);
            if (sRes != null) {
                Gson gson = new Gson();
                Type targetType = new TypeToken<FileUploadResponse>() {
                }.getType();
                return gson.fromJson(sRes, targetType);
            }
        } catch (Exception e) {
            Log.e(TAG, "uploadVoice", e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }
    /**
     * Compresses the bitmap to JPEG at quality 100 in memory and posts it as the part userPhoto
     * named temp.jpg, with the name repeated in userPhotoFileName, to the same file/upload action
     * as uploadVoice. Only the first reply line is parsed, and the result is null on an empty body
     * or any logged failure.
     */
    public static FileUploadResponse uploadIcon(Bitmap bitmap) {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpContext localContext = new BasicHttpContext();
             HttpPost httpPost = new HttpPost(AppConfig.APIUrl("file","upload"));
             MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
             ByteArrayOutputStream bos = new ByteArrayOutputStream();
             bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] data = bos.toByteArray();
            entity.addPart("userPhotoFileName", new StringBody("temp.jpg"));
            entity.addPart("userPhoto", new ByteArrayBody(data, "temp.jpg"));
            httpPost.setEntity(entity);
            HttpResponse res = httpClient.execute(httpPost, localContext);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    res.getEntity().getContent(), "UTF-8"));
            String sRes = reader.readLine();
            reader.close();
            Log.d("UPLOAD", sRes);
            if (sRes != null) {
                Gson gson = new Gson();
                Type targetType = new TypeToken<FileUploadResponse>() {
                }.getType();
                return gson.fromJson(sRes, targetType);
            }
        } catch (Exception e) {
            Log.e(TAG, "uploadIcon", e);
        } finally {
            // Runs after the return statement above as well, so the client is always shut down,
            // whether parsing succeeds or fails.
            httpClient.getConnectionManager().shutdown();
        }
        return null;

    }
    
    
    /**
     * Sends the caller's request unchanged to queryCityCode. Failures are printed with
     * printStackTrace instead of Log.e, and null is returned.
     */
    public static AcquireResponse acquireCityCode(AcquireRequest req) {
        AcquireResponse res = null; 
        String url = AppConfig.APIUrl("user", "queryCityCode");
        try {
            String json_str = http_post(url, req.getParams(), null);
            Log.d(TAG, json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                Gson gson = new Gson();
                Type type = new TypeToken<AcquireResponse>() {
                }.getType();
                res = gson.fromJson(json_str, type);
                Log.d(TAG, res.getResultCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
    
    /**
     * Posts the caller's request to appOpenShop. Failures print a stack trace and return null.
     */
    public static OpenShopResponse addShop(OpenShopRequest req) {
        OpenShopResponse res = null; 
        String url = AppConfig.APIUrl("user", "appOpenShop");
        try {
            String json_str = http_post(url, req.getParams(), null);
            Log.d(TAG, "开店的/n"+json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                Gson gson = new Gson();
                Type type = new TypeToken<OpenShopResponse>() {
                }.getType();
                res = gson.fromJson(json_str, type);
                Log.d(TAG, res.getResultCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
    
    /**
     * Same request and response classes as addShop; only the action, editAppOpenShop, differs.
     */
    public static OpenShopResponse editAppOpenShop(OpenShopRequest req) {
        OpenShopResponse res = null; 
        String url = AppConfig.APIUrl("user", "editAppOpenShop");
        try {
            String json_str = http_post(url, req.getParams(), null);
            Log.d(TAG, "开店的/n"+json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                Gson gson = new Gson();
                Type type = new TypeToken<OpenShopResponse>() {
                }.getType();
                res = gson.fromJson(json_str, type);
                Log.d(TAG, res.getResultCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
    
    /**
     * Sends the caller's request unchanged to queryAppOpenShop and reports failures with
     * printStackTrace, returning null.
     */
    public static QueryAppOpenShopResponse queryAppOpenShop(QueryAppOpenShopRequest req) {
        QueryAppOpenShopResponse res = null; 
        String url = AppConfig.APIUrl("user", "queryAppOpenShop");
        try {
            String json_str = http_post(url, req.getParams(), null);
            Log.d(TAG, "14.1 开店申请查询"+json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                Gson gson = new Gson();
                Type type = new TypeToken<QueryAppOpenShopResponse>() {
                }.getType();
                res = gson.fromJson(json_str, type);
                Log.d(TAG, res.getResultCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
    
    
    /**
     * Sends the product id and getUserId_2() by GET and saves the raw reply to ordertails.txt. It
     * also stores the raw JSON string on the parsed result through setDataStr, alongside the
     * Gson-mapped fields.
     */
    public static GoodDetailQueryResponse queryProductDetail(String productId) {
    	  GoodDetailQueryRequest req = new GoodDetailQueryRequest();
    	  GoodDetailQueryResponse res = null;
    	  req.setProductId(productId);
     	  req.setUserId(BianlichengClientAplication.getUserId_2());
    	  try {
              String json_str = http_get(AppConfig.APIUrl("user", "productDetailQuery"), req.getParams());
              Log.d(TAG, "商品详情的请求=="+json_str);
              saveFile(json_str,"ordertails");
              if(json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<GoodDetailQueryResponse>() {}.getType();
                 res = gson.fromJson(json_str, type);
                 res.setDataStr(json_str);
                 Log.d(TAG, res.getResultCode());
              }
          } catch(Exception e) {
             Log.e(TAG, e.getMessage());
          }
          return res;
    }
    
    /**
     * Writes json_str to fileName plus ".txt" in the app's files directory. FileWriter is opened
     * without append, so earlier content is replaced; for example, "shopDetail" gives
     * shopDetail.txt. Every exception, including the one a null json_str causes, is caught and
     * printed, so callers never see a failure.
     */
    public static void saveFile(String json_str,String fileName){
        FileWriter fw = null;
        try {
    		File filesDir = BianlichengClientAplication.getInstance().getFilesDir(); 
    		fw = new FileWriter(new File(filesDir, fileName+".txt"));
    		// Flushing the still-empty writer changes nothing. The written text reaches the file
    		// when close() runs in finally.
    		fw.flush();
    		fw.write(json_str);
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		// fw stays null when the FileWriter cannot be opened, and the check skips close() in
    		// that case.
    		if (fw != null) {
    			try {
    				fw.close();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    	}
    }
    /**
     * Sends the caller's request by GET to shopDetailQuery and saves the raw reply to
     * shopDetail.txt before parsing.
     */
    public static ShopDetailResponse queryShopDetail(ShopDetailRequest req) {
    	ShopDetailResponse res = null;
        try {
            String json_str = http_get(AppConfig.APIUrl("user", "shopDetailQuery"), req.getParams());
            Log.d(TAG, "查看店铺详情queryShopDetail is:"+json_str);
            saveFile(json_str, "shopDetail");
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<ShopDetailResponse>() {
                 }.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    	return res;
    }
    
    
    
    /**
     * Sends the caller's request by GET to the queryShop action and maps the reply onto
     * QueryShopItemResponse.
     */
    public static QueryShopItemResponse  queryShopTypeList(QueryShopItemRequest req) {
    	QueryShopItemResponse res = null;
        try {
            String json_str = http_get(AppConfig.APIUrl("user", "queryShop"), req.getParams());
            Log.d(TAG, "查询类目下的分类列表queryShopTypeList is:"+json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<QueryShopItemResponse>() {
                 }.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    	return res;
    }
    
    /**
     * Sends the caller's request by GET to collectShop without stamping any id, so the request
     * must already carry the user and shop fields the server needs.
     */
    public static ShouchangShopSumbitResponse shouchangShop(ShouchangShopSumbitRequest req) {
    	ShouchangShopSumbitResponse res = null;
        try {
            String json_str = http_get(AppConfig.APIUrl("user", "collectShop"), req.getParams());
            Log.d(TAG, "收藏店铺shouchangShop is:"+json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<ShouchangShopSumbitResponse>() {
                 }.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            	}
        	}catch (Exception e) {
        		Log.e(TAG, e.getMessage());
        	}
    	return res; 
    }
    
    /**
     * Sends the caller's request by GET to seeProduct; null on a blank reply or any logged
     * failure.
     */
    public static SeeProductResponse seeProduct(SeeProductRequest req) {
    	SeeProductResponse res = null;
        try {
            String json_str = http_get(AppConfig.APIUrl("user", "seeProduct"), req.getParams());
            Log.d(TAG, "浏览商品seeProduct is:"+json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<SeeProductResponse>() {
                 }.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            	}
        	}catch (Exception e) {
        		Log.e(TAG, e.getMessage());
        	}
    	return res; 
    }
    
    /**
     * Fetches the collected-product list by GET from queryCollectProduct using the caller's
     * request as built.
     */
    public static QueryShouchangGoodItemResponse  queryShouchangGoodList(QueryShouchangGoodItemRequest req) {
    	QueryShouchangGoodItemResponse res = null;
    	
        try {
            String json_str = http_get(AppConfig.APIUrl("user", "queryCollectProduct"), req.getParams());
            Log.d(TAG, "查询我收藏的商品queryShouchangGoodList is:"+json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<QueryShouchangGoodItemResponse>() {
                 }.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            	}
        	}catch (Exception e) {
        		Log.e(TAG, e.getMessage());
        	}
    	return res; 
    }
    
    /**
     * Sends the caller's request by GET to queryCollectShop and maps the reply onto
     * QueryShouchangShopItemResponse.
     */
    public static  QueryShouchangShopItemResponse  queryShouchangShopList(QueryShouchangShopItemRequest  req) {
    	QueryShouchangShopItemResponse res = null;
        try {
            String json_str = http_get(AppConfig.APIUrl("user", "queryCollectShop"), req.getParams());
            Log.d(TAG, "查询我收藏的店铺queryShouchangShopList is:"+json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<QueryShouchangShopItemResponse>() {
                 }.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            	}
        	}catch (Exception e) {
        		Log.e(TAG, e.getMessage());
        	}
    	return res; 
    }
    
    /**
     * Uses the same request and response classes as queryShouchangGoodList but sends to the
     * querySeeProduct action, so both lists share one item shape.
     */
    public static QueryShouchangGoodItemResponse  queryShouchangReadGoodsList(QueryShouchangGoodItemRequest req) {
    	QueryShouchangGoodItemResponse res = null;
    	
        try {
            String json_str = http_get(AppConfig.APIUrl("user", "querySeeProduct"), req.getParams());
            Log.d(TAG, "查询我浏览过的商品queryShouchangReadGoodsList is:"+json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<QueryShouchangGoodItemResponse>() {
                 }.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            	}
        	}catch (Exception e) {
        		Log.e(TAG, e.getMessage());
        	}
    	return res; 
    }
    
    public static AcquireHomeTypeGoodListResponse querySbProductGoodsList(AcquireHomeTypeGoodListRequest req) {
    	AcquireHomeTypeGoodListResponse res = null;
        try {
            String json_str = http_get(AppConfig.APIUrl("user", "querySbProduct"), req.getParams());
            Log.d(TAG, "查询首页分类商品querySbProductGoodsList is:"+json_str);
    	    // saveFile appends ".txt" itself, so this name produces the file zsms.txt.txt in the
    	    // files directory.
    	    saveFile(json_str, "zsms.txt");
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<AcquireHomeTypeGoodListResponse>() {
                 }.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG,"res=====" +res.getResultCode());
            	}
        	}catch (Exception e) {
        		Log.e(TAG,"excepition=="+e.getMessage());
        	}
    	return res; 
    }
    
    /**
     * Only the user id is stamped, from getUserId_2(). The password fields come from the caller,
     * and the request is posted.
     */
    public static  UserChangePassResponse changePassword(UserChangePassRequest req){
		req.setUserId(BianlichengClientAplication.getUserId_2());
    	UserChangePassResponse res=null;
         try {
             String json_str = http_post(AppConfig.APIUrl("user","changePassword"), req.getParams(),null);
             Log.d(TAG, json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<UserChangePassResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
         }
 	return res;
    }
    
    
    /**
     * Builds its own request from mobile and getUserId_2() and sends it by GET to the same
     * checkMobileBd action as the User overload above, parsing into CheckMobileBdResponse.
     */
    public static CheckMobileBdResponse checkMobileBd(String mobile) {
    	CheckMobileBdRequest req = new CheckMobileBdRequest();
    	req.setMobile(mobile);
		req.setUserId(BianlichengClientAplication.getUserId_2());
    	CheckMobileBdResponse res = null;
         try {
             String json_str = http_get(AppConfig.APIUrl("user","checkMobileBd"), req.getParams());
             Log.d(TAG, json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<CheckMobileBdResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
         }
         return res;
    }
    
    /**
     * Stamps getUserId_2() over any user id on req, then posts it to userModify.
     */
    public static ModifyUserResponse userModify(ModifyUserRequest req) {
		req.setUserId(BianlichengClientAplication.getUserId_2());
    	ModifyUserResponse res=null;
         try {
             String json_str = http_post(AppConfig.APIUrl("user","userModify"), req.getParams(),null);
             Log.d(TAG, json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<ModifyUserResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
         }
 	return res;
    }
    
     /**
      * No arguments: sends getUserId_2() by GET to queryUserDetail.
      */
     public static UserDetailResponse queryUserDetail() {
    	UserCenterRequest req=new UserCenterRequest();
		req.setUserId(BianlichengClientAplication.getUserId_2());
		UserDetailResponse res = null;
		try {
            String json_str = http_get(AppConfig.APIUrl("user", "queryUserDetail"), req.getParams());
            Log.d(TAG, "queryUserDetail is:"+json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<UserDetailResponse>() {
                 }.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            	}
        	}catch (Exception e) {
        		Log.e(TAG, e.getMessage());
        	}
    	return res; 
    }
    
     /**
      * Posts the caller's request unchanged to editUserAddress; no user id is added here.
      */
     public static ModifyShinpingAddressResponse modifyAddress(ModifyShinpingAddressRequest req) {
    	ModifyShinpingAddressResponse res=null;
         try {
             String json_str = http_post(AppConfig.APIUrl("user","editUserAddress"), req.getParams(),null);
             Log.d(TAG, "editUserAddress is:"+json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<ModifyShinpingAddressResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             	}
         	}catch (Exception e) {
         		Log.e(TAG, e.getMessage());
         	}
     return res; 
 	
    }  
     
    /**
     * Builds the same request as postCaptcha, with mobile as both mobile and username, and sends
     * it by GET to getCheckCode.
     */
    public static CaptchaResponse getCheckCode(String mobile){
    	CaptchaRequest cr = new CaptchaRequest();
    	cr.setMobile(mobile);
    	cr.setUsername(mobile);
		CaptchaResponse res = null;
        try {
            String json_str = http_get(AppConfig.APIUrl("user", "getCheckCode"), cr.getParams());
            Log.d(TAG, json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                 Gson gson = new Gson();
                 Type type = new TypeToken<CaptchaResponse>() {}.getType();
                 res = gson.fromJson(json_str, type);
                 Log.d(TAG, res.getResultCode());
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    	return res;
    }
    
    /**
     * The only call here that targets the "system" module instead of "user". It posts just the
     * version string.
     */
    public static VersionUpdateResponse queryVersionUpdate(String version) {
    	VersionUpdateRequest req = new VersionUpdateRequest();
    	VersionUpdateResponse res = null;
    	req.setVersion(version);
         try {
             String json_str = http_post(AppConfig.APIUrl("system","queryVersionUpdate"), req.getParams(),null);
             Log.d(TAG, "版本更新=queryVersionUpdate="+json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<VersionUpdateResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
         }
         return res;
    }
    
    /**
     * Posts the caller's request unchanged to cancleShopOrder; null on a blank reply or any logged
     * failure.
     */
    public static CancleShopOrderResponse cancleShopOrder(CancleShopOrderRequest req) {
    	CancleShopOrderResponse res = null;
         try {
             String json_str = http_post(AppConfig.APIUrl("user","cancleShopOrder"), req.getParams(),null);
             Log.d(TAG, "取消订单=cancleShopOrder="+json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<CancleShopOrderResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
         }
         return res;
    }
    
    /**
     * Posts the caller's request to queryOrderDetail. The extra log line before parsing marks
     * where Gson mapping begins in the log.
     */
    public static QueryOrderDetailResponse queryOrderDetail(QueryOrderDetailRequest req) {
    	QueryOrderDetailResponse res = null;
         try {
             String json_str = http_post(AppConfig.APIUrl("user","queryOrderDetail"), req.getParams(),null);
             Log.d(TAG, "订单明细查询=queryOrderDetail="+json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<QueryOrderDetailResponse>() {
                  }.getType();
                  Log.d(TAG, "==================");
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
         }
         return res;
    }
    
    /**
     * Posts the caller's request unchanged to remindShopOrder and maps the reply onto
     * RemindShopOrderResponse.
     */
    public static RemindShopOrderResponse remindShopOrder(RemindShopOrderRequest req) {
    	RemindShopOrderResponse res = null;
         try {
             String json_str = http_post(AppConfig.APIUrl("user","remindShopOrder"), req.getParams(),null);
             Log.d(TAG, "提醒发货=remindShopOrder="+json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<RemindShopOrderResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
         }
         return res;
    }

	/**
	 * Uses the ShopDeliveryGoods request and response classes for the reBackOrder action, posting
	 * the caller's request unchanged.
	 */
	public static ShopDeliveryGoodsResponse reBackOrder(
			ShopDeliveryGoodsRequest req) {
		ShopDeliveryGoodsResponse res = null;
		try {
			String json_str = http_post( AppConfig.APIUrl("user", "reBackOrder"),
					req.getParams(), null);
			Log.d(TAG, "15.1用户退货申请=reBackOrder=" + json_str);
			if (json_str != null && !json_str.trim().equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<ShopDeliveryGoodsResponse>() {
				}.getType();
				res = gson.fromJson(json_str, type);
				Log.d(TAG, res.getResultCode());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return res;
	}
	
	/**
	 * Posts the caller's request unchanged to deleteOrder; no user id is stamped here.
	 */
	public static DeleteOrderResponse deleteOrder(DeleteOrderRequest req) {
		DeleteOrderResponse res = null;
         try {
             String json_str = http_post(AppConfig.APIUrl("user","deleteOrder"), req.getParams(),null);
             Log.d(TAG, "删除订单=deleteOrder="+json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<DeleteOrderResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
         }
         return res;
	}
	
	/**
	 * Posts the caller's request unchanged to the pay action; a null result covers both a blank
	 * reply and a logged failure.
	 */
	public static PayShopOrderResponse pay(PayShopOrderRequest req) {
		PayShopOrderResponse res = null;
         try {
             String json_str = http_post(AppConfig.APIUrl("user","pay"), req.getParams(),null);
             Log.d(TAG, "支付订单=pay="+json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<PayShopOrderResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
         }
         return res;
	}
	
	
	/**
	 * Posts the caller's request unchanged to receiveOrder and maps the reply onto
	 * ReceiveOrderResponse.
	 */
	public static ReceiveOrderResponse receiveOrder(ReceiveOrderRequest req) {
		ReceiveOrderResponse res = null;
         try {
             String json_str = http_post(AppConfig.APIUrl("user","receiveOrder"), req.getParams(),null);
             Log.d(TAG, "订单确认收货=receiveOrder="+json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<ReceiveOrderResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
         }
         return res;
	}
	
	
	
	/**
	 * Posts the caller's request unchanged to discussProduct; null on a blank reply or any logged
	 * failure.
	 */
	public static DiscussProductOrderResponse discussProduct(DiscussProductOrderRequest req) {
		DiscussProductOrderResponse res = null;
         try {
             String json_str = http_post(AppConfig.APIUrl("user","discussProduct"), req.getParams(),null);
             Log.d(TAG, "评论订单=discussProduct="+json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<DiscussProductOrderResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
         }
         return res;
	}
	
	/**
	 * Like the first group of methods, this rethrows failures: an AppException passes through and
	 * any other exception is wrapped by AppException.network. Only a blank reply gives null.
	 */
	public static IncrementAcccountResponse incrementAcccount(IncrementAcccountRequest req) throws AppException {
		IncrementAcccountResponse res = null;
         try {
             String json_str = http_post(AppConfig.APIUrl("user","incrementAcccount"), req.getParams(),null);
             Log.d(TAG, json_str);
             if (json_str != null && !json_str.trim().equals("")) {
                  Gson gson = new Gson();
                  Type type = new TypeToken<IncrementAcccountResponse>() {
                  }.getType();
                  res = gson.fromJson(json_str, type);
                  Log.d(TAG, res.getResultCode());
             }
         }catch (Exception e) {
             Log.e(TAG, e.getMessage());
             if (e instanceof AppException)  throw (AppException) e;
             throw AppException.network(e);
         }
         return res;
	}
	
	/**
	 * Sends the caller's request by GET to seeAd. Failures print a stack trace and return null.
	 */
	public static SeeAdResponse seeAd(SeeAdRequest req) {
		SeeAdResponse res = null;
        try {
            String json_str = http_get(AppConfig.APIUrl("user", "seeAd"), req.getParams());
            Log.d(TAG, "围观广告seeAd is:" + json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                Gson gson = new Gson();
                Type type = new TypeToken<SeeAdResponse>() {
                }.getType();
                res = gson.fromJson(json_str, type);
                Log.d(TAG, res.getResultCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
	
	 /**
	  * Posts the caller's request unchanged to addFriend. Failures print a stack trace, and the
	  * result is null.
	  */
	 public static AddFriendResponse addFriend(AddfriendRequest req) {
	        AddFriendResponse res = null; 
	        String url = AppConfig.APIUrl("user", "addFriend");
	        try {
	            String json_str = http_post(url, req.getParams(), null);
	            Log.d(TAG, "添加或删除/n"+json_str);
	            if (json_str != null && !json_str.trim().equals("")) {
	                Gson gson = new Gson();
	                Type type = new TypeToken<AddFriendResponse>() {
	                }.getType();
	                res = gson.fromJson(json_str, type);
	                Log.d(TAG, res.getResultCode());
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return res;
	    }
    
}
