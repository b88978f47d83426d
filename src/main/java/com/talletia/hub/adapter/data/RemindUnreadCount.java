package com.talletia.hub.adapter.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unread counts of one network, sent from RemindUnreadService to the receiver in an intent.
 */
public final class RemindUnreadCount implements Parcelable {

	public static final Parcelable.Creator CREATOR = new RemindUnreadCountCreator();

	public int commentCount;
	
	public int followerCount;
	
	public int directMessageCount;
	
	public int mentionCount;
	
	/**
	 * The sum of the four counts.
	 */
	public final int getCount() {
		return commentCount + followerCount + directMessageCount + mentionCount;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	/**
	 * Writes in the order RemindUnreadCountCreator reads: comment, follower, direct message,
	 * mention.
	 */
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(commentCount);
		dest.writeInt(followerCount);
		dest.writeInt(directMessageCount);
		dest.writeInt(mentionCount);
	}
}
