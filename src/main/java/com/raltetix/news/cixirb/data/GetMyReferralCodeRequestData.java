/*
 * Request carrying only the referral-code endpoint URL, set by its constructor.
 */
package com.raltetix.news.cixirb.data;

/**
 * 类说明 :获取我的推荐资讯
 *
 */
public class GetMyReferralCodeRequestData  extends JSONRequestData {

	
	public GetMyReferralCodeRequestData(){
		setRequestUrl("http://api.newsclient.example//api/UserInfo/GetMyReferralCode");
	}
}
