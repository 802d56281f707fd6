/*
 * Holds Shop entries in list, which starts as an empty ArrayList rather than null.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.Shop;

import java.util.ArrayList;

public class QueryShouchangShopItemResponse extends APIResponse {
    public ArrayList<Shop> list = new ArrayList<Shop>();
}
