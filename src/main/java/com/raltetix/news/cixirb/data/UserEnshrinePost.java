/*
 * A saved post record that is at once a JSON response, an ORMLite row in USERENSHRINEPOST_TABLE
 * handled by UserEnshrinePostDao, and a Parcelable/Serializable value. Only two fields are both
 * stored and parcelled: PostsId, the primary key, and CommentCount. Every other field lives only
 * in memory and in Java serialization. So a row loaded from the table, or an object rebuilt from a
 * parcel, has default values ("" or 0) for those fields. writeToParcel and createFromParcel must
 * agree on the order: a long, then an int.
 */
package com.raltetix.news.cixirb.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltetix.news.cixirb.dao.UserEnshrinePostDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(daoClass = UserEnshrinePostDao.class,tableName="USERENSHRINEPOST_TABLE")
public class UserEnshrinePost extends JSONResponseData implements
		Parcelable, Serializable {

	/**
	 * This holds the same value as SecretMessageDetail's serialVersionUID; Java serialization only
	 * needs it to stay stable within each class.
	 */
	private static final long serialVersionUID = 123123123;

	/**
	 * PostsId is the primary key, so the table holds at most one row per post id.
	 */
	@DatabaseField(id=true)
	private long PostsId;
	private long UserInfoId;
	private String NickName="";
	private String HeaderImage="";
	private int PostsType;
	private String PostDateStr="";
	private int ViewCount;
	private int UserInfoType;
	private String PostImage="";
	private String Department="";
	private String Detail="";
	private String Address="";
	/**
	 * CommentCount is the only stored column besides the key; OldCommentCount and NewCommentCount
	 * are neither stored nor parcelled.
	 */
	@DatabaseField
	private int CommentCount;
	private int OldCommentCount;
	private String Url="";
	private int NewCommentCount;
	private int GoodCount;
	private String PostsVoteView="";
	public static Parcelable.Creator<UserEnshrinePost> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<UserEnshrinePost> CREATOR = new Creator<UserEnshrinePost>() {

		@Override
		public UserEnshrinePost[] newArray(int size) {
			return new UserEnshrinePost[size];
		}

		@Override
		public UserEnshrinePost createFromParcel(Parcel source) {
			// Reads PostsId, then CommentCount, mirroring writeToParcel. Every other field keeps
			// its initial value, e.g. NickName is "" and GoodCount is 0.
			UserEnshrinePost data = new UserEnshrinePost();
			data.PostsId = source.readLong();
			data.CommentCount = source.readInt();
			return data;
		}
	};

	/**
	 * Writes only the key and CommentCount; any field added here needs a matching read at the same
	 * position in createFromParcel.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(PostsId);
		dest.writeInt(CommentCount);
		}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getPostsId() {
		return PostsId;
	}

	public void setPostsId(long postsId) {
		PostsId = postsId;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getHeaderImage() {
		return HeaderImage;
	}

	public void setHeaderImage(String headerImage) {
		HeaderImage = headerImage;
	}

	public int getPostsType() {
		return PostsType;
	}

	public void setPostsType(int postsType) {
		PostsType = postsType;
	}

	public String getPostDateStr() {
		return PostDateStr;
	}

	public void setPostDateStr(String postDateStr) {
		PostDateStr = postDateStr;
	}

	public int getViewCount() {
		return ViewCount;
	}

	public void setViewCount(int viewCount) {
		ViewCount = viewCount;
	}

	public int getUserInfoType() {
		return UserInfoType;
	}

	public void setUserInfoType(int userInfoType) {
		UserInfoType = userInfoType;
	}

	public String getPostImage() {
		return PostImage;
	}

	public void setPostImage(String postImage) {
		PostImage = postImage;
	}

	public String getDepartment() {
		return Department;
	}

	public void setDepartment(String department) {
		Department = department;
	}

	public String getDetail() {
		return Detail;
	}

	public void setDetail(String detail) {
		Detail = detail;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public int getOldCommentCount() {
		return OldCommentCount;
	}

	public void setOldCommentCount(int oldCommentCount) {
		OldCommentCount = oldCommentCount;
	}

	public int getGoodCount() {
		return GoodCount;
	}

	public void setGoodCount(int goodCount) {
		GoodCount = goodCount;
	}

	public String getPostsVoteView() {
		return PostsVoteView;
	}

	public void setPostsVoteView(String postsVoteView) {
		PostsVoteView = postsVoteView;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public long getUserInfoId() {
		return UserInfoId;
	}

	public void setUserInfoId(long userInfoId) {
		UserInfoId = userInfoId;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public int getNewCommentCount() {
		return NewCommentCount;
	}

	public void setNewCommentCount(int newCommentCount) {
		NewCommentCount = newCommentCount;
	}
}
