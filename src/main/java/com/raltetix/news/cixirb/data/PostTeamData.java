/*
 * Collects the fields of a new post before it is sent; it has only setters, so app code writes it
 * and nothing here reads it back.
 */
package com.raltetix.news.cixirb.data;

import java.util.List;

/**
 * 站队帖发表数据，由Gson转成JSON，字段名即键名
 */
public class PostTeamData {
	/**
	 * A long, unlike the int ClientInfoId and City.
	 */
	private long UserInfoId;// 当前登录用户ID
	private int ClientInfoId;
	private int City;// 城市ID
	private String GPS_X;// 经度
	private String GPS_Y;// 纬度
	private String Address;// 发布位置名称
	private int ShowAddress;// 是否显示位置名称，0 不显示，1显示
	private String Content;// 文字内容
	private int PostType;// 0 普通帖，1 话题帖，2 站队帖，3 求助帖，4 投票帖
	/**
	 * Null until setPostVote runs; the list given is stored, not copied, so later changes to it
	 * appear in this object.
	 */
	private List<VoteItemData> PostVote;// 站队帖集合

	public void setUserInfoId(long userInfoId) {
		UserInfoId = userInfoId;
	}

	public void setClientInfoId(int clientInfoId) {
		ClientInfoId = clientInfoId;
	}

	public void setCity(int city) {
		City = city;
	}

	public void setGPS_X(String gPS_X) {
		GPS_X = gPS_X;
	}

	public void setGPS_Y(String gPS_Y) {
		GPS_Y = gPS_Y;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public void setShowAddress(int showAddress) {
		ShowAddress = showAddress;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setPostType(int postType) {
		PostType = postType;
	}

	public void setPostVote(List<VoteItemData> postVote) {
		PostVote = postVote;
	}
}
