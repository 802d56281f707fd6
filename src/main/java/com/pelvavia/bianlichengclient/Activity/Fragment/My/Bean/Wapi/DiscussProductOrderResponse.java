/*
 * Adds no members to APIResponse, so its content is only what APIResponse holds.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

public class DiscussProductOrderResponse extends APIResponse {
}
