package com.pelvavia.bianlichengclient.Bean;

public class CyInfo {
	public String id;
	 /**
	  * Code fields such as userType and sourceType are strings, so compare them with equals, not
	  * as numbers.
	  */
	 public String	userType ;//1站内用户2微信用户3QQ用户
	public String	 realName;//姓名
	public String sourceType;// 来源 1：ios 2:android 3:wp 4:手机wap 5:pc web
	 public String	gender ; //性别
	 public String	mobile ; //电话
	 public String	email ; //邮箱
	 public String	nick ; //昵称
	 public String	address ; //地址
	 public String	region ; //行政区代码
	 public String	city ; //城市代码
	 public String	idCard ; //证件号码
	 public String	birthday ; //生日
	 public String	createTime ; //创建时间
	 public String	degree ; //学历
	 public String	source ; //来源
	 public String	status ; //状态
	 public String	image ; //头像
	 public String	isMs ; //是否兼职
	 public String	shopId ; //兼职的门店ID
	 public String	seeCount ; //店铺被浏览量
	 public String	isPbSx ; //是否批发商
	 public String	isBdMobile ;// 电话是否验证
	 public String	isBdEmail ; //是否绑定邮箱



	
	/**
	 * The only boolean field. It starts false.
	 */
	public boolean ischoice;
}
