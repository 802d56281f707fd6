package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.BuyGoodRequest;

/**
 * The goods page's buy-now request: the same user/buy order as BuyGoodRequest, under the name the
 * goods page and GoodService use.
 */
public class NewBuyGoodSumbitRequest extends BuyGoodRequest {
}
