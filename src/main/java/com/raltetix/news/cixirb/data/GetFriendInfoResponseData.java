/*
 * Profile response: the constructor creates an empty FriendInfo, so getData returns an object even
 * before the response is filled, and setData swaps it for another, null included.
 */
package com.raltetix.news.cixirb.data;

/**
 *
 * @description:查看用户基本信息
 */
public class GetFriendInfoResponseData extends JSONResponseData {

	private FriendInfo Data;

	public GetFriendInfoResponseData() {
		Data = new FriendInfo();
	}

	public FriendInfo getData() {
		return Data;
	}

	public void setData(FriendInfo friendinfo) {
		Data = friendinfo;
	}



	/**
	 * Non-static inner class, so a FriendInfo can only be built with an enclosing response
	 * instance; unlike the list items in this package, it does not implement IResponseData.
	 */
	public class FriendInfo {
		private long Id;
		/**
		 * String fields start as empty strings, so readers get "" instead of null for missing
		 * values unless a setter passes null.
		 */
		private String NickName = "";
		private String HeadImage = "";
		private String BackImage = "";
		/**
		 * Sex, Age and UserType are plain ints with no range check, and read 0 until set.
		 */
		private int Sex;
		private int Age;
		private int UserType;
		/**
		 * IsFriend defaults to false; its getter is named isIsFriend, so callers must use that
		 * name.
		 */
		private boolean IsFriend = false;
		private String Career = "";
		private String School = "";
		private String HomeTown = "";
		private String Company = "";
		private String UserDesc = "";
		/**
		 * BirthDay is kept as text; no date parsing happens in this class.
		 */
		private String BirthDay = "";
		private String CityName = "";

		public String getBirthDay() {
			return BirthDay;
		}

		public void setBirthDay(String birthDay) {
			this.BirthDay = birthDay;
		}

		public String getCityName() {
			return CityName;
		}

		public void setCityName(String cityName) {
			this.CityName = cityName;
		}

		public String getCareer() {
			return Career;
		}

		public void setCareer(String career) {
			Career = career;
		}

		public String getSchool() {
			return School;
		}

		public void setSchool(String school) {
			School = school;
		}

		public String getHomeTown() {
			return HomeTown;
		}

		public void setHomeTown(String homeTown) {
			HomeTown = homeTown;
		}

		public String getCompany() {
			return Company;
		}

		public void setCompany(String company) {
			Company = company;
		}

		public String getUserDesc() {
			return UserDesc;
		}

		public void setUserDesc(String userDesc) {
			UserDesc = userDesc;
		}

		public long getId() {
			return Id;
		}

		public void setId(long id) {
			Id = id;
		}

		public String getNickName() {
			return NickName;
		}

		public void setNickName(String nickName) {
			NickName = nickName;
		}

		public String getHeadImage() {
			return HeadImage;
		}

		public void setHeadImage(String headImage) {
			HeadImage = headImage;
		}

		public String getBackImage() {
			return BackImage;
		}

		public void setBackImage(String backImage) {
			BackImage = backImage;
		}

		public int getSex() {
			return Sex;
		}

		public void setSex(int sex) {
			Sex = sex;
		}

		public int getAge() {
			return Age;
		}

		public void setAge(int age) {
			Age = age;
		}

		public int getUserType() {
			return UserType;
		}

		public void setUserType(int userType) {
			UserType = userType;
		}

		public boolean isIsFriend() {
			return IsFriend;
		}

		public void setIsFriend(boolean isFriend) {
			IsFriend = isFriend;
		}

	}

}
