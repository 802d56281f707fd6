/*
 * Adds a public Shop list to the base response that starts empty, so it is never null unless
 * replaced.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.Shop;

import java.util.ArrayList;

public class OpenShopChianRespone extends APIResponse{
	public ArrayList<Shop> list=new ArrayList<Shop>();
}
