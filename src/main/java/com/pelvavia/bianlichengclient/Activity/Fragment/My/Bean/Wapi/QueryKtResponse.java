/*
 * Holds a list of CityInfo entries in the field lsit, alongside whatever APIResponse carries.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.CityInfo;
import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.ArrayList;

public class QueryKtResponse extends APIResponse{
        public ArrayList<CityInfo> lsit;

}
