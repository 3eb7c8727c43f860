package com.selviro.lixunbra.net.dto;

import com.selviro.lixunbra.enums.YN;
import com.selviro.lixunbra.net.dto.base.BaseUrlDTO;

/**
 * 朋友圈DTO
 */
public class CircleDTO extends BaseUrlDTO {

	/**
	 * Plain data holder. The counts are boxed, so they may be null, which is distinct from zero,
	 * and unboxing null throws.
	 */
	private String content;
	private Integer collectionNum;
	private Integer likeNum;
	private Integer commentNum;

	private Integer shareNum;

	/**
	 * Latitude and longitude are kept as strings and are never parsed here.
	 */
	private String issuedLat;
	private String issuedLon;
	private String issuedAddr;
	/**
	 * friendCircle has no default and may be null, unlike isLike and isCollection.
	 */
	private YN friendCircle;
	/**
	 * isLike and isCollection start as N, so an object built without them reads as neither liked
	 * nor collected. A later null set replaces the default.
	 */
	private YN isLike = YN.N;
	private YN isCollection = YN.N;
	/**
	 * The member id fields are single strings; any list format inside them is not parsed here.
	 */
	private String authMemberIds;
	private String notAuthMemberIds;
	private String remindMemberIds;

	private String retweetInfo;

	private String circleStr;

	/**
	 * Held by reference, so the getter returns the same object and changes to it show through this
	 * DTO.
	 */
	private UserInfoDTO simpleMember;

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

	/**
	 * @return the collectionNum
	 */
	public Integer getCollectionNum() {
		return collectionNum;
	}

	/**
	 * @param collectionNum
	 *            the collectionNum to set
	 */
	public void setCollectionNum(Integer collectionNum) {
		this.collectionNum = collectionNum;
	}

	public Integer getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(Integer likeNum) {
		this.likeNum = likeNum;
	}

	public Integer getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(Integer commentNum) {
		this.commentNum = commentNum;
	}

	/**
	 * @return the shareNum
	 */
	public Integer getShareNum() {
		return shareNum;
	}

	/**
	 * @param shareNum
	 *            the shareNum to set
	 */
	public void setShareNum(Integer shareNum) {
		this.shareNum = shareNum;
	}

	/**
	 * @return the issuedLat
	 */
	public String getIssuedLat() {
		return issuedLat;
	}

	/**
	 * @param issuedLat
	 *            the issuedLat to set
	 */
	public void setIssuedLat(String issuedLat) {
		this.issuedLat = issuedLat;
	}

	/**
	 * @return the issuedLon
	 */
	public String getIssuedLon() {
		return issuedLon;
	}

	/**
	 * @param issuedLon
	 *            the issuedLon to set
	 */
	public void setIssuedLon(String issuedLon) {
		this.issuedLon = issuedLon;
	}

	/**
	 * @return the issuedAddr
	 */
	public String getIssuedAddr() {
		return issuedAddr;
	}

	/**
	 * @param issuedAddr
	 *            the issuedAddr to set
	 */
	public void setIssuedAddr(String issuedAddr) {
		this.issuedAddr = issuedAddr;
	}

	/**
	 * @return the friendCircle
	 */
	public YN getFriendCircle() {
		return friendCircle;
	}

	/**
	 * @param friendCircle
	 *            the friendCircle to set
	 */
	public void setFriendCircle(YN friendCircle) {
		this.friendCircle = friendCircle;
	}

	/**
	 * @return the isLike
	 */
	public YN getIsLike() {
		return isLike;
	}

	/**
	 * @param isLike
	 *            the isLike to set
	 */
	public void setIsLike(YN isLike) {
		this.isLike = isLike;
	}

	/**
	 * @return the isCollection
	 */
	public YN getIsCollection() {
		return isCollection;
	}

	/**
	 * @param isCollection
	 *            the isCollection to set
	 */
	public void setIsCollection(YN isCollection) {
		this.isCollection = isCollection;
	}

	public String getAuthMemberIds() {
		return authMemberIds;
	}

	public void setAuthMemberIds(String authMemberIds) {
		this.authMemberIds = authMemberIds;
	}

	public String getNotAuthMemberIds() {
		return notAuthMemberIds;
	}

	public void setNotAuthMemberIds(String notAuthMemberIds) {
		this.notAuthMemberIds = notAuthMemberIds;
	}

	public String getRemindMemberIds() {
		return remindMemberIds;
	}

	public void setRemindMemberIds(String remindMemberIds) {
		this.remindMemberIds = remindMemberIds;
	}

	/**
	 * @return the retweetInfo
	 */
	public String getRetweetInfo() {
		return retweetInfo;
	}

	/**
	 * @param retweetInfo
	 *            the retweetInfo to set
	 */
	public void setRetweetInfo(String retweetInfo) {
		this.retweetInfo = retweetInfo;
	}

	/**
	 * @return the circleStr
	 */
	public String getCircleStr() {
		return circleStr;
	}

	/**
	 * @param circleStr
	 *            the circleStr to set
	 */
	public void setCircleStr(String circleStr) {
		this.circleStr = circleStr;
	}

	public UserInfoDTO getSimpleMember() {
		return simpleMember;
	}

	public void setSimpleMember(UserInfoDTO simpleMember) {
		this.simpleMember = simpleMember;
	}

}
