/*
 * Declares no members, so it carries only what APIResponse holds.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

public class ReceiveOrderResponse extends APIResponse {
}
