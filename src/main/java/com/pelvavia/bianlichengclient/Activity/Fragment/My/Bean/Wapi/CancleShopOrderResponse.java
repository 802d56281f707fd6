/*
 * APIResponse subclass that declares no members, so it carries only inherited content.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

public class CancleShopOrderResponse extends APIResponse {
}
