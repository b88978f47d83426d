/*
 * Rebuilds RemindUnreadCount objects from a Parcel for Android's Parcelable mechanism.
 */
package com.talletia.hub.adapter.data;

import android.os.Parcel;
import android.os.Parcelable;

final class RemindUnreadCountCreator implements Parcelable.Creator{

	@Override
	public final Object createFromParcel(Parcel localParcel){
		RemindUnreadCount localRemindUnreadCount = new RemindUnreadCount();
		// Reads four ints in a fixed order: comment, follower, direct message, mention. The writer
		// must write them in this same order, or the counts land in the wrong fields.
		localRemindUnreadCount.commentCount = localParcel.readInt();
		localRemindUnreadCount.followerCount = localParcel.readInt();
		localRemindUnreadCount.directMessageCount = localParcel.readInt();
		localRemindUnreadCount.mentionCount = localParcel.readInt();
		
		return localRemindUnreadCount;
	}

	@Override
	public final Object[] newArray(int size){
		return new RemindUnreadCount[size];
	}
}
