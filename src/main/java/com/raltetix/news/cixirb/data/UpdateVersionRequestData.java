/*
 * Request to the Public GetClientAppInfo endpoint with no fields beyond the inherited ones.
 */
package com.raltetix.news.cixirb.data;

public class UpdateVersionRequestData extends JSONRequestData{
	public UpdateVersionRequestData(){
		super();
		this.setRequestUrl("http://api.newsbackend.example//api/Public/GetClientAppInfo");
	}
}
