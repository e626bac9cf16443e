/*
 * Request sent to the Posts/Here endpoint with a post id and a float X/Y position, plus the
 * inherited city, user and client fields.
 */
package com.raltetix.news.cixirb.data;

public class HereRequestData extends JSONRequestData {
	private long PostsId; // 帖子编号
	
	/**
	 * The coordinates are floats, so a value near 116 is held only to steps of roughly 0.00001;
	 * both are 0 until set.
	 */
	private float GPS_X; // X坐标轴坐标

	private float GPS_Y; // Y坐标轴坐标
	
	public HereRequestData() {
		setRequestUrl("http://api.newsapp.example//api/Posts/Here");
	}

	public float getGPS_X() {
		return GPS_X;
	}

	public void setGPS_X(float gPS_X) {
		GPS_X = gPS_X;
	}

	public float getGPS_Y() {
		return GPS_Y;
	}

	public void setGPS_Y(float gPS_Y) {
		GPS_Y = gPS_Y;
	}

	public long getPostsId() {
		return PostsId;
	}

	public void setPostsId(long postsId) {
		PostsId = postsId;
	}

}
