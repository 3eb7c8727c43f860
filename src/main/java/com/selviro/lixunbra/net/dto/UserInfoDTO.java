/*
 * Profile returned by the server. Id and token are read-only; nickname, avatar, sex, birthday,
 * height and weight have setters, so the profile can be edited.
 */
package com.selviro.lixunbra.net.dto;

import com.selviro.lixunbra.net.dto.base.BaseDTO;

/**
 * 用户信息DTO
 */
public class UserInfoDTO extends BaseDTO {

	private String id;

	private String token;

	private String nickName;

	private String avatar;

	private String sex;

	private String birthday;

	/**
	 * Boxed, so an absent height or weight stays null rather than 0; callers must check for null
	 * before unboxing.
	 */
	private Integer height;

	private Integer weight;

	public String getId() {
		return id;
	}

	public String getToken() {
		return token;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}
}
