/*
 * Request to the Friends UpdateMyFriendStatus endpoint carrying two int codes, Status and
 * IsDelete, both 0 unless set; the constructor fixes the endpoint.
 */
package com.raltetix.news.cixirb.data;

public class UpdateMyFriendStatusRequestData extends JSONRequestData{
	private int Status;
	private int IsDelete;
	
	public UpdateMyFriendStatusRequestData(){
		super();
		this.setRequestUrl("http://api.newsbackend.example//api/Friends/UpdateMyFriendStatus");
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public int getIsDelete() {
		return IsDelete;
	}

	public void setIsDelete(int isDelete) {
		IsDelete = isDelete;
	}
}
