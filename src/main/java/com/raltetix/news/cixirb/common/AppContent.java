/*
 * AppContent holds app settings and the logged-in user's profile in memory and mirrors each value
 * into one private SharedPreferences file. The constructor fills every field from that file by
 * calling the matching setter, so each loaded value is written straight back. Every setter assigns
 * its field and then commits its key or keys synchronously; getters return only the in-memory
 * fields and never reread the file. setUserInfo and setLocationInfo write several keys in a single
 * commit, and clearUserInfo removes the account keys and resets the matching fields to their load
 * defaults.
 */
package com.raltetix.news.cixirb.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltetix.news.cixirb.data.UserInfo;

public class AppContent {
    /**
     * Name of the single preferences file that every read and write in this class uses; a
     * different name would find none of the saved keys, and every field would start from its
     * default.
     */
    public static final String PREFS_NAME = "PrefsFile";

    /**
     * Location values are kept as the strings that were stored; an empty string means nothing has
     * been saved yet.
     */
    private String mLoctionLat = "";
    private String mLoctionLon = "";
    private String mLoctionAddress = "";
    /**
     * Location city id; getCityId and the constructor's CITYID default fall back to it when no
     * city id has been chosen.
     */
    private int mLoctionCityId ;
    private String mLoctionCityName = "";
    /**
     * Every setter reopens the preferences file through this context, so it must stay usable for
     * as long as the object is used.
     */
    private Context mContext;
    private boolean isFirstLogin;
    /**
     * Zero means no city chosen; getCityId then returns the location city id instead.
     */
    private int cityId;
    private String cityName = "";
    private String guid = "";
    private boolean haveNewData = false;
    private String phoneNum = "";

    /**
     * Zero after clearUserInfo, or when no ID key has been saved.
     */
    private long id = 0l;
    private String userName = "";
    private String nickName = "";
    private String headerImage = "";
    private String backgroundImage = "";
    private int sex;
    private String address = "";
    private int userTypeId;
    private String registerDate = "";
    private String loginSession = "";
    private String userDesc = "";
    private int score;
    private int unreadSecretMsgCount;
    private int unreadSecretReplyCount;
    private String birthday = "";
    private String userCity = "";
    private String Career = "";
    private String School = "";
    private String HomeTown = "";
    private String Company = "";
    private String AdvImage = "";

    private String ClassifyData = "";

    /**
     * May hold an empty string; getClassifyVersion reports that case as "0".
     */
    private String ClassifyVersion = "";

    private boolean loadImgTurn = true;
    private boolean pushTurn = true;

    private boolean isFirstNeaby = true;

    /**
     * Each field is loaded through its setter, so construction makes roughly forty separate
     * synchronous commits, and any key that was missing is written with its default. After the
     * first construction every key read here exists in the file.
     */
    public AppContent(Context context) {
        mContext = context;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as true, so a different key literal would report a first login
        // again.
        setFirstLogin(settings.getBoolean("firstlogin2.2.0", true));
        setGuid(settings.getString("GUID", ""));
        setHaveNewData(settings.getBoolean("HaveNewData", false));
        setmLoctionLat(settings.getString("PREF_KEY_LAT", ""));
        setmLoctionLon(settings.getString("PREF_KEY_LON", ""));
        setmLoctionAddress(settings.getString("PREF_KEY_ADDRESS", ""));

        setmLoctionCityName(settings.getString("MLOCTIONCITYNAME", ""));
        // This must run before the CITYID read below, because that read uses the location city id
        // as its default.
        setmLoctionCityId(settings.getInt("MLOCTIONCITYID", 0));

        setId(settings.getLong("ID", 0l));
        setUserName(settings.getString("USERNAME", ""));
        setNickName(settings.getString("NICKNAME", ""));
        setCareer(settings.getString("Career", ""));
        setSchool(settings.getString("School", ""));
        setHomeTown(settings.getString("HomeTown", ""));
        setCompany(settings.getString("Company", ""));
        setUserDesc(settings.getString("USERDESC", ""));

        setClassifyData(settings.getString("ClassifyData", ""));
        setClassifyVersion(settings.getString("ClassifyVersion", ""));

        setHeaderImage(settings.getString("HEADERIMAGE", ""));
        setBackgroundImage(settings.getString("BACKGROUNDIMAGE", ""));
        setSex(settings.getInt("SEX", 0));
        setAddress(settings.getString("ADDRESS", ""));
        setUserTypeId(settings.getInt("USERTYPEID", 0));
        setRegisterDate(settings.getString("REGISTERDATE", ""));
        setLoginSession(settings.getString("LOGINSESSION", ""));
        setUserDesc(settings.getString("USERDESC", ""));
        setScore(settings.getInt("SCORE", 0));
        setUnreadSecretMsgCount(settings.getInt("UNREADSECRETMSGCOUNT", 0));
        setUnreadSecretReplyCount(settings.getInt("UNREADSECRETREPLYCOUNT", 0));
        setBirthday(settings.getString("BIRTHDAY", ""));
        setPhoneNum(settings.getString("PHONENUM", ""));
        // Falls back to the already-loaded location city id. For example, with no CITYID saved and
        // MLOCTIONCITYID saved as 5, cityId becomes 5 and 5 is then committed under CITYID.
        setCityId(settings.getInt("CITYID", getmLoctionCityId()));
        setCityName(settings.getString("CITYNAME", ""));
        setUserCity(settings.getString("USERCITY", ""));
        setLoadImgTurn(settings.getBoolean("LOADIMGTURN", true));
        setPushTurn(settings.getBoolean("PUSHTURN", true));
        // The stored key is spelled ISFIRSTNEARBY even though the field and methods use a
        // different spelling; only the key literal links reads to writes.
        setFirstNeaby(settings.getBoolean("ISFIRSTNEARBY", true));

        // The stored key is ADVIMAGEURL, not the field name; setAdvImage writes the same key.
        setAdvImage(settings.getString("ADVIMAGEURL", ""));
    }

    /**
     * Same pattern as every setter: assign the field, then commit. commit blocks the calling
     * thread until the write finishes, and its boolean result is ignored, so the in-memory value
     * stays set even if the write fails.
     */
    public void setmLoctionCityName(String v) {
        mLoctionCityName = v;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("MLOCTIONCITYNAME", v);
        editor.commit();
    }

    public void setmLoctionCityId(int v) {
        mLoctionCityId = v;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("MLOCTIONCITYID", v);
        editor.commit();
    }

    public void setLoadImgTurn(boolean v) {
        loadImgTurn = v;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("LOADIMGTURN", v);
        editor.commit();
    }

    public void setPushTurn(boolean v) {
        pushTurn = v;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("PUSHTURN", v);
        editor.commit();
    }

    /**
     * Storing 0 does not leave getCityId at 0; it then returns the location city id.
     */
    public void setCityId(int cityId) {
        this.cityId = cityId;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("CITYID", cityId);
        editor.commit();
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("CITYNAME", cityName);
        editor.commit();
    }

    /**
     * setUserInfo also writes USERCITY, taking it from the user's city name, so whichever runs
     * last wins.
     */
    public void setUserCity(String userCity) {
        this.userCity = userCity;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("USERCITY", userCity);
        editor.commit();
    }

    /**
     * All profile keys go through one editor and one commit, then the fields are assigned directly
     * without calling the setters, so this makes only one disk write. A null argument throws at
     * the first getter call, before anything is written. Phone number, unread reply count, cityId
     * and cityName are left unchanged.
     */
    public void setUserInfo(UserInfo ui) {
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("ID", ui.getId());
        editor.putString("USERNAME", ui.getUserName());
        editor.putString("NICKNAME", ui.getNickName());
        editor.putString("HEADERIMAGE", ui.getHeaderImage());
        editor.putString("BACKGROUNDIMAGE", ui.getBackgroundImage());
        editor.putInt("SEX", ui.getSex());
        editor.putString("ADDRESS", ui.getAddress());
        editor.putInt("USERTYPEID", ui.getUserTypeId());
        editor.putString("REGISTERDATE", ui.getRegisterDate());
        editor.putString("LOGINSESSION", ui.getLoginSession());
        editor.putString("USERDESC", ui.getUserDesc());
        editor.putInt("SCORE", ui.getScore());
        editor.putInt("UNREADSECRETMSGCOUNT", ui.getUnreadSecretMsgCount());
        editor.putString("BIRTHDAY", ui.getBirthday());
        // USERCITY is filled from the user's city name, so getUserCity returns this value, not
        // getCityName.
        editor.putString("USERCITY", ui.getCityName());

        editor.putString("Career", ui.getCareer());
        editor.putString("School", ui.getSchool());
        editor.putString("HomeTown", ui.getHomeTown());
        editor.putString("Company", ui.getCompany());

        editor.commit();

        // The fields are updated only after the commit, so for the length of that write getters
        // still return the previous user's values.
        this.id = ui.getId();
        this.userName = ui.getUserName();
        this.nickName = ui.getNickName();
        this.headerImage = ui.getHeaderImage();
        this.backgroundImage = ui.getBackgroundImage();
        this.sex = ui.getSex();
        this.address = ui.getAddress();
        this.userTypeId = ui.getUserTypeId();
        this.registerDate = ui.getRegisterDate();
        this.loginSession = ui.getLoginSession();
        this.userDesc = ui.getUserDesc();
        this.score = ui.getScore();
        this.unreadSecretMsgCount = ui.getUnreadSecretMsgCount();
        this.birthday = ui.getBirthday();
        this.userCity = ui.getCityName();
        this.Career = ui.getCareer();
        this.School = ui.getSchool();
        this.HomeTown = ui.getHomeTown();
        this.Company = ui.getCompany();
    }

    /**
     * Removes the account keys in one commit and resets the matching fields. Career, School,
     * HomeTown and Company, which setUserInfo writes, stay both on disk and in memory, as do the
     * phone number, unread reply count, city and location values.
     */
    public void clearUserInfo() {
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Removed keys read back as the constructor defaults on the next load: 0 for the numbers
        // and an empty string for the text values.
        editor.remove("ID");
        editor.remove("USERNAME");
        editor.remove("NICKNAME");
        editor.remove("HEADERIMAGE");
        editor.remove("BACKGROUNDIMAGE");
        editor.remove("SEX");
        editor.remove("ADDRESS");
        editor.remove("USERTYPEID");
        editor.remove("REGISTERDATE");
        editor.remove("LOGINSESSION");
        editor.remove("USERDESC");
        editor.remove("SCORE");
        editor.remove("UNREADSECRETMSGCOUNT");
        editor.remove("BIRTHDAY");
        editor.remove("USERCITY");
        editor.commit();
        // The reset values match the constructor defaults, so memory agrees with what a fresh load
        // of the file would produce.
        this.id = 0l;
        this.userName = "";
        this.nickName = "";
        this.headerImage = "";
        this.backgroundImage = "";
        this.sex = 0;
        this.address = "";
        this.userTypeId = 0;
        this.registerDate = "";
        this.loginSession = "";
        this.userDesc = "";
        this.score = 0;
        this.unreadSecretMsgCount = 0;
        this.birthday = "";
        this.userCity = "";

    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("BIRTHDAY", birthday);
        editor.commit();
    }

    public void setId(long id) {
        this.id = id;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("ID", id);
        editor.commit();
    }

    public void setUserName(String userName) {
        this.userName = userName;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("USERNAME", userName);
        editor.commit();
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("NICKNAME", nickName);
        editor.commit();
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("HEADERIMAGE", headerImage);
        editor.commit();
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("BACKGROUNDIMAGE", backgroundImage);
        editor.commit();
    }

    public void setSex(int sex) {
        this.sex = sex;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("SEX", sex);
        editor.commit();
    }

    public void setAddress(String address) {
        this.address = address;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("ADDRESS", address);
        editor.commit();
    }

    public void setUserTypeId(int userTypeId) {
        this.userTypeId = userTypeId;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("USERTYPEID", userTypeId);
        editor.commit();
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("REGISTERDATE", registerDate);
        editor.commit();
    }

    public void setLoginSession(String loginSession) {
        this.loginSession = loginSession;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("LOGINSESSION", loginSession);
        editor.commit();
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("USERDESC", userDesc);
        editor.commit();
    }

    public void setScore(int score) {
        this.score = score;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("SCORE", score);
        editor.commit();
    }

    public void setUnreadSecretMsgCount(int unreadSecretMsgCount) {
        this.unreadSecretMsgCount = unreadSecretMsgCount;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("UNREADSECRETMSGCOUNT", unreadSecretMsgCount);
        editor.commit();
    }

    /**
     * Set only here and by the constructor; neither setUserInfo nor clearUserInfo touches this
     * count.
     */
    public void setUnreadSecretReplyCount(int count) {
        this.unreadSecretReplyCount = count;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("UNREADSECRETREPLYCOUNT", count);
        editor.commit();
    }

    public void setmLoctionLat(String v) {
        mLoctionLat = v;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("PREF_KEY_LAT", v);
        editor.commit();
    }

    public void setmLoctionLon(String v) {
        mLoctionLon = v;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("PREF_KEY_LON", v);
        editor.commit();
    }

    public void setmLoctionAddress(String v) {
        mLoctionAddress = v;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("PREF_KEY_ADDRESS", v);
        editor.commit();
    }

    /**
     * Longitude comes before latitude in the parameters. All three keys are written in one commit,
     * where calling the three single setters would make three.
     */
    public void setLocationInfo(String mLoctionLon, String mLoctionLat, String address) {
        this.mLoctionLon = mLoctionLon;
        this.mLoctionLat = mLoctionLat;
        this.mLoctionAddress = address;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("PREF_KEY_LON", mLoctionLon);
        editor.putString("PREF_KEY_LAT", mLoctionLat);
        editor.putString("PREF_KEY_ADDRESS", address);
        editor.commit();
    }

    /**
     * The boxed flag is unboxed on the first assignment, so a null argument throws before anything
     * is written.
     */
    public void setFirstLogin(Boolean flg) {
        isFirstLogin = flg;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("firstlogin2.2.0", flg);
        editor.commit();
    }

    public void setPhoneNum(String str) {
        phoneNum = str;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("PHONENUM", str);
        editor.commit();
    }

    /**
     * The constructor reloads the stored value through this setter, so a saved GUID is kept across
     * instances and is never generated here.
     */
    public void setGuid(String v) {
        this.guid = v;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("GUID", v);
        editor.commit();
    }

    /**
     * Persisted immediately, so the flag survives the next construction until it is set back to
     * false.
     */
    public void setHaveNewData(boolean v) {
        this.haveNewData = v;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("HaveNewData", v);
        editor.commit();
    }

    public void setFirstNeaby(boolean v) {
        this.isFirstNeaby = v;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ISFIRSTNEARBY", v);
        editor.commit();
    }

    /**
     * Career, School, HomeTown and Company use mixed-case keys, unlike most other keys here, and
     * setUserInfo writes the same literals.
     */
    public void setHomeTown(String homeTown) {
        HomeTown = homeTown;

        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("HomeTown", homeTown);
        editor.commit();
    }

    public void setCareer(String career) {
        Career = career;

        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Career", career);
        editor.commit();
    }

    public void setSchool(String school) {
        School = school;

        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("School", school);
        editor.commit();
    }

    public void setCompany(String company) {
        Company = company;

        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Company", company);
        editor.commit();
    }

    /**
     * Like every getter, this returns only this instance's field. Another AppContent writing the
     * same file is not seen here until a new instance is constructed.
     */
    public String getAdvImage() {
        return AdvImage;
    }

    public void setAdvImage(String advImage) {
        AdvImage = advImage;

        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("ADVIMAGEURL", advImage);
        editor.commit();
    }

    public String getCompany() {
        return Company;
    }

    public String getSchool() {
        return School;
    }

    public String getHomeTown() {
        return HomeTown;
    }

    public String getCareer() {
        return Career;
    }

    /**
     * Reflects only the last value set on this instance or loaded at construction.
     */
    public boolean getHaveNewData() {
        return haveNewData;
    }

    public String getmLoctionLat() {
        return mLoctionLat;
    }

    public String getmLoctionLon() {
        return mLoctionLon;
    }

    public String getmLoctionAddress() {
        return mLoctionAddress;
    }

    /**
     * True on a fresh install, because the constructor defaults the key to true.
     */
    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public String getGuid() {
        return guid;
    }

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public int getSex() {
        return sex;
    }

    public String getAddress() {
        return address;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public String getLoginSession() {
        return loginSession;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public int getScore() {
        return score;
    }

    public int getUnreadSecretMsgCount() {
        return unreadSecretMsgCount;
    }

    /**
     * Falls back to the location city id when no city has been chosen. For example, cityId 0 with
     * mLoctionCityId 12 returns 12, cityId 3 returns 3, and returns 0 only when both are 0.
     */
    public int getCityId() {
        return cityId == 0 ? getmLoctionCityId() : cityId;
    }

    /**
     * No fallback here, unlike getCityId, so this can be empty while getCityId returns the
     * location city.
     */
    public String getCityName() {
        return cityName;
    }

    public String getBirthday() {
        return birthday;
    }

    public boolean isLoadImgTurn() {
        return loadImgTurn;
    }

    public boolean isPushTurn() {
        return pushTurn;
    }

    /**
     * Distinct from getCityName: this reads the USERCITY value that comes from the user profile.
     */
    public String getUserCity() {
        return userCity;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public boolean isFirstNeaby() {
        return isFirstNeaby;
    }

    /**
     * Zero when no location city has been saved.
     */
    public int getmLoctionCityId() {
        return mLoctionCityId;
    }

    public String getmLoctionCityName() {
        return mLoctionCityName;
    }

    public int getUnreadSecretReplyCount() {
        return unreadSecretReplyCount;
    }

    public String getClassifyData() {
        return ClassifyData;
    }

    /**
     * Stored as one string exactly as given; this class does not parse it.
     */
    public void setClassifyData(String classifyData) {
        ClassifyData = classifyData;

        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("ClassifyData", classifyData);
        editor.commit();
    }

    /**
     * Treats null and empty alike. For example, a stored value of "" returns "0", while "7"
     * returns "7".
     */
    public String getClassifyVersion() {
        return ClassifyVersion == null || ClassifyVersion.length() == 0 ? "0" : ClassifyVersion;
    }

    /**
     * Saved as given, including an empty string, which the getter then reports as "0".
     */
    public void setClassifyVersion(String classifyVersion) {
        ClassifyVersion = classifyVersion;

        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("ClassifyVersion", classifyVersion);
        editor.commit();
    }
}
