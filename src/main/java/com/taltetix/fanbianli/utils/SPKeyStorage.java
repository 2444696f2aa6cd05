/*
 * Keeps the signed-in user's session and profile in one private SharedPreferences file through a
 * process-wide singleton. init must run once with a Context before getInstance, which throws
 * otherwise. Simple values such as uid, access token, login flag, city, coordinates, ad data and
 * keyboard height sit under their own keys. The profile is a single Gson-serialized UserInfoBean
 * JSON string under user_info: each profile getter parses that string, and each profile setter
 * parses it, changes one field and writes the whole object back. Every write commits synchronously
 * through one shared Editor.
 */
package com.taltetix.fanbianli.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltetix.fanbianli.httpUtils.response.UserInfoBean;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 保存
 */
public class SPKeyStorage {

    /**
     * Static, but assigned only by the private constructor, so the instance methods all work on
     * this one shared state.
     */
    private static Context mContext;
    private static SharedPreferences mSharedPreferences;
    /**
     * One Editor reused by every setter; each put is followed by commit(), which writes
     * synchronously, so the value is on disk when the setter returns.
     */
    private static SharedPreferences.Editor editor;
    /**
     * USER names the preferences file, not a key inside it.
     */
    public static final String USER = "user";
    public static final String UID = "uid";
    public static final String USER_CITY = "user_city";
    public static final String USER_INFO = "user_info";
    public static final String ACCESS_TOKEN="access_token";
    public static final String LATITUDE="latitude";
    public static final String LONGITUDE="longitude";
    public static final String LOGIN="login";
    public static final String ADVERTISEMENT="advertisement";
    public static final String SOFT_HEIGHT="soft_height";

    private static SPKeyStorage spKeyStorage;

    /**
     * Only the first call creates the instance and keeps its Context; later calls, even with
     * another Context, do nothing.
     */
    public static synchronized void init(Context context) {
        if (spKeyStorage == null)
            spKeyStorage = new SPKeyStorage(context);
    }

    private SPKeyStorage(Context context) {
        mContext = context;
        // All keys below live in the "user" preferences file. clear() wipes this file only.
        mSharedPreferences = mContext.getSharedPreferences(USER, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    /**
     * 获取实例 使用前先调用init()
     */
    public synchronized static SPKeyStorage getInstance() {
        if (spKeyStorage == null) {
            // Any getInstance call before init fails here instead of returning null.
            throw new RuntimeException("please init spkeygloable");
        }
        return spKeyStorage;
    }

    /**
     * 设置userId
     */
    public void setUid(String uid) {
        editor.putString(UID, uid).commit();
    }

    /**
     * 设置userInfo
     */
    public void setUserInfo(String userInfo) {
        editor.putString(USER_INFO, userInfo).commit();
    }

    /**
     * 获取userId
     */
    public String getUid() {
        return mSharedPreferences.getString(UID, "");
    }

    /**
     * 获取用户信息
     */
    public String getUserInfo(){
        return mSharedPreferences.getString(USER_INFO, "");
    }

    /**
     * 设置用户头像
     */
    public void setAvatar(String avatar){
        // Read-modify-write: parse the stored profile, set one field, serialize and store the
        // whole JSON through setUserInfo. Expects a profile already stored, because the default
        // read here is an empty string, not an empty object.
        String userInfo = mSharedPreferences.getString(USER_INFO, "");
        Gson gson =new Gson();
        UserInfoBean userInfoBean=gson.fromJson(userInfo,UserInfoBean.class);
        userInfoBean.setAvatar(avatar);
        userInfo=gson.toJson(userInfoBean);
        setUserInfo(userInfo);
    }

    /**
     * 设置当前用户城市
     */
    public void setCity(String city) {
        editor.putString(USER_CITY, city).commit();
    }

    /**
     * 获取当前城市
     */
    public String getCity() {
        return mSharedPreferences.getString(USER_CITY, "");
    }


    /**
     * Coordinates are kept as strings and come back empty when never set.
     */
    public String getLatitude(){
        return mSharedPreferences.getString(LATITUDE, "");
    }
    public void setLatitude(String lat){
        editor.putString(LATITUDE,lat).commit();
    }
    public String getLongitude(){
        return mSharedPreferences.getString(LONGITUDE, "");
    }
    public void setLongitude(String lng){
        editor.putString(LONGITUDE,lng).commit();
    }


    /**
     * 设置当前用户地址
     */
    public void setUserAddress(List<UserInfoBean.AddressBean> userAddress) {
        // Replaces the whole address list in the profile; it does not merge with the stored
        // entries.
        String userInfo = mSharedPreferences.getString(USER_INFO, "");
        Gson gson=new Gson();
        UserInfoBean userInfoBean=gson.fromJson(userInfo,UserInfoBean.class);
        userInfoBean.setAddress(userAddress);
        String user = gson.toJson(userInfoBean);
        setUserInfo(user);
    }

    /**
     * 获取当前用户地址信息
     */
    public List<UserInfoBean.AddressBean> getUserAddress() {
        // Each profile getter reparses the full user_info JSON on every call. With no stored user
        // (before login, after clear) it reads an empty object, so the fields are null, not a
        // NullPointerException.
        String userInfo = mSharedPreferences.getString(USER_INFO, "{}");
        Gson gson=new Gson();
        UserInfoBean userInfoBean=gson.fromJson(userInfo,UserInfoBean.class);
        return userInfoBean.getAddress();
    }

    /**
     * Same read-modify-write pattern as setAvatar, applied to the phone field.
     */
    public void setPhone(String phone){
        String userInfo = mSharedPreferences.getString(USER_INFO, "");
        Gson gson=new Gson();
        UserInfoBean userInfoBean=gson.fromJson(userInfo,UserInfoBean.class);
        userInfoBean.setPhone(phone);
        String user = gson.toJson(userInfoBean);
        setUserInfo(user);
    }

    /**
     * 获取当前用户手机号
     */
    public String getPhone() {
        String userInfo = mSharedPreferences.getString(USER_INFO, "{}");
        Gson gson=new Gson();
        UserInfoBean userInfoBean=gson.fromJson(userInfo,UserInfoBean.class);
        return userInfoBean.getPhone();
    }


    /**
     * 设置当前用户积分量
     */
    public void setIntegralNum(String score) {
        String userInfo = mSharedPreferences.getString(USER_INFO, "");
        Gson gson=new Gson();
        UserInfoBean userInfoBean=gson.fromJson(userInfo,UserInfoBean.class);
        userInfoBean.setScore(score);
        String user = gson.toJson(userInfoBean);
        setUserInfo(user);
    }

    /**
     * 获取当前用户积分量
     */
    public String getIntegralNum() {
        String userInfo = mSharedPreferences.getString(USER_INFO, "{}");
        Gson gson=new Gson();
        UserInfoBean userInfoBean=gson.fromJson(userInfo,UserInfoBean.class);
        return userInfoBean.getScore();
    }

    /**
     * 保存 App广告信息
     */
    public void setAdvertisement(String str){
        editor.putString(ADVERTISEMENT,str).commit();
    }

    /**
     * 获取 App广告信息 返回类型为String 需要自己的解析
     */
    public String getAdvertisement(){
        return mSharedPreferences.getString(ADVERTISEMENT, "");
    }

    public void setSoftHeight(int height){
        // Stored as an int; getSoftHeight returns 0 when no height was ever recorded.
        editor.putInt(SOFT_HEIGHT,height).commit();
    }
    public int getSoftHeight(){
        return mSharedPreferences.getInt(SOFT_HEIGHT, 0);
    }

    public void setSign(String descript){
        String userInfo = mSharedPreferences.getString(USER_INFO, "");
        Gson gson=new Gson();
        UserInfoBean userInfoBean=gson.fromJson(userInfo,UserInfoBean.class);
        userInfoBean.setDescript(descript);
        String user = gson.toJson(userInfoBean);
        setUserInfo(user);
    }

    public String getSign(){
        String userInfo = mSharedPreferences.getString(USER_INFO, "{}");
        Gson gson=new Gson();
        UserInfoBean userInfoBean=gson.fromJson(userInfo,UserInfoBean.class);
        return userInfoBean.getDescript();
    }

    /**
     * Reads the collect count inside the profile JSON, not the per-item flags kept by
     * getCollect(String).
     */
    public int getCollectNum(){
        String userInfo = mSharedPreferences.getString(USER_INFO, "{}");
        Gson gson=new Gson();
        UserInfoBean userInfoBean=gson.fromJson(userInfo,UserInfoBean.class);
        return userInfoBean.getCollect();
    }

    public void setCollectNum(int collect){
        String userInfo = mSharedPreferences.getString(USER_INFO, "");
        Gson gson=new Gson();
        UserInfoBean userInfoBean=gson.fromJson(userInfo,UserInfoBean.class);
        userInfoBean.setCollect(collect);
        String user = gson.toJson(userInfoBean);
        setUserInfo(user);
    }

    public void setSex(String sex){
        String userInfo = mSharedPreferences.getString(USER_INFO, "");
        Gson gson=new Gson();
        UserInfoBean userInfoBean=gson.fromJson(userInfo,UserInfoBean.class);
        userInfoBean.setSex(sex);
        String user = gson.toJson(userInfoBean);
        setUserInfo(user);
    }

    public String getSex(){
        String userInfo = mSharedPreferences.getString(USER_INFO, "{}");
        Gson gson=new Gson();
        UserInfoBean userInfoBean=gson.fromJson(userInfo,UserInfoBean.class);
        return userInfoBean.getSex();
    }

    public String getRdcode(){
        // There is no setter for this field here, so it only changes when setUserInfo stores a
        // whole new profile.
        String userInfo = mSharedPreferences.getString(USER_INFO, "{}");
        Gson gson=new Gson();
        UserInfoBean userInfoBean=gson.fromJson(userInfo,UserInfoBean.class);
        return userInfoBean.getRdcode();
    }

    /**
     * 设置当前用户地区
     */
    public void setAddress(String address) {
        // Writes the profile's area field, separate from the address list that setUserAddress
        // replaces.
        String userInfo = mSharedPreferences.getString(USER_INFO, "");
        Gson gson=new Gson();
        UserInfoBean userInfoBean=gson.fromJson(userInfo,UserInfoBean.class);
        userInfoBean.setArea(address);
        String user = gson.toJson(userInfoBean);
        setUserInfo(user);
    }
    /**
     * 获取当前用户地区
     */
    public String getAddress() {
        String userInfo = mSharedPreferences.getString(USER_INFO, "{}");
        Gson gson=new Gson();
        UserInfoBean userInfoBean=gson.fromJson(userInfo,UserInfoBean.class);
        return userInfoBean.getArea();
    }
    /**
     * 设置当前用户生日
     */
    public void setBirthday(String birthday) {
        String userInfo = mSharedPreferences.getString(USER_INFO, "");
        Gson gson=new Gson();
        UserInfoBean userInfoBean=gson.fromJson(userInfo,UserInfoBean.class);
        userInfoBean.setBorn(birthday);
        String user = gson.toJson(userInfoBean);
        setUserInfo(user);
    }

    /**
     * 获取生日
     */
    public String getBirthday() {
        String userInfo = mSharedPreferences.getString(USER_INFO, "{}");
        Gson gson=new Gson();
        UserInfoBean userInfoBean=gson.fromJson(userInfo,UserInfoBean.class);
        return userInfoBean.getBorn();
    }

    /**
     * 设置昵称
     */
    public void setNickName(String nickName){
        String userInfo = mSharedPreferences.getString(USER_INFO, "");
        Gson gson=new Gson();
        UserInfoBean userInfoBean=gson.fromJson(userInfo,UserInfoBean.class);
        userInfoBean.setNickname(nickName);
        String user = gson.toJson(userInfoBean);
        setUserInfo(user);
    }

    /**
     * 获取昵称
     */
    public String getNickName(){
        String userInfo = mSharedPreferences.getString(USER_INFO, "{}");
        Gson gson=new Gson();
        UserInfoBean userInfoBean=gson.fromJson(userInfo,UserInfoBean.class);
        return userInfoBean.getNickname();
    }

    /**
     * 获取头像
     */
    public String getAvatar(){
        String userInfo = mSharedPreferences.getString(USER_INFO, "{}");
        Gson gson=new Gson();
        UserInfoBean userInfoBean=gson.fromJson(userInfo,UserInfoBean.class);
        return userInfoBean.getAvatar();
    }

    /**
     * 设置登录状态，退出登录时通知统计平台
     */
    public void setLogin(boolean login) {
        // Analytics is told only when the flag goes to false; setting true does not touch it.
        if(!login){
            MobclickAgent.onProfileSignOff();
        }
        editor.putBoolean(LOGIN, login).commit();
    }

    public void setAccessToken(String token){
        // setLogin(false) leaves the token in place; only clear() or another setAccessToken call
        // removes it.
        editor.putString(ACCESS_TOKEN,token).commit();
    }

    public String getAccessToken(){
       return mSharedPreferences.getString(ACCESS_TOKEN,"");
    }

    /**
     * 是否已经登录
     */
    public boolean getLogin() {
        return mSharedPreferences.getBoolean(LOGIN, false);
    }

    /**
     * 设置是否收藏
     */
    public void setCollect(boolean collect,String sid) {
        // The key joins the current uid, "collect" and the item id, e.g. uid "42" and sid "7" give
        // "42collect7", so each user gets their own flag per item.
        editor.putBoolean(getInstance().getUid()+"collect"+sid, collect).commit();
    }

    /**
     * 获取收藏
     */
    public boolean getCollect(String sid) {
        // Returns false for an item never flagged by this uid, or when the uid changed since the
        // flag was set.
        return mSharedPreferences.getBoolean(getInstance().getUid()+"collect"+sid, false);
    }




    /**
     * 清空SharedPreferences
     */
    public void clear() {
        // Uses a fresh Editor; the removal includes the collect flags of every uid, the ad data
        // and the keyboard height. The install file kept by SPKeyStorageInstall is separate and
        // survives.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }


}
