package com.talletia.hub.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads fields in the exact order writeToParcel wrote them: contactId, then lookupKey, then
 * name. Any other order corrupts the restored contact.
 */
final class ContactModelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        ZteContactModel contact = new ZteContactModel();
        contact.setContactId(source.readLong());
        contact.setLookupKey(source.readString());
        contact.setName(source.readString());
        return contact;
    }

    @Override
    public final Object[] newArray(int size) {
        return new ZteContactModel[size];
    }

}
