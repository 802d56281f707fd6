/*
 * Holds one chat message's sender, type, time, content, ids, mobiles and logos, and picks an
 * animation drawable for it. The constructor fills resMap with six drawable ids keyed 1 to 3 and
 * 11 to 13, and sets animate to 3. getResId then looks up animate, or animate plus 10, depending
 * on from.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.R;

import java.util.HashMap;
import java.util.Map;

public class ChatMsg{
		private String from;
		private String type;
		private String time;
		private String content;
		private String f;
		private String t;
		private String bussId;
		private String t_mobile;
		private String f_mobile;
		
		/**
		 * getResId reads whatever map is stored here, so replacing it through setResMap changes
		 * which drawable ids it returns.
		 */
		private Map<Integer, Integer> resMap = new HashMap<Integer, Integer>(3);

		private Integer animate;

		public Map<Integer, Integer> getResMap() {
			return resMap;
		}
		
		public void setResMap(Map<Integer, Integer> resMap) {
			this.resMap = resMap;
		}
		//头像
		public String f_logo;
		public String t_logo;
	
		public String getT_mobile() {
			return t_mobile;
		}
		public void setT_mobile(String t_mobile) {
			this.t_mobile = t_mobile;
		}
		public String getF_mobile() {
			return f_mobile;
		}
		public void setF_mobile(String f_mobile) {
			this.f_mobile = f_mobile;
		}
		public String getF_logo() {
			return f_logo;
		}
		public void setF_logo(String f_logo) {
			this.f_logo = f_logo;
		}
		public String getT_logo() {
			return t_logo;
		}
		public void setT_logo(String t_logo) {
			this.t_logo = t_logo;
		}
		
		public ChatMsg() {
			resMap.put(1, R.drawable.chat_animation1);
			resMap.put(2, R.drawable.chat_animation2);
			resMap.put(3, R.drawable.chat_animation3);
			
			resMap.put(11, R.drawable.chat_animation_white1);
			resMap.put(12, R.drawable.chat_animation_white2);
			resMap.put(13, R.drawable.chat_animation_white3);
			
			// Starts on the third frame until setAnimate picks another.
			animate = 3;
		}
		
		/**
		 * from must be set before this call, since equals is called on it. Example: with animate
		 * 3, from "1" looks up key 3 (chat_animation3), and any other from looks up key 13
		 * (chat_animation_white3). An animate outside 1 to 3 finds no key and returns null.
		 */
		public Integer getResId() {
			Integer resid;
			if(from.equals("1")) {
				resid = resMap.get(this.animate);
			}else{
				resid = resMap.get(this.animate + 10);
			}
			return resid;
		}
		
		public String getFrom() {
			return from;
		}
		public void setFrom(String from) {
			this.from = from;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getF() {
			return f;
		}
		public void setF(String f) {
			this.f = f;
		}
		public String getT() {
			return t;
		}
		public void setT(String t) {
			this.t = t;
		}
		public String getBussId() {
			return bussId;
		}
		public void setBussId(String bussId) {
			this.bussId = bussId;
		}
	
		public Integer getAnimate() {
			return animate;
		}

		public void setAnimate(Integer animate) {
			this.animate = animate;
		}

		/**
		 * Leaves out the mobile fields, resMap and animate.
		 */
		@Override
		public String toString() {
			return "[from:" + from + ",type:" + type + ",time:" + time + ",content:"
					+ content + ",f:" + f + ",t:" + t + ",bussid:"
					+ bussId + ",f_logo:" + f_logo + ",t_logo:" + t_logo + ",]";
		}

	}
