/*
 * Response listing the user's comments. Each CommentData entry describes one comment, the article
 * it belongs to, the replied-to user and the article's images as Data items, each holding an image
 * URL and description. CommentData and Data are non-static inner classes, so each instance holds a
 * hidden reference to its enclosing object, and outside code needs that instance to build one.
 */
package com.raltetix.news.cixirb.data;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCommentListResponseData extends JSONResponseData {
	/**
	 * Java serialization of an inner-class instance also writes its enclosing
	 * MyCommentListResponseData reference, so that outer object must be serializable as well, or
	 * writing fails.
	 */
	public class CommentData implements Serializable{
		public class Data implements Serializable{
			/**
			 * Both nested classes use serialVersionUID 1; changing it makes earlier serialized
			 * copies unreadable.
			 */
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
		private static final long serialVersionUID = 1L;
		/**
		 * ArticleId starts at 106, not 0, so getArticleId returns 106 until setArticleId runs.
		 */
		private int ArticleId = 106; // 文章编号
		private String ArticleTitle; // 文章标题
		private int Id; // 评论编号
		private int UserInfoId; // 用户编号
		private String Content; // 评论内容
		private String CreateDate; // 创建时间
		private String HeaderImage; // 用户头像
		private String NickName; // 用户昵称
		/**
		 * RepliedNickName starts empty while the other strings start null, so it reads as "" when
		 * no reply target has been set.
		 */
		private String RepliedNickName = ""; // 评论用户昵称
		private int RepliedUserInfoId; // 被评论用户编号
		private int ShowType; // 评论来源类型
		private String Url; // 该评论的文章地址
		private int ViewCount; // 查看数量
		/**
		 * Starts as an empty list; setArticleImage swaps in the caller's list without copying it.
		 */
		private ArrayList<Data> ArticleImage = new ArrayList<MyCommentListResponseData.CommentData.Data>();

		public ArrayList<Data> getArticleImage() {
			return ArticleImage;
		}

		public void setArticleImage(ArrayList<Data> articleImage) {
			ArticleImage = articleImage;
		}

		public int getArticleId() {
			return ArticleId;
		}
		public void setArticleId(int articleId) {
			ArticleId = articleId;
		}
		public String getArticleTitle() {
			return ArticleTitle;
		}
		public void setArticleTitle(String articleTitle) {
			ArticleTitle = articleTitle;
		}
		public String getContent() {
			return Content;
		}
		public void setContent(String content) {
			Content = content;
		}
		public String getCreateDate() {
			return CreateDate;
		}
		public void setCreateDate(String createDate) {
			CreateDate = createDate;
		}
		public String getHeaderImage() {
			return HeaderImage;
		}
		public void setHeaderImage(String headerImage) {
			HeaderImage = headerImage;
		}
		public int getId() {
			return Id;
		}
		public void setId(int id) {
			Id = id;
		}
		public String getNickName() {
			return NickName;
		}
		public void setNickName(String nickName) {
			NickName = nickName;
		}
		public String getRepliedNickName() {
			return RepliedNickName;
		}
		public void setRepliedNickName(String repliedNickName) {
			RepliedNickName = repliedNickName;
		}
		public int getRepliedUserInfoId() {
			return RepliedUserInfoId;
		}
		public void setRepliedUserInfoId(int repliedUserInfoId) {
			RepliedUserInfoId = repliedUserInfoId;
		}
		public int getShowType() {
			return ShowType;
		}
		public void setShowType(int showType) {
			ShowType = showType;
		}
		public String getUrl() {
			return Url;
		}
		public void setUrl(String url) {
			Url = url;
		}
		public int getUserInfoId() {
			return UserInfoId;
		}
		public void setUserInfoId(int userInfoId) {
			UserInfoId = userInfoId;
		}
		public int getViewCount() {
			return ViewCount;
		}
		public void setViewCount(int viewCount) {
			ViewCount = viewCount;
		}
	}
	/**
	 * The outer list of comments, empty until it is filled or replaced through setData.
	 */
	private ArrayList<CommentData> Data = new ArrayList<MyCommentListResponseData.CommentData>();

	public ArrayList<CommentData> getData() {
		return Data;
	}

	public void setData(ArrayList<CommentData> data) {
		Data = data;
	}
}
