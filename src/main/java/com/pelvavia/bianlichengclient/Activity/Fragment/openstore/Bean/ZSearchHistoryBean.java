package com.pelvavia.bianlichengclient.Activity.Fragment.openstore.Bean;

/**
 * One search-history entry, from the server or kept in the local database (id is its key there).
 */
public class ZSearchHistoryBean {

	private int id;
	private String name;
	private String searchType;
	private int isUpdate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public int getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}
}
