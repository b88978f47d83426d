package com.talletia.hub.domain;

import android.text.TextUtils;

import com.talletia.hub.adapter.data.Microblog;

import java.util.List;

public final class AccountInfo {
    public String cursor;
    public String title;
    public boolean loaded;
    public long total;
    public List<Microblog> statuses;

    private String name;
    private final String remark;
    private final String nickname;
    /**
     * avatarUrl is final and set to null, so getAvatarUrl always returns null.
     */
    private final String avatarUrl = null;
    private final String email;
    private final String phone;
    private final String address;
    private final String website;
    private String summary;
    private String bio;
    private boolean enabled;
    private final String source;
    private final long createdAt;
    private final long updatedAt;
    private final boolean verified;
    /**
     * lastSyncTime and token start unset. summary is set to null in the constructor and nothing
     * shown here ever changes it.
     */
    private long lastSyncTime = 0;
    private String token;

    public AccountInfo(String name, String remark, String nickname, String email, String phone, String address, String website,
        String bio, boolean enabled, String source, long createdAt, long updatedAt, boolean verified) {
        this.name = name;
        this.remark = remark;
        this.nickname = nickname;
        this.email = email;
        this.phone = phone;
        this.address = address;
        this.website = website;
        this.summary = null;
        this.bio = bio;
        this.enabled = enabled;
        this.source = source;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.verified = verified;
    }

    public final String getToken() {
        return token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final String getSource() {
        return source;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final long getCreatedAt() {
        return createdAt;
    }

    public final void setBio(String bio) {
        this.bio = bio;
    }

    public final String getAvatarUrl() {
        return avatarUrl;
    }

    public final String getRemark() {
        return remark;
    }

    public final String getNickname() {
        return nickname;
    }

    public final String getName() {
        return name;
    }

    public final String getEmail() {
        return email;
    }

    public final String getPhone() {
        return phone;
    }

    public final String getAddress() {
        return address;
    }

    public final String getWebsite() {
        return website;
    }

    public final String getBio() {
        return bio;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isVerified() {
        return verified;
    }

    public final long getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Returns name if it is non-empty, else remark if non-empty, else nickname, which may itself
     * be null or empty.
     */
    public final String getDisplayName() {
        return TextUtils.isEmpty(name) ? (TextUtils.isEmpty(remark) ? nickname : remark) : name;
    }
}
