/*
 * Empty APIResponse subclass, carrying only inherited content.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

public class ShopDeliveryGoodsResponse extends APIResponse {
}
