/*
 * Holds one film note: its int id, film name, text, creation time as a string, view count, and its
 * replies as a list of the nested YingQuDia type. list is null until it is set, so callers that
 * iterate the replies check for null first. Each reply carries the replier's logo and nickname,
 * the reply text and a reUserId that tells whether the reply answers the note or another user.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean;

import java.util.ArrayList;

/**
 * One film note with its replies.
 */
public class YingQuInfo {

	private int id;
	private String filmName;
	private String content;
	private String createTime;
	private int seeCount;
	/**
	 * Typed as ArrayList rather than List, so setList accepts only that concrete type.
	 */
	private ArrayList<YingQuDia> list;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFilmName() {
		return filmName;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getSeeCount() {
		return seeCount;
	}

	public void setSeeCount(int seeCount) {
		this.seeCount = seeCount;
	}

	public ArrayList<YingQuDia> getList() {
		return list;
	}

	public void setList(ArrayList<YingQuDia> list) {
		this.list = list;
	}

	/**
	 * One reply to a film note. reUserId is 0 when it answers the note itself.
	 */
	public static class YingQuDia {

		/**
		 * A string here, while the note's own id is an int.
		 */
		private String id;
		private String logo;
		private String nick;
		private String content;
		private int reUserId;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getNick() {
			return nick;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getReUserId() {
			return reUserId;
		}

		public void setReUserId(int reUserId) {
			this.reUserId = reUserId;
		}
	}
}
