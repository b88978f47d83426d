/*
 * Static helpers that read and write the Android Contacts provider for social-network accounts:
 * raw contacts, their data rows, groups, status updates and stream items. Inbound sync goes
 * through updateContacts, updateOneLocalContacts, updateStreamItems and
 * updateStatusMessagesForRawContact. These find local raw contacts by account type and source id,
 * then queue inserts, updates and deletes on a ContactBatchOperation that is applied in one go.
 * getDirtyContacts collects locally changed raw contacts, and clearSyncFlags acts on the deleted
 * and dirty flags of such a list. Some columns carry fixed meanings across methods: raw-contact
 * SYNC3 holds the avatar URL and SYNC4 is read as the SNS type, while stream-item SYNC3 holds the
 * SNS type and SYNC4 the post id.
 */
package com.talletia.hub.service;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.Profile;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.RawContactsEntity;
import android.provider.ContactsContract.Settings;
import android.provider.ContactsContract.StatusUpdates;
import android.provider.ContactsContract.StreamItemPhotos;
import android.provider.ContactsContract.StreamItems;
import android.text.TextUtils;
import android.util.Log;

import com.talletia.hub.R;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.ContactBatchOperation;
import com.talletia.hub.dataaccess.ContactDataWriter;
import com.talletia.hub.domain.AccountInfo;
import com.talletia.hub.domain.RecentItem;
import com.talletia.hub.util.ImageLoader;
import com.talletia.hub.util.MiscUtils;
import com.talletia.hub.util.PhoneticKeyUtil;
import com.talletia.hub.domain.ZteContactModel;
import com.talletia.main.model.ContactLink;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactManager {

    private static final String TAG = "ContactManager";
    public static final String GROUP_NAME = "ZteSyncHub";
	/**
	 * Custom protocol name stored with each status update that updateContactStatus queues, where
	 * it is paired with PROTOCOL -1.
	 */
	public static final String CUSTOM_IM_PROTOCOL = "ZteSyncHub";
    /**
     * Account type that the local and preload account names below are built from, e.g. the preload
     * name becomes "preload@" followed by this type.
     */
    private static final String ZTE_DEFAULT_LOCAL_ACCOUNT_TYPE = "ztespecial_local.com";
    private static final String ZTE_DEFAULT_LOCAL_ACCOUNT_NAME = "local@" + ZTE_DEFAULT_LOCAL_ACCOUNT_TYPE;
    /**
     * Account name whose raw contacts getContactIdByAccount collects, so that they are kept out of
     * the app's contact list.
     */
    private static final String ZTE_DEFAULT_PRELOAD_ACCOUNT_NAME = "preload@" + ZTE_DEFAULT_LOCAL_ACCOUNT_TYPE;

    /**
     * SIM account type; together with the USIM type below, it is a selection argument in
     * getContactIdByAccount.
     */
    private static final String ZTE_DEFAULT_SIM_ACCOUNT_TYPE = "ztespecial_sim.com";
    private static final String ZTE_DEFAULT_SIM_ACCOUNT_NAME = "sim@" + ZTE_DEFAULT_SIM_ACCOUNT_TYPE;
    private static final String ZTE_DEFAULT_USIM_ACCOUNT_TYPE = "ztespecial_usim.com";

    /**
     * Queues on batchOperation the rows for a new raw contact built from user. The
     * ContactDataWriter inserts against rawUri, so the same path serves normal raw contacts and
     * the profile raw contact. Nothing is written until the caller applies the batch. isMySelf
     * adds the post, discover, at and match actions and drops the message action.
     */
    public static void addContact(Context context, Account account, AccountInfo user,
    		long groupId, boolean inSync, ContactBatchOperation batchOperation,Uri rawUri, boolean isMySelf) {
    	// The server contact id is passed in the writer's account-name position and the SNS type
    	// in its account-type position.
    	String accountName = user.getServerContactId();
    	String accountType = user.getSnsType();
        String avatar = user.getAvatarUrl();
        
        ContactDataWriter contactWriter = new ContactDataWriter(context, accountName,
        		accountType, avatar, account, inSync, batchOperation,rawUri);
        // Each phone type needs its own call; the three getters map to the mobile, home and work
        // Phone types, the same types getRawContact reads back.
        contactWriter.setName(user.getName(), user.getFirstName(), user.getLastName()).setEmail(user.getEmail())
                .setPhone(user.getCellPhone(), Phone.TYPE_MOBILE)
                .setPhone(user.getHomePhone(), Phone.TYPE_HOME)
                .setPhone(user.getWorkPhone(), Phone.TYPE_WORK)
                .addToGroup(groupId).setPhoto(user.getAvatarUrl());
        // The profile link and view-profile action need a server id; without one, only the name,
        // email, phones, group and photo are queued.
        if (user.getServerContactId() != null) {
            contactWriter.setProfileLink(user.getServerContactId(), user.getSnsType());
            contactWriter.addViewProfileAction(user.viewProfileEnabled, user.getSnsType());
            // The message action is left off the user's own profile raw contact.
            if(!isMySelf){
            	contactWriter.addSinaMessageAction(user.getServerContactId(), user.getSnsType(), user.sinaMessageEnabled);
            }
            
        }
        
        // These self-only actions are added whether or not a server id exists.
        if(isMySelf){
            contactWriter.setPostAction(user.getServerContactId(), user.getSnsType());
            contactWriter.setDiscover(user.getServerContactId(), user.getSnsType());
            contactWriter.setAtAction(user.getServerContactId(), user.getSnsType());
            contactWriter.setMatchAction(user.getServerContactId(), user.getSnsType());
        }        

    }
    
    /**
     * Inserts one stream item for the post and returns its URI. It returns null when rawContactId
     * is not positive, which is the value lookupRawContact gives when no raw contact matched.
     */
    private static Uri addContactStreamItem(Context context, long rawContactId, String accountName, String accountType, String sns_type, Microblog microblog){
    	ContentValues values = new ContentValues();
    	Uri streamItemUri = null;
    	ContentResolver resolver = context.getContentResolver();
    	if(rawContactId <= 0) return streamItemUri;
    	
    	// A retweet is appended after a line break, inside braces. For example, text "Hi" with
    	// retweet "Yo" gives "Hi<br>{" + the retweeted label + "Yo}".
    	String status_txt = microblog.text;
    	if(microblog.retweetedPost != null){
    		status_txt += "<br>";
    		status_txt += "{";
    		status_txt += context.getString(R.string.retweeted);
    		status_txt += microblog.retweetedPost.text;
    		status_txt += "}";
    	}
    	
    	values.put(StreamItems.RAW_CONTACT_ID, rawContactId);
    	values.put(StreamItems.TEXT, status_txt);
    	// The resource package, icon and label are stored as empty strings.
    	values.put(StreamItems.RES_PACKAGE, "");
    	values.put(StreamItems.RES_ICON, "");
    	values.put(StreamItems.RES_LABEL, "");
    	values.put(StreamItems.TIMESTAMP, microblog.createdTime);
    	// The comment is the via label followed by the network title for the five listed SNS
    	// types, and it stays empty for any other type. sns_type must be non-null, since equals is
    	// called on it.
    	String comment_txt = "";
    	if(sns_type.equals("facebook"))
    		comment_txt = context.getString(R.string.via) + context.getString(R.string.facebook_title);
    	else if(sns_type.equals("twitter"))
    		comment_txt = context.getString(R.string.via)+ context.getString(R.string.twitter_title);
    	else if(sns_type.equals("tencent"))
    		comment_txt = context.getString(R.string.via)+ context.getString(R.string.qweibo_title);
    	else if(sns_type.equals("sina"))
    		comment_txt = context.getString(R.string.via)+ context.getString(R.string.sina_title);
    	else if(sns_type.equals("netease"))
    		comment_txt = context.getString(R.string.via)+ context.getString(R.string.netease_title);
    		
    	values.put(StreamItems.COMMENTS, comment_txt);
    	// SYNC3 and SYNC4 carry the SNS type and the post id; getSnsTypeFromStreamItemUri and
    	// getSocialStatusIdFromStreamItemUri read them back.
    	values.put(StreamItems.SYNC3, sns_type);
    	values.put(StreamItems.SYNC4, microblog.id);
    	
        // The account query parameters name the owning account, and the sync-adapter flag marks
        // the insert as coming from the sync side.
        Uri.Builder builder = StreamItems.CONTENT_URI.buildUpon();
        builder.appendQueryParameter(RawContacts.ACCOUNT_NAME, accountName);
        builder.appendQueryParameter(RawContacts.ACCOUNT_TYPE, accountType);
        builder.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true");
        
        streamItemUri = resolver.insert(builder.build(), values);
    	return streamItemUri;
    }

    /**
     * Inserts a custom-mimetype data row for the raw contact, with the source id in DATA1 and the
     * action labels in DATA2 and DATA3. DATA4 is "1": hasFacebookViewProfileData and
     * deleteFacebookViewProfileData find the row by that value, and getTypeFromProfileDataUri
     * returns it. Each call inserts another row without checking for an existing one.
     */
    public static void addFacebookViewProfileData(Context context, String sourceId, long rawContactId) {
    	ContentResolver resolver = context.getContentResolver();
        final ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.DATA1, sourceId);
        values.put(ContactsContract.Data.DATA2, context.getString(R.string.facebook_profile_action));
        values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/vnd.com.zte.android.profile");
        values.put(ContactsContract.Data.DATA3, context.getString(R.string.view_facebook_profile));
        values.put(ContactsContract.Data.DATA4, "1");
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }
    
    /**
     * Adds the user's own profile raw contact only when the account has none yet, so calling it
     * again does not create a duplicate.
     */
    public static void addProfileRawContact(Context context, Account account,
    		AccountInfo user, long groupId){
    	ContentResolver resolver = context.getContentResolver();
    	//See if the entry exsits already
    	Cursor cursor = null;
        try{
        	// Profile raw contacts are listed under the profile URI, narrowed to this account by
        	// query parameters.
        	Uri.Builder builder = Profile.CONTENT_RAW_CONTACTS_URI.buildUpon();
            builder.appendQueryParameter(RawContacts.ACCOUNT_NAME, account.name);
            builder.appendQueryParameter(RawContacts.ACCOUNT_TYPE, account.type);
            cursor = resolver.query(builder.build(), null, null, null, null);
            // An empty cursor means the account has no profile raw contact yet. The contact is
            // then built with isMySelf set to true against the profile URI, and the batch is
            // applied at once.
            if(!cursor.moveToFirst()){
              	final ContactBatchOperation batchOp = new ContactBatchOperation(resolver);
              	addContact(context,account, user, groupId, true, batchOp, Profile.CONTENT_RAW_CONTACTS_URI, true);
              	batchOp.apply();
            }
        }
        finally{
        	if(cursor != null)
        		cursor.close();
        }
    }

    /**
     * Same row layout as addFacebookViewProfileData but with DATA4 "11", which hasSinaMessageData
     * and deleteSinaMessageData match. updateOneLocalContacts uses this trio to add or remove the
     * row as sinaMessageEnabled changes.
     */
    public static void addSinaMessageData(Context context, String sourceId, long rawContactId) {
    	ContentResolver resolver = context.getContentResolver();
        final ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.DATA1, sourceId);
        values.put(ContactsContract.Data.DATA2, context.getString(R.string.facebook_profile_action));
        values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/vnd.com.zte.android.profile");
        values.put(ContactsContract.Data.DATA3, context.getString(R.string.sina_messaging));
        values.put(ContactsContract.Data.DATA4, "11");
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }
    
    /**
     * Downloads the post's image, centers it on the image_bg drawable and stores the result as the
     * stream item's photo. Nothing is written when neither the post nor its retweet has an image
     * URL, or when the download returns null.
     */
    private static void addStreamItemPhoto(Context context, ContentResolver resolver, 
    		long streamItemId, String accountName, String accountType, Microblog microblog){
    	final String imageUrl = getImageUrl(microblog);
        if (!TextUtils.isEmpty(imageUrl)){
        	//get photo from url
            Bitmap photo = ImageLoader.getBitmap(imageUrl);
            if (photo != null) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.image_bg);
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // The output bitmap takes the background's size, so any part of a larger photo
                // that falls outside it is clipped.
                Bitmap circlePhoto = Bitmap.createBitmap(bitmap.getWidth(),
                        bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                
                Canvas canvas = new Canvas(circlePhoto);
                canvas.drawBitmap(bitmap, 0, 0, null);
                // The offsets are computed in int arithmetic before the conversion to float. For
                // example, a 120x120 background and a 61x40 photo give left 29 and top 40; a photo
                // larger than the background gives negative offsets.
                float left = (bitmap.getWidth() - photo.getWidth()) / 2;
                float top = (bitmap.getHeight() - photo.getHeight()) / 2;
                canvas.drawBitmap(photo, left, top, null);
                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();
                
                // The composed bitmap is recycled right after encoding, so it must not be used
                // past this point.
                byte[] photoBytes = MiscUtils.toPngBytes(circlePhoto);
                circlePhoto.recycle();
                
                final ContentValues v = new ContentValues();
                v.put(StreamItemPhotos.STREAM_ITEM_ID, streamItemId);
                v.put(StreamItemPhotos.SORT_INDEX, 1);
                v.put(StreamItemPhotos.PHOTO, photoBytes);
                
                Uri.Builder builder = StreamItems.CONTENT_PHOTO_URI.buildUpon();
                builder.appendQueryParameter(RawContacts.ACCOUNT_NAME, accountName);
                builder.appendQueryParameter(RawContacts.ACCOUNT_TYPE, accountType);
                builder.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true");
                
            	// A failed insert is printed and swallowed, so the caller gets no signal and the
            	// stream item stays without a photo.
            	try {
            		resolver.insert(builder.build(), v);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
            }
        }
    }
    
    /**
     * Deletes the raw contact found by account type and source id.
     */
    public static synchronized void cleanDeleteSnsRawContact(Context context, String sourceId, String accountType){
        final ContentResolver resolver = context.getContentResolver();
        final ContactBatchOperation batchOperation = new ContactBatchOperation(resolver);
        
		// Only the first match by account type and source id is deleted, queued and applied in one
		// batch. The method is synchronized on the class, so it does not interleave with
		// updateContacts or updateOneLocalContacts.
		long rawContactId = lookupRawContact(accountType, resolver,
				sourceId, RawContacts.CONTENT_URI);
		deleteContact(context, rawContactId, batchOperation);
        batchOperation.apply();
    }

	/**
	 * Queues, through a ContactDataWriter bound to the raw contact, the writer's markDirty update
	 * on the raw contact URI. clearSyncFlags uses it for users flagged dirty.
	 */
	private static void clearDirtyFlag(Context context, long rawContactId,
			ContactBatchOperation batchOperation) {
		ContactDataWriter contactWriter = ContactDataWriter.create(context,
				rawContactId, true, batchOperation);
		Uri rawContactUri = ContentUris.withAppendedId(
				RawContacts.CONTENT_URI, rawContactId);
		contactWriter.markDirty(rawContactUri);

	}

	/**
	 * Settles each user in the list: a deleted user has its raw contact deleted, a dirty one goes
	 * through clearDirtyFlag, and the rest are skipped. Deletion wins when both flags are set, and
	 * all operations are applied in one batch at the end, so an empty list applies an empty batch.
	 */
	public static void clearSyncFlags(Context context, List<AccountInfo> users) {
		Log.i(TAG, "*** Clearing Sync-related Flags");
		final ContentResolver resolver = context.getContentResolver();
		final ContactBatchOperation batchOperation =
				new ContactBatchOperation(resolver);
			for (AccountInfo user : users) {
				if (user.isDeleted()) {
					Log.i(TAG, "Deleting contact: " + Long.toString(user.getRawContactId()));
					deleteContact(context, user.getRawContactId(), batchOperation);
				} else if (user.isDirty()) {
					Log.i(TAG, "Clearing dirty flag for: " + user.getDisplayName());
					clearDirtyFlag(context, user.getRawContactId(), batchOperation);
				}
			}
		batchOperation.apply();
	}

	/**
	 * Queues a delete of the raw contact by id on the plain raw-contacts URI; the caller applies
	 * the batch.
	 */
	private static void deleteContact(Context context, long rawContactId,
		ContactBatchOperation batchOperation) {
		batchOperation.add(ContactDataWriter
			.deleteBuilder(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId))
			.build());
	}
	
	/**
	 * Removes the raw contact's data rows whose DATA4 is 1, which is the value
	 * addFacebookViewProfileData writes.
	 */
	public static void deleteFacebookViewProfileData(Context context, long rawContactId) {
    	ContentResolver resolver = context.getContentResolver();
    	resolver.delete(Data.CONTENT_URI, 
    			Data.RAW_CONTACT_ID + " = ?" + " AND " + Data.DATA4 + " = " + "1", 
    			new String[] { String.valueOf(rawContactId) });
    }

	/**
	 * Deletes profile raw contacts whose SOURCE_ID equals sourceId. The sync-adapter flag on the
	 * URI makes the provider remove them outright rather than only flag them as deleted.
	 */
	public static void deleteProfileRawContact(Context context, String sourceId) {
	    ContentResolver resolver = context.getContentResolver();
	    Uri.Builder builder = Profile.CONTENT_RAW_CONTACTS_URI.buildUpon();
	    builder.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true");
	    resolver.delete(builder.build(), RawContacts.SOURCE_ID + " = ?", new String[] { sourceId });
	}
    
	/**
	 * Deletes one raw contact immediately, in its own single-operation batch.
	 */
	public static void deleteRawContact(Context context, long rawContactId) {
		final ContentResolver resolver = context.getContentResolver();
		final ContactBatchOperation batchOperation =
				new ContactBatchOperation(resolver);
		batchOperation.add(ContactDataWriter
			.deleteBuilder(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId))
			.build());
		batchOperation.apply();
	}

    /**
     * Counterpart to addSinaMessageData: removes the raw contact's data rows whose DATA4 is 11.
     */
    public static void deleteSinaMessageData(Context context, long rawContactId) {
    	ContentResolver resolver = context.getContentResolver();
    	resolver.delete(Data.CONTENT_URI, 
    			Data.RAW_CONTACT_ID + " = ?" + " AND " + Data.DATA4 + " = " + "11", 
    			new String[] { String.valueOf(rawContactId) });
    }

    /**
     * Returns the id of the account's group titled with the facebookGroup string, inserting the
     * group when none exists. When several groups share the title, the first row the query returns
     * is used.
     */
    public static long ensureSampleGroupExists(Context context, Account account) {
        final ContentResolver resolver = context.getContentResolver();
        long groupId = 0;
        final Cursor cursor = resolver.query(
            Groups.CONTENT_URI, new String[]{Groups._ID},
            Groups.ACCOUNT_NAME + "=? AND " + Groups.ACCOUNT_TYPE + "=?" + " AND " + Groups.TITLE + "=?",
            new String[]{account.name, account.type, context.getString(R.string.facebookGroup)}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                groupId = cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Zero means the query found no group, since a found row supplies the provider's positive
        // _ID.
        if (groupId == 0) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put(Groups.ACCOUNT_NAME, account.name);
            contentValues.put(Groups.ACCOUNT_TYPE, account.type);
            contentValues.put(Groups.TITLE, context.getString(R.string.facebookGroup));
            final Uri newGroupUri = resolver.insert(Groups.CONTENT_URI, contentValues);
            groupId = ContentUris.parseId(newGroupUri);
        }
        return groupId;
    }

	/**
	 * Turns each Contacts row into a ZteContactModel, skipping ids in exclude_mode_id. A contact
	 * with a null display name gets "No Name" as both its name and sort key, so its index letter
	 * comes from that string. Each kept contact costs one more raw-contacts query, through
	 * getAggreationListByContactId.
	 */
	private static List<ZteContactModel> extractContactsFromCursor(Cursor cursor, String connection_type, Set<Long> exclude_mode_id) {
		List<ZteContactModel> comparableContacts = new ArrayList<ZteContactModel>();
		while (cursor.moveToNext()) {
			long contactdID = getContactIdFormCursor(cursor);
			
			// add filter for specified mode contacts
			if(!exclude_mode_id.contains(contactdID)){
				ZteContactModel zteContact = new ZteContactModel();
				String contactName = cursor.getString(cursor
						.getColumnIndex(Contacts.DISPLAY_NAME));
				String sortKey;
				if (contactName == null) {
					contactName = "No Name";
					sortKey = "No Name";
				} else {
					sortKey = getSortKeyFromCurosr(cursor);
				}
				zteContact.setName(contactName);
				
				zteContact
						.setPhotoId(getPhotoIdFormCursor(cursor));
				zteContact.setContactId(contactdID);
				// The index letter comes from the sort key, not from the display name.
				zteContact.setIndexLetter(PhoneticKeyUtil.toSortLetter(sortKey));

				setEnglishName(contactName, sortKey, zteContact);

				// One ContactLink is added per raw contact of connection_type, but only when the
				// contact aggregates more than one raw contact. For example, three raw contacts of
				// which two match give two links, while a single matching raw contact gives none.
				// A null connection_type matches nothing.
				List<FriendItem> userList = getAggreationListByContactId(contactdID);
				for(FriendItem user:userList){
					if (null != user.accountType && user.accountType.equals(connection_type) && userList.size() > 1) {
						zteContact.accounts.add(new ContactLink()); 
					}
				}
				comparableContacts.add(zteContact);
			}
			
		}
		return comparableContacts;
	}

	/**
	 * Lists every raw contact aggregated into the contact, reading SOURCE_ID into both sourceId
	 * and uid and SYNC3 into avatarUrl. A null display name falls back to the source id, which may
	 * itself be null.
	 */
	public static List<FriendItem> getAggreationListByContactId(long contactId) {
		List<FriendItem> friends = new ArrayList<FriendItem>();

		Cursor cursor = ZteApp
				.getInstance()
				.getContentResolver()
				.query(RawContacts.CONTENT_URI,
						new String[] { RawContacts._ID,
								RawContacts.DISPLAY_NAME_PRIMARY,
								RawContacts.ACCOUNT_TYPE,
								RawContacts.SOURCE_ID, RawContacts.SYNC3 },
						RawContacts.CONTACT_ID + "=?",
						new String[] { String.valueOf(contactId) }, null);
		try {
			while (cursor.moveToNext()) {
				FriendItem zteContact = new FriendItem();
				zteContact.rawContactId = cursor.getLong(0);
				zteContact.name = cursor.getString(1);
				zteContact.accountType = cursor.getString(2);
				zteContact.sourceId = zteContact.uid = cursor.getString(3);
				zteContact.avatarUrl = cursor.getString(4);
				if (zteContact.name == null) {
					zteContact.name = zteContact.sourceId;
				}
				friends.add(zteContact);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return friends;
	}

	/**
	 * Builds the app's contact list from all aggregated contacts, leaving out the ids that
	 * getSimContactsId reports; connection_type only decides which raw contacts count as links. A
	 * null cursor yields an empty list.
	 */
	public static List<ZteContactModel> getAllContactsInfoFromContacts(
			String connection_type) {
		Context context = ZteApp.getInstance().getApplicationContext();
		ContentResolver contentResolver = context.getContentResolver();

		// Form an array specifying which columns to return.
		String[] projection = new String[] { Contacts._ID,
				Contacts.DISPLAY_NAME, Contacts.SORT_KEY_PRIMARY, Contacts.PHOTO_ID, };

		Cursor cursor = contentResolver.query(Contacts.CONTENT_URI, 
				projection, null, null, null);

		List<ZteContactModel> persons = new ArrayList<ZteContactModel>();
		// The exclusion set is computed before the contacts cursor is read, and is consulted once
		// per row.
		Set<Long> exclude_mode_id = getSimContactsId(contentResolver);
		if (cursor != null) {
			persons = extractContactsFromCursor(cursor, connection_type, exclude_mode_id);	
			cursor.close();
		}
		return persons;
	}

	/**
	 * Returns the raw contact's SYNC3, the column updateContact fills with the avatar URL, or null
	 * when no raw contact has that id.
	 */
	public static String getAvatarUrlByrawContactId(Long rawContactId) {
		Cursor cursor = ZteApp
				.getInstance()
				.getContentResolver()
				.query(RawContacts.CONTENT_URI,
						new String[] { RawContacts.SYNC3 },
						RawContacts._ID + "=?",
						new String[] { String.valueOf(rawContactId) }, null);

		String avatar_url = null;
		try {
			if (cursor.moveToNext()) {
				avatar_url = cursor.getString(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return avatar_url;
	}

	/**
	 * Fills recentContact from the contact row: the display name goes into path and the photo id
	 * into count. Returns true only when the contact exists and the query returned a cursor.
	 */
	public static boolean getContactBaseInfo(Context context, long contactId, RecentItem recentContact){
		Uri queryUri = Uri.withAppendedPath(Contacts.CONTENT_URI,
				String.valueOf(contactId));
		String[] projection = new String[] { Contacts.DISPLAY_NAME,
				Contacts.PHOTO_ID };
		Cursor cursor = context.getContentResolver().query(queryUri, projection, null, null, null);
		if(cursor != null){
			boolean found = false;
			if(cursor.moveToNext()){
				recentContact.path = cursor.getString(0);
				recentContact.count = cursor.getLong(1);
				found = true;
			}
	    	cursor.close();
	    	return found;
		}
		return false;
	}

	/**
	 * Returns the contact's PHOTO_ID, or 0 when no contact has that id.
	 */
	public static long getContactByContactId(long contactId) {
		Cursor cursor = ZteApp
				.getInstance()
				.getContentResolver()
				.query(Contacts.CONTENT_URI,
						new String[] { Contacts.PHOTO_ID },
						Contacts._ID + "=?",
						new String[] { String.valueOf(contactId) }, null);

		long photo_id = 0;
		try {
			if (cursor.moveToNext()) {
				photo_id = cursor.getLong(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return photo_id;
	}

	/**
	 * @return A Set of exclude contact's IDs of Sim contacts to avoid duplicated to phone contacts.
	 */
	private static Set<Long> getContactIdByAccount(ContentResolver contentResolver) {

		Set<Long> exclude_contactId = new HashSet<Long>();
		String[] projection = new String[] { "contact_id" };

		// The selection is bound to the SIM account type, the USIM account type and the preload
		// account name, in that order. When several raw contacts share a contact id, the set keeps
		// that id once.
		String subProjection = "contact_id IS NOT NULL AND account_type=? OR account_type=? OR account_name=?";
		String[] selectionArgs = {
				ZTE_DEFAULT_SIM_ACCOUNT_TYPE,
				ZTE_DEFAULT_USIM_ACCOUNT_TYPE,
				ZTE_DEFAULT_PRELOAD_ACCOUNT_NAME
		};

		Cursor cursor = contentResolver.query(RawContacts.CONTENT_URI,
				projection, subProjection, selectionArgs, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long mode_id = cursor.getLong(0);
				exclude_contactId.add(mode_id);
			}
			cursor.close();
		}

		return exclude_contactId;

	}

	/**
	 * Maps a raw contact id to its aggregate contact id, or returns 0 when no raw contact has that
	 * id.
	 */
	public static long getContactIdByrawContactId(long rawContactId) {

		Cursor cursor = ZteApp
				.getInstance()
				.getContentResolver()
				.query(RawContacts.CONTENT_URI,
						new String[] { RawContacts.CONTACT_ID },
						RawContacts._ID + "=?",
						new String[] { String.valueOf(rawContactId) }, null);

		long contactId = 0;
		try {
			if (cursor.moveToNext()) {
				contactId = cursor.getLong(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contactId;
	}

	private static long getContactIdFormCursor(Cursor cursor) {
		return cursor.getLong(cursor.getColumnIndex(Contacts._ID));
	}

	/**
	 * Returns "No Name" only when no contact row matches; an existing contact with a null display
	 * name returns null.
	 */
	public static String getContactNameByContactId(long contactId) {
		Cursor cursor = ZteApp
				.getInstance()
				.getContentResolver()
				.query(Contacts.CONTENT_URI,
						new String[] { Contacts.DISPLAY_NAME },
						Contacts._ID + "=?",
						new String[] { String.valueOf(contactId) }, null);

		String name = "No Name";
		try {
			if (cursor.moveToNext()) {
				name = cursor.getString(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return name;
	}

	/**
	 * Reads the account's raw contacts flagged dirty. Columns are read by position: id, server id,
	 * dirty, deleted and version. A deleted row becomes a minimal AccountInfo carrying only the
	 * server and raw ids with the deleted flag set. A dirty one is reloaded in full through
	 * getRawContact. These are the flags clearSyncFlags branches on.
	 */
	public static List<AccountInfo> getDirtyContacts(Context context, Account account) {
		Log.i(TAG, "*** Looking for local dirty contacts");
		final List<AccountInfo> users = new ArrayList<AccountInfo>();
		ContentResolver resolver = context.getContentResolver();
		final Cursor cursor = resolver.query(RawContactQuery.contentUri,
			RawContactQuery.projection, RawContacts.DIRTY + "=1" + " AND "
			+ RawContacts.ACCOUNT_TYPE + "=?" + " AND "
			+ RawContacts.ACCOUNT_NAME + "=?",
			new String[] {account.type, account.name}, null);

		try {
			while (cursor.moveToNext()) {
				final long rawContactId = cursor.getLong(0);
				final String serverContactId = cursor.getString(1);
				// Both flags arrive as strings and count as set only when they are exactly "1".
				final boolean isDirty = "1".equals(cursor.getString(2));
				final boolean deleted = "1".equals(cursor.getString(3));
				final long version = cursor.getLong(4);

				Log.i(TAG, "Dirty Contact: " + Long.toString(rawContactId));
				Log.i(TAG, "Contact Version: " + Long.toString(version));

				if (deleted) {
					// Contact was deleted locally
					Log.i(TAG, "Contact is marked for deletion");
					final AccountInfo user = new AccountInfo(null, null, null, null, null, null, null, null,
						true, serverContactId, rawContactId, -1, true);
					users.add(user);
				} else if (isDirty) {
					// Contact was changed locally, read its current data
					final AccountInfo user = getRawContact(context, rawContactId);
					Log.i(TAG, "Contact Name: " + user.getDisplayName());
					users.add(user);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return users;
	}

	/**
	 * Reads DISPLAY_NAME_PRIMARY from the first row of the given URI; the empty-string default is
	 * returned only when the query yields no cursor.
	 */
	public static String getDisplayNameFromProfileDataUri(Context context, Uri uri) {
		String contactDisplayName = "";
    	ContentResolver resolver = context.getContentResolver();
    	Cursor cursor = resolver.query(uri, new String[] {Contacts.DISPLAY_NAME_PRIMARY}, 
    			null, null, null);
    	if(cursor != null){
    		try{
    			cursor.moveToFirst();
        		contactDisplayName = cursor.getString(0);
    		}finally{
    			cursor.close();
    		}
    	}
    	return contactDisplayName;
    }

	/**
	 * Prefers the post's own image and falls back to the retweeted post's. Returns an empty string
	 * when neither has one, which addStreamItemPhoto treats as no image.
	 */
	private static String getImageUrl(Microblog microblog) {
		String url = "";
		if(microblog.imageUrl != null)
			url = microblog.imageUrl;
		else if(microblog.retweetedPost!= null && microblog.retweetedPost.imageUrl != null)
			url = microblog.retweetedPost.imageUrl;
		
		return url;
	}

	/**
	 * Finds the first raw contact with the given account type and source id. It returns it with
	 * SYNC4 as the SNS type, SYNC3 as the avatar URL and the provider's DELETED flag, or null when
	 * none matches.
	 */
	public static AccountInfo getLocalContact(Context context, String accountType,
			String serverId) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(RawContacts.CONTENT_URI, 
				new String[] { RawContacts._ID, RawContacts.DISPLAY_NAME_PRIMARY,
						RawContacts.SOURCE_ID, RawContacts.SYNC4, RawContacts.CONTACT_ID,
						RawContacts.SYNC3, RawContacts.DELETED
				},
				RawContacts.ACCOUNT_TYPE + "=?" + " AND "
				+ RawContacts.SOURCE_ID + "=?",
				new String[] { accountType, serverId }, null);
		
		try{
			if (cursor != null && cursor.moveToFirst()) {
				AccountInfo contact = new AccountInfo(cursor.getString(1), 
						null, null, null, null, null, null, null, false, 
						cursor.getString(2), cursor.getLong(0), 1, false);
				contact.setSnsType(cursor.getString(3));
				contact.contactId = cursor.getLong(4);
				contact.setAvatarUrl(cursor.getString(5));
				contact.setDeleted(cursor.getInt(6) == 1);
				return contact;
			}
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return null;
	}

	/**
	 * Reads the account's raw contacts from contentUri, keeping only those whose
	 * sync4 matches connection_type when one is given.
	 * @return a list of AccountInfo objects to represent the raw contacts from local contacts.
	 */
	public static List<AccountInfo> getLocalContacts(Context context, Account account,
			String connection_type, Uri contentUri) {
		final List<AccountInfo> users = new ArrayList<AccountInfo>();
		ContentResolver resolver = context.getContentResolver();
		// Account name and type are URI parameters rather than selection terms, so contentUri
		// decides which raw contacts are listed, for example ordinary ones or the profile ones.
		Uri.Builder builder = contentUri.buildUpon();
		builder.appendQueryParameter(RawContacts.ACCOUNT_NAME, account.name);
		builder.appendQueryParameter(RawContacts.ACCOUNT_TYPE, account.type);
		final Cursor cursor = resolver.query(builder.build(), 
				new String[] { RawContacts._ID, RawContacts.DISPLAY_NAME_PRIMARY,
						RawContacts.SOURCE_ID, RawContacts.SYNC4, RawContacts.CONTACT_ID,
						RawContacts.SYNC3
				}, null, null, null);
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// A null connection_type keeps every row; otherwise rows whose SYNC4 differs
					// or is null are dropped.
					if(connection_type != null && 
							!connection_type.equals(cursor.getString(3))){
						// Ignore all other contacts other than connection_type
						continue;
					}
					AccountInfo user = new AccountInfo(cursor.getString(1),
						null, null, null, null, null, null, null, false, 
						cursor.getString(2), cursor.getLong(0), 1, false);
					user.setSnsType(cursor.getString(3));
					user.contactId = cursor.getLong(4);
					user.setAvatarUrl(cursor.getString(5));
					users.add(user);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return users;
	}

	protected static int getPhotoIdFormCursor(Cursor cursor) {
		return cursor.getInt(cursor.getColumnIndex(Contacts.PHOTO_ID));
	}

	/**
	 * Rebuilds an AccountInfo from the raw contact's data rows, reading the name, phones and email
	 * by mimetype. Columns are positional: data id, server id, mimetype, then value columns whose
	 * meaning depends on the mimetype. No rows give an AccountInfo with all fields null.
	 */
	public static AccountInfo getRawContact(Context context, long rawContactId) {
		Cursor c = context.getContentResolver().query(ContactDataQuery.contentUri, 
					ContactDataQuery.projection, Data.RAW_CONTACT_ID + "=?", 
					new String[] {String.valueOf(rawContactId)}, null);
		String fullName = null;
		String firstName = null;
		String lastName = null;
		String workPhone = null;
		String homePhone = null;
		String cellPhone = null;
		String email =  null;
    	long contactDataId = 0;
    	String serverContactId = null;

    		try{
    			while (c.moveToNext()) {
    				contactDataId = c.getLong(0);
    				String mimeType = c.getString(2);
    				String serverId = c.getString(1);
    				// The last non-null server id seen across the rows is kept.
    				if (serverId != null) {
    					serverContactId = serverId;
    				}
    				Uri rawContactUri = ContentUris.withAppendedId(Data.CONTENT_URI, contactDataId);

    				if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {
    					fullName = c.getString(3);
    					firstName = c.getString(4);
    					lastName = c.getString(5);
    				} else if (mimeType.equals(Phone.CONTENT_ITEM_TYPE)) {
    					// For phones, column 4 is the type. Only mobile, home and work are kept,
    					// and a later row of the same type replaces an earlier one; other
    					// mimetypes are ignored.
    					int phoneType = c.getInt(4);
    					if (phoneType == Phone.TYPE_MOBILE) {
    						cellPhone = c.getString(3);
    					} else if (phoneType == Phone.TYPE_HOME) {
    						homePhone = c.getString(3);
    					} else if (phoneType == Phone.TYPE_WORK) {
    						workPhone = c.getString(3);
    					}
    				}else if(mimeType.equals(Email.CONTENT_ITEM_TYPE)){
    					email = c.getString(3);
    				}
    				
    			}
    		}finally{
    			c.close();
    		}		
		return new AccountInfo(fullName, firstName, lastName, cellPhone, 
				workPhone, homePhone, email, null, false, 
				serverContactId, rawContactId, -1, true);	
    }

	/**
	 * Reads one raw contact by id from the given URI, storing SYNC4 as the SNS type and the
	 * account type in title; returns null when no row matches.
	 */
	public static AccountInfo getRawContact(Context context, long rawContactId, Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri,
						new String[] { RawContacts._ID, RawContacts.DISPLAY_NAME_PRIMARY,
								RawContacts.SOURCE_ID, RawContacts.SYNC4, RawContacts.ACCOUNT_TYPE, 
								RawContacts.CONTACT_ID},
                                RawContactsEntity._ID + "=?",
						new String[] { String.valueOf(rawContactId) }, null);
		try {
			if (cursor.moveToNext()) {
				AccountInfo user = new AccountInfo(cursor.getString(1),
						null, null, null, null, null, null, null, false, cursor.getString(2),
						cursor.getLong(0), 1, false);
				user.setSnsType(cursor.getString(3));
				user.title = cursor.getString(4);
				user.contactId = cursor.getLong(5);
				return user;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	/**
	 * Returns the Data._ID of the first row of dataUri, or 0 when the query yields no cursor.
	 */
	public static long getRawContactIdFromDataUri(Context context, Uri dataUri) {
		long rawContactId = 0;
    	ContentResolver resolver = context.getContentResolver();
    	Cursor cursor = resolver.query(dataUri, new String[] { Data._ID }, 
    			null, null, null);
    	if(cursor != null){
    		try{
    			cursor.moveToFirst();
    			rawContactId = cursor.getLong(0);
    		}finally{
    			cursor.close();
    		}
    	}
    	return rawContactId;
	}

	/**
	 * Picks one way to find SIM contacts by probing which column the Contacts table exposes:
	 * mode_id first, then the account type column, then the SIM indicator column. When none of
	 * them is present the set stays empty, so no contact is excluded.
	 */
	private static Set<Long> getSimContactsId(ContentResolver contentResolver){
		Set<Long> simContactsId = new HashSet<Long>();
		
		Cursor cursor = contentResolver.query(Contacts.CONTENT_URI, 
													null, null, null, null);
		if (cursor != null) {
			// Contact providers differ in how they mark SIM contacts; use the column this one offers
			if(cursor.getColumnIndex("mode_id") != -1){
				// Contacts with mode_id 1 are the ones excluded.
				simContactsId = getLocalContactIdByModeId(contentResolver, 1);
			}
			else if(cursor.getColumnIndex(RawContacts.ACCOUNT_TYPE) != -1){
				simContactsId = getContactIdByAccount(contentResolver);
			}
			else if(cursor.getColumnIndex("indicate_phone_or_sim_contact") != -1){
				simContactsId = getLocalContactIdBySimIndicate(contentResolver);
			}
	    	cursor.close();
		}
		
		return simContactsId;
	}
	
	/**
	 * Returns the stream item's SYNC3, which addContactStreamItem and updateContactStreamItem set
	 * to the SNS type.
	 */
	public static String getSnsTypeFromStreamItemUri(Context context, Uri streamItemUri) {
		String snsType = "";
    	ContentResolver resolver = context.getContentResolver();
    	Cursor cursor = resolver.query(streamItemUri, new String[] {StreamItems.SYNC3}, 
    			null, null, null);
    	if(cursor != null){
    		try{
    			cursor.moveToFirst();
        		snsType = cursor.getString(cursor.getColumnIndex(StreamItems.SYNC3));
    		}finally{
    			cursor.close();
    		}
    	}
    	return snsType;
	}

	/**
	 * Returns the stream item's SYNC4, the post id written when the item was created or last
	 * updated.
	 */
	public static String getSocialStatusIdFromStreamItemUri(Context context, Uri streamItemUri) {
		String socialStatusId = "";
    	ContentResolver resolver = context.getContentResolver();
    	Cursor cursor = resolver.query(streamItemUri, new String[] {StreamItems.SYNC4}, 
    			null, null, null);
    	if(cursor != null){
    		try{
    			cursor.moveToFirst();
    			socialStatusId = cursor.getString(cursor.getColumnIndex(StreamItems.SYNC4));
    		}finally{
    			cursor.close();
    		}
    	}
    	return socialStatusId;
	}
	
     private static String getSortKeyFromCurosr(Cursor cursor) {
          return cursor.getString(cursor
                    .getColumnIndex(Contacts.SORT_KEY_PRIMARY));
     }

     /**
      * Returns DATA1 of the first row, where the profile-action insert methods store the source
      * id.
      */
     public static String getSourceIdFromProfileDataUri(Context context, Uri profileDataUri) {
		String sourceId = "";
    	ContentResolver resolver = context.getContentResolver();
    	Cursor cursor = resolver.query(profileDataUri, new String[] {ContactsContract.Data.DATA1}, 
    			null, null, null);
    	if(cursor != null){
    		try{
    			cursor.moveToFirst();
    			sourceId = cursor.getString(0);
    		}finally{
    			cursor.close();
    		}
    	}
    	return sourceId;
	}
	
    /**
     * Reads the raw contact's SOURCE_ID from the entity view, switching to the profile view for
     * profile ids, because profile raw contacts are served from separate URIs.
     */
    private static String getSourceIdFromRawContactId(Context context, Long rawContactId){
      	String sourceId = "";
      	Uri CONTENT_URI = RawContactsEntity.CONTENT_URI;
      	if(ContactsContract.isProfileId(rawContactId))
      		CONTENT_URI = RawContactsEntity.PROFILE_CONTENT_URI;
      	ContentResolver resolver = context.getContentResolver();
      	Cursor cursor = resolver.query(CONTENT_URI, new String[] {RawContacts.SOURCE_ID}, 
      			RawContactsEntity._ID + "=?", new String[] { String.valueOf(rawContactId)}, null);
      	if(cursor != null){
      		try{
      			cursor.moveToFirst();
      			sourceId = cursor.getString(cursor.getColumnIndex(RawContacts.SOURCE_ID));
      		}finally{
      			cursor.close();
      		}
      	}
      	
      	return sourceId;	
      }

	/**
	 * Resolves the stream item to its raw contact, then to that raw contact's source id.
	 */
	public static String getSourceIdFromStreamItemUri(Context context, Uri streamItemUri) {
		String sourceId = "";
    	ContentResolver resolver = context.getContentResolver();
    	Cursor cursor = resolver.query(streamItemUri, new String[] {StreamItems.RAW_CONTACT_ID}, 
    			null, null, null);
    	if(cursor != null){
    		try{
    			cursor.moveToFirst();
        		long rawContactId = cursor.getLong(cursor.getColumnIndex(StreamItems.RAW_CONTACT_ID));
        		sourceId = getSourceIdFromRawContactId(context, rawContactId);
    		}finally{
    			cursor.close();
    		}
    	}
    	
    	return sourceId;
	}

	/**
	 * Returns the SOURCE_ID of every raw contact of the account type, in provider order, nulls
	 * included.
	 */
	public static List<String> getSourceIdsByAccountType(String accountType) {
		List<String> result = new ArrayList<String>();
		ContentResolver resolver = ZteApp.getInstance().getContentResolver();
        Cursor cursor = resolver.query(RawContacts.CONTENT_URI,
                new String[] { RawContacts.SOURCE_ID }, RawContacts.ACCOUNT_TYPE + "=?", new String[] {accountType}, null);
        try {
            while(cursor.moveToNext()) {
            		result.add(cursor.getString(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
	}

	/**
	 * Scans the raw contact's data rows and returns the status timestamp of the last row read, or
	 * 0 when there are no rows; updateContactStatus compares this value with the incoming one.
	 */
	public static long getStatusTimestamp(ContentResolver resolver,
			long rawContactId) {
		final Cursor cursor = resolver.query(Data.CONTENT_URI, new String[] {ContactsContract.Data.STATUS_TIMESTAMP},
		        ContactsContract.Data.RAW_CONTACT_ID + "=?",
		        new String[] {String.valueOf(rawContactId)}, null);
		long timestamp = 0;
		try {
		    while (cursor.moveToNext()) {
		    	timestamp = cursor.getLong(0);
		    }
		} finally {
		    cursor.close();
		}
		return timestamp;
	}
	
	/**
	 * Returns DATA4 of the first row: "1" for a row written by addFacebookViewProfileData and "11"
	 * for one written by addSinaMessageData.
	 */
	public static String getTypeFromProfileDataUri(Context context, Uri profileDataUri) {
		String type = "";
    	ContentResolver resolver = context.getContentResolver();
    	Cursor cursor = resolver.query(profileDataUri, new String[] {ContactsContract.Data.DATA4}, 
    			null, null, null);
    	if(cursor != null){
    		try{
    			cursor.moveToFirst();
    			type = cursor.getString(0);
    		}finally{
    			cursor.close();
    		}
    	}
    	return type;
	}
    
	/**
	 * Returns true as soon as one raw contact of the aggregate has the account type tested below,
	 * and false when none has it.
	 */
	public static boolean hasFacebookOffcialJoined(Context context, long contactId) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(RawContacts.CONTENT_URI, 
				new String[] { RawContacts.ACCOUNT_TYPE }, RawContacts.CONTACT_ID + "=?", 
				new String[] { String.valueOf(contactId) }, null);
		boolean joined = false;
		try{
			while(cursor.moveToNext()){
				if(cursor.getString(0) != null && cursor.getString(0).equals("com.facebook.auth.login")){
					joined = true;
					break;
				}
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return joined;
	}
    
    /**
     * True when the raw contact has at least one data row whose DATA4 is "1", the value
     * addFacebookViewProfileData writes.
     */
    public static boolean hasFacebookViewProfileData(Context context, long rawContactId) {
    	ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(Data.CONTENT_URI, 
				new String[] {Data._ID}, Data.RAW_CONTACT_ID + "=? AND " + Data.DATA4 + "=?", 
				new String[] { String.valueOf(rawContactId), "1" }, null);
		try{
			if(cursor.moveToNext()){
				return true;
			}
			else{
				return false;
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
    }

    /**
     * True when the raw contact has at least one data row whose DATA4 is "11", the value
     * addSinaMessageData writes.
     */
    public static boolean hasSinaMessageData(Context context, long rawContactId) {
    	ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(Data.CONTENT_URI, 
				new String[] {Data._ID}, Data.RAW_CONTACT_ID + "=? AND " + Data.DATA4 + "=?", 
				new String[] { String.valueOf(rawContactId), "11" }, null);
		try{
			if(cursor.moveToNext()){
				return true;
			}
			else{
				return false;
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
    }
    
    /**
     * Reports whether the raw contact already has stream items. No items gives false, and so does
     * a single item whose SYNC3 is null; any other case, including two or more items, gives true.
     */
    public static boolean hasStreamItem(Context context, AccountInfo accountInfo, String accountName, 
    		String accountType){
    	ContentResolver resolver = context.getContentResolver();
    	Uri.Builder builder = RawContacts.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, accountInfo.getRawContactId());
        builder.appendEncodedPath(RawContacts.StreamItems.CONTENT_DIRECTORY);
        builder.appendQueryParameter(RawContacts.ACCOUNT_NAME, accountName);
        builder.appendQueryParameter(RawContacts.ACCOUNT_TYPE, accountType);
    	Cursor cursor = resolver.query(builder.build(), new String[] {StreamItems.SYNC3}, 
    			null, null, null);
		try{
			if(cursor.getCount() == 0){
				return false;
			} else if(cursor.getCount() == 1){
				cursor.moveToFirst();
				if(cursor.getString(0) == null)
					return false;
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
    	
    	return true;
    }
    
    /**
     * Returns the data id of the raw contact's custom profile-mimetype row, the row the
     * profile-action insert methods write, or 0 when there is none. The profile entity view is
     * used for profile ids. updateContactStatus attaches status updates to this row.
     */
    private static long lookupProfile(ContentResolver resolver, long profileRawContactId){
        final Uri dataUri = ContactsContract.RawContactsEntity.CONTENT_URI;
        final Uri myDataUri = ContactsContract.isProfileId(profileRawContactId) ? ContactsContract.RawContactsEntity.PROFILE_CONTENT_URI : dataUri;
        Cursor c = resolver.query(myDataUri,
                                  DataIdQuery.projection,
                                  "(mimetype='vnd.android.cursor.item/vnd.com.zte.android.profile') AND _id=?",
                                  new String[] { String.valueOf(profileRawContactId)},
                                  null);
        long dataId = 0;
        try {
        	 if (c != null && c.moveToFirst()) {
         		dataId = c.getLong(0);
        	}
        } finally {
        	if(c != null){
        		c.close();
        	}
        }
        return dataId;
    }
    
    /**
     * Returns the first raw contact id in uri with the given account type and source id. It
     * returns 0 when the id is empty or nothing matches, and callers rely on that zero to tell a
     * new contact from an existing one.
     */
    private static long lookupRawContact(String snsType, ContentResolver resolver,
                                         String serverContactId, Uri uri) {
    	Log.d("hub", "lookupRawContact mServerContactId:" + serverContactId);
        long id = 0;
        if (!TextUtils.isEmpty(serverContactId)) {
            Cursor c = resolver.query(uri, 
                    				ContactIdQuery.projection, "account_type=? AND sourceid=?",
                    				new String[] {snsType, serverContactId}, null);
            try {
                if (c != null && c.moveToFirst()) {
                    id = c.getLong(0);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return id;
    }

	/**
	 * Removes the account's raw contacts from the Contacts database, only those
	 * whose sync4 matches connection_type when one is given.
	 */
	public static void removeLocalContacts(Context context, Account account,
			String connection_type) {
		final ContentResolver resolver = context.getContentResolver();
        final ContactBatchOperation batchOperation = new ContactBatchOperation(resolver);

        Uri.Builder builder = RawContacts.CONTENT_URI.buildUpon();
        builder.appendQueryParameter(RawContacts.ACCOUNT_NAME, account.name);
        builder.appendQueryParameter(RawContacts.ACCOUNT_TYPE, account.type);
        Cursor cursor = resolver.query(builder.build(),
                new String[] { RawContacts._ID, RawContacts.SOURCE_ID, RawContacts.SYNC4 }, null, null, null);
        try {
        	while (cursor != null && cursor.moveToNext()){
        		// A null connection_type deletes every raw contact of the account.
        		if(connection_type != null && 
						!(cursor.getString(2).equals(connection_type))){
						// Ignore all other contacts other than connection_type
						continue;
				}

        		final long idToDelete = cursor.getLong(0);

        		deleteContact(context, idToDelete, batchOperation);

        		// Applying at every 50 queued deletes keeps each batch bounded; the apply after
        		// the loop sends the remainder.
        		if (batchOperation.size() >= 50) {
        			batchOperation.apply();
        		}
        		
        	}
        }finally{
        	if(cursor != null){
        		cursor.close();
        	}
        }
        batchOperation.apply();
	}

    /**
     * Deletes all photos under the stream item's photo directory and returns the number of rows
     * the provider removed.
     */
    public static int removeStreamItemPhoto(Context context, long streamItemId, 
    		String accountName, String accountType){
    	ContentResolver resolver = context.getContentResolver();

    	Uri.Builder builder = ContentUris.withAppendedId(StreamItems.CONTENT_URI, streamItemId).buildUpon();
        builder.appendQueryParameter(RawContacts.ACCOUNT_NAME, accountName);
        builder.appendQueryParameter(RawContacts.ACCOUNT_TYPE, accountType);
        builder.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true");
    	
    	Uri deleteUri = Uri.withAppendedPath(builder.build(), StreamItems.StreamItemPhotos.CONTENT_DIRECTORY);
    	
    	return resolver.delete(deleteUri, null, null);
    }

    /**
     * Inserts a Settings row for the account with UNGROUPED_VISIBLE set to 1 or 0, which decides
     * whether its contacts outside any group are shown.
     */
    public static void setAccountContactsVisibility(Context context, Account account,
        boolean visible) {
        ContentValues values = new ContentValues();
        values.put(RawContacts.ACCOUNT_NAME, account.name);
        values.put(RawContacts.ACCOUNT_TYPE, account.type);
        values.put(Settings.UNGROUPED_VISIBLE, visible ? 1 : 0);
        context.getContentResolver().insert(Settings.CONTENT_URI, values);
    }

	/**
	 * Collects the contact ids whose mode_id equals includeMode; the value is written straight
	 * into the selection.
	 */
	private static Set<Long> getLocalContactIdByModeId(ContentResolver contentResolver, int includeMode) {
		Set<Long> exclude_modeId = new HashSet<Long>();
		String[] rawContactProjection = new String[] { Contacts._ID,
		};
		String selection = "mode_id" + "=" + includeMode;
				
		Cursor rawContactCursor = contentResolver.query(Contacts.CONTENT_URI,
				rawContactProjection, selection, null, null);
		if (rawContactCursor != null) {
			while (rawContactCursor.moveToNext()) {
				long contatId = rawContactCursor.getLong(0);
				exclude_modeId.add(contatId);
			}
			rawContactCursor.close();
		}
		return exclude_modeId;
	}

	// Contacts whose phone-or-SIM indicator is neither 0 nor -1
	private static Set<Long> getLocalContactIdBySimIndicate(ContentResolver contentResolver) {
		Set<Long> ret = new HashSet<Long>();
		String[] rawContactProjection = new String[] { Contacts._ID,
		};
		// Both values are compared in SQL, and a null indicator satisfies neither comparison, so
		// such contacts are not collected.
		String selection = "indicate_phone_or_sim_contact" + " <> " + 0
				+ " AND " + "indicate_phone_or_sim_contact" + " <> " + -1;
				
		Cursor rawContactCursor = contentResolver.query(Contacts.CONTENT_URI,
				rawContactProjection, selection, null, null);
		if (rawContactCursor != null) {
			while (rawContactCursor.moveToNext()) {
				long contatId = rawContactCursor.getLong(0);
				ret.add(contatId);
			}
			rawContactCursor.close();
		}
		return ret;
	}
    
	/**
	 * Stores the sort key as initials when it equals the display name, and as the initials value
	 * otherwise; a null sort key leaves both unset. For example, name "Anna" with sort key "Anna"
	 * calls setInitials, while a sort key that differs from the name calls setInitialsValue.
	 */
	private static void setEnglishName(String contactName, String sortKey, ZteContactModel zteContact) {
		if (sortKey != null) {
			if (sortKey.equals(contactName)) {
				zteContact.setInitials(sortKey);
			} else {
				zteContact.setInitialsValue(sortKey);
			}
		}
	}
    
    /**
     * Queues on batchOperation the updates that bring an existing raw contact in line with user.
     * The name and photo rows found in the entity view are updated in place, a photo is inserted
     * when no photo row exists, and SYNC3 receives the avatar URL on every call. Nothing is
     * written until the caller applies the batch.
     */
    public static void updateContact(Context context, ContentResolver resolver, AccountInfo user,
    		boolean updateAvatar, boolean updateContactInfo, boolean updateStatus, boolean updateAggregation,
    		long rawContactId, ContactBatchOperation batchOperation) {
    	
    	// Profile raw contacts are served by the profile entity view, so a profile id must be read
    	// from there.
    	Uri CONTENT_URI = RawContactsEntity.CONTENT_URI;
    	if(ContactsContract.isProfileId(rawContactId))
    		CONTENT_URI = RawContactsEntity.PROFILE_CONTENT_URI;
    	Cursor c = resolver.query(CONTENT_URI,
				new String[] {RawContactsEntity.DATA_ID, RawContactsEntity.MIMETYPE, RawContactsEntity.DATA1, RawContactsEntity.DATA2,
				 RawContactsEntity.DATA3, RawContactsEntity.DATA15, RawContactsEntity.SYNC1},
				RawContactsEntity._ID + "=?", new String[] { String.valueOf(rawContactId)}, null);
		boolean hasAvatar = false;
		ContactDataWriter contactWriter = ContactDataWriter.create(context, rawContactId, updateAggregation,
				batchOperation);
		try {
			while (c.moveToNext()) {
				long entryId = c.getLong(0);
				String mimeType = c.getString(1);
				
				Uri updateUri = ContentUris.withAppendedId(Data.CONTENT_URI, entryId);
				if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {
					
					// For a structured-name row, DATA2, DATA3 and DATA1 are the stored given,
					// family and display names; they are passed first, followed by the user's
					// first, last and full names.
					contactWriter.setNameFields(updateUri, c.getString(3), c.getString(4), c.getString(2),
							user.getFirstName(), user.getLastName(), user.getName());
					continue;
					
				} else if (mimeType.equals(Photo.CONTENT_ITEM_TYPE)) {
					contactWriter.setPhotoAndUpdate(user.getAvatarUrl(), updateUri);
					hasAvatar = true;
					continue;
				}
			}
		} finally {
			c.close();
		}

		// Without an existing photo row, the avatar is queued as a new photo instead of an
		// in-place update.
		if (!hasAvatar) {
			contactWriter.setPhoto(user.getAvatarUrl());
		}
        
		Uri rawContactUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId);
		// updateAvatar decides only whether SOURCE_ID is rewritten to the server contact id.
		if(updateAvatar){
			contactWriter.setSourceId(user.getServerContactId(), rawContactUri);
		}

		// SYNC3 holds the avatar URL; getAvatarUrlByrawContactId and getLocalContact read it back.
		contactWriter.setSync3(user.getAvatarUrl(), rawContactUri);
       	
    }

	/**
	 * Queues a status update on the raw contact's profile data row, built from the first entry of
	 * rawContact.statuses. Returns whether the device already held a different status timestamp.
	 * With no statuses, the text and platform are empty and the timestamp is 0.
	 */
	private static boolean updateContactStatus(Context context,
			AccountInfo rawContact,
			ContactBatchOperation batchOperation) {
		ContentValues values = new ContentValues();
		ContentResolver resolver = context.getContentResolver();
		long rawContactId = rawContact.getRawContactId();
		String userName = rawContact.getName();
		String statusUpdate = "";
		long timestamp = 0;
		String account_type = "";
		boolean isUpdate = false;
		
		if(!rawContact.statuses.isEmpty()){
			statusUpdate = rawContact.statuses.get(0).text ;
			timestamp = rawContact.statuses.get(0).createdTime;
			account_type = rawContact.statuses.get(0).platform;
		}
        
		// isUpdate needs a stored non-zero timestamp that differs from the new one. For example,
		// stored 0 with new 500 gives false, stored 400 with new 500 gives true, and stored 500
		// with new 500 gives false.
		long deviceTimestamp = getStatusTimestamp(resolver, rawContactId);
		if(deviceTimestamp != 0 && deviceTimestamp != timestamp){
			isUpdate = true;
		}
		
		long profileId = lookupProfile(resolver, rawContactId);
		// Without a profile row nothing is queued, but isUpdate is still returned.
		if(profileId > 0){
			values.put(StatusUpdates.DATA_ID, profileId);
			values.put(StatusUpdates.STATUS, statusUpdate);
			values.put(StatusUpdates.PROTOCOL, -1);
			values.put(StatusUpdates.CUSTOM_PROTOCOL, ContactManager.CUSTOM_IM_PROTOCOL);
			values.put(StatusUpdates.IM_ACCOUNT, userName);
			values.put(StatusUpdates.IM_HANDLE, rawContactId);
			String res_package = "";
			// The platform picks a resource package; an unknown or empty platform falls back to
			// the same package as the first branch.
			if(account_type.equals("sina"))
				res_package = "com.talletia.android.sync.sina";
			else if(account_type.equals("qweibo"))
				res_package = "com.talletia.android.sync.tencent";
			else if(account_type.equals("facebook"))
				res_package = "com.talletia.android.sync.facebook";
			else if(account_type.equals("twitter"))
				res_package = "com.talletia.android.sync.twitter";
			else
				res_package = "com.talletia.android.sync.sina";
			values.put(StatusUpdates.STATUS_RES_PACKAGE, res_package);
			values.put(StatusUpdates.STATUS_ICON, 101);
			values.put(StatusUpdates.STATUS_LABEL, R.string.label);
			values.put(StatusUpdates.STATUS_TIMESTAMP, timestamp);
			
            // The row is written only when the caller applies the batch.
            batchOperation.add(ContactDataWriter.insertBuilder(StatusUpdates.CONTENT_URI, false, true)
                    .withValues(values).build());
		}
		
		return isUpdate;
	}

	/**
	 * Overwrites an existing stream item with the post, using the same text, comment and sync
	 * columns as addContactStreamItem. Returns the number of rows updated, or 0 without querying
	 * when rawContactId is not positive.
	 */
	private static int updateContactStreamItem(Context context, long rawContactId, String accountName,
			String accountType, String sns_type, Microblog micrpBlog, long streamItemId) {
		
		int updatedRow = 0;
    	ContentValues values = new ContentValues();
    	ContentResolver resolver = context.getContentResolver();
    	if(rawContactId <= 0) return 0;
    	
    	String status_txt = micrpBlog.text;
    	if(micrpBlog.retweetedPost != null){
    		status_txt += "<br>";
    		status_txt += "{";
    		status_txt += context.getString(R.string.retweeted);
    		status_txt += micrpBlog.retweetedPost.text;
    		status_txt += "}";
    	}
    	
    	values.put(StreamItems.RAW_CONTACT_ID, rawContactId);
    	values.put(StreamItems.TEXT, status_txt);
    	values.put(StreamItems.RES_PACKAGE, "");
    	values.put(StreamItems.RES_ICON, "");
    	values.put(StreamItems.RES_LABEL, "");
    	values.put(StreamItems.TIMESTAMP, micrpBlog.createdTime);
    	String comment_txt = "";
    	if(sns_type.equals("facebook"))
    		comment_txt = context.getString(R.string.via) + context.getString(R.string.facebook_title);
    	else if(sns_type.equals("twitter"))
    		comment_txt = context.getString(R.string.via)+ context.getString(R.string.twitter_title);
    	else if(sns_type.equals("tencent"))
    		comment_txt = context.getString(R.string.via)+ context.getString(R.string.qweibo_title);
    	else if(sns_type.equals("sina"))
    		comment_txt = context.getString(R.string.via)+ context.getString(R.string.sina_title);
    	else if(sns_type.equals("netease"))
    		comment_txt = context.getString(R.string.via)+ context.getString(R.string.netease_title);
    		
    	values.put(StreamItems.COMMENTS, comment_txt);
    	values.put(StreamItems.SYNC3, sns_type);
    	values.put(StreamItems.SYNC4, micrpBlog.id);
    	
        Uri.Builder builder = ContentUris.withAppendedId(StreamItems.CONTENT_URI, streamItemId).buildUpon();
        builder.appendQueryParameter(RawContacts.ACCOUNT_NAME, accountName);
        builder.appendQueryParameter(RawContacts.ACCOUNT_TYPE, accountType);
        builder.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true");
        updatedRow = resolver.update(builder.build(), values, null, null);
        
    	return updatedRow;
	}

	/**
	 * Applies a downloaded list of users to local raw contacts and returns the highest version
	 * seen, which is never lower than lastHighestSyncedVersion. For example, versions 3, 7 and 5
	 * with a starting value of 4 return 7. The method is synchronized on the class, like the other
	 * bulk writers.
	 */
	public static synchronized long updateContacts(Context context, Account account,
            List<AccountInfo> users, 
            long groupId,
            long lastHighestSyncedVersion) {
        final ContentResolver resolver = context.getContentResolver();
        final ContactBatchOperation batchOperation =
            new ContactBatchOperation(resolver);
        
		List<AccountInfo> newUsers = new ArrayList<AccountInfo>();
		for (AccountInfo user : users) {
			long localContactId = 0;
			if (user.getVersion() > lastHighestSyncedVersion) {
				lastHighestSyncedVersion = user.getVersion();
			}
			// A known raw contact id wins; otherwise the raw contact is looked up by account type
			// and server id.
			if(user.getRawContactId() > 0){ // contain local_contactid, prefer to use it
				localContactId=user.getRawContactId();
			}
			else{
				String serverContactId = user.getServerContactId();
				localContactId=lookupRawContact(account.type, resolver, serverContactId, ContactIdQuery.contentUri);
			}

			// Zero means there is no local raw contact: a non-deleted user is added and a deleted
			// one is ignored. A found contact is deleted when the user is deleted, and is
			// otherwise left unchanged by this method.
			if (localContactId == 0) {
                Log.d(TAG, "In addContact");
				if (!user.isDeleted()) {
					newUsers.add(user);
					addContact(context, account, user, groupId, true, batchOperation, RawContacts.CONTENT_URI, false);
				}
			} else {
					if (user.isDeleted()) {
						deleteContact(context, localContactId, batchOperation);
					}
			}

			// The size check runs after each user, so one user's queued rows are never split
			// across batches, and a batch can pass 50 by one user's worth of operations.
			if (batchOperation.size() >= 50) {
				batchOperation.apply();
			}
		}
		batchOperation.apply();
		return lastHighestSyncedVersion;
	}

	/**
	 * Brings one existing raw contact in line with user. It first toggles the message data row for
	 * the one SNS type that uses it, then queues either updateContact or a delete, and applies
	 * them together.
	 */
	public static synchronized void updateOneLocalContacts(Context context, String accountType,
			AccountInfo user){
        final ContentResolver resolver = context.getContentResolver();
        final ContactBatchOperation batchOperation = new ContactBatchOperation(resolver);
		long contactId = user.getRawContactId();
        Log.d(TAG, "In SyncContacts");
        // The message row is added or removed directly through the resolver, outside the batch,
        // and never for profile raw contacts; getSnsType must be non-null.
        if(user.getSnsType().equals("sina") && !ContactsContract.isProfileId(contactId)){
	        if(!user.sinaMessageEnabled && ContactManager.hasSinaMessageData(context, contactId)){
	        	ContactManager.deleteSinaMessageData(context, contactId);
	        }else if(user.sinaMessageEnabled && !ContactManager.hasSinaMessageData(context, contactId)){
	        	ContactManager.addSinaMessageData(context, user.getServerContactId(), contactId);
	        }
        }
		if(!user.isDeleted()){
			Log.d(TAG, "In updateContact");
				// updateAvatar is false here, so SOURCE_ID keeps its current value.
				updateContact(context, resolver, user, false, true, true, true, contactId, batchOperation);
			}
		else {
			deleteContact(context, contactId, batchOperation);
		}

		batchOperation.apply();
	}

	/**
	 * Queues the status update in its own batch, applies it and returns the flag from
	 * updateContactStatus.
	 */
	public static boolean updateStatusMessagesForRawContact(Context context,
			AccountInfo rawContact){
        final ContentResolver resolver = context.getContentResolver();
        final ContactBatchOperation batchOperation = new ContactBatchOperation(resolver);
        
        boolean updated = updateContactStatus(context, rawContact, batchOperation);
        batchOperation.apply();
        return updated;
	}
	
	/**
	 * Mirrors user.statuses onto the raw contact's stream items by walking the cursor of existing
	 * items in step with the statuses. The i-th status overwrites the i-th existing item, and
	 * statuses beyond the existing count create new items. For example, two stored items and three
	 * statuses give two updates and one insert; items beyond the status count are left as they
	 * are.
	 */
	public static void updateStreamItems(Context context,AccountInfo user, String accountName, 
			String accountType, boolean enable_download_image){
		ContentResolver resolver = context.getContentResolver();
		// The lookup URI switches to the profile variant for profile raw contact ids.
		Uri CONTENT_URI = ContactIdQuery.contentUri;
    	if(ContactsContract.isProfileId(user.getRawContactId()))
    		CONTENT_URI = ContactIdQuery.profileContentUri;
    	
    	Uri.Builder builder = RawContacts.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, user.getRawContactId());
        builder.appendEncodedPath(RawContacts.StreamItems.CONTENT_DIRECTORY);
        builder.appendQueryParameter(RawContacts.ACCOUNT_NAME, accountName);
        builder.appendQueryParameter(RawContacts.ACCOUNT_TYPE, accountType);
    	
    	Log.d("hub", "updateStreamItems mServerContactId:"+user.getServerContactId());
    	Cursor c = resolver.query(builder.build(), new String[] {StreamItems._ID}, null, null, null);
    	Uri streamItemUri = null;
    	try{
    		for (Microblog microblog : user.statuses){
				if(c != null && c.moveToNext()){
					long streamItemId = c.getLong(c.getColumnIndex(StreamItems._ID));
					
					// The raw contact id is looked up again by account type and server id for each
					// status, rather than being taken from user.
					long rawContactId = lookupRawContact(accountType, resolver, user.getServerContactId(), CONTENT_URI);
					updateContactStreamItem(context, rawContactId, accountName, accountType
							, user.getSnsType(), microblog, streamItemId);
					
					// Old photos are always removed, and a new one is added only when image
					// download is enabled, so with download disabled the updated item ends up
					// without a photo.
					removeStreamItemPhoto(context, streamItemId, accountName, accountType);
					if(enable_download_image)
						addStreamItemPhoto(context, resolver, streamItemId, accountName, accountType, microblog);
				}
				else{
					
					long rawContactId = lookupRawContact(accountType, resolver, user.getServerContactId(), CONTENT_URI);
					streamItemUri = addContactStreamItem(context, rawContactId, accountName, accountType
							, user.getSnsType(), microblog);
					
					// The new stream item id is the last path segment of the returned URI.
					if(streamItemUri != null && enable_download_image)
						addStreamItemPhoto(context, resolver, Long.parseLong(streamItemUri.getPathSegments().get(streamItemUri.getPathSegments().size() - 1)),
								accountName, accountType, microblog);
				}
    	}
    	}finally{
    		if(c != null)
    			c.close();
    	}
	}

}
