/*
 * Represents one image attached to a post. A single class serves three roles: ORMLite table row,
 * Android Parcelable and Java Serializable. ORMLite maps it to its table and uses PostsImageDao,
 * and Id is generatedId, so the database assigns it on insert. For Android, writeToParcel writes
 * Id, PostsId and Image, and CREATOR reads them back in that same order. PostsId is a String,
 * which links each image to a post.
 */
package com.raltetix.news.cixirb.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltetix.news.cixirb.dao.PostsImageDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 帖子图片数据
 */
@DatabaseTable(tableName = "POSTS_IMAGE_TABLE", daoClass = PostsImageDao.class)
public class PostsImageData extends JSONResponseData implements Parcelable,
		Serializable {

	/**
	 * 序列化指定
	 */
	private static final long serialVersionUID = 123121231L;

	/**
	 * 主键ID
	 */
	@DatabaseField(generatedId = true)
	private int Id;

	/**
	 * 用户发布帖子ID
	 */
	@DatabaseField
	private String PostsId = "";

	/**
	 * 用户发布帖子（图片）图片地址
	 */
	@DatabaseField
	private String Image = "";

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getPostsId() {
		return PostsId;
	}

	public void setPostsId(String postsId) {
		PostsId = postsId;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	/**
	 * Static accessor for the serialization constant, with no other use shown here.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Rebuilds an instance by reading int, string, string in exactly the order writeToParcel
	 * writes them. Reordering either side without the other shifts every field that follows.
	 */
	public static final Creator<PostsImageData> CREATOR = new Creator<PostsImageData>() {

		// 将Parcel对象反序列化为PostsImageData
		@Override
		public PostsImageData createFromParcel(Parcel source) {

			PostsImageData newsData = new PostsImageData();
			newsData.Id = source.readInt();
			newsData.PostsId = source.readString();
			newsData.Image = source.readString();

			return newsData;
		}

		@Override
		public PostsImageData[] newArray(int size) {
			return new PostsImageData[size];
		}
	};

	public static Creator<PostsImageData> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		// Returns 0 because nothing written to the parcel is a file descriptor.
		return 0;
	}

	// 序列化PostsImageData
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must stay Id, PostsId, Image to match createFromParcel.
		dest.writeInt(Id);
		dest.writeString(PostsId);
		dest.writeString(Image);
	}

}
