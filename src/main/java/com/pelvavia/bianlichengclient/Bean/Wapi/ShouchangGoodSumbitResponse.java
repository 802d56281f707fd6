/*
 * Response type with no fields of its own; callers read only the inherited result code and
 * description.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

public class ShouchangGoodSumbitResponse extends APIResponse {

}
