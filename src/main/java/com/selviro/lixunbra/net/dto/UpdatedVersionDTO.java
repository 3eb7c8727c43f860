package com.selviro.lixunbra.net.dto;

import com.selviro.lixunbra.net.dto.base.BaseDTO;

/**
 * 新版本DTO
 */
public class UpdatedVersionDTO extends BaseDTO {

	

	/**
	 * Kept fixed so serialized instances stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = -6565687036413144695L;

	/**
	 * Boxed, so it may be null; check for that before comparing numbers. verName is separate text.
	 */
	private Integer version;
	
	private String verName;
	
	private String remarks;
	
	/**
	 * A String rather than YN or boolean, so its meaning rests on the exact text received.
	 */
	private String isMust;
	
	private String url;

	/**
	 * @return the version
	 */
	public Integer getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(Integer version) {
		this.version = version;
	}

	/**
	 * @return the verName
	 */
	public String getVerName() {
		return verName;
	}

	/**
	 * @param verName the verName to set
	 */
	public void setVerName(String verName) {
		this.verName = verName;
	}

	/**
	 * @return the remarks
	 */
	public String getRemarks() {
		return remarks;
	}

	/**
	 * @param remarks the remarks to set
	 */
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * @return the isMust
	 */
	public String getIsMust() {
		return isMust;
	}

	/**
	 * @param isMust the isMust to set
	 */
	public void setIsMust(String isMust) {
		this.isMust = isMust;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	
}
