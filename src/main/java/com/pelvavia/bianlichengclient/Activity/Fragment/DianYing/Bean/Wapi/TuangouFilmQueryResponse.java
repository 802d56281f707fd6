/*
 * Server answer holding the TuanGouFilGoods items defined inside TuangouFilmFragment, with the
 * list starting empty rather than null.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi;

import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.TuangouFilmFragment;
import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.ArrayList;

/**
 * 
 *封装服务器返回的json
 *
 */
public class TuangouFilmQueryResponse  extends APIResponse{
	public ArrayList<TuangouFilmFragment.TuanGouFilGoods> list = new ArrayList<TuangouFilmFragment.TuanGouFilGoods>();

}
