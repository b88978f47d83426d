/*
 * Reads and writes session state in one SharedPreferences file: login tokens and user details for
 * each social service, plus settings such as sync frequency, the notification choice and update
 * flags. Every method opens the file by SETTINGS_NAME with mode 0. Getters return a fixed default
 * when a key is absent, save and set methods return the result of commit(), and the clear methods
 * remove a service's keys and ignore that result.
 */
package com.talletia.hub.dataaccess;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talletia.hub.adapter.mblog.Qweibo.android.QweiboClient;
import com.talletia.hub.adapter.mblog.twitter.auth.TwitterClient;
import com.talletia.hub.adapter.rest.core.auth.FacebookToken;

import twitter4j.auth.AccessToken;

public final class SessionPreferences {

    public static boolean getFlag(Context context, String setting) {
        SharedPreferences prefs = context.getSharedPreferences(SessionPreferences.SETTINGS_NAME, 0);
        // Works for any boolean key in the session file and returns false when the key is absent.
        return prefs.getBoolean(setting, false);
    }

    /**
     * Every method depends on this file name; changing it would point them all at a new, empty
     * file, losing stored sessions.
     */
    private static final String SETTINGS_NAME = "zte_social_club_session";

    private static final String SYNC_FREQUENCY = "sync_frequency";

    public static int getSyncFrequency(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SessionPreferences.SETTINGS_NAME, 0);
        // Defaults to 5 when the value was never stored.
        return prefs.getInt(SessionPreferences.SYNC_FREQUENCY, 5);
    }

    private static final String FACEBOOK_ACCESS_TOKEN = "facebook_access_token";
    private static final String FACEBOOK_EXPIRES_IN = "facebook_expires_in";

    public static boolean saveFacebookToken(FacebookToken facebooktoken, Context context) {
        // Token and expiry go through one editor and one commit, so they are written together.
        SharedPreferences.Editor editor = context.getSharedPreferences(SessionPreferences.SETTINGS_NAME, 0).edit();
        editor.putString(FACEBOOK_ACCESS_TOKEN, facebooktoken.getAccessToken());
        editor.putLong(FACEBOOK_EXPIRES_IN, facebooktoken.getExpiresIn());
        return editor.commit();
    }

    // 删除facebook session的同时，删除facebook用户基本信息
    public static void clearFacebookSession(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SessionPreferences.SETTINGS_NAME, 0).edit();
        editor.remove(FACEBOOK_ACCESS_TOKEN);
        editor.remove(FACEBOOK_EXPIRES_IN);
        editor.remove("facebook_user_id");
        editor.remove("facebook_user_name");
        editor.remove("facebook_user_icon");
        editor.commit();
    }

    private static final String QWEIBO_ACCESS_TOKEN = "qweibo_access_token";
    private static final String QWEIBO_OPEN_ID = "qweibo_open_id";
    private static final String QWEIBO_EXPIRES_IN = "qweibo_expires_in";
    private static final String QWEIBO_REFRESH_TOKEN = "qweibo_refresh_token";
    private static final String QWEIBO_EXPIRES_IN_LONG = "qweibo_expires_in_long";

    public static String getQweiboOpenId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SessionPreferences.SETTINGS_NAME, 0);
        // Returns null when no open ID is stored.
        return prefs.getString(QWEIBO_OPEN_ID, null);
    }

    public static boolean saveQweiboToken(QweiboClient client, Context context) {
        com.tencent.weibo.f.a_2 accesstoken = client.getOAuth();
        // Without an OAuth object nothing is written and false is returned, so values from an
        // earlier save stay in place.
        if (accesstoken == null) {
            return false;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(SessionPreferences.SETTINGS_NAME, 0).edit();
        editor.putString(QWEIBO_ACCESS_TOKEN, accesstoken.d());
        editor.putString(QWEIBO_OPEN_ID, accesstoken.a());
        editor.putString(QWEIBO_EXPIRES_IN, accesstoken.e());
        editor.putString(QWEIBO_REFRESH_TOKEN, accesstoken.f());
        // The client's expiry time is kept as a long under its own key, separate from the string
        // expiry above.
        editor.putLong(QWEIBO_EXPIRES_IN_LONG, client.getExpiresTime());
        return editor.commit();
    }

    // 删除qweibo session的同时，删掉qweibo用户基本信息
    public static void clearQweiboSession(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SessionPreferences.SETTINGS_NAME, 0).edit();
        editor.remove(QWEIBO_ACCESS_TOKEN);
        editor.remove(QWEIBO_REFRESH_TOKEN);
        editor.remove(QWEIBO_OPEN_ID);
        editor.remove(QWEIBO_EXPIRES_IN);
        editor.remove("qweibo_user_id");
        editor.remove("qweibo_user_name");
        editor.remove("qweibo_user_icon");
        editor.commit();
    }

    public static boolean saveTwitterToken(TwitterClient client, Context context) {
        AccessToken accesstoken = client.getAccessToken();
        // A null access token leaves the preferences untouched and returns false.
        if (accesstoken == null) {
            return false;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(SessionPreferences.SETTINGS_NAME, 0).edit();
        editor.putString("twitter_access_token", accesstoken.getToken());
        editor.putString("twitter_access_token_secret", accesstoken.getTokenSecret());
        editor.putString("twitter_screen_name", client.screenName);
        return editor.commit();
    }

    // 删除twitter session的同时，删除twitter用户基本信息
    public static void clearTwitterSession(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SessionPreferences.SETTINGS_NAME, 0).edit();
        editor.remove("twitter_access_token");
        editor.remove("twitter_access_token_secret");
        editor.remove("twitter_expires_in");
        editor.remove("twitter_user_id");
        editor.remove("twitter_user_name");
        editor.remove("twitter_user_icon");
        editor.remove("twitter_screen_name");
        editor.commit();
    }

    // 获取新消息通知设置
    private static final String NEW_MSG_NOTIFY_SETTING = "new_msg_notify_setting";

    public static int getNewMsgNotifySetting(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SessionPreferences.SETTINGS_NAME, 0);
        // Returns -1 when no choice has been stored.
        return prefs.getInt(NEW_MSG_NOTIFY_SETTING, -1);
    }

    // 设置新消息通知
    public static boolean setNewMsgNotifySetting(Context context, int type) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SessionPreferences.SETTINGS_NAME, 0).edit();
        editor.putInt(NEW_MSG_NOTIFY_SETTING, type);
        return editor.commit();
    }

    // 统计用数据
    private static final String ZTESTATISTICS_USER_TIMES = "ztestatistics_user_times";

    // 是否已经发送了统计数据
    private static final String IS_STATISTICS_SENDED = "save_ztestatistics_sended";

    public static boolean setStatisticsUserTimes(Context context, int times) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SessionPreferences.SETTINGS_NAME, 0).edit();
        editor.putInt(ZTESTATISTICS_USER_TIMES, times);
        return editor.commit();
    }

    public static boolean setStatisticsSent(Context context, boolean sent) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SessionPreferences.SETTINGS_NAME, 0).edit();
        editor.putBoolean(IS_STATISTICS_SENDED, sent);
        return editor.commit();
    }

    // 更新状态需要
    private static final String UPDATE_STATUS_FLAG = "update_status_flag";

    public static boolean setUpdateStatusFlag(Context context, String status) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SessionPreferences.SETTINGS_NAME, 0).edit();
        editor.putString(UPDATE_STATUS_FLAG, status);
        return editor.commit();
    }

    public static String getUpdateStatusFlag(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SessionPreferences.SETTINGS_NAME, 0);
        // Returns an empty string, not null, when no status has been stored.
        return prefs.getString(UPDATE_STATUS_FLAG, "");
    }

    // 是否再次提示网络设置
    public static boolean isNetworkPromptAgainFromApp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SessionPreferences.SETTINGS_NAME, 0);
        // Defaults to true when the key is absent.
        return prefs.getBoolean("is_network_prompt_again_from_app", true);
    }

    // 检查版本更新的对话框显示时间
    public static long getUpdateVersionDialogTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SessionPreferences.SETTINGS_NAME, 0);
        // Returns 0 when the time was never stored.
        return prefs.getLong("show_update_version_dialog_time", 0L);
    }

    // 保存新浪的用户信息
    public static boolean saveSinaUser(String userId, String screen_Name, String profileUrl, Context context) {
        // The user ID is always written. Name and icon are written only when non-empty, so empty
        // arguments keep whatever was stored before.
        SharedPreferences.Editor editor = context.getSharedPreferences(SessionPreferences.SETTINGS_NAME, 0).edit();
        editor.putString("sina_user_id", userId);
        if (!TextUtils.isEmpty(screen_Name)) {
            editor.putString("sina_user_name", screen_Name);
        }
        if (!TextUtils.isEmpty(profileUrl)) {
            editor.putString("sina_user_icon", profileUrl);
        }

        return editor.commit();
    }

    /**
     * 判断是否包含值
     */
    public static boolean hasKey(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(SessionPreferences.SETTINGS_NAME, 0);
        // True for a key of any type in the session file, including keys that other methods here
        // write under literal names.
        return prefs.contains(key);
    }

    // 清除新浪相关信息
    public static void clearSinaSession(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SessionPreferences.SETTINGS_NAME, 0).edit();
        // Removes the sina token keys together with the user ID, name and icon written by
        // saveSinaUser.
        editor.remove("sina_access_token");
        editor.remove("sina_expires_in");
        editor.remove("sina_user_id");
        editor.remove("sina_user_name");
        editor.remove("sina_user_icon");
        editor.commit();
    }
}
