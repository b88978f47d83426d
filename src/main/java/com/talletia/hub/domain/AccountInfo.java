/*
 * Holds one contact account. Its name parts, phones, email and sync ids are fixed at construction,
 * while name, avatar URL, the deleted flag and SNS type can change through setters. Callers fill
 * the public fields directly, including a list of Microblog statuses. getDisplayName picks the
 * first non-empty of name, firstName and lastName.
 */
package com.talletia.hub.domain;

import android.text.TextUtils;

import com.talletia.hub.adapter.data.Microblog;

import java.util.List;

public final class AccountInfo {
    /**
     * Public fields are not set by the constructor, so they start as null, false or 0 until a
     * caller assigns them.
     */
    public String cursor;
    public String title;
    public boolean sinaMessageEnabled;
    public boolean viewProfileEnabled;
    public long contactId;
    public List<Microblog> statuses;
    public String remark;
    public String signature;
    public String location;
    public String description;

    private String name;
    /**
     * Final fields are set once in the constructor and have no setters.
     */
    private final String firstName;
    private final String lastName;
    private final String cellPhone;
    private final String workPhone;
    private final String homePhone;
    private final String email;
    private String summary;
    private String avatarUrl;
    /**
     * deleted can be changed later by setDeleted, unlike dirty, which is final.
     */
    private boolean deleted;
    private final String serverContactId;
    private final long rawContactId;
    private final long version;
    private final boolean dirty;
    /**
     * lastSyncTime and snsType start unset. summary is set to null in the constructor and nothing
     * shown here ever changes it.
     */
    private long lastSyncTime = 0;
    private String snsType;

    /**
     * Stores each argument as given, without null or empty checks; getDisplayName copes with empty
     * name parts later.
     */
    public AccountInfo(String name, String firstName, String lastName, String cellPhone, String workPhone, String homePhone, String email,
        String avatarUrl, boolean deleted, String serverContactId, long rawContactId, long version, boolean dirty) {
        this.name = name;
        this.firstName = firstName;
        this.lastName = lastName;
        this.cellPhone = cellPhone;
        this.workPhone = workPhone;
        this.homePhone = homePhone;
        this.email = email;
        this.summary = null;
        this.avatarUrl = avatarUrl;
        this.deleted = deleted;
        this.serverContactId = serverContactId;
        this.rawContactId = rawContactId;
        this.version = version;
        this.dirty = dirty;
    }

    public final String getSnsType() {
        return snsType;
    }

    public final void setSnsType(String snsType) {
        this.snsType = snsType;
    }

    public final void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public final String getServerContactId() {
        return serverContactId;
    }

    /**
     * Setting name to null or empty makes getDisplayName fall back to firstName, then lastName.
     */
    public final void setName(String name) {
        this.name = name;
    }

    public final long getRawContactId() {
        return rawContactId;
    }

    public final void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public final String getAvatarUrl() {
        return avatarUrl;
    }

    public final String getFirstName() {
        return firstName;
    }

    public final String getLastName() {
        return lastName;
    }

    public final String getName() {
        return name;
    }

    public final String getCellPhone() {
        return cellPhone;
    }

    public final String getWorkPhone() {
        return workPhone;
    }

    public final String getHomePhone() {
        return homePhone;
    }

    public final String getEmail() {
        return email;
    }

    public final boolean isDeleted() {
        return deleted;
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final long getVersion() {
        return version;
    }

    /**
     * Returns name if it is non-empty, else firstName if non-empty, else lastName, which may itself
     * be null or empty.
     */
    public final String getDisplayName() {
        // Example: name "", firstName "Ann", lastName "Lee" gives "Ann"; with firstName also
        // empty, it gives "Lee".
        return TextUtils.isEmpty(name) ? (TextUtils.isEmpty(firstName) ? lastName : firstName) : name;
    }
}
