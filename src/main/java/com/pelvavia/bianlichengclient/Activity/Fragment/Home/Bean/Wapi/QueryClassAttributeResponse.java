/*
 * Holds the response to a request for the class attributes of a product. It inherits the common
 * API response fields and adds a list of attribute items that starts out empty.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.Home.Bean.Wapi;

import com.pelvavia.bianlichengclient.Activity.Fragment.Home.Bean.ClassAttributeItem;
import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.ArrayList;

/**
 * 查询商品的类别属性
 */

public class QueryClassAttributeResponse extends APIResponse {

    public ArrayList<ClassAttributeItem> list = new ArrayList<>();

}
