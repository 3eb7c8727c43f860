/*
 * Shared constants: the preferences file name and keys, broadcast action strings and a page size,
 * all read as static fields.
 */
package com.selviro.lixunbra;

import java.util.ArrayList;

public class Constans {
	/**
	 * All four SharePreference helpers open this one preferences file, each under its own key, so
	 * they share storage without overwriting one another.
	 */
	public static final String SHAREDPREFERENCES_FILENAME = "selviro_small_shar";
	public static final String SHAREDPREFERENCES_IMAGE_URL = "SELVIRO_IMAGE_URL";
	/**
	 * The action strings use differing prefixes; a broadcast only matches a receiver that
	 * registered with the exact same string, so copy these values rather than retyping them.
	 */
	public static final String ACTION_PUBLISH_ESSAY = "com.selviro.bags.ACTION_PUBLISH_ESSAY";
	public static final String ACTION_ADD_FRIENDS = "com.selviro.bags.ACTION_ADD_FRIENDS";
	public static final String ACTION_DELETE_FRIENDS = "com.selviro.bags.ACTION_DELETE_FRIENDS";
	public static final String ACTION_FRIENDS_UPDATE = "com.selviro.bags.ACTION_FRIENDS_UPDATE";
	public static final String ACTION_ADDRESS_UPDATE = "com.selviro.amtf.ACTION_ADDRESS_UPDATE";
	public static final String ACTION_BANK_UPDATE = "com.selviro.amtf.ACTION_BANK_UPDATE";
	public static final String ACTION_UPDATE_ATLAS = "com.selviro.ACTION_UPDATE_ATLAS";
	public static final String ACTION_USER_INFO = "com.selviro.bags.ACTION_USER_INFO";


	public static final String ACTION_GROUP_REFRSH = "com.selviro.bags.ACTION_GROUP_REFRSH";
	public static final String ACTION_FRIEND_REFRSH = "com.selviro.bags.ACTION_FRIEND_REFRSH";
	public static final String ACTION_FRIEND_INFO = "com.selviro.bags.ACTION_FRIEND_INFO";

	// 隐私条款弹框的值
	public static final String SPHELPER_APP_PRIVACY_POLICY = "SPHELPER_APP_PRIVACY_POLICY_TEMP";
	/**
	 * Number of items per page when loading a list in pages.
	 */
	public static final int PAGE_LIMIT = 20;

	private ArrayList<Float> tempList = new ArrayList<Float>();


}
