/*
 * Mutable bean for one goods item. It holds display strings for name, store, image, price,
 * original price, buy count, introduction and flash-sale end time, plus checked and bjShow flags.
 * With the no-arg constructor, introduction, original price and end time start as "" and buy count
 * as "0".
 */
package com.pelvavia.bianlichengclient.Bean;

/**
 * @des 物品信息
 * 
 */
public class GoodsInfo {

	private boolean bjShow;
	private boolean isChecked;
	private String name;
	private String Storename;
	private String image;
	private String price;
	private String intruduction = "";
	private String orginalPice = "";
	private String buyCount = "0";
	private String kill_endtime = "";// 如果是秒杀商品 则有截止时间
	private String id;

	public GoodsInfo() {
		super();
	}

	/**
	 * Sets the seven given fields. Null arguments replace the "" and "0" defaults. kill_endtime
	 * and isChecked are assigned from themselves, so a new item keeps an empty end time and is
	 * unchecked.
	 */
	public GoodsInfo(String name, String storename, String image, String price,
			String intruduction, String orginalPice, String buyCount) {
		super();
		this.name = name;
		Storename = storename;
		this.image = image;
		this.price = price;
		this.intruduction = intruduction;
		this.orginalPice = orginalPice;
		this.buyCount = buyCount;
		this.kill_endtime = kill_endtime;
		this.isChecked = isChecked;
	}

	/**
	 * Inverts the checked state; two calls restore the original value.
	 */
	public void toggle() {
		isChecked = !isChecked;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getStorename() {
		return Storename;
	}

	public void setStorename(String storename) {
		Storename = storename;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIntruduction() {
		return intruduction;
	}

	public void setIntruduction(String intruduction) {
		this.intruduction = intruduction;
	}

	public String getOrginalPice() {
		return orginalPice;
	}

	public void setOrginalPice(String orginalPice) {
		this.orginalPice = orginalPice;
	}

	public String getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(String buyCount) {
		this.buyCount = buyCount;
	}

	public String getKill_endtime() {
		return kill_endtime;
	}

	public void setKill_endtime(String kill_endtime) {
		this.kill_endtime = kill_endtime;
	}

}
