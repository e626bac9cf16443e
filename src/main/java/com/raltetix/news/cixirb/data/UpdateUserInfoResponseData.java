/*
 * Response type that adds no fields or behaviour to JSONResponseData.
 */
package com.raltetix.news.cixirb.data;

public class UpdateUserInfoResponseData extends JSONResponseData{
	
}
