package com.talletia.hub.application;

import android.content.SharedPreferences;

import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.service.TokenHolder;

/**
 * One network's sync state: the login token (as a TokenHolder), whether its sync services are
 * bound, the sync markers, the signed-in user, and whether a contact or status sync is due.
 * Several names answer the same value, as the callers of each network name it.
 */
public class SyncParams extends TokenHolder {
    /**
     * The network's key prefix in zte_social_club_session: twitter, sina, facebook, qweibo,
     * netease.
     */
    private final String network;

    /** Set while the contact sync service is bound. */
    public boolean syncEnabled;
    /** Set while the status sync service is bound. */
    public boolean syncUpdateEnabled;

    /**
     * All four go back to 0 in reset.
     */
    public int contactSyncCount;
    public int statusSyncCount;
    public int contactSyncMarker;
    public int statusSyncMarker;

    private String screenName;
    private String iconUrl;
    private String userNick;

    /**
     * The prefix builds the preference keys; for example, "twitter" reads
     * "twitter_latest_sync_contact_time".
     */
    public SyncParams(String network) {
        this.network = network;
    }

    /**
     * Same value as getUserId.
     */
    public final String getUid() {
        return getUserId();
    }

    public final String getScreenName() {
        return screenName;
    }

    public final void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public final String getUserNick() {
        return userNick;
    }

    public final void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    /**
     * setIconUrl, setProfileImageUrl and setUserIcon all set the one iconUrl, which the six
     * getters below return.
     */
    public final void setIconUrl(String url) {
        iconUrl = url;
    }

    public final void setProfileImageUrl(String url) {
        iconUrl = url;
    }

    public final void setUserIcon(String url) {
        iconUrl = url;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final String getPhotoUrl() {
        return iconUrl;
    }

    public final String getProfileImageUrl() {
        return iconUrl;
    }

    public final String getAvatarUrl() {
        return iconUrl;
    }

    public final String getUserIcon() {
        return iconUrl;
    }

    /**
     * The three contact names and the four status names each give the same answer.
     */
    public final boolean isContactSyncNeeded() {
        return isDue("contact");
    }

    public final boolean shouldSyncContacts() {
        return isDue("contact");
    }

    public final boolean isContactSyncEnabled() {
        return isDue("contact");
    }

    public final boolean isStatusSyncNeeded() {
        return isDue("status");
    }

    public final boolean shouldSyncStatus() {
        return isDue("status");
    }

    public final boolean shouldSyncStatuses() {
        return isDue("status");
    }

    public final boolean isStatusSyncDue() {
        return isDue("status");
    }

    /**
     * Forgets the login, the user and the markers.
     */
    public final void reset() {
        // syncEnabled and syncUpdateEnabled are left as they are.
        clearCredentials();
        setUserId(null);
        setUserName(null);
        screenName = null;
        iconUrl = null;
        userNick = null;
        contactSyncCount = 0;
        statusSyncCount = 0;
        contactSyncMarker = 0;
        statusSyncMarker = 0;
    }

    public final void clear() {
        reset();
    }

    /**
     * Due when no sync of that kind has finished yet, when the periodic sync is off (index 5, so
     * only requested syncs run), or when its period from sync_frequency has passed since the last
     * one.
     */
    private boolean isDue(String kind) {
        // Preferences are read on every call, so a new sync time or frequency applies at once.
        SharedPreferences prefs = ZteApp.getInstance().getSharedPreferences("zte_social_club_session", 0);
        long last = prefs.getLong(network + "_latest_sync_" + kind + "_time", 0);
        // Hours for frequency indexes 0 to 4.
        long[] hours = {1, 2, 4, 12, 24};
        int index = SessionPreferences.getSyncFrequency(ZteApp.getInstance());
        // Any index outside 0 to 4 counts as due, not only 5.
        if (last == 0 || index < 0 || index >= hours.length) {
            return true;
        }
        // For example, index 3 gives 12 h = 43,200,000 ms. A last time in the future makes the
        // difference negative, so the sync is not due.
        long period = hours[index] * 3600000L;
        return System.currentTimeMillis() - last >= period;
    }
}
