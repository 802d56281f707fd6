/*
 * Holds a list of strings in list, which stays null until assigned.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.ArrayList;

public class SearchResponse extends APIResponse {
    public ArrayList<String> list;
}
