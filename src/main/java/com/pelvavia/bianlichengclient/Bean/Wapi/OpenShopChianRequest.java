/*
 * Holds a Name and a city as private fields, with no methods to reach them.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

public class OpenShopChianRequest extends APIRequest{
	private String Name;
	private String city;
}
