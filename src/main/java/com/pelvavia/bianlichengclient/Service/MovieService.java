/*
 * Sends movie, cinema, takeout-dish and film-note requests to the server and turns each JSON reply
 * into a typed response object. Each method builds an endpoint with AppConfig.APIUrl("user",
 * operation) and passes the request's getParams() map to http_get or http_post, both inherited
 * from NetAPIClient. When the body is not blank, Gson parses it into the response type. The class
 * keeps no state of its own, but cookies and the user agent are cached in NetAPIClient, so one
 * call can change the cookie sent by the next. Every call blocks for the whole network exchange,
 * retries included.
 */
package com.pelvavia.bianlichengclient.Service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.QueryTgFilmRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.DishesListQueryRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.WmpsQueryRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.WmpsQueryResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.CityCinemaQueryRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.CityCinemaQueryResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.DyListResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.FilmQueryResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.OnlineFilmQueryRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.QueryDyListRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.TuangouFilmQueryResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.YingquRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.YingquResponse;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkResponse;
import com.pelvavia.bianlichengclient.Exception.AppException;

import java.lang.reflect.Type;

/**
 * Every member is static; extending NetAPIClient lets the methods call http_get and http_post
 * without a class prefix.
 */
public class MovieService extends NetAPIClient{
    private static final String TAG =  MovieService.class.getSimpleName();
    private final static int PAGE_SIZE_DEFAULT = 12;

    /**
     * 电影查询
     * @param req
     * @return
     */
    public  static FilmQueryResponse queryOnlineFilm(OnlineFilmQueryRequest req){
        // res stays null unless a non-blank body parses, so null is returned both for a blank
        // reply and for any caught exception, including the AppException http_get throws after its
        // three attempts.
        FilmQueryResponse res = null;
        String json_str = null;
        try {
            // GET, so the request's parameters go into the URL query, appended by
            // NetAPIClient._MakeURL.
            json_str = http_get(AppConfig.APIUrl("user", "queryOnlineFilm"), req.getParams());
            Log.d(TAG, "电影查询信息=="+json_str);
            // A null body or one made only of whitespace skips parsing, and the method returns
            // null.
            if(json_str != null && json_str.trim().equals("")==false){
                Gson gson = new Gson();
                Type type = new TypeToken<FilmQueryResponse>(){}.getType();
                // The anonymous TypeToken subclass yields the Type for Gson; for a plain class
                // such as FilmQueryResponse this is the same as passing FilmQueryResponse.class.
                res = gson.fromJson(json_str, type);
                // This log runs after res is assigned, so if it throws, the catch below still lets
                // the parsed object be returned.
                Log.d(TAG,res.getResultCode()+","+res.list);
            }
        }catch(Exception e){Log.e(TAG, e.getMessage());}
        return res;
    }

    /**
     * 团购电影查询
     * @param req
     * @return
     */
    public  static TuangouFilmQueryResponse queryTgFilm(QueryTgFilmRequest req){
        // Same contract as queryOnlineFilm: null on a blank body or on any caught exception,
        // otherwise the parsed reply.
        TuangouFilmQueryResponse res = null;
        String json_str = null;
        try {
            // The group-buy film query goes out by GET to the "queryTgFilm" operation.
            json_str = http_get(AppConfig.APIUrl("user", "queryTgFilm"), req.getParams());
            Log.e(TAG," 团购影片查询(商品查询)-queryTgFilm is:"+json_str);
            if(json_str != null && json_str.trim().equals("")==false){
                Gson gson = new Gson();
                Type type = new TypeToken<TuangouFilmQueryResponse>(){}.getType();
                res = gson.fromJson(json_str, type);
                Log.d(TAG,"res====="+res.getResultCode());
                // If list is null, this line throws a NullPointerException, which the catch logs;
                // res was set one step earlier, so the parsed object is still returned.
                Log.d(TAG,"res===list=="+res.list.toString());
            }
        }catch(Exception e){Log.e(TAG, e.getMessage());}
        return res;
    }
    /**
     * 搜出来的影片    信息
     * @param req
     * @return
     */
    public static  DyListResponse  queryProduct(QueryDyListRequest req){
        DyListResponse res = null;
        String json_str = null;
        try {
            // Unlike the GET queries, the parameters travel as parts of a multipart POST body;
            // null means no files are attached.
            json_str = http_post(AppConfig.APIUrl("user", "queryProduct"), req.getParams(),null);
            Log.d(TAG, "搜出来的影片  信息 queryOrderFoodList is:"+json_str);
            if(json_str != null && json_str.trim().equals("")==false){
                Gson gson = new Gson();
                Type type = new TypeToken<DyListResponse>(){}.getType();
                res = gson.fromJson(json_str, type);
                Log.e(TAG,"res====="+res.getResultCode());
            }
        }catch(Exception e){Log.e(TAG, e.getMessage());}
        return res;
    }

    /**
     *  查询外卖配送信息
     * @param req
     * @return
     */

    public  static WmpsQueryResponse  queryTakeoutShop(WmpsQueryRequest req){
        WmpsQueryResponse res = null;
        String json_str = null;
        try {

            // The takeout shop query uses GET, so its parameters end up in the URL query.
            json_str = http_get(AppConfig.APIUrl("user", "queryTakeoutShop"), req.getParams());
            Log.d(TAG, "查询外卖配送信息queryTakeoutShop is:"+json_str);
            if(json_str != null && json_str.trim().equals("")==false){
                Gson gson = new Gson();
                Type type = new TypeToken<WmpsQueryResponse>(){}.getType();
                res = gson.fromJson(json_str, type);
                Log.d(TAG,"res====="+res.getResultCode());
            }
        }catch(Exception e){Log.e(TAG, e.getMessage());}
        return res;
    }


    /**
     *  查询菜品列表信息
     * @param req
     * @return
     */

    public  static WmpsQueryResponse  queryDishesList(DishesListQueryRequest req){
        WmpsQueryResponse res = null;
        String json_str = null;
        try {

            // The dish list reply is read into WmpsQueryResponse, the same type that
            // queryTakeoutShop uses, so both replies share one shape.
            json_str = http_get(AppConfig.APIUrl("user", "queryDishesList"), req.getParams());
            Log.d(TAG, "查询菜品列表信息queryDishesList is:"+json_str);
            if(json_str != null && json_str.trim().equals("")==false){
                Gson gson = new Gson();
                Type type = new TypeToken<WmpsQueryResponse>(){}.getType();
                res = gson.fromJson(json_str, type);
                Log.d(TAG,"res====="+res.getResultCode());
            }
        }catch(Exception e){Log.e(TAG, e.getMessage());}
        return res;
    }
    /**
     *  查询影院
     * @param req
     * @return
     */

    public  static CityCinemaQueryResponse  queryCityCinema(CityCinemaQueryRequest req){
        CityCinemaQueryResponse res = null;
        String json_str = null;
        try {

            // Sent as a multipart POST like queryProduct, with no files.
            json_str = http_post(AppConfig.APIUrl("user", "queryCityCinema"), req.getParams(),null);
            Log.d(TAG, "查询影院queryCityCinema is:"+json_str);
            if(json_str != null && json_str.trim().equals("")==false){
                Gson gson = new Gson();
                Type type = new TypeToken<CityCinemaQueryResponse>(){}.getType();
                res = gson.fromJson(json_str, type);
                Log.d(TAG,"res====="+res.getResultCode());
            }
        }catch(Exception e){Log.e(TAG, e.getMessage());}
        return res;
    }


    /**
     *  菜品点餐
     * @param req
     * @return
     */

    public  static WmpsQueryResponse  orderTakeout(DishesListQueryRequest req){
        WmpsQueryResponse res = null;
        String json_str = null;
        try {

            // The method name says takeout, but the request goes to the "orderFood" operation by
            // GET, so the order data travel in the URL query.
            json_str = http_get(AppConfig.APIUrl("user", "orderFood"), req.getParams());
            Log.d(TAG, "查询菜品列表信息queryDishesList is:"+json_str);
            if(json_str != null && json_str.trim().equals("")==false){
                Gson gson = new Gson();
                Type type = new TypeToken<WmpsQueryResponse>(){}.getType();
                // The order reply is parsed into WmpsQueryResponse, like the dish and shop
                // queries.
                res = gson.fromJson(json_str, type);
                Log.d(TAG,"res====="+res.getResultCode());
            }
        }catch(Exception e){Log.e(TAG, e.getMessage());}
        return res;
    }



    /**
     * 查询影趣信息列表
     * @param req
     * @return
     */

    public static YingquResponse queryYingQuList(YingquRequest req) {

        YingquResponse res = null;
        String json_str = null;
        try {
            // The film-note list comes from the "queryFilmNote" operation by GET.
            json_str = http_get(AppConfig.APIUrl("user", "queryFilmNote"), req.getParams());
            Log.e(TAG,"查询影趣信息列表 yingqulist is:"+json_str);
            if(json_str != null && json_str.trim().equals("")==false){
                Gson gson = new Gson();
                Type type = new TypeToken<YingquResponse>(){}.getType();
                res = gson.fromJson(json_str, type);
                Log.d(TAG,"res====="+res.getResultCode());
            }
        }catch(Exception e){Log.e(TAG, e.getMessage());}
        return res;
    }


    /**
     * 影趣帖子评论 plFilmNote
     * @param req
     * @return
     */

    public static NoteTalkResponse plFilmNote(NoteTalkRequest req) {

        NoteTalkResponse res = null;
        String json_str = null;
        // Only AppException is caught here, so a Gson JsonSyntaxException or any other runtime
        // exception reaches the caller instead of becoming a null result.
        try {
            // These setters change the caller's request object before getParams() reads it: digest
            // is cleared and opType becomes "1" for this call and for any later use of the same
            // object.
            req.setDigest(null);
            req.setOpType("1");

            // The comment goes out as a multipart POST to "plFilmNote", with no files.
            json_str = http_post(AppConfig.APIUrl("user", "plFilmNote"), req.getParams(),null);
            if (json_str != null && json_str.trim().equals("") == false) {
                Gson gson = new Gson();
                Type type = new TypeToken<NoteTalkResponse>() {
                }.getType();
                res = gson.fromJson(json_str, type);

                Log.d(TAG, "res=====" + res.getResultCode());
            }
        } catch (AppException e) {
            // The failure is printed to standard error, and res stays null.
            e.printStackTrace();

        }

        return res;
    }

    /**
     * 回复评论
     * @param req
     * @return
     */
    public static NoteTalkResponse hfPl(NoteTalkRequest req) {
        NoteTalkResponse res = null;
        String json_str = null;
        try {
            req.setOpType(null);
            // opType on the caller's request ends up as "1" before its params are read.
            req.setOpType("1");
          // The reply goes to "hfPl" by multipart POST, using the same request and response types
          // as plFilmNote.
          json_str = http_post(AppConfig.APIUrl("user", "hfPl"), req.getParams(),null);
            if (json_str != null && json_str.trim().equals("") == false) {
                Gson gson = new Gson();
                Type type = new TypeToken<NoteTalkResponse>() {
                }.getType();
                res = gson.fromJson(json_str, type);

                Log.d(TAG, "res=====" + res.getResultCode());
            }
        } catch (AppException e) {
            e.printStackTrace();

        }
        // Null when the body was blank or http_post threw an AppException; other exceptions
        // propagate to the caller.
        return res;
    }




}
