/*
 * Wraps the shop and product HTTP endpoints as static calls. Each method builds or takes a request
 * bean and sends its params through the inherited http_get or http_post to a URL from
 * AppConfig.APIUrl. It then turns a non-blank JSON reply into a response bean with Gson, creating
 * its own Gson each time, so no state is shared between calls. The nine user-endpoint methods log
 * failures and return null. scanOrder, queryInnerShopCategory and the shop-side queryProduct
 * rethrow failures as AppException, though they also return null on a blank reply, so callers must
 * handle both.
 */
package com.pelvavia.bianlichengclient.Service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.ScanOrderRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.ScanOrderResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.ShopOrderQueryRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.ShopOrderQueryResponse;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.Wapi.AddCarGoodSumbitRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.AddCarGoodSumbitResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.FavorableGoodListRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.FavorableGoodListResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.GoodQueryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.GoodQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.NewBuyGoodSumbitRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.NewBuyGoodSumbitResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.ProductListRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ProductListResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryInnerShopCategoryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryInnerShopCategoryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryProductTalkMsgRequset;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryProductTalkMsgResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.SeeOtherGoodListRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.SeeOtherGoodListResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShopProductQueryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShouchangGoodSumbitRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShouchangGoodSumbitResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Exception.AppException;

import java.lang.reflect.Type;

/**
 * Holds no instance state; every member is static, so callers invoke the methods on the class
 * name.
 */
public class GoodService extends NetAPIClient {
    private static final String TAG = GoodService.class.getSimpleName();

    /**
     * 查询店铺的商品列表
     *
     * @param r GoodQueryRequest
     * @return GoodQueryResponse
     */
    public static GoodQueryResponse queryGoods(GoodQueryRequest r) {
        // res stays null unless a non-blank body parses, so a blank reply, a network failure and a
        // parse failure all look the same to the caller.
        GoodQueryResponse res = null;
        try {
            // Sends a GET to the user queryProduct endpoint, the same endpoint
            // queryProduct(ProductListRequest) uses, but reads the reply into GoodQueryResponse.
            String json_str = http_get(AppConfig.APIUrl("user", "queryProduct"), r.getParams());
            Log.d(TAG, "改店铺的商品列表queryGoods" + json_str);
            // A body of only whitespace, e.g. "  ", counts as empty: parsing is skipped and null
            // is returned.
            if (json_str != null && !json_str.trim().equals("")) {
                Gson gson = new Gson();
                Type type = new TypeToken<GoodQueryResponse>() {
                }.getType();
                // Gson fills the bean from matching JSON field names and ignores fields the bean
                // lacks; malformed JSON throws JsonSyntaxException, which the catch below absorbs.
                res = gson.fromJson(json_str, type);
                // If the body parses to null, e.g. the literal null, this call throws
                // NullPointerException, which the catch absorbs, so null is returned.
                Log.d(TAG, res.getResultCode());
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown, so the caller sees only the null result.
            Log.e(TAG, e.getMessage() );
        }
        return res;

    }

    /**
     * 商品收藏
     */
    public static ShouchangGoodSumbitResponse shouchangGood(ShouchangGoodSumbitRequest r) {
        ShouchangGoodSumbitResponse res = null;
        try {
            // Collecting a product is sent as a GET, while cartGood posts.
            String json_str = http_get(AppConfig.APIUrl("user", "collectProduct"), r.getParams());
            Log.d(TAG, "收藏shouchangGood is:" + json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                Gson gson = new Gson();
                Type type = new TypeToken<ShouchangGoodSumbitResponse>() {
                }.getType();
                res = gson.fromJson(json_str, type);
                Log.d(TAG, res.getResultCode());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() );
        }

        return res;
    }

    /**
     * 商品加入购物车
     */
    public static AddCarGoodSumbitResponse cartGood(AddCarGoodSumbitRequest r) {
        AddCarGoodSumbitResponse res = null;
        try {
            // Passes null as http_post's third argument, as every POST in this class does; the
            // form params come from the request bean.
            String json_str = http_post(AppConfig.APIUrl("user", "cartGood"), r.getParams(), null);
            Log.d(TAG, "加入购物车cartGood is:" + json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                Gson gson = new Gson();
                Type type = new TypeToken<AddCarGoodSumbitResponse>() {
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
     * 商品立刻购买
     */
    public static NewBuyGoodSumbitResponse buy(NewBuyGoodSumbitRequest r) {
        NewBuyGoodSumbitResponse res = null;
        try {
            // Immediate purchase goes through a GET to the buy endpoint, with the same
            // null-on-failure result as the other user calls.
            String json_str = http_get(AppConfig.APIUrl("user", "buy"), r.getParams());
            Log.d(TAG, "立刻购买buy is:" + json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                Gson gson = new Gson();
                Type type = new TypeToken<NewBuyGoodSumbitResponse>() {
                }.getType();
                res = gson.fromJson(json_str, type);
                Log.d(TAG, res.getResultCode());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return res;
    }

    /*
     * 看了又看：查询其他推荐商品
     * */
    public static SeeOtherGoodListResponse querySeeOtherGoods(SeeOtherGoodListRequest r) {
        SeeOtherGoodListResponse res = null;
        try {
            // The recommendation list comes from querySeeOtherProduct by GET.
            String json_str = http_get(AppConfig.APIUrl("user", "querySeeOtherProduct"), r.getParams());
            Log.d(TAG, "看了又看querySeeOtherGoods" + json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                Gson gson = new Gson();
                Type type = new TypeToken<SeeOtherGoodListResponse>() {
                }.getType();
                res = gson.fromJson(json_str, type);
                Log.d(TAG, res.getResultCode());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return res;
    }

    /*优惠搭配查询*/
    public static FavorableGoodListResponse queryFavorableGoods(FavorableGoodListRequest r) {
        FavorableGoodListResponse res = null;
        try {
            // The combination-discount query maps to the queryProductComb endpoint.
            String json_str = http_get(AppConfig.APIUrl("user", "queryProductComb"), r.getParams());
            Log.d(TAG, "优惠搭配queryFavorableGoods" + json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                Gson gson = new Gson();
                Type type = new TypeToken<FavorableGoodListResponse>() {
                }.getType();
                res = gson.fromJson(json_str, type);
                Log.d(TAG, res.getResultCode());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() );
        }
        return res;
    }

    /*
     * 获取商品的评论列表
     * */
    public static QueryProductTalkMsgResponse queryProductTalkMsg(QueryProductTalkMsgRequset r) {
        QueryProductTalkMsgResponse res = null;
        try {
            // Comments for a product are fetched by GET from queryProductTalkMsg.
            String json_str = http_get(AppConfig.APIUrl("user", "queryProductTalkMsg"), r.getParams());
            Log.d(TAG, "获取商品的评论列表queryProductTalkMsg" + json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                Gson gson = new Gson();
                Type type = new TypeToken<QueryProductTalkMsgResponse>() {
                }.getType();
                res = gson.fromJson(json_str, type);
                Log.d(TAG, res.getResultCode());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() );
        }
        return res;
    }

    /*搜索产品列表*/
    public static ProductListResponse queryProduct(ProductListRequest r) {
        ProductListResponse res = null;
        try {
            // Shares the user queryProduct endpoint with queryGoods but parses into
            // ProductListResponse, so each bean keeps only the fields it declares from the same
            // reply.
            String json_str = http_get(AppConfig.APIUrl("user", "queryProduct"), r.getParams());
            Log.d(TAG, "搜索产品列表queryProduct" + json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                Gson gson = new Gson();
                Type type = new TypeToken<ProductListResponse>() {
                }.getType();
                res = gson.fromJson(json_str, type);
                Log.d(TAG, res.getResultCode());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return res;
    }

    /*搜索订单*/
    public static ShopOrderQueryResponse queryOrder(ShopOrderQueryRequest r) {
        ShopOrderQueryResponse res = null;
        try {
            // The order search is posted rather than sent as a GET, unlike the product queries
            // above.
            String json_str = http_post(AppConfig.APIUrl("user", "queryOrder"), r.getParams(), null);
            Log.d(TAG, "搜索订单queryOrder" + json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                Gson gson = new Gson();
                Type type = new TypeToken<ShopOrderQueryResponse>() {
                }.getType();
                res = gson.fromJson(json_str, type);
                Log.d(TAG, res.getResultCode());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return res;
    }

    /*商户端扫描订单，核对订单*/
    public static ScanOrderResponse scanOrder(String orderid) throws AppException {
        // The request is built here rather than taken from the caller: the scanned order id plus
        // the logged-in id taken from the application singleton.
        ScanOrderRequest r = new ScanOrderRequest();
        r.setOrderId(orderid);
        r.setUserId(BianlichengClientAplication.getInstance().getUserId_2());
        ScanOrderResponse res = null;
        try {
            // Targets the shop module path, as the two methods below do, instead of the user path.
            String json_str = http_post(AppConfig.APIUrl("shop", "scanOrder"), r.getParams(), null);
            Log.d(TAG, "商户端扫描订单scanOrder:" + json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                Gson gson = new Gson();
                Type type = new TypeToken<ScanOrderResponse>() {
                }.getType();
                res = gson.fromJson(json_str, type);
                Log.d(TAG, res.getResultCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An AppException from the HTTP layer passes through unchanged; anything else,
            // including JSON parse errors, is wrapped by AppException.network, so callers see a
            // single exception type.
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }
        // Still null when the reply body is blank, since that path throws nothing.
        return res;
    }


    /**
     * Sends a GET to the shop queryInnerStyleProduct endpoint with a request built from the given
     * shop id, and parses the reply into QueryInnerShopCategoryResponse.
     */
    public static QueryInnerShopCategoryResponse queryInnerShopCategory(String shopId) throws AppException {
        QueryInnerShopCategoryResponse res = null;
        QueryInnerShopCategoryRequest r = new QueryInnerShopCategoryRequest();
        // The shop id is stored in the request's userId field; no other field is set.
        r.setUserId(shopId);
        try {
            String json_str = http_get(AppConfig.APIUrl("shop", "queryInnerStyleProduct"), r.getParams());
            Log.d(TAG, "查询分类:" + json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                Gson gson = new Gson();
                Type type = new TypeToken<QueryInnerShopCategoryResponse>() {
                }.getType();
                res = gson.fromJson(json_str, type);
                Log.d(TAG, res.getResultCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            // Uses the same exception mapping as scanOrder: AppException is rethrown as is, and
            // anything else is wrapped as a network error.
            throw AppException.network(e);
        }
        return res;

    }

    /**
     * 根据分类查询商品，分页，每页15条
     * @param r
     * @return
     * @throws AppException
     */
    public static GoodQueryResponse queryProduct(ShopProductQueryRequest r) throws AppException {
        // Overwrites pageSize on the caller's own object, so any earlier value is lost and the
        // change stays visible afterwards; e.g. a request built with pageSize "30" goes out as
        // "15".
        r.setPageSize("15");
        GoodQueryResponse res = null;
        try {
            // Posts to the shop queryProduct path, which is separate from the user queryProduct
            // endpoint reached by GET above.
            String json_str = http_post(AppConfig.APIUrl("shop", "queryProduct"), r.getParams(), null);
            Log.d(TAG, "根据分类查询商品：" + json_str);
            if (json_str != null && !json_str.trim().equals("")) {
                Gson gson = new Gson();
                Type type = new TypeToken<GoodQueryResponse>() {
                }.getType();
                res = gson.fromJson(json_str, type);
                Log.d(TAG, res.getResultCode());
            }
        } catch (Exception e) {
            // Logs through Log.e where the other two throwing methods print the stack trace, then
            // applies the same AppException mapping.
            Log.e(TAG, e.getMessage());
            if (e instanceof AppException) {
                throw (AppException) e;
            }
            throw AppException.network(e);
        }
        return res;
    }
}
