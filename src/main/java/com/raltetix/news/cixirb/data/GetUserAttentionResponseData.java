/*
 * Serves as three things for one attention entry: a JSON response shape, an ORMLite row in
 * ATTENTION_TABLE handled by AttentionDao, and a Parcelable. The same class also nests a list of
 * itself in Data for page-level responses, with RecordsetCount, PageSize, Page and AllPage
 * describing the paging. Fields marked @DatabaseField are stored with Id as the primary key.
 * writeToParcel and CREATOR copy the scalar fields in one fixed order, and Data is left out of
 * both storage paths.
 */
package com.raltetix.news.cixirb.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltetix.news.cixirb.dao.AttentionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ORMLite maps this class to ATTENTION_TABLE and builds its DAO as AttentionDao, so renaming or
 * retyping an annotated field changes the columns ORMLite expects.
 */
@DatabaseTable(tableName = "ATTENTION_TABLE", daoClass = AttentionDao.class)
public class GetUserAttentionResponseData extends JSONResponseData implements
		Parcelable, Serializable {
	/**
	 * Fixed serialization id; if it changes, Java deserialization rejects copies written with the
	 * old value.
	 */
	private static final long serialVersionUID = 123122121122L;
	/**
	 * id = true makes Id the primary key, so Id must be unique among stored entries.
	 */
	@DatabaseField(id = true)
	private int Id;// 该数据编号
	/**
	 * The paging counters are stored on every row as well, even though they describe a whole list
	 * response.
	 */
	@DatabaseField
	private int RecordsetCount = 0; // 总数
	@DatabaseField
	private int PageSize = 0; // 每页显示
	@DatabaseField
	private int Page = 0; // 页数
	@DatabaseField
	private int AllPage = 0; // 总页数
	// 不存入数据库，也不参与序列化到 Parcel
	private List<GetUserAttentionResponseData> Data = new ArrayList<GetUserAttentionResponseData>();

	/**
	 * The String fields start empty, so a freshly built entry writes empty strings, not nulls, to
	 * the parcel and the table.
	 */
	@DatabaseField
	private String ClientId = ""; // 客户编号

	@DatabaseField
	private String Name = "";// 栏目名称

	@DatabaseField
	private String Image = "";// 栏目图片

	@DatabaseField
	private String SiteUrl = "";// 分享的url

	@DatabaseField
	private String CreateDate = ""; // 创建日期

	@DatabaseField
	private String SortIndex = "";// 排序值

	@DatabaseField
	private String City = "";// City

	@DatabaseField
	private String AttentionClassifyId = "";// 是否关注

	@DatabaseField
	private String UserSelected = ""; // 是否加粗

	@DatabaseField
	private String IsDefaultAttention = ""; // 是否默认

	/**
	 * ORMLite takes column names from field names by default, so this column is named position, in
	 * lower case, unlike the others.
	 */
	@DatabaseField
	private int position = 0; // 位置
	
	public String getIsDefaultAttention() {
		return IsDefaultAttention;
	}

	public void setIsDefaultAttention(String isDefaultAttention) {
		IsDefaultAttention = isDefaultAttention;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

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

	public List<GetUserAttentionResponseData> getData() {
		return Data;
	}

	public void setData(List<GetUserAttentionResponseData> data) {
		Data = data;
	}

	public String getClientId() {
		return ClientId;
	}

	public void setClientId(String clientId) {
		ClientId = clientId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getSiteUrl() {
		return SiteUrl;
	}

	public void setSiteUrl(String siteUrl) {
		SiteUrl = siteUrl;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getSortIndex() {
		return SortIndex;
	}

	public void setSortIndex(String sortIndex) {
		SortIndex = sortIndex;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getAttentionClassifyId() {
		return AttentionClassifyId;
	}

	public void setAttentionClassifyId(String attentionClassifyId) {
		AttentionClassifyId = attentionClassifyId;
	}

	public String getUserSelected() {
		return UserSelected;
	}

	public void setUserSelected(String userSelected) {
		UserSelected = userSelected;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Id获取该数据编号
	 * 
	 * @return 该数据编号
	 */
	public int getId() {
		return Id;
	}

	/**
	 * Id设置该数据编号
	 * 
	 * @param id
	 *            该数据编号
	 */
	public void setId(int id) {
		Id = id;
	}

	/**
	 * No-argument constructor used by createFromParcel below; ORMLite also needs one to build the
	 * rows it reads back.
	 */
	public GetUserAttentionResponseData() {
	}

	/**
	 * Returns the same CREATOR instance that Android finds by field name when unparceling.
	 */
	public static Parcelable.Creator<GetUserAttentionResponseData> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors or other special objects.
		return 0;
	}

	/**
	 * Writes the four paging ints, then Id and nine strings, then position and IsDefaultAttention.
	 * createFromParcel must read them back in exactly this order and with the same types, because
	 * a Parcel stores no field names. Data is not written, so an unparceled copy has an empty Data
	 * list whatever the source held.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(RecordsetCount);
		dest.writeInt(PageSize);
		dest.writeInt(Page);
		dest.writeInt(AllPage);

		dest.writeInt(Id);
		dest.writeString(ClientId);
		dest.writeString(Name);
		dest.writeString(Image);
		dest.writeString(SiteUrl);
		dest.writeString(CreateDate);
		dest.writeString(SortIndex);
		dest.writeString(City);
		dest.writeString(AttentionClassifyId);
		dest.writeString(UserSelected);
		
		dest.writeInt(position);
		dest.writeString(IsDefaultAttention);
	}

	/**
	 * Android requires this public static CREATOR. newArray returns an array of nulls of the
	 * requested size for the framework to fill.
	 */
	public static final Parcelable.Creator<GetUserAttentionResponseData> CREATOR = new Parcelable.Creator<GetUserAttentionResponseData>() {
		@Override
		public GetUserAttentionResponseData[] newArray(int size) {
			return new GetUserAttentionResponseData[size];
		}

		@Override
		public GetUserAttentionResponseData createFromParcel(Parcel source) {
			// Starts from the default constructor, so Data is a new empty list on every unparceled
			// copy.
			GetUserAttentionResponseData tempGetUserAttentionResponseData = new GetUserAttentionResponseData();
			// Each read mirrors a write in writeToParcel, beginning with the four paging ints.
			tempGetUserAttentionResponseData.RecordsetCount = source
					.readInt();
			tempGetUserAttentionResponseData.PageSize = source.readInt();
			tempGetUserAttentionResponseData.Page = source.readInt();
			tempGetUserAttentionResponseData.AllPage = source.readInt();

			tempGetUserAttentionResponseData.Id = source.readInt();
			tempGetUserAttentionResponseData.ClientId = source.readString();
			tempGetUserAttentionResponseData.Name = source.readString();
			tempGetUserAttentionResponseData.Image = source.readString();
			tempGetUserAttentionResponseData.SiteUrl = source.readString();
			tempGetUserAttentionResponseData.CreateDate = source.readString();
			tempGetUserAttentionResponseData.SortIndex = source.readString();
			tempGetUserAttentionResponseData.City = source.readString();
			tempGetUserAttentionResponseData.AttentionClassifyId = source.readString();
			tempGetUserAttentionResponseData.UserSelected = source.readString();
			
			// An int, then a string, matching the last two writes. A new field must be added at
			// the same point on both sides, or every later value shifts.
			tempGetUserAttentionResponseData.position = source.readInt();
			tempGetUserAttentionResponseData.IsDefaultAttention = source.readString();
			return tempGetUserAttentionResponseData;
		}
	};
}
