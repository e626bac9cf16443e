/*
 * Response wrapper whose single Data field holds the user's referral record. The ids, code, count
 * and share image and URL are all kept as strings.
 */
package com.raltetix.news.cixirb.data;

public class GetMyReferralCodeResponseData  extends JSONResponseData {

	/**
	 * The field shares its name with the inner type, so Data means the type in declarations and
	 * the field in expressions. It stays null until setData is called.
	 */
	private Data Data;
	
	
	
	public Data getData() {
		return Data;
	}



	public void setData(Data data) {
		Data = data;
	}



	/**
	 * A non-static inner class that needs an enclosing response to be created. ReferralCount is a
	 * String, so numeric use requires parsing.
	 */
	public class Data{
		private String Id;
		private String UserInfoId;
		private String Code;
		private String ReferralCount;
		private String ShareImage;
		private String ShareUrl;
		
		
		public String getShareImage() {
			return ShareImage;
		}
		public void setShareImage(String shareImage) {
			ShareImage = shareImage;
		}
		public String getShareUrl() {
			return ShareUrl;
		}
		public void setShareUrl(String shareUrl) {
			ShareUrl = shareUrl;
		}
		public String getId() {
			return Id;
		}
		public void setId(String id) {
			Id = id;
		}
		public String getUserInfoId() {
			return UserInfoId;
		}
		public void setUserInfoId(String userInfoId) {
			UserInfoId = userInfoId;
		}
		public String getCode() {
			return Code;
		}
		public void setCode(String code) {
			Code = code;
		}
		public String getReferralCount() {
			return ReferralCount;
		}
		public void setReferralCount(String referralCount) {
			ReferralCount = referralCount;
		}
		
		
		
	}
	
	
}
