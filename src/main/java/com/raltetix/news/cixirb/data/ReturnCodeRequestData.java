/*
 * Request for the Account ReturnCode endpoint that carries only a phone number; the constructor
 * fixes the endpoint, so callers set just the number.
 */
package com.raltetix.news.cixirb.data;

public class ReturnCodeRequestData extends JSONRequestData{

	private String phoneNumber;
	
	public ReturnCodeRequestData(){
		super();
		this.setRequestUrl("http://api.newsbackend.example//api/Account/ReturnCode");
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	
}
