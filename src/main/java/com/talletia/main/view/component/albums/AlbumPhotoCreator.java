package com.talletia.main.view.component.albums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an AlbumPhoto from a parcel; the fields are read in the order url, name, caption, id, liked, which
 * must match the write order.
 */
final class AlbumPhotoCreator implements Parcelable.Creator {

	@Override
	public final AlbumPhoto createFromParcel(Parcel parcel) {
		
		AlbumPhoto p = new AlbumPhoto();
		p.pictureUrl = parcel.readString();
		p.name = parcel.readString();
		p.caption = parcel.readString();
		p.id = parcel.readString();
		p.liked = parcel.readInt() != 0;
		
		return p;
	}

	@Override
	public final AlbumPhoto[] newArray(int size) {
		return new AlbumPhoto[size];
	}
}
