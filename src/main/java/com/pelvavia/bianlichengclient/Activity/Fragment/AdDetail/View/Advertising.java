/*
 * Holds one carousel ad's picture address, id and title, fixed at construction; only the picture
 * address and title can be read back.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail.View;

/**
 * 一条轮播广告：图片地址、广告id和标题
 */
public class Advertising {
	private String picURL;
	private String bannerId;
	private String title;

	public Advertising(String picURL, String bannerId, String title) {
		this.picURL = picURL;
		this.bannerId = bannerId;
		this.title = title;
	}

	public String getPicURL() {
		return picURL;
	}

	public String getTitle() {
		return title;
	}
}
