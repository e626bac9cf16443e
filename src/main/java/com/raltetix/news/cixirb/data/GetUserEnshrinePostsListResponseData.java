/*
 * Response wrapping a list of UserEnshrinePost items in Data. The list starts empty, so getData
 * returns a list even before it is filled.
 */
package com.raltetix.news.cixirb.data;

import java.util.ArrayList;

public class GetUserEnshrinePostsListResponseData extends JSONResponseData {
	private ArrayList<UserEnshrinePost> Data = new ArrayList<UserEnshrinePost>();

	public ArrayList<UserEnshrinePost> getData() {
		return Data;
	}

	public void setData(ArrayList<UserEnshrinePost> data) {
		Data = data;
	}
}
