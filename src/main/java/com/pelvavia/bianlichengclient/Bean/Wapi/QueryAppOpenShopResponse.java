/*
 * Adds a public list of OpenShopInfo to the base response that starts empty. Java serialization of
 * it succeeds only if OpenShopInfo is itself serializable.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.OpenShopInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryAppOpenShopResponse extends APIResponse implements Serializable{
	private static final long serialVersionUID = 1L;

	public ArrayList<OpenShopInfo> list = new ArrayList<OpenShopInfo>();
}
