/*
 * Builds contacts-provider insert and update operations for one raw contact and appends them to a
 * shared ContactBatchOperation; nothing reaches the provider until that batch is applied. A writer
 * either targets an existing raw contact by ID (create), or queues the raw contact insert itself
 * and links every later data row to it by back reference. Each setter fills the shared values
 * buffer and hands it to insertRow or updateRow, returning this so calls chain. Only the first row
 * queued through those helpers carries the yield flag.
 */
package com.talletia.hub.dataaccess;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.talletia.hub.R;
import com.talletia.hub.util.ImageLoader;
import com.talletia.hub.util.MiscUtils;

public final class ContactDataWriter {

    private final Context context;
    private final ContactBatchOperation batch;
    /**
     * This scratch buffer is shared by every setter. Each setter that queues a row clears it
     * before filling it, so fields from one row never carry into the next.
     */
    private final ContentValues values = new ContentValues();

    /**
     * Position of this writer's raw contact insert within the batch. It is used only when
     * usesBackReference is true.
     */
    private int backReferenceIndex;
    private long rawContactId;
    private boolean isSyncAdapter;
    private boolean usesBackReference;
    /**
     * Starts true and is turned off once the first row is queued through insertRow or updateRow.
     */
    private boolean yieldAllowed = true;
    /**
     * Set only by the new-contact constructor. It stays null for writers made by create, and
     * addViewProfileAction reads it.
     */
    private String sourceId;

    public static ContentProviderOperation.Builder insertBuilder(Uri uri, boolean isSyncAdapter, boolean yieldAllowed) {
        return ContentProviderOperation.newInsert(syncAdapterUri(uri, isSyncAdapter)).withYieldAllowed(yieldAllowed);
    }

    private static Uri syncAdapterUri(Uri uri, boolean isSyncAdapter) {
        // Appending CALLER_IS_SYNCADAPTER=true tells the contacts provider the change comes from a
        // sync adapter, so it does not mark the touched rows dirty.
        return (isSyncAdapter)? uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build() : uri;
    }

    public static ContactDataWriter create(Context context, long rawContactId, boolean isSyncAdapter, ContactBatchOperation batch) {
        return new ContactDataWriter(context, rawContactId, isSyncAdapter, batch);
    }

    private ContactDataWriter(Context context, boolean isSyncAdapter, ContactBatchOperation batch) {
        this.isSyncAdapter = isSyncAdapter;
        this.context = context;
        this.batch = batch;
    }	
    
    private ContactDataWriter(Context context, long rawContactId, boolean isSyncAdapter, ContactBatchOperation batch) {
        this(context, isSyncAdapter, batch);
        usesBackReference = false;
        this.rawContactId = rawContactId;
    }
    
    // 新建rawContact,后续数据行通过back reference关联到它
    public ContactDataWriter(Context context, String sourceId, String sign, String thumb, Account account, boolean isSyncAdapter, ContactBatchOperation batch, Uri rawContentUri) {
        this(context, isSyncAdapter, batch);
        // The index is taken before the raw contact insert is added, so it equals that insert's
        // position. For example, with 3 operations already queued it is 3, and each data row gets
        // RAW_CONTACT_ID from result 3 when the batch is applied. The batch must not be applied
        // between this constructor and the data rows.
        backReferenceIndex = batch.size();
        usesBackReference = true;
        this.sourceId = sourceId;
        values.put(RawContacts.SOURCE_ID, sourceId);
        values.put(RawContacts.ACCOUNT_TYPE, account.type);
        values.put(RawContacts.ACCOUNT_NAME, account.name);

    	// The sign and thumb values are stored on the raw contact row in SYNC4 and SYNC3; setSync3
    	// later overwrites the same column.
    	values.put(RawContacts.SYNC4, sign);
    	values.put(RawContacts.SYNC3, thumb);

    	// The raw contact insert always allows yielding, and the yieldAllowed field stays true, so
    	// the first data row may yield too.
    	ContentProviderOperation.Builder builder = insertBuilder(rawContentUri, this.isSyncAdapter, true).withValues(values);
    	batch.add(builder.build());
    }

    /* ---------------------------------------- */
    
    private void insertRow() {
        // In back-reference mode the ID is not known yet (rawContactId is 0), so the provider
        // fills it in from the earlier result instead.
        if (!usesBackReference) {
            values.put(Data.RAW_CONTACT_ID, rawContactId);
        }
    	final Builder builder = insertBuilder(ContactsContract.Data.CONTENT_URI, isSyncAdapter, yieldAllowed);
    	builder.withValues(values);
        if (usesBackReference) {
            builder.withValueBackReference(Data.RAW_CONTACT_ID, backReferenceIndex);
        }
        yieldAllowed = false;
    	batch.add(builder.build());
    }

    /* ---------------------------------------- */

	public static ContentProviderOperation.Builder deleteBuilder(Uri uri) {
        // Unlike inserts and updates, deletes always carry the sync-adapter parameter and always
        // allow yielding, whatever the writer's mode.
        return ContentProviderOperation.newDelete(syncAdapterUri(uri, true)).withYieldAllowed(true);
    }

    private void updateRow(Uri uri) {
    	final boolean isSyncAdapter = this.isSyncAdapter;
        boolean yieldAllowed = this.yieldAllowed;

        // Updates go straight to uri with no raw contact ID or back reference, so callers must
        // pass the URI of the exact row to change.
        Builder builder = ContentProviderOperation.newUpdate(syncAdapterUri(uri, isSyncAdapter)).withYieldAllowed(yieldAllowed).withValues(values);
        this.yieldAllowed = false;
        batch.add(builder.build());
    }

    /* ---------------------------------------- */

    public final ContactDataWriter addToGroup(long groupId) {
        values.clear();
        values.put(GroupMembership.GROUP_ROW_ID, groupId);
        values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
        insertRow();
        return this;
    }

    public final ContactDataWriter markDirty(Uri uri) {
        values.clear();
        // Writes DIRTY = 0, a RawContacts column, so uri must point at a raw contact row.
        values.put(RawContacts.DIRTY, 0);
        updateRow(uri);
        return this;
    }

    /* ---------------------------------------- */
    public final ContactDataWriter setNameFields(Uri uri,
            String oldNameG, String oldNameF, String oldNameF_G,
            String newNameG, String newNameF, String newNameF_G)
    {
        // Updates the name row at uri with only the fields that changed. A non-empty combined name
        // replaces just DISPLAY_NAME; otherwise given and family names are compared separately.
        // For example, with the given name unchanged and the family name changed, only FAMILY_NAME
        // is put. When nothing changed, no operation is queued.
        values.clear();
        if (TextUtils.isEmpty(newNameF_G)) {
            if (!TextUtils.equals(oldNameG, newNameG))
                values.put(StructuredName.GIVEN_NAME, newNameG);
        	if (!TextUtils.equals(oldNameF, newNameF))
                values.put(StructuredName.FAMILY_NAME, newNameF);
        }
        else {
        	if (!TextUtils.equals(oldNameF_G, newNameF_G))
                values.put(StructuredName.DISPLAY_NAME, newNameF_G);
        }
        if (values.size() > 0) {
        	updateRow(uri);
        }
        return this;
    }

    /* ---------------------------------------- */

    public final ContactDataWriter setEmail(String val) {
        // An empty or null address queues nothing. DATA2 is the type column, set here to
        // TYPE_OTHER.
        values.clear();
        if (!TextUtils.isEmpty(val)) {
            values.put(Email.DATA, val);
            values.put(Email.DATA2, Email.TYPE_OTHER);
            values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
            insertRow();
        }
        return this;
    }
    /* ---------------------------------------- */

    public final ContactDataWriter setPhone(String val, int type) {
    	values.clear();
        if (!TextUtils.isEmpty(val)) {
            values.put(Phone.NUMBER, val);
            values.put(Phone.TYPE, type);
            values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            insertRow();
        }
        return this;
    }

    /* ---------------------------------------- */
    public final ContactDataWriter setSourceId(String sourceId, Uri rawContentUri) {
        // Sets SOURCE_ID on an existing raw contact through an update, where the new-contact
        // constructor sets it on insert.
        values.clear();
        values.put(RawContacts.SOURCE_ID, sourceId);
        updateRow(rawContentUri);
        return this;
    }

    /* ---------------------------------------- */

	public final ContactDataWriter setProfileLink(String val, String snsType) {
		// A null val queues nothing. Otherwise snsType chooses the DATA3 label and DATA4 code:
		// "facebook" 1, "twitter" 2, "tencent" 3, "sina" 4, "netease" 8. Any other snsType still
		// inserts the row without DATA3 and DATA4, and a null snsType throws NullPointerException.
		values.clear();
		if (val != null) {
			values.put(Website.DATA, val);
			values.put(Website.DATA2, context.getString(R.string.facebook_profile_action));
			values.put(Data.MIMETYPE, "vnd.android.cursor.item/vnd.com.zte.android.profile");
			if(snsType.equals("facebook")){
				values.put(Website.DATA3, context.getString(R.string.view_facebook_profile));
				values.put(Website.DATA4, "1");
			}
			else if(snsType.equals("twitter")){
				values.put(Website.DATA3, context.getString(R.string.view_twitter_profile));
				values.put(Website.DATA4, "2");
			} 
			else if(snsType.equals("tencent")){
				values.put(Website.DATA3, context.getString(R.string.view_tencent_profile));
				values.put(Website.DATA4, "3");
			} 
			else if(snsType.equals("sina")){
				values.put(Website.DATA3, context.getString(R.string.view_sina_profile));
				values.put(Website.DATA4, "4");
			} 
			else if(snsType.equals("netease")){
				values.put(Website.DATA3, context.getString(R.string.view_netease_profile));
				values.put(Website.DATA4, "8");
			} 
			insertRow();
		}
		return this;
	}
	
	/* ---------------------------------------- */
	
	public final ContactDataWriter setName(String name, String givenName,String familyName) {
		// A non-empty full name wins and the name parts are ignored; otherwise given and family
		// names are added when non-empty. MIMETYPE is put only together with a name field, so when
		// all three are empty, values stays empty and nothing is queued.
		values.clear();
		if (!TextUtils.isEmpty(name)) {
				values.put(StructuredName.DISPLAY_NAME, name);
				values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		}
		else {
			if (!TextUtils.isEmpty(givenName)) {
				values.put(StructuredName.GIVEN_NAME, givenName);	
				values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			}
			if (!TextUtils.isEmpty(familyName)) {
				values.put(StructuredName.FAMILY_NAME, familyName);				
				values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			}
		}
        if (values.size() > 0) {
        	insertRow();
        }
		return this;
	}
	
	/* ---------------------------------------- */
	public final ContactDataWriter addSinaMessageAction(String val, String snsType,boolean followSina) {		
		// A row with DATA4 code 11 is queued only when val is non-null, snsType is "sina" and
		// followSina is true.
		values.clear();
		if (val != null) {
			values.put(Website.DATA, val);
			values.put(Website.DATA2, context.getString(R.string.facebook_profile_action));
			values.put(Data.MIMETYPE, "vnd.android.cursor.item/vnd.com.zte.android.profile");
			if(snsType.equals("sina") && followSina){
				values.put(Website.DATA3, context.getString(R.string.sina_messaging));
				values.put(Website.DATA4, "11");
				insertRow();
			} 
			
		}
		return this;
	}
	
	
	/* ---------------------------------------- */
	public final ContactDataWriter addViewProfileAction(boolean enabled, String snsType) {
		// Queues the view-profile row of this raw contact's source id when the action is enabled.
		if (enabled) {
			// For writers made by create, sourceId is null, so setProfileLink queues nothing.
			setProfileLink(sourceId, snsType);
		}
		return this;
	}

	/* ---------------------------------------- */
	public final ContactDataWriter setPhoto(String imagePath) {		
		// Loads the image, crops a non-square bitmap to a square, encodes it as PNG and inserts a
		// photo row. A null path, a null or throwing load, or null PNG bytes all queue nothing.
		// Values is cleared only once bytes exist.
		if (imagePath != null) {
			byte[] bytes = null;
			Bitmap bitmap = null;
			try {
				bitmap = ImageLoader.loadBitmap(imagePath,true);
				if (bitmap == null) {
					return this;
				}
			} catch(Exception e) {
				e.printStackTrace();
				return this;
			}
			if (bitmap.getHeight() != bitmap.getWidth()) {
				Bitmap squareBitmap = MiscUtils.cropToSquare(bitmap);
				bytes = MiscUtils.toPngBytes(squareBitmap);
				squareBitmap.recycle();
				
			} else {
				bytes = MiscUtils.toPngBytes(bitmap);
			}
			if (bytes != null) {
				values.clear();
				values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bytes);
				values.put(Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
				
				insertRow();
			}
		}
		return this;
	}
	
	/**
	 * Uses the same square PNG encoding as setPhoto, but the bitmap comes from
	 * ImageLoader.getBitmap and exceptions from it are not caught. The photo is written as an
	 * update to rawContentUri, not as a new row.
	 */
	public final ContactDataWriter setPhotoAndUpdate(String imagePath,Uri rawContentUri) {		
		if (imagePath != null) {
			Bitmap bitmap = ImageLoader.getBitmap(imagePath);
			if (bitmap != null) {
				byte[] bytes = null;
				if (bitmap.getHeight() != bitmap.getWidth()) {
					Bitmap squareBitmap = MiscUtils.cropToSquare(bitmap);
					bytes = MiscUtils.toPngBytes(squareBitmap);
					squareBitmap.recycle();
				} 
				else {
					bytes = MiscUtils.toPngBytes(bitmap);
				}
				if (bytes != null) {
					values.clear();
					values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bytes);
					values.put(Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
					
					updateRow(rawContentUri);
				}
			}
		}
		return this;
	}
	
	/* ---------------------------------------- */

	public final ContactDataWriter setPostAction(String val, String snsType) {
		// A row is queued only for the four listed snsType values, with DATA4 codes 5, 6, 9 and
		// 10. Any other value leaves values filled but queues nothing; the next setter clears it.
		values.clear();
		if (val != null) {
			values.put(StructuredPostal.DATA, val);
			values.put(Data.DATA2, context.getString(R.string.facebook_profile_action));
			values.put(Data.MIMETYPE, "vnd.android.cursor.item/vnd.com.zte.android.profile");
			if(snsType.equals("facebook")){
				values.put(Data.DATA3, context.getString(R.string.facebook_post));
				values.put(Data.DATA4, "5");
				insertRow();
			}
			else if(snsType.equals("twitter")){
				values.put(Data.DATA3, context.getString(R.string.twitter_post));
				values.put(Data.DATA4, "6");
				insertRow();
			} 
			else if(snsType.equals("sina")){
				values.put(Data.DATA3, context.getString(R.string.sina_post));
				values.put(Data.DATA4, "9");
				insertRow();
			} 
			else if(snsType.equals("tencent")){
				values.put(Data.DATA3, context.getString(R.string.tencent_post));
				values.put(Data.DATA4, "10");
				insertRow();
			} 
		}
		return this;
	}
	
	/* ---------------------------------------- */
	public final ContactDataWriter setSync3(String thumb, Uri rawContentUri){
    	// Overwrites SYNC3 on the raw contact, the column the new-contact constructor fills with
    	// thumb.
    	values.clear();
		values.put(RawContacts.SYNC3, thumb);
		updateRow(rawContentUri);
    	return this;
	}
	
	/* ---------------------------------------- */

	public final ContactDataWriter setAtAction(String val, String snsType) {
		// DATA3 gets the same label for every type and only DATA4 differs (21, 22, 23). Any other
		// snsType returns before insertRow.
		values.clear();
		if (val != null) {
			values.put(StructuredPostal.DATA, val);
			values.put(Data.DATA2, context.getString(R.string.facebook_profile_action));
			values.put(Data.MIMETYPE, "vnd.android.cursor.item/vnd.com.zte.android.profile");
			values.put(Data.DATA3, context.getString(R.string.postWithAt));
			if(snsType.equals("twitter")){				
				values.put(Data.DATA4, "21");
			} 
			else if(snsType.equals("tencent")){
				values.put(Data.DATA4, "22");
			} 
			else if(snsType.equals("sina")){
				values.put(Data.DATA4, "23");
			} 
			else {
				return this;
			}
			insertRow();
		}
		return this;
	}

	/* ---------------------------------------- */

	public final ContactDataWriter setSinaWrite(String val, String snsType) {
		// Only a non-null val with snsType "sina" queues a row, with DATA4 code 12.
		values.clear();
		if (val != null) {
			values.put(Website.DATA, val);
			values.put(Website.DATA2, context.getString(R.string.facebook_profile_action));
			values.put(Data.MIMETYPE, "vnd.android.cursor.item/vnd.com.zte.android.profile");
			if(snsType.equals("sina")){
				values.put(Website.DATA3, context.getString(R.string.sina_write_message));
				values.put(Website.DATA4, "12");
				insertRow();
			} 
			
		}
		return this;
	}
	
	/* ---------------------------------------- */
	public final ContactDataWriter setDiscover(String val,String snsType){
		// Only "facebook" (DATA4 24) and "twitter" (DATA4 25) queue a row; other types queue
		// nothing.
		values.clear();
		if (val != null) {
			values.put(StructuredPostal.DATA, val);
			values.put(Data.DATA2, context.getString(R.string.facebook_profile_action));
			values.put(Data.DATA3, context.getString(R.string.discover));
			values.put(Data.MIMETYPE, "vnd.android.cursor.item/vnd.com.zte.android.profile");
			if(snsType.equals("facebook")){				
				values.put(Data.DATA4, "24");
				insertRow();
			}
			else if(snsType.equals("twitter")){
				values.put(Data.DATA4, "25");
				insertRow();
			}
		}
		return this;
	}
	
	/* ---------------------------------------- */

	public final ContactDataWriter setMatchAction(String val, String snsType) {
		// The codes run from 17 to 20 in the order "facebook", "twitter", "tencent", "sina". Any
		// other snsType returns without queuing.
		values.clear();
		if (val != null) {
			values.put(StructuredPostal.DATA, val);
			values.put(Data.DATA2, context.getString(R.string.facebook_profile_action));
			values.put(Data.MIMETYPE, "vnd.android.cursor.item/vnd.com.zte.android.profile");
			values.put(Data.DATA3, context.getString(R.string.matchContacts));
			if(snsType.equals("facebook")){				
				values.put(Data.DATA4, "17");				
			} 
			else if(snsType.equals("twitter")){
				values.put(Data.DATA4, "18");
			} 
			else if(snsType.equals("tencent")){
				values.put(Data.DATA4, "19");
			} 
			else if(snsType.equals("sina")){
				values.put(Data.DATA4, "20");
			} 
			else {
				return this;
			}
			insertRow();
		}
		return this;
	}
	
}
