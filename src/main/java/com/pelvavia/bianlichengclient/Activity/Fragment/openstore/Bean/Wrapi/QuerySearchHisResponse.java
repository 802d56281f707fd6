/*
 * API response holding a list of search-history entries; it inherits the common response fields
 * from APIResponse.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.openstore.Bean.Wrapi;

import com.pelvavia.bianlichengclient.Activity.Fragment.openstore.Bean.ZSearchHistoryBean;
import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.ArrayList;

public class QuerySearchHisResponse extends APIResponse {
    /**
     * 返回的数据列表
     */
    public ArrayList<ZSearchHistoryBean> list;
}
