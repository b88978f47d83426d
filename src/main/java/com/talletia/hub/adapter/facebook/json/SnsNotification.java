package com.talletia.hub.adapter.facebook.json;

/**
 * One Facebook notification as FacebookNotificationParser reads it; every field is the raw string
 * from the response.
 */
public final class SnsNotification {

    public String notificationId;

    public String senderId;

    public String titleText;

    public String objectId;

    public String objectType;

    public String iconUrl;

    public String createdTime;
}
