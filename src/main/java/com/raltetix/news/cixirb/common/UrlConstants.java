/*
 * Holds the service endpoints the app calls, as public static final strings. Most are built by
 * appending an API path to BASE_URL, so changing BASE_URL moves all of those together. RecUrl,
 * IMG_URL, REDIRECT_URL and the four mall links at the end are written out in full and must be
 * edited on their own. Every field is a constant expression, so Java copies its value into each
 * class that reads it, and an edit reaches those classes only after they are rebuilt.
 */
package com.raltetix.news.cixirb.common;

/*******************************************
 * 文件描述：url常量
 */
public class UrlConstants {
    //是否是调试状态
    public static final boolean ISDEBUG=true;
    /**
     * A standalone literal; no other constant in this class is derived from it.
     */
    public static final String RecUrl="http://api.newsapp.example/www.localnews.example";
        /**
         * Ends with a separator, and each endpoint below is this value plus a path. Paths written
         * with a leading separator therefore place two separators after the host, while GetCoin,
         * GetArticle and PostCancelMyComment, whose paths have none, place one.
         */
        public static final String BASE_URL = "http://api.newsapp.example/";
        /**
         * Has no trailing separator, so code appending an image path to it must supply its own.
         */
        public static final String IMG_URL = "http://upimage.newsapp.example";//图片获取地址

        /**
         * Written in full rather than built on BASE_URL.
         */
        public static final String REDIRECT_URL = "http://weiboredirect.newsapp.example";

        /**
         * Holds the same string as UpdateNickName below. As equal constant expressions they are
         * one interned instance, so either name works and comparing them with == is true.
         */
        public static final String UPDATENICKNAME = BASE_URL + "/api/Account/UpdateNickName";

        /**
         * LOGIN, REGISTER, returnCode and THIRDPARTYLOGIN share the Account path segment with
         * GetCoin and both nickname constants, so renaming that segment means editing each of
         * those lines.
         */
        public static final String LOGIN = BASE_URL + "/api/Account/Login";
        public static final String REGISTER = BASE_URL + "/api/Account/Register";
        public static final String returnCode = BASE_URL + "/api/Account/ReturnCode";
        public static final String THIRDPARTYLOGIN = BASE_URL + "/api/Account/ThirdPartyLogin";
        //获取手机应用版本，更新信息
        public static final String GETCLIENTAPPINFO = BASE_URL + "/api/Public/GetClientAppInfo";
        //文章收藏，取消收藏
        public static final String GetEnshrineArticle= BASE_URL + "/api/News/EnshrineArticle";
        //我的收藏列表
        public static final String GetMyEnshrineArticleList= BASE_URL + "/api/News/MyEnshrineArticleList";
        //我的评论列表
        public static final String GetMyCommentList= BASE_URL + "/api/News/MyCommentList";
        //获取各种列表
        public static final String GetArticleList= BASE_URL + "/api/News/GetArticleList";
        //获取金币
        public static final String GetCoin= BASE_URL + "api/Account/GetCoin";
        //获取栏目列表
        public static final String GetColumn= BASE_URL + "/api/News/GetColumn";
        //获取评论列表
        public static final String GetComment= BASE_URL + "/api/News/GetComment";
        //获取专题列表
        public static final String GetSpecialInfo= BASE_URL + "/api/News/GetSpecialInfo";
        //获取文章内容
        public static final String GetArticle= BASE_URL + "api/News/GetArticle";
        //获取二维码推广码
        public static final String GetMyReferralCode= BASE_URL + "/api/UserInfo/GetMyReferralCode";
        //私信、黑名单与关注
        public static final String GETSECRETMESSAGELIST= BASE_URL + "/api/UserInfo/GetSecretMessageList";
        /**
         * These message and blacklist endpoints sit under UserInfo, while DELUSERATTENTION,
         * POSTUSERATTENTION and GETUSERATTENTION use the Attention segment.
         */
        public static final String GETUSERPRIVATEMESSAGETALKLIST= BASE_URL + "/api/UserInfo/GetUserPrivateMessageTalkList";
        public static final String POSTSECRETMSG= BASE_URL + "/api/UserInfo/PostSecretMsg";
        public static final String ADDUSERTOBLACKLIST= BASE_URL + "/api/UserInfo/AddUserToBlackList";
        public static final String DELSECRETMSG= BASE_URL + "/api/UserInfo/DelSecretMsg";
        public static final String DELUSERATTENTION= BASE_URL + "/api/Attention/DelUserAttention";
        public static final String POSTUSERATTENTION= BASE_URL + "/api/Attention/PostUserAttention";
        public static final String GETUSERATTENTION= BASE_URL + "/api/Attention/GetUserAttention";
        //公共信息
        public static final String GETGAMELIST= BASE_URL + "/api/Public/GetGameList";
        /**
         * GETGAMELIST, GETACTIVITYLIST, GETDEPARTMENT and GETUPDATEINFO use the Public segment, as
         * do GETCLIENTAPPINFO, GETCITYID, GETCITY, POSTOPENAPP and GetGuideInfo declared elsewhere
         * in this class.
         */
        public static final String GETACTIVITYLIST= BASE_URL + "/api/Public/GetActivityList";
        public static final String GETDEPARTMENT= BASE_URL + "/api/Public/GetDepartment";
        public static final String GETUPDATEINFO= BASE_URL + "/api/Public/GetUpdateInfo";

        //发表帖子
        public static final String PUBLISHPOSTS= BASE_URL + "/api/Posts/PublishPosts";
        //自己的个人中心获取动态等的信息
        public static final String USERPOSTS= BASE_URL + "/api/UserInfo/UserPosts";
        /**
         * This group mixes segments: UpdateNickName goes to Account and GETCITYID to Public, while
         * the rest go to UserInfo.
         */
        public static final String GETUNREADREPLYMSGCOUNT= BASE_URL + "/api/UserInfo/GetUnreadReplyMsgCount";
        public static final String USERREPLYLIST= BASE_URL + "/api/UserInfo/UserReplyList";
        public static final String GetUserAttentionTopicList= BASE_URL + "/api/UserInfo/GetUserAttentionTopicList";
        public static final String UpdateNickName= BASE_URL + "/api/Account/UpdateNickName";
        public static final String GETFRIENDINFO= BASE_URL + "/api/UserInfo/GetFriendInfo";
        public static final String GETCITYID= BASE_URL + "/api/Public/GetCityId";
        //用户签到
        public static final String USERSIGNIN= BASE_URL + "/api/UserInfo/UserSignIn";
        //更新用户资料
        public static final String UPDATEUSERINFO= BASE_URL + "/api/UserInfo/Update";
        public static final String GETCITY= BASE_URL + "/api/Public/GetCity";
        //关注列表及分类
        public static final String GETATTENTIONLIST= BASE_URL + "/api/Attention/GetAttentionList";
        /**
         * Shares the Attention segment with GETATTENTIONLIST and the three attention endpoints
         * declared earlier.
         */
        public static final String GETATTENTIONCLASSIFY= BASE_URL + "/api/Attention/GetAttentionClassify";

        //话题、帖子、回复与反馈
        public static final String TopicList= BASE_URL + "/api/Posts/TopicList";
        /**
         * Most of this group targets the Posts segment. PostComment and PostCancelMyComment go to
         * News instead, and POSTFEEDBACK goes to UserInfo.
         */
        public static final String TopicPostsList= BASE_URL + "/api/Posts/TopicPostsList";
        public static final String GetTopicDetail= BASE_URL + "/api/Posts/GetTopicDetail";
        public static final String SELECTPOSTSVOTE= BASE_URL + "/api/Posts/SelectPostsVote";
        public static final String GETPOSTSLIST= BASE_URL + "/api/Posts/GetPostsList";
        public static final String SAYGOOD= BASE_URL + "/api/Posts/SayGood";
        public static final String GETPOSTSDETAIL= BASE_URL + "/api/Posts/GetPostsDetail";
        public static final String GETPOSTSREPLY= BASE_URL + "/api/Posts/GetPostsReply";
        public static final String SayReplyGood= BASE_URL + "/api/Posts/SayReplyGood";
        public static final String POSTREPLY= BASE_URL + "/api/Posts/PostReply";
        public static final String PostComment= BASE_URL + "/api/News/PostComment";
        public static final String POSTFEEDBACK= BASE_URL + "/api/UserInfo/PostFeedBack";
        public static final String PostCancelMyComment= BASE_URL + "api/News/CancelMyComment";
        //删除贴子或评论
        public static final String DELETEUSERPOSTS= BASE_URL + "/api/UserInfo/DeleteUserPosts";
        /**
         * Both deletion endpoints go to UserInfo, while HERE on the next line goes to Posts.
         */
        public static final String DeleteUserReply= BASE_URL + "/api/UserInfo/DeleteUserReply";
        public static final String HERE= BASE_URL + "/api/Posts/Here";
        //关注话题
        public static final String UserAttentionTopic= BASE_URL + "/api/UserInfo/UserAttentionTopic";
        //上报打开应用
        public static final String POSTOPENAPP= BASE_URL + "/api/Public/PostOpenApp";

        //附近的人、帖子与好友
        public static final String NEARBYFRIEND= BASE_URL + "/api/Friends/NearByFriend";
        /**
         * NEARBYFRIEND, NEARBYPOSTS and UPDATEMYFRIENDSTATUS use the Friends segment, but
         * ReadAttentionUser goes to UserInfo.
         */
        public static final String NEARBYPOSTS= BASE_URL + "/api/Friends/NearByPosts";
        public static final String UPDATEMYFRIENDSTATUS= BASE_URL + "/api/Friends/UpdateMyFriendStatus";
        public static final String ReadAttentionUser= BASE_URL + "/api/UserInfo/ReadAttentionUser";

        public static final String GeAttentionMyFriends= BASE_URL + "/api/Friends/GeAttentionMyFriends";

        /**
         * For collected posts, ENSHRINEPOSTS uses the Posts segment, while deletion and listing
         * use UserInfo.
         */
        public static final String USERSHARE= BASE_URL + "/api/UserInfo/UserShare";
        public static final String DELETEENSHRINEPOST= BASE_URL + "/api/UserInfo/DeleteEnshrinePost";
        public static final String GETUSERENSHRINEPOSTSLIST= BASE_URL + "/api/UserInfo/GetUserEnshrinePostsList";
        public static final String ENSHRINEPOSTS= BASE_URL + "/api/Posts/EnshrinePosts";

        /**
         * GetGuideInfo targets Public and GETMYFRIEND targets Friends, both appended to BASE_URL
         * like the groups above.
         */
        public static final String GetGuideInfo= BASE_URL + "/api/Public/GetGuideInfo";
        public static final String GETMYFRIEND= BASE_URL + "/api/Friends/GetMyFriend";

//金币链接
        public static final String COIN_URL="http://mall.newsapp.example/Mall/MyScore?NewspapergroupId=15403";
        //商城链接
        public static final String MALL_URL ="http://mall.newsapp.example/Mall/Index?NewspapergroupId=15403";
        //订单链接
        public static final String ORDER_URL ="http://mall.newsapp.example/Mall/OrderList?NewspapergroupId=15403";
        //抽奖链接
        public static final String KQ_URL ="http://mall.newsapp.example/Prize/ActivePrizeLog?NewspapergroupId=15403";
}
