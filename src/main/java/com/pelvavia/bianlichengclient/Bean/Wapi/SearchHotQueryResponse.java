/*
 * Reply with no fields of its own beyond those APIResponse declares.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

public class SearchHotQueryResponse extends APIResponse {

}
