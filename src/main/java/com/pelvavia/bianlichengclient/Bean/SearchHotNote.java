/*
 * Public string fields of one hot search keyword entry, including its city and status.
 */
package com.pelvavia.bianlichengclient.Bean;

/**
 *
 * 热门搜索key
 */

public class SearchHotNote {
	public String id;
	public String name;
	public String searchType;
	public String createTime;
	public String status;
	public String city;
}
