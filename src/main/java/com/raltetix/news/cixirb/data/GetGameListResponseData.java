/*
 * Holds one page of a game-list response and also serves as a single game row. The paging counters
 * and the game fields are ORMLite columns of GAME_TABLE, managed through GameDao, while the nested
 * Data list of same-type items is not a column. Instances travel between Android components
 * through writeToParcel and CREATOR, which must handle the same fields in the same order. Data is
 * not written to the parcel, so a rebuilt copy always starts with an empty list.
 */
package com.raltetix.news.cixirb.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltetix.news.cixirb.dao.GameDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName="GAME_TABLE",daoClass=GameDao.class)
public class GetGameListResponseData extends JSONResponseData implements Parcelable,Serializable{
	private static final long serialVersionUID = 12132122121122L;
	@DatabaseField
	private int RecordsetCount;
	@DatabaseField
	private int PageSize;
	@DatabaseField
	private int Page;
	@DatabaseField
	private int AllPage;
	private List<GetGameListResponseData> Data=new ArrayList<GetGameListResponseData>();
	
	/**
	 * Id is the table's primary key, so every stored game needs its own value.
	 */
	@DatabaseField(id=true)
	private long Id;
	@DatabaseField
	private String GameName;
	@DatabaseField
	private String Image;
	@DatabaseField
	private String Url;
	@DatabaseField
	private String DateStr;
	
	public int getRecordsetCount() {
		return RecordsetCount;
	}
	public void setRecordsetCount(int recordsetCount) {
		RecordsetCount = recordsetCount;
	}
	public int getPageSize() {
		return PageSize;
	}
	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}
	public int getPage() {
		return Page;
	}
	public void setPage(int page) {
		Page = page;
	}
	public int getAllPage() {
		return AllPage;
	}
	public void setAllPage(int allPage) {
		AllPage = allPage;
	}
	public List<GetGameListResponseData> getData() {
		return Data;
	}
	public void setData(List<GetGameListResponseData> data) {
		Data = data;
	}
	public long getId() {
		return Id;
	}
	public void setId(long id) {
		Id = id;
	}
	public String getGameName() {
		return GameName;
	}
	public void setGameName(String gameName) {
		GameName = gameName;
	}
	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		Image = image;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public String getDateStr() {
		return DateStr;
	}
	public void setDateStr(String dateStr) {
		DateStr = dateStr;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public static Creator<GetGameListResponseData> getCreator() {
		return CREATOR;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The wire order is four ints (RecordsetCount, PageSize, Page, AllPage), one long (Id),
		// then four strings. createFromParcel reads them back in exactly this order. A new field
		// must go in at the same position in both methods, or every value after it shifts into the
		// wrong field.
		dest.writeInt(RecordsetCount);
		dest.writeInt(PageSize);
		dest.writeInt(Page);
		dest.writeInt(AllPage);
		dest.writeLong(Id);
		dest.writeString(GameName);
		dest.writeString(Image);
		dest.writeString(Url);
		dest.writeString(DateStr);
	}
	
	public static final Parcelable.Creator<GetGameListResponseData> CREATOR=new Creator<GetGameListResponseData>() {
		
		@Override
		public GetGameListResponseData[] newArray(int size) {
			return new GetGameListResponseData[size];
		}
		
		@Override
		public GetGameListResponseData createFromParcel(Parcel source) {
			// A fresh instance keeps its default empty Data list, because Data never travels
			// through the parcel.
			GetGameListResponseData user=new GetGameListResponseData();
			user.setRecordsetCount(source.readInt());
			user.setPageSize(source.readInt());
			user.setPage(source.readInt());
			user.setAllPage(source.readInt());
			user.setId(source.readLong());
			user.setGameName(source.readString());
			user.setImage(source.readString());
			user.setUrl(source.readString());
			user.setDateStr(source.readString());
			return user;
		}
	};
	
	
	

}
