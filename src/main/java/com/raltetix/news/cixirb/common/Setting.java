package com.raltetix.news.cixirb.common;

/*******************************************
 * 文件描述：配置类
 */
public class Setting {
	 //数据超时
	public static final int NETWORK_TIMEOUT = 30 * 1000;
	//发表的图像临时目录
	public static String POST_PHOTO_TEMP="";
	//发送的图像目录
	public static String POST_PHOTO_PATH="";
	//发表图片文件名
	public static final String POST_PICTURE_FILE = "new";
	//发表图片临时目录
	public static String POST_PICTURE_TEMP="";
	
	//评论的图像临时目录
	public static String REPLY_PICTURE_TEMP="";
	//小图的图像临时目录
	public static String SMALL_PICTURE_TEMP="";
	
	//图片临时目录
	public static String PICTURE_TEMP="";
	//图片目录
	public static String PICTURE_PATH="";
	//图片保存目录
	public static String PICTURE_SAVE="";
	//广告图片保存目录
	public static String ADV_PICTURE_SAVE="";
    //升级包保存目录
	public static String APK_SAVE="";
	//显示区域宽度
	public static int DISPLAY_WIDTH;
	//显示区域高度
	public static int DISPLAY_HEIGHT;
	//状态栏高度
	public static int STATUS_BAR_HEIGHT;
	//图片后缀
	public static final String PICTURE_EXTENSION = ".jpg";
	//临时图片后缀 
	public static final String PICTURE_TEMP_EXTENSION = ".tmp";
    //预览图片高度
	public static final int PREVIEW_PIXEL_HEIGHT=640;
	//预览图片宽度
	public static final int PREVIEW_PIXEL_WIDTH=480;
	//保存图片高度
	public static final int SAVE_PIXEL_HEIGHT=320;
	//保存图片宽度
	public static final int SAVE_PIXEL_WIDTH=320;
	
	//保存图片的宽与高处理后按比例缩小值
	public static final int SAVE_SIZE_MIN = 500;
	// 保存图片的宽与高处理后按比例缩小值
	public static final int SAVE_SIZE_MAX = 1000;
	// 每页新闻列表条数
	public static final int LIST_PAGE_SIZE = 15;
	// 评论条数
	public static final int COMMENT_PAGE_SIZE = 10;
	//附近每页条数
	public static final int NEARBY_PAGE_SIZE = 24;
	// 消息条数
	public static final int MSG_PAGE_SIZE = 20;

	//消息刷新间隔
	public static final int REMIND_NEW_INTERVAL = 1* 60 *1000; 
}
