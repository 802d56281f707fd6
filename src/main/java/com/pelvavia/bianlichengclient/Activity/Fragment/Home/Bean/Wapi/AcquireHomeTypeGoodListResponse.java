/*
 * Holds the response to a request for a home-page product list. It inherits the common API
 * response fields and adds a product list that starts out empty.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.Home.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.Product;

import java.util.ArrayList;

public class AcquireHomeTypeGoodListResponse extends APIResponse{

    public ArrayList<Product> list = new ArrayList<>();

}
