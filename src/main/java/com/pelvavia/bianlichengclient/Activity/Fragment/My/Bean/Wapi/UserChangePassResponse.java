/*
 * APIResponse subclass that declares no members of its own.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

public class UserChangePassResponse extends APIResponse {
}
