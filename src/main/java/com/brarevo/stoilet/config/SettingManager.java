/*
 * Persists account details as strings through SpUtils, all in the single preference file named by
 * FILE_APP_RNAME. Each of the seven key constants has a setter that writes one value and a getter
 * that reads it back with an empty string as the default, so a never-saved field and a cleared one
 * read the same. clear overwrites every key with an empty string instead of removing it.
 */
package com.brarevo.stoilet.config;

import android.content.Context;

import com.brarevo.stoilet.utils.SpUtils;

/**
 * @Description: 配置用户数据
 */
public class SettingManager {
    /**
     * The key names are private, so other code reaches the stored values only through these
     * accessors; renaming a key here leaves data saved under the old name unread.
     */
    private static final String USER_NAME = "username";
    private static final String PHONE_NUM = "phonenumber";
    private static final String HIDE_UID = "hideuid";
    private static final String HIDE_TOKEN = "hidetoken";
    private static final String PASSWORD = "password";
    private static final String TOKEN = "token";
    private static final String UID = "uid";
    /**
     * One preference file name is used by every read and write in this class.
     */
    private static final String FILE_APP_RNAME = "set";

    public static void setUserName(Context context, String username) {
        SpUtils.writeStr(context, FILE_APP_RNAME, USER_NAME, username);
    }

    public static String getUserName(Context context) {
        return SpUtils.readStr(context, FILE_APP_RNAME, USER_NAME, "");
    }

    public static void setPhoneNum(Context context, String phonenum) {
        SpUtils.writeStr(context, FILE_APP_RNAME, PHONE_NUM, phonenum);
    }

    public static String getPhoneNum(Context context) {
        return SpUtils.readStr(context, FILE_APP_RNAME, PHONE_NUM, "");
    }

    public static void setHideUid(Context context, String hideuid) {
        SpUtils.writeStr(context, FILE_APP_RNAME, HIDE_UID, hideuid);
    }

    public static String getHideUid(Context context) {
        return SpUtils.readStr(context, FILE_APP_RNAME, HIDE_UID, "");
    }

    public static void setHideToken(Context context, String hidetoken) {
        SpUtils.writeStr(context, FILE_APP_RNAME, HIDE_TOKEN, hidetoken);
    }

    public static String getHideToken(Context context) {
        return SpUtils.readStr(context, FILE_APP_RNAME, HIDE_TOKEN, "");
    }

    public static void setPassword(Context context, String password) {
        SpUtils.writeStr(context, FILE_APP_RNAME, PASSWORD, password);
    }

    public static String getPassword(Context context) {
        return SpUtils.readStr(context, FILE_APP_RNAME, PASSWORD, "");
    }

    public static void setToken(Context context, String token) {
        SpUtils.writeStr(context, FILE_APP_RNAME, TOKEN, token);
    }

    public static String getToken(Context context) {
        return SpUtils.readStr(context, FILE_APP_RNAME, TOKEN, "");
    }

    public static void setUid(Context context, String uid) {
        SpUtils.writeStr(context, FILE_APP_RNAME, UID, uid);
    }

    public static String getUid(Context context) {
        return SpUtils.readStr(context, FILE_APP_RNAME, UID, "");
    }

    /**
     * Writes an empty string to each of the seven keys, one call per key; a key added to this
     * class stays uncleared unless a matching line is added here.
     */
    public static void clear(Context con){
        SpUtils.writeStr(con, FILE_APP_RNAME, USER_NAME,"");
        SpUtils.writeStr(con, FILE_APP_RNAME, PHONE_NUM,"");
        SpUtils.writeStr(con, FILE_APP_RNAME, HIDE_UID,"");
        SpUtils.writeStr(con, FILE_APP_RNAME, HIDE_TOKEN,"");
        SpUtils.writeStr(con, FILE_APP_RNAME, PASSWORD,"");
        SpUtils.writeStr(con, FILE_APP_RNAME, TOKEN,"");
        SpUtils.writeStr(con, FILE_APP_RNAME, UID,"");
    }
}
