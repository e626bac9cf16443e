/*
 * Represents one vote option attached to a post. The class works as an ORMLite row in its table,
 * an Android Parcelable and a Java Serializable. VoteId uses id = true rather than generatedId, so
 * the key comes from whoever sets it, and saving two rows with the same VoteId targets the same
 * record. PostsId, VoteItem, VoteType and VoteCount are all Strings, so a count or a type code
 * arrives as text and must be parsed by callers. The parcel order is VoteId, PostsId, VoteCount,
 * VoteItem, VoteType. This differs from the field declaration order, but the reader and the writer
 * agree with each other.
 */
package com.raltetix.news.cixirb.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltetix.news.cixirb.dao.PostsVoteDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 帖子投票数据
 */
@DatabaseTable(tableName = "POSTS_VOTE_TABLE", daoClass = PostsVoteDao.class)
public class PostsVoteData extends JSONResponseData implements Parcelable,
		Serializable {

	/**
	 * 序列化指定
	 */
	private static final long serialVersionUID = 12122121121231L;

	/**
	 * 投票ID
	 */
	@DatabaseField(id = true)
	private long VoteId;

	/**
	 * 帖子ID
	 */
	@DatabaseField
	private String PostsId = "";

	/**
	 * 投票内容
	 */
	@DatabaseField
	private String VoteItem = "";

	/**
	 * 投票类型 1：单选 2：多选
	 */
	@DatabaseField
	private String VoteType = "";

	/**
	 * VoteCount总投票数
	 */
	@DatabaseField
	private String VoteCount = "";

	/**
	 * Static accessor for the serialization constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public long getVoteId() {
		return VoteId;
	}

	public void setVoteId(long voteId) {
		VoteId = voteId;
	}

	public String getPostsId() {
		return PostsId;
	}

	public void setPostsId(String postsId) {
		PostsId = postsId;
	}

	public String getVoteItem() {
		return VoteItem;
	}

	public void setVoteItem(String voteItem) {
		VoteItem = voteItem;
	}

	public String getVoteType() {
		return VoteType;
	}

	public void setVoteType(String voteType) {
		VoteType = voteType;
	}

	/**
	 * The total vote count is stored as text, so arithmetic on it needs parsing first, for example
	 * Integer.parseInt on "12".
	 */
	public String getVoteCount() {
		return VoteCount;
	}

	public void setVoteCount(String voteCount) {
		VoteCount = voteCount;
	}

	public static final Creator<PostsVoteData> CREATOR = new Creator<PostsVoteData>() {

		// 将Parcel对象反序列化为PostsVoteData
		@Override
		public PostsVoteData createFromParcel(Parcel source) {

			// Reads a long, then four strings, in the same order that writeToParcel emits them.
			// VoteCount comes before VoteItem here, unlike in the field list, so both methods must
			// change together.
			PostsVoteData newsData = new PostsVoteData();
			newsData.VoteId = source.readLong();
			newsData.PostsId = source.readString();
			newsData.VoteCount = source.readString();
			newsData.VoteItem = source.readString();
			newsData.VoteType = source.readString();

			return newsData;
		}

		@Override
		public PostsVoteData[] newArray(int size) {
			return new PostsVoteData[size];
		}
	};

	public static Creator<PostsVoteData> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds no file descriptors.
		return 0;
	}

	// 序列化PostsVoteData
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match createFromParcel: VoteId, PostsId, VoteCount, VoteItem, VoteType.
		dest.writeLong(VoteId);
		dest.writeString(PostsId);
		dest.writeString(VoteCount);
		dest.writeString(VoteItem);
		dest.writeString(VoteType);
	}

}
