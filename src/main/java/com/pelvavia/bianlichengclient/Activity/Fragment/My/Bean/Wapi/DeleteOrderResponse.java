/*
 * Empty APIResponse subclass with no fields or methods of its own.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

public class DeleteOrderResponse extends APIResponse {
}
