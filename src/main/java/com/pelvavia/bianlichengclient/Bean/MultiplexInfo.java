/*
 * Public-field holder for an icon's numeric id, name, favourite count and size text, filled
 * through its four-argument constructor.
 */
package com.pelvavia.bianlichengclient.Bean;

public class MultiplexInfo {
	/**
	 * @des 复用图标信息
	 * 
	 */
	public int multipId;// 图片ID
	public String multipName;// 图片名称
	public String shouCount;// 收藏数量
	public String multipSize;// 图片尺寸

	public MultiplexInfo(int multipId, String multipName, String shouCount,
			String multipSize) {
		super();
		this.multipId = multipId;
		this.multipName = multipName;
		this.shouCount = shouCount;
		this.multipSize = multipSize;
	}

}
