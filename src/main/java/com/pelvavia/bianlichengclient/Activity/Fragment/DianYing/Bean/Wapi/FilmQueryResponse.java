/*
 * Server answer holding a list of MovieInfo entries, which starts empty rather than null; toString
 * appends the isSuccess() result right after the list.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi;

import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.MovieInfo;
import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.ArrayList;

/**
 * 
 *封装服务器返回的json
 *
 */
public class FilmQueryResponse extends APIResponse{
	public ArrayList<MovieInfo> list = new ArrayList<MovieInfo>();
	@Override
	public String toString() {
		return "FilmQueryResponse [list=" + list + "]"+isSuccess();
	}

	
}
