/*
 * Groups shared constants: the database name and version, app keys and an app id for outside
 * services, string keys for user, location and setting values, photo size limits and a group id.
 * Interface fields are implicitly public static final, so any class can read them as
 * Constant.NAME. Most key values are identical to their constant names.
 */
package com.raltetix.news.cixirb.common;

public interface Constant {
    /*数据库相关信息*/
    public static final String DB_NAME = "zaimie.db";
    public static final int DB_VERSION = 1;
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    public static final String WX_APP_KEY = "YOUR_WX_APP_KEY";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    public static final String QQWB_APP_SECKET = "YOUR_QQWB_APP_SECRET";
    public static final long QQWB_APP_ID = 0L;

    //是否是第一次进入后台
    public static final String ISFIRSTLOGIN = "firstlogin2.2.0";
    //登录回话
    public static final String LOGINSESSION = "LOGINSESSION";
    //用户名
    public static final String USERNAME = "USERNAME";
    //用户ID
    public static final String ID = "ID";
    //用户guid
    public static final String GUID = "GUID";
    //头像
    public static final String HEADERIMAGE = "HEADERIMAGE";
    //手机号码
    public static final String PHONENUM = "PHONENUM";
    //用户缓存的城市
    public static final String MLOCTIONCITYNAME = "MLOCTIONCITYNAME";
    //用户当前的位置
    public static final String MLOCTIONCITYID = "MLOCTIONCITYID";
    public static final String BACKGROUNDIMAGE = "BACKGROUNDIMAGE";
    public static final String NICKNAME = "NICKNAME";
    public static final String SEX = "SEX";
    public static final String USERCITY = "USERCITY";
    public static final String BIRTHDAY = "BIRTHDAY";
    public static final String USERDESC = "USERDESC";
    public static final String USERTYPEID = "USERTYPEID";
    // 经纬度坐标和地址
    public static final String PREF_KEY_LAT = "PREF_KEY_LAT";
    public static final String PREF_KEY_LON = "PREF_KEY_LON";
    public static final String PREF_KEY_ADDRESS = "PREF_KEY_ADDRESS";
    public static final String CITYNAME = "CITYNAME";
    /* 密友圈未读条数*/
    public static final String UNREADSECRETMSGCOUNT = "UNREADSECRETMSGCOUNT";
    /* 密友圈回复未读条数*/
    public static final String UNREADSECRETREPLYCOUNT = "UNREADSECRETREPLYCOUNT";
    public static final String REGISTERDATE = "REGISTERDATE";
    public static final String CITYID = "CITYID";
    //附近的页面保存一个布尔值，保存是否是第一次
    public static final String ISFIRSTNEARBY = "ISFIRSTNEARBY";
    public static final String ADDRESS = "ADDRESS";
    public static final String SCORE = "SCORE";
    /*Notify 广播提示显示有没有新数据*/
    public static final String HaveNewData = "HaveNewData";
    /* 消息推送设置是否 推送*/
    public static final String PUSHTURN = "PUSHTURN";
    /*加载头像图片的设置*/
    public static final String LOADIMGTURN = "LOADIMGTURN";
    /*Intent传值 选中哪个菜单*/
    public static final String INTENT_SELECT_MENU = "INTENT_SELECT_MENU";

    //图片宽高大小
    public static final float POST_PHOTO_WITHE = 100;
    public static final float POST_PHOTO_HEIGHT = 100;
    public static final float POST_PHOTO_WITHE_BIG = 960;
    public static final float POST_PHOTO_HEIGHT_BIG = 800;

    public static final int NewsPaperGroupId = 15403;

}
