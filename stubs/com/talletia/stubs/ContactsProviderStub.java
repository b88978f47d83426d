/*
 * Stands in for Android's Contacts provider (authority com.android.contacts), which is absent under
 * Robolectric. It keeps raw contacts, data rows, contacts, groups, settings, status updates and
 * stream items in an in-process SQLite database and serves the ContactsContract URIs this app's
 * code uses, with the sync-adapter, account and profile rules that code relies on.
 */
package com.talletia.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.AggregationExceptions;
import android.text.TextUtils;

import com.talletia.hub.util.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One aggregate contact per raw contact, unless joined by an aggregation exception. Profile rows
 * share the tables and are told apart by id, as ContactsContract.isProfileId does: ids from
 * Profile.MIN_ID up belong to the profile and are served only through the profile URIs.
 */
public class ContactsProviderStub extends ContentProvider {

    private static final long PROFILE_MIN = ContactsContract.Profile.MIN_ID;
    private static final String NAME_TYPE = "vnd.android.cursor.item/name";
    private static final String PHOTO_TYPE = "vnd.android.cursor.item/photo";

    private static final int RAW = 1, RAW_ID = 2, RAW_STREAM = 3, PROFILE_RAW = 4, PROFILE_RAW_ID = 5,
            DATA = 6, DATA_ID = 7, ENTITIES = 8, PROFILE_ENTITIES = 9, CONTACTS = 10, CONTACTS_ID = 11,
            GROUPS = 12, AGG_EXCEPTIONS = 13, SETTINGS = 14, STATUS = 15, STREAM = 16, STREAM_ID = 17,
            STREAM_PHOTO = 18, STREAM_ID_PHOTO = 19;

    /** The table or view each URI reads, in the order of the codes above; null where none is read. */
    private static final String[] QUERY_TABLES = { "v_raw", "v_raw", "stream_items", "v_raw", "v_raw", "v_data",
            "v_data", "v_entities", "v_entities", "v_contacts", "v_contacts", "groups", null, null, "status_updates",
            "stream_items", "stream_items", null, null };

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String[] paths = { "raw_contacts", "raw_contacts/#", "raw_contacts/#/stream_items",
                "profile/raw_contacts", "profile/raw_contacts/#", "data", "data/#", "raw_contact_entities",
                "profile/raw_contact_entities", "contacts", "contacts/#", "groups", "aggregation_exceptions",
                "settings", "status_updates", "stream_items", "stream_items/#", "stream_items/photo",
                "stream_items/#/photo" };
        for (int i = 0; i < paths.length; i++) {
            MATCHER.addURI(ContactsContract.AUTHORITY, paths[i], i + 1);
        }
    }

    private SQLiteOpenHelper helper;

    /**
     * Makes a provider attached to the given context under com.android.contacts, its database
     * fresh and empty. The caller registers it with the content resolver it runs under.
     */
    public static ContactsProviderStub create(Context context) {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        info.exported = true;
        ContactsProviderStub provider = new ContactsProviderStub();
        provider.attachInfo(context, info);
        return provider;
    }

    @Override
    public boolean onCreate() {
        // No file name: the database lives in memory, one per provider.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createSchema(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static void createSchema(SQLiteDatabase db) {
        StringBuilder dataColumns = new StringBuilder();
        StringBuilder dataSelect = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            dataColumns.append(", data").append(i).append(" TEXT");
            dataSelect.append(", d.data").append(i);
        }
        String sync = ", sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT";
        String rawSelect = "r.contact_id, r.account_name, r.account_type, r.sourceid, r.version, r.dirty,"
                + " r.deleted, r.sync1, r.sync2, r.sync3, r.sync4";
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY)");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, account_name TEXT,"
                + " account_type TEXT, sourceid TEXT, version INTEGER NOT NULL DEFAULT 1,"
                + " dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                + " name_verified INTEGER NOT NULL DEFAULT 0, sort_key TEXT" + sync + ")");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT"
                + dataColumns + ", data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT)");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT,"
                + " sourceid TEXT, title TEXT, notes TEXT, group_visible INTEGER NOT NULL DEFAULT 0,"
                + " deleted INTEGER NOT NULL DEFAULT 0, dirty INTEGER NOT NULL DEFAULT 0,"
                + " version INTEGER NOT NULL DEFAULT 1" + sync + ")");
        db.execSQL("CREATE TABLE settings (account_name TEXT, account_type TEXT,"
                + " ungrouped_visible INTEGER NOT NULL DEFAULT 0, should_sync INTEGER NOT NULL DEFAULT 1,"
                + " UNIQUE (account_name, account_type) ON CONFLICT REPLACE)");
        // One status per data row: a newer one replaces it.
        db.execSQL("CREATE TABLE status_updates (presence_data_id INTEGER PRIMARY KEY ON CONFLICT REPLACE,"
                + " protocol INTEGER, custom_protocol TEXT, im_account TEXT, im_handle TEXT, status TEXT,"
                + " status_ts INTEGER, status_res_package TEXT, status_label INTEGER, status_icon INTEGER)");
        db.execSQL("CREATE TABLE stream_items (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER,"
                + " res_package TEXT, icon TEXT, label TEXT, text TEXT, timestamp INTEGER, comments TEXT,"
                + " stream_item_sync1 TEXT, stream_item_sync2 TEXT, stream_item_sync3 TEXT, stream_item_sync4 TEXT)");
        db.execSQL("CREATE TABLE stream_item_photos (_id INTEGER PRIMARY KEY, stream_item_id INTEGER,"
                + " sort_index INTEGER, photo BLOB)");
        // A raw contact's name is its first structured-name row: the display name, else "given family".
        db.execSQL("CREATE VIEW v_raw AS SELECT r.*, (SELECT COALESCE(n.data1,"
                + " NULLIF(TRIM(IFNULL(n.data2, '') || ' ' || IFNULL(n.data3, '')), '')) FROM data n"
                + " WHERE n.raw_contact_id = r._id AND n.mimetype = '" + NAME_TYPE + "' ORDER BY n._id LIMIT 1)"
                + " AS display_name FROM raw_contacts r");
        // A contact takes the name of its name-verified raw contact, else of its first named one,
        // and the first photo row among its raw contacts. Deleted raw contacts take no part.
        String named = " FROM v_raw x WHERE x.contact_id = r.contact_id"
                + " AND x.deleted = 0 ORDER BY x.name_verified DESC, x.display_name IS NULL, x._id LIMIT 1)";
        // Only _id, display_name, sort_key and photo_id exist in this view, so a projection naming
        // another contacts column, such as lookup or has_phone_number, fails here, while the
        // Android contacts provider serves those columns.
        db.execSQL("CREATE VIEW v_contacts AS SELECT _id, display_name, sort_key, photo_id FROM"
                + " (SELECT r.contact_id AS _id, (SELECT x.display_name" + named + " AS display_name,"
                + " (SELECT x.sort_key" + named + " AS sort_key, (SELECT p._id FROM data p JOIN raw_contacts x ON p.raw_contact_id = x._id"
                + " WHERE x.contact_id = r.contact_id AND x.deleted = 0 AND p.mimetype = '" + PHOTO_TYPE + "'"
                + " ORDER BY p._id LIMIT 1) AS photo_id FROM raw_contacts r WHERE r.deleted = 0 GROUP BY r.contact_id)");
        // Data rows carry their raw contact's columns and their contact's name, photo and latest status time.
        db.execSQL("CREATE VIEW v_data AS SELECT d.*, " + rawSelect + ", c.display_name, c.photo_id,"
                + " (SELECT s.status_ts FROM status_updates s JOIN data sd ON s.presence_data_id = sd._id"
                + " JOIN raw_contacts sr ON sd.raw_contact_id = sr._id WHERE sr.contact_id = r.contact_id"
                + " ORDER BY s.status_ts DESC LIMIT 1) AS status_ts"
                + " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id LEFT JOIN v_contacts c ON c._id = r.contact_id");
        db.execSQL("CREATE VIEW v_entities AS SELECT r._id AS _id, " + rawSelect + ", d._id AS data_id, d.mimetype"
                + dataSelect + ", d.data_sync1, d.data_sync2, d.data_sync3, d.data_sync4"
                + " FROM raw_contacts r LEFT JOIN data d ON d.raw_contact_id = r._id");
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives null in this stub, unlike the Android contacts provider, which returns a
        // MIME type such as vnd.android.cursor.dir/raw_contact for the raw_contacts URI.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        // The account parameters filter a URI only when both are given; a URI with just one of
        // them is served unfiltered here, whereas the Android contacts provider rejects it with an
        // IllegalArgumentException.
        Where where = where(uri, match, true);
        String table = match > 0 && match <= QUERY_TABLES.length ? QUERY_TABLES[match - 1] : null;
        // The aggregation_exceptions, settings and stream-item photo URIs throw here on a query,
        // unlike the Android contacts provider, which can query settings and aggregation
        // exceptions.
        if (table == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        String[] args = where.finish(selection, selectionArgs);
        // The cursor gets no notification URI, and no insert, update or delete in this stub calls
        // notifyChange, so observers never hear of a change, unlike the Android contacts provider,
        // which notifies them.
        return builder.query(helper.getReadableDatabase(), projection, where.sql(), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = MATCHER.match(uri);
        boolean syncAdapter = isSyncAdapter(uri);
        ContentValues row = new ContentValues(values);
        long id;
        switch (match) {
            case RAW: case PROFILE_RAW: {
                boolean profile = match == PROFILE_RAW;
                ContentValues contact = new ContentValues();
                contact.put("_id", nextId(db, "contacts", profile));
                db.insert("contacts", null, contact);
                row.put("_id", nextId(db, "raw_contacts", profile));
                row.put("contact_id", contact.getAsLong("_id"));
                if (!syncAdapter) {
                    row.put("dirty", 1);
                }
                id = db.insert("raw_contacts", null, row);
                break;
            }
            case DATA: {
                Long rawContactId = row.getAsLong("raw_contact_id");
                row.put("_id", nextId(db, "data", rawContactId != null && rawContactId >= PROFILE_MIN));
                id = db.insert("data", null, row);
                if (id >= 0) {
                    touch(db, rawContactId, !syncAdapter);
                }
                break;
            }
            case GROUPS:
                if (!syncAdapter) {
                    row.put("dirty", 1);
                }
                id = db.insert("groups", null, row);
                break;
            case SETTINGS:
                return db.insert("settings", null, row) < 0 ? null : ContactsContract.Settings.CONTENT_URI;
            case STATUS:
                id = db.insert("status_updates", null, row);
                break;
            case STREAM:
                id = db.insert("stream_items", null, row);
                break;
            case STREAM_PHOTO:
                id = db.insert("stream_item_photos", null, row);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = MATCHER.match(uri);
        boolean syncAdapter = isSyncAdapter(uri);
        ContentValues row = new ContentValues(values);
        if (match == AGG_EXCEPTIONS) {
            // A TYPE_AUTOMATIC exception changes nothing here yet still counts as one row, whereas
            // the Android contacts provider drops the stored exception and re-aggregates the two
            // raw contacts.
            return aggregate(db, row);
        }
        Where where = where(uri, match, false);
        String[] args = where.finish(selection, selectionArgs);
        switch (match) {
            case RAW: case RAW_ID: case PROFILE_RAW: case PROFILE_RAW_ID: {
                List<Long> rawIds = ids(db, "raw_contacts", "_id", where.sql(), args);
                // A change from anyone but the sync adapter marks the raw contact dirty, unless the
                // change sets the flag itself.
                if (!syncAdapter && !row.containsKey("dirty")) {
                    row.put("dirty", 1);
                }
                int count = db.update("raw_contacts", row, where.sql(), args);
                for (Long rawId : rawIds) {
                    touch(db, rawId, false);
                }
                return count;
            }
            case DATA: case DATA_ID: {
                List<Long> rawIds = ids(db, "data", "raw_contact_id", where.sql(), args);
                int count = db.update("data", row, where.sql(), args);
                for (Long rawId : rawIds) {
                    touch(db, rawId, !syncAdapter);
                }
                return count;
            }
            case STREAM_ID:
                return db.update("stream_items", row, where.sql(), args);
            default:
                // Updates to contacts, groups, settings and status updates throw in this stub,
                // while the Android contacts provider accepts updates to contacts and groups.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = MATCHER.match(uri);
        boolean syncAdapter = isSyncAdapter(uri);
        Where where = where(uri, match, false);
        String[] args = where.finish(selection, selectionArgs);
        switch (match) {
            case RAW: case RAW_ID: case PROFILE_RAW: case PROFILE_RAW_ID: {
                if (!syncAdapter) {
                    // Left for the sync adapter to see: only flagged deleted and dirty.
                    List<Long> rawIds = ids(db, "raw_contacts", "_id", where.sql(), args);
                    ContentValues flags = new ContentValues();
                    flags.put("deleted", 1);
                    flags.put("dirty", 1);
                    int count = db.update("raw_contacts", flags, where.sql(), args);
                    for (Long rawId : rawIds) {
                        touch(db, rawId, false);
                    }
                    return count;
                }
                int count = db.delete("raw_contacts", where.sql(), args);
                db.execSQL("DELETE FROM data WHERE raw_contact_id NOT IN (SELECT _id FROM raw_contacts)");
                db.execSQL("DELETE FROM stream_items WHERE raw_contact_id NOT IN (SELECT _id FROM raw_contacts)");
                db.execSQL("DELETE FROM stream_item_photos WHERE stream_item_id NOT IN (SELECT _id FROM stream_items)");
                db.execSQL("DELETE FROM status_updates WHERE presence_data_id NOT IN (SELECT _id FROM data)");
                return count;
            }
            case DATA: case DATA_ID: {
                List<Long> rawIds = ids(db, "data", "raw_contact_id", where.sql(), args);
                int count = db.delete("data", where.sql(), args);
                db.execSQL("DELETE FROM status_updates WHERE presence_data_id NOT IN (SELECT _id FROM data)");
                for (Long rawId : rawIds) {
                    touch(db, rawId, !syncAdapter);
                }
                return count;
            }
            case STREAM_ID_PHOTO:
                return db.delete("stream_item_photos", where.sql(), args);
            default:
                // Deletes of contacts, groups and stream items throw in this stub, while the
                // Android contacts provider accepts them.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * The conditions a URI sets by itself: its id, the profile or non-profile id range of a list,
     * and the account named by its account_name and account_type parameters.
     */
    private static Where where(Uri uri, int match, boolean forQuery) {
        Where where = new Where();
        List<String> segments = uri.getPathSegments();
        switch (match) {
            case RAW_ID: case DATA_ID: case CONTACTS_ID: case STREAM_ID:
                where.add("_id = ?", segments.get(1));
                break;
            case PROFILE_RAW_ID:
                where.add("_id = ?", segments.get(2));
                break;
            case RAW_STREAM:
                where.add("raw_contact_id = ?", segments.get(1));
                break;
            case STREAM_ID_PHOTO:
                where.add("stream_item_id = ?", segments.get(1));
                break;
            case RAW: case ENTITIES: case CONTACTS:
                where.add("_id < " + PROFILE_MIN);
                break;
            case PROFILE_RAW: case PROFILE_ENTITIES:
                where.add("_id >= " + PROFILE_MIN);
                break;
            case DATA:
                where.add("raw_contact_id < " + PROFILE_MIN);
                break;
            default:
                break;
        }
        if ((match == ENTITIES || match == PROFILE_ENTITIES) && !isSyncAdapter(uri)) {
            where.add("deleted = 0");
        }
        String accountName = uri.getQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME);
        String accountType = uri.getQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE);
        boolean hasAccountColumns = match == RAW || match == PROFILE_RAW || match == ENTITIES
                || match == PROFILE_ENTITIES || match == GROUPS || (forQuery && match == DATA);
        if (hasAccountColumns && accountName != null && accountType != null) {
            where.add("account_name = ? AND account_type = ?", accountName, accountType);
        }
        return where;
    }

    private static boolean isSyncAdapter(Uri uri) {
        String value = uri.getQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER);
        return value != null && !"false".equalsIgnoreCase(value) && !"0".equals(value);
    }

    /** The next id of a table, in the profile id range or below it. */
    private static long nextId(SQLiteDatabase db, String table, boolean profile) {
        String range = profile ? "_id >= " + PROFILE_MIN : "_id < " + PROFILE_MIN;
        long floor = profile ? PROFILE_MIN - 1 : 0;
        return DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(_id), " + floor + ") FROM " + table
                + " WHERE " + range, null) + 1;
    }

    private static List<Long> ids(SQLiteDatabase db, String table, String column, String where, String[] args) {
        List<Long> ids = new ArrayList<Long>();
        Cursor cursor = db.query(true, table, new String[] { column }, where, args, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    /** Counts a change of a raw contact in its version, and marks it dirty when asked. */
    private static void touch(SQLiteDatabase db, Long rawContactId, boolean dirty) {
        if (rawContactId != null) {
            db.execSQL("UPDATE raw_contacts SET version = version + 1" + (dirty ? ", dirty = 1" : "")
                    + " WHERE _id = ?", new Object[] { rawContactId });
            // As the real provider does for Chinese names, the sort key spells the name in pinyin.
            String name = DatabaseUtils.stringForQuery(db, "SELECT IFNULL(display_name, '') FROM v_raw WHERE _id = ?",
                    new String[] { String.valueOf(rawContactId) });
            db.execSQL("UPDATE raw_contacts SET sort_key = ? WHERE _id = ?",
                    new Object[] { name.isEmpty() ? null : PinyinUtils.toPinyin(name), rawContactId });
        }
    }

    /**
     * KEEP_TOGETHER moves every raw contact of the second one's contact into the first one's;
     * KEEP_SEPARATE moves the second raw contact, when joined to the first, into a contact of its own.
     */
    private static int aggregate(SQLiteDatabase db, ContentValues values) {
        long rawContactId2 = values.getAsLong(AggregationExceptions.RAW_CONTACT_ID2);
        long contact1 = contactOf(db, values.getAsLong(AggregationExceptions.RAW_CONTACT_ID1));
        long contact2 = contactOf(db, rawContactId2);
        int type = values.getAsInteger(AggregationExceptions.TYPE);
        if (contact1 < 0 || contact2 < 0) {
            return 0;
        }
        if (type == AggregationExceptions.TYPE_KEEP_TOGETHER && contact1 != contact2) {
            db.execSQL("UPDATE raw_contacts SET contact_id = ? WHERE contact_id = ?",
                    new Object[] { contact1, contact2 });
        } else if (type == AggregationExceptions.TYPE_KEEP_SEPARATE && contact1 == contact2) {
            ContentValues contact = new ContentValues();
            contact.put("_id", nextId(db, "contacts", rawContactId2 >= PROFILE_MIN));
            db.insert("contacts", null, contact);
            db.execSQL("UPDATE raw_contacts SET contact_id = ? WHERE _id = ?",
                    new Object[] { contact.getAsLong("_id"), rawContactId2 });
        }
        return 1;
    }

    private static long contactOf(SQLiteDatabase db, long rawContactId) {
        return DatabaseUtils.longForQuery(db,
                "SELECT IFNULL((SELECT contact_id FROM raw_contacts WHERE _id = ?), -1)",
                new String[] { String.valueOf(rawContactId) });
    }

    /** A selection built from clauses joined by AND, with its arguments in order. */
    private static final class Where {
        private final StringBuilder sql = new StringBuilder();
        private final List<String> args = new ArrayList<String>();

        void add(String clause, String... values) {
            if (sql.length() > 0) {
                sql.append(" AND ");
            }
            sql.append('(').append(clause).append(')');
            for (String value : values) {
                args.add(value);
            }
        }

        /** Adds the caller's selection last and returns all arguments. */
        String[] finish(String selection, String[] selectionArgs) {
            if (!TextUtils.isEmpty(selection)) {
                add(selection, selectionArgs == null ? new String[0] : selectionArgs);
            }
            return args.toArray(new String[args.size()]);
        }

        String sql() {
            return sql.length() == 0 ? null : sql.toString();
        }
    }
}
