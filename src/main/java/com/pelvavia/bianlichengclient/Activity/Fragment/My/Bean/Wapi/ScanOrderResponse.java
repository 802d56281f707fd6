package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

/**
 * Reply to a scanned order check; only the common fields are read.
 */
public class ScanOrderResponse extends APIResponse {

}
