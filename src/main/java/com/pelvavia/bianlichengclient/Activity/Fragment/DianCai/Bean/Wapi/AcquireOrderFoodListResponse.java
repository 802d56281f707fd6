/*
 * Response carrying a list of FoodProduct entries; the public list starts empty rather than null.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi;

import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.FoodProduct;
import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.ArrayList;

public class AcquireOrderFoodListResponse extends APIResponse {
    public ArrayList<FoodProduct> list = new ArrayList<>();
}
