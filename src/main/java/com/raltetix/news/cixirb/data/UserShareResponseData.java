/*
 * Response type for the share request; it adds nothing to JSONResponseData.
 */
package com.raltetix.news.cixirb.data;

public class UserShareResponseData  extends JSONResponseData {
	
}
