/*
 * Makes sure a named contact group exists for an account type and returns its row ID, and adds a
 * raw contact to a group only when it is not already a member. Both methods query the contacts
 * provider first and insert only when nothing matches. Repeating a call with the same arguments
 * therefore adds no second row once the first exists.
 */
package com.talletia.hub.dataaccess;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;

/**
 * 用来辅助处理导入通讯录时的联系人分组
 */
public final class ContactGroupHelper {

    public static int ensureGroupId(final AccountManager accountManager, final ContentResolver resolver,
            final String myGroupName, final String accountType) throws Exception {
        // The existence check requires a visible, non-deleted group with this title and account
        // type.
        String where = Groups.TITLE + "=?" + " and " + Groups.GROUP_VISIBLE + "=1" + " and " + Groups.DELETED + "=0"
                + " and " + Groups.ACCOUNT_TYPE + "=?";
        Cursor cursor = resolver.query(Groups.CONTENT_URI, new String[] { Groups._ID }, where, new String[] {
                myGroupName, accountType }, null);
        boolean exists = false;
        int groupId = 0;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                exists = true;
            }
            cursor.close();
        }
        if (!exists) {
            // 在新增之前，确保当前Account是存在的
            Account account = findAccount(accountManager, accountType);
            // When no account has that type, nothing is inserted. The lookup below then throws
            // unless a group with the title already exists.
            if (account != null) {
                ContentValues values = new ContentValues();
                values.put(Groups.ACCOUNT_TYPE, account.type);
                values.put(Groups.ACCOUNT_NAME, account.name);
                values.put(Groups.GROUP_VISIBLE, 1);
                values.put(Groups.TITLE, myGroupName);
                values.put(Groups.NOTES, myGroupName);
                resolver.insert(Groups.CONTENT_URI, values);
            }
        }
        // This lookup filters only on title and DELETED, so the first matching row is returned
        // whatever its account or visibility.
        cursor = resolver.query(Groups.CONTENT_URI, new String[] { Groups._ID }, Groups.TITLE + "=?" + " AND " + Groups.DELETED + "=0",
                new String[] { myGroupName }, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex(Groups._ID);
                groupId = cursor.getInt(columnIndex);
                cursor.close();
                return groupId;
            }
        }
        // Reached when no row matches, so callers must handle this checked Exception.
        throw new Exception("Error: Group not find! group name is: " + myGroupName);
    }

    private static Account findAccount(AccountManager accountManager, String accountType) {
        Account[] accounts = null;
        try {
            // Any exception while reading the accounts is swallowed and treated as no match. The
            // first account whose type matches is returned.
            accounts = accountManager.getAccounts();
            for (Account account : accounts) {
                if (account.type.equals(accountType)) {
                    return account;
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 将一个联系人加入分组中（前提是改联系人存在）
     */
    public static void ensureGroupMembership(ContentResolver resolver, long contactId, int groupId) {
        // The contactId argument is compared with RAW_CONTACT_ID. DATA1 of a group-membership row
        // holds the group's row ID.
        String where = Data.MIMETYPE + " = 'vnd.android.cursor.item/group_membership'" + " AND " + Data.DATA1 + " = '"
                + groupId + "'" + " AND " + Data.RAW_CONTACT_ID + " = '" + contactId + "'";
        Cursor cursor = resolver.query(Data.CONTENT_URI, new String[] { Data.DISPLAY_NAME }, where, null, null);

        boolean exists = false;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                exists = true;
            }
            cursor.close();
        }

        // A null cursor also counts as not found, so an insert follows.
        if (!exists) {
            ContentValues values = new ContentValues();
            values.put(Data.RAW_CONTACT_ID, contactId);
            values.put(Data.DATA1, groupId);
            values.put(Data.MIMETYPE, "vnd.android.cursor.item/group_membership");
            resolver.insert(Data.CONTENT_URI, values);
        }
    }
}
