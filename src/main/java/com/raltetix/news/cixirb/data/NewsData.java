/*
 * One news item as used for list rows, slides and saved entries, with optional gallery images and
 * separate sharing text. It is Serializable, so a whole item, including its image list, can be
 * passed or stored as one object. Most fields have getter and setter pairs, but Content, ThumbImg,
 * LabelImg and IsEnshrine have only getters.
 */
package com.raltetix.news.cixirb.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @description:新闻(文章列表、幻灯片、收藏的一条)
 */
public class NewsData implements Serializable {
	/**
	 * Kept at 1; a different value on the reading side makes deserialization fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private int Id;
	private String Title;
	private String Description;
	private String Content;
	private String Url;
	private String ThumbImg;
	private String LabelImg;
	/** 1、4 网页新闻，2、3 图片新闻，5 专题，6 外部链接 */
	private int ShowType;
	private int ViewCount;
	private boolean IsEnshrine;
	/**
	 * Starts empty, not null, so callers can iterate or add without a check unless setArticleImage
	 * passes null.
	 */
	private ArrayList<Data> ArticleImage = new ArrayList<Data>();
	// 分享用
	private String WebTitle;
	private String WebContent;
	private String WebImage;
	private String WebUrl;

	/**
	 * 图集中的一张图片. Non-static, so it is serialized along with its NewsData.
	 */
	public class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private String ImageUrl;
		private String ImageDesc;

		public String getImageUrl() {
			return ImageUrl;
		}

		public void setImageUrl(String imageUrl) {
			ImageUrl = imageUrl;
		}

		public String getImageDesc() {
			return ImageDesc;
		}

		public void setImageDesc(String imageDesc) {
			ImageDesc = imageDesc;
		}
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getContent() {
		return Content;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getThumbImg() {
		return ThumbImg;
	}

	public String getLabelImg() {
		return LabelImg;
	}

	public int getShowType() {
		return ShowType;
	}

	public void setShowType(int showType) {
		ShowType = showType;
	}

	public int getViewCount() {
		return ViewCount;
	}

	public void setViewCount(int viewCount) {
		ViewCount = viewCount;
	}

	/**
	 * There is no setter, so this stays false unless the field is filled from outside this class.
	 */
	public boolean isIsEnshrine() {
		return IsEnshrine;
	}

	/**
	 * Returns the live list, so changes made by the caller show up in this item.
	 */
	public ArrayList<Data> getArticleImage() {
		return ArticleImage;
	}

	/**
	 * Stores the given list itself, so later changes to it show up here.
	 */
	public void setArticleImage(ArrayList<Data> articleImage) {
		ArticleImage = articleImage;
	}

	public String getWebTitle() {
		return WebTitle;
	}

	public void setWebTitle(String webTitle) {
		WebTitle = webTitle;
	}

	public String getWebContent() {
		return WebContent;
	}

	public void setWebContent(String webContent) {
		WebContent = webContent;
	}

	public String getWebImage() {
		return WebImage;
	}

	public void setWebImage(String webImage) {
		WebImage = webImage;
	}

	public String getWebUrl() {
		return WebUrl;
	}

	public void setWebUrl(String webUrl) {
		WebUrl = webUrl;
	}
}
