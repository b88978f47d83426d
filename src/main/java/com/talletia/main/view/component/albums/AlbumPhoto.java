package com.talletia.main.view.component.albums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of an album or a photo timeline. It travels to the gallery screen in an intent, so it
 * is Parcelable; AlbumPhotoCreator reads it back.
 */
public final class AlbumPhoto implements Parcelable {

	public static final Parcelable.Creator<AlbumPhoto> CREATOR = new AlbumPhotoCreator();

	public String id;

	/**
	 * The URL of the picture itself, shown in the grid, the gallery strip and the pager.
	 */
	public String pictureUrl;

	public String smallUrl;

	public String name;

	public String caption;

	/**
	 * The paging time stamp the photo list is continued from.
	 */
	public String time;

	public boolean liked;

	public final String getPictureUrl() {
		return pictureUrl;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	/**
	 * Writes in the order AlbumPhotoCreator reads: url, name, caption, id, liked.
	 */
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// AlbumPhotoCreator must read the fields in this order and with these types. A field added
		// here must be added there in the same place.
		dest.writeString(pictureUrl);
		dest.writeString(name);
		dest.writeString(caption);
		dest.writeString(id);
		// The boolean goes into the parcel as an int, 1 or 0.
		dest.writeInt(liked ? 1 : 0);
	}
}
