/*
 * Holds a contact for lists and search: id, lookup key, name, initials, index letter, score and
 * linked accounts. Equality and hash use only contactId and lookupKey, so two models with that
 * same pair are equal even if their names differ. compareTo orders by score, highest first. Only
 * contactId, lookupKey and name pass through a Parcel, read back by ContactModelCreator in the
 * same order, and every other field is lost when parceled.
 */
package com.talletia.hub.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.talletia.main.model.ContactLink;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ZteContactModel implements Parcelable, Serializable, Comparable {

    private long lastUsed;
    private String lookupKey;
    private long contactId;
    protected String initials;
    private char indexLetter;
    private String name;
    private long photoId;
    private double score;


    public final long getLastUsed() {
        return lastUsed;
    }

    private List<String> emails = new ArrayList<String>();
    private List<Long> groupIds = new ArrayList<Long>();
    public List<ContactLink> accounts = new ArrayList<ContactLink>();

    public ZteContactModel(){
    }

    public final void setIndexLetter(char indexLetter) {
        this.indexLetter = indexLetter;
    }

    public final void setLastUsed(long lastUsed) {
        this.lastUsed=lastUsed;
    }

    public final void setLookupKey(String lookupKey) {
        this.lookupKey=lookupKey;
    }

    public final long getContactId() {
        return contactId;
    }

    public final void setContactId(long contactId) {
        this.contactId = contactId;
    }

    /**
     * Stores initials as given, unlike setInitials, which derives them from a string.
     */
    public final void setInitialsValue(String initials) {
        this.initials = initials;
    }

    // Builds initials from single-byte characters; multi-byte characters are skipped
    public final void setInitials(String part) {
        // Cleared first, so initials stays null if encoding fails; a null part throws
        // NullPointerException after this point.
        initials = null;
        try {
            part = part.trim().toLowerCase();
            StringBuffer initials = new StringBuffer();
            boolean firstLetter = true;
            boolean isZh = false;
            for (int i = 0; i < part.length(); i++) {
                char ch = part.charAt(i);
                if (ch != ' ') {
                    // True when the character needs more UTF-8 bytes than chars, as a CJK
                    // character does; such characters are not appended.
                    isZh = ("" + ch).getBytes("utf-8").length > ("" + ch).length();
                    if (!isZh) {
                        initials.append(firstLetter ? String.valueOf(ch).toUpperCase() : String.valueOf(ch));
                    }
                    // The next kept character is uppercased only at the start or right after a
                    // multi-byte one, and spaces do not reset the flag. "john smith" gives
                    // "Johnsmith", while "王a" gives "A".
                    firstLetter = isZh;
                }
            }
            this.initials = initials.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    public final char getIndexLetter() {
        return indexLetter;
    }

    @Override
    public int compareTo(Object another) {
        // Higher score sorts first: 0.9 against 0.5 returns -1. Equal scores return 0 whatever the
        // contactId.
        if (this.score > ((ZteContactModel)another).score) {
            return -1;
        } else if (this.score < ((ZteContactModel)another).score) {
            return 1;
        } else {
            return 0;
        }
    }

    public final String getInitials() {
        return initials;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPhotoId(long photoId) {
        this.photoId = photoId;
    }


    /**
     * 0 means no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public final String getName() {
        return this.name;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so a subclass instance never equals a plain
        // ZteContactModel.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ZteContactModel other = (ZteContactModel) obj;
        if (contactId != other.contactId) {
            return false;
        }
        if (lookupKey == null) {
            if (other.lookupKey != null) {
                return false;
            }
        } else
        if (!lookupKey.equals(other.lookupKey)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit contactId into an int by XOR of its high and low halves, then mixes in
        // lookupKey, the same two fields equals compares.
        result = prime * result + (int) (contactId ^ (contactId >>> 32));
        result = prime * result + ((lookupKey == null) ? 0 : lookupKey.hashCode());
        return result;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match ContactModelCreator's reads: a long, then two strings.
        dest.writeLong(contactId);
        dest.writeString(lookupKey);
        dest.writeString(name);
    }

    /**
     * Android finds this field by name to rebuild instances from a Parcel.
     */
    public static final Creator<ZteContactModel> CREATOR = new ContactModelCreator();

}
