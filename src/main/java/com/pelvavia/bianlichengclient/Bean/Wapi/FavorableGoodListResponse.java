/*
 * Adds to APIResponse a public ListComb list that starts empty, not null.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.ListComb;

import java.util.ArrayList;

public class FavorableGoodListResponse extends APIResponse {

	public ArrayList<ListComb> listComb = new ArrayList<ListComb>();

}
