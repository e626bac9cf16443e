/*
 * A message between two users that plays three roles at once: a JSON response, an ORMLite row in
 * SECRETMESSAGELIST_TABLE handled by SecretMessageDao, and a Parcelable/Serializable value. Six
 * fields are both stored in the table and parcelled: Id, FromUserId, ToUserId, Msg, PostDateTime
 * and FriendId. ShowTime and isOld are neither stored nor parcelled. writeToParcel and
 * CREATOR.createFromParcel must handle those six in the same order and with the same types.
 */
package com.raltetix.news.cixirb.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltetix.news.cixirb.dao.SecretMessageDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(daoClass = SecretMessageDao.class,tableName="SECRETMESSAGELIST_TABLE")
public class SecretMessageDetail extends JSONResponseData implements
		Parcelable, Serializable {

	private static final long serialVersionUID = 123123123;

	/**
	 * Id is the primary key, so each row must have a distinct Id.
	 */
	@DatabaseField(id=true)
	private int Id;
	@DatabaseField
	private long FromUserId;
	@DatabaseField
	private long ToUserId;
	@DatabaseField
	private String Msg = "";
	@DatabaseField
	private String PostDateTime = "";
	@DatabaseField
	private long FriendId;
	private String ShowTime = "";
	private boolean isOld=true;
	
	public static Parcelable.Creator<SecretMessageDetail> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<SecretMessageDetail> CREATOR = new Creator<SecretMessageDetail>() {

		@Override
		public SecretMessageDetail[] newArray(int size) {
			return new SecretMessageDetail[size];
		}

		@Override
		public SecretMessageDetail createFromParcel(Parcel source) {
			// Reads in the exact order writeToParcel writes: int, long, long, String, String,
			// long. Changing one side without the other shifts every later value.
			SecretMessageDetail data = new SecretMessageDetail();
			data.Id = source.readInt();
			data.FromUserId = source.readLong();
			data.ToUserId = source.readLong();
			data.Msg = source.readString();
			data.PostDateTime = source.readString();
			data.FriendId=source.readLong();
			return data;
		}
	};

	/**
	 * The field order here defines the parcel layout that createFromParcel reads back; flags is
	 * not used.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(Id);
		dest.writeLong(FromUserId);
		dest.writeLong(ToUserId);
		dest.writeString(Msg);
		dest.writeString(PostDateTime);
		dest.writeLong(FriendId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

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

	public void setPostDateTime(String postDateTime) {
		PostDateTime = postDateTime;
	}

	public long getFriendId() {
		return FriendId;
	}

	public void setFriendId(long friendId) {
		FriendId = friendId;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public boolean isOld() {
		return isOld;
	}

	public void setOld(boolean isOld) {
		this.isOld = isOld;
	}

	public String getShowTime() {
		return ShowTime;
	}

	public void setShowTime(String showTime) {
		ShowTime = showTime;
	}

}
