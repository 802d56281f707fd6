/*
 * Adds nothing to APIResponse; its content is only what it inherits.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

public class UserCenterResponse extends APIResponse {
}
