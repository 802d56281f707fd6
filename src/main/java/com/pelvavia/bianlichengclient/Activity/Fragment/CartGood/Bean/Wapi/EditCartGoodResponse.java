/*
 * Response to editing a cart item that adds no fields beyond APIResponse.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

public class EditCartGoodResponse extends APIResponse {
}
