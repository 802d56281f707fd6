package com.pelvavia.bianlichengclient.Bean.Wapi;

import java.util.List;

/**
 * One banner ad. style "A", "B" or "C" picks the detail page; listD holds the shops or goods of a
 * "C" ad.
 */
public class AdItem {

	private int adId;
	private String titleName;
	private String style;
	private String logo;
	private String pic1;
	private String pic2;
	/**
	 * Width and height of pic2.
	 */
	private int[] pic2Desc;
	private String seeCount;
	private List<AdDetail> listD;

	public int getAdId() {
		return adId;
	}

	public void setAdId(int adId) {
		this.adId = adId;
	}

	public String getTitleName() {
		return titleName;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPic1() {
		return pic1;
	}

	public String getPic2() {
		return pic2;
	}

	public int[] getPic2Desc() {
		return pic2Desc;
	}

	public String getSeeCount() {
		return seeCount;
	}

	public List<AdDetail> getListD() {
		return listD;
	}
}
