/*
 * APIResponse subclass with an empty body, carrying only inherited content.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

public class ModifyUserResponse extends APIResponse {
}
