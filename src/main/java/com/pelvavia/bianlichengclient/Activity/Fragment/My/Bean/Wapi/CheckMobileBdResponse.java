/*
 * Declares nothing of its own; everything it holds comes from APIResponse.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

public class CheckMobileBdResponse extends APIResponse {
}
