/*
 * Request body for sending a private message from one user to another. The constructor sets the
 * endpoint, and the four fields carry the sender, the receiver, the text and the send time. All of
 * them are plain values set through setters.
 */
package com.raltetix.news.cixirb.data;

/**
 * 发送悄悄话请求数据
 */
public class PostSecretMsgRequestData extends JSONRequestData {

	/**
	 * 构造方法
	 */
	public PostSecretMsgRequestData() {
		super();
		this.setRequestUrl("http://api.newsapp.example//api/UserInfo/PostSecretMsg");
	}

	/**
	 * 发送者ID
	 */
	private long FromUserId;

	/**
	 * 接收者ID
	 */
	private long ToUserId;

	/**
	 * 消息内容
	 */
	private String Msg;

	/**
	 * 消息发送时间
	 */
	private String PostDateTime;

	public long getFromUserId() {
		return FromUserId;
	}

	public void setFromUserId(long fromUserId) {
		FromUserId = fromUserId;
	}

	public long getToUserId() {
		return ToUserId;
	}

	public void setToUserId(long toUserId) {
		ToUserId = toUserId;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public String getPostDateTime() {
		return PostDateTime;
	}

	/**
	 * The send time is a plain String. No format is enforced or parsed here.
	 */
	public void setPostDateTime(String postDateTime) {
		PostDateTime = postDateTime;
	}

}
