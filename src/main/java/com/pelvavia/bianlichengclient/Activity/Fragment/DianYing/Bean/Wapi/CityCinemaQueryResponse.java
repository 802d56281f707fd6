/*
 * Carries a server answer with a list of CinemaInfo entries on top of the APIResponse fields. The
 * list starts empty rather than null, and toString prints it.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi;

import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.CinemaInfo;
import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.ArrayList;

/**
 * 
 *封装服务器返回的数据
 *
 */
public class CityCinemaQueryResponse extends APIResponse
{
	public ArrayList<CinemaInfo> list=new ArrayList<CinemaInfo>();

	@Override
	public String toString()
	{
		return "CityCinemaQueryResponse [list=" + list + "]";
	}

	public ArrayList<CinemaInfo> getList()
	{
		return list;
	}

	public void setList(ArrayList<CinemaInfo> list)
	{
		this.list = list;
	}

	
}
