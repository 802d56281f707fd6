/*
 * Adds a public GuanlianProduct list to the base response with no start value, so it is null until
 * assigned.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.GuanlianProduct;

import java.util.ArrayList;

public class QueryGuanlianDataResponse extends APIResponse{

	public ArrayList<GuanlianProduct> list;
}
