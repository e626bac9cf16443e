package com.raltetix.news.cixirb.common;

/*******************************************
 * 文件描述：图片实体类
 */
public class ImageModel {
	 //图片名称
	 public String image_name;
     //图片地址
	 public String out_image_path;
	//图片在线地址
	 public String out_image_url;
}
