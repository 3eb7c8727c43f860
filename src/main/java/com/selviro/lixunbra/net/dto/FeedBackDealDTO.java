package com.selviro.lixunbra.net.dto;

import com.selviro.lixunbra.net.dto.base.BaseUrlDTO;

/**
 * Links a feedBackId and a manageId with a content string. Nothing is checked, and every field may
 * be null.
 */
public class FeedBackDealDTO extends BaseUrlDTO {
	private String feedBackId;
	private String manageId;
	private String content;

	/**
	 * @return the feedBackId
	 */
	public String getFeedBackId() {
		return feedBackId;
	}

	/**
	 * @param feedBackId
	 *            the feedBackId to set
	 */
	public void setFeedBackId(String feedBackId) {
		this.feedBackId = feedBackId;
	}

	/**
	 * @return the manageId
	 */
	public String getManageId() {
		return manageId;
	}

	/**
	 * @param manageId
	 *            the manageId to set
	 */
	public void setManageId(String manageId) {
		this.manageId = manageId;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

}
