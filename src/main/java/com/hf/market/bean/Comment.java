/*
 * A comment. The client sets contentId, contentType, content and rate before posting, while nick
 * and created have only getters and so hold whatever the server sent.
 */
package com.hf.market.bean;

import java.util.Date;

/**
 * 评论; contentId/contentType name what is commented on (content type 0: an app).
 */
public class Comment {
	private int contentId;
	private int contentType;
	private String content;
	private String nick;
	/**
	 * The RatingBar value as a float.
	 */
	private float rate;
	/**
	 * Null on a comment built locally.
	 */
	private Date created;

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNick() {
		return nick;
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public Date getCreated() {
		return created;
	}
}
