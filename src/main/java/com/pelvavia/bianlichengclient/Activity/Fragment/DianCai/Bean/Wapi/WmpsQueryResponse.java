/*
 * Response holding Shop entries in a public list that starts empty, not null.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.Shop;

import java.util.ArrayList;

public class WmpsQueryResponse extends APIResponse {
    public ArrayList<Shop> list = new ArrayList<>();
}
