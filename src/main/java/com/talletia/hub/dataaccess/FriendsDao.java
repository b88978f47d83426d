/*
 * Stores and queries friends and friend groups per network type in the friends_list and group_list
 * tables. A single shared instance holds the writable database from the shared helper. saveFriends
 * and saveGroups replace the stored rows of one type and insert the new rows in a transaction. The
 * query methods return cursors ordered by a lowercase pinyin sort key, optionally narrowed by a
 * text filter and a group, and loadFriends turns such a cursor into FriendItem objects. Group
 * membership is a comma-joined id list in group_list that is spliced into the friends query.
 */
package com.talletia.hub.dataaccess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.Topic;
import com.talletia.hub.util.PhoneticKeyUtil;
import com.talletia.hub.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FriendsDao
{
  private DatabaseHelper database;
  private SQLiteDatabase db;
  private static FriendsDao instance;

  protected FriendsDao()
  {
    this.database = DatabaseHelper.getInstance();
    // Opening the writable database can run DatabaseHelper.onCreate or onUpgrade, so the first
    // getInstance call may do disk work.
    this.db = this.database.getWritableDatabase();
  }

  private Cursor queryFriends(String paramString1, String paramString2)
  {
    Cursor localCursor;
    // When PhoneticKeyUtil.isEmpty reports the filter empty, every friend of the type is returned;
    // otherwise the filter may match anywhere in the name or sort key, so "li" becomes the pattern
    // "%li%".
    if (PhoneticKeyUtil.isEmpty(paramString2))
    {
      localCursor = this.db.rawQuery("SELECT * FROM  friends_list where type=?  ORDER BY sortkey", new String[] { paramString1 });
    }
    else
    {
      StringBuilder localStringBuilder = new StringBuilder(String.valueOf('%')).append(paramString2).append('%');
      String str = localStringBuilder.toString();
      localCursor = this.db.rawQuery("SELECT * FROM  friends_list WHERE type=? AND (username LIKE ? OR sortkey LIKE ? ) ORDER BY sortkey", new String[] { paramString1, str, str });
    }
    return localCursor;
  }

  public static synchronized FriendsDao getInstance()
  {
    if (instance == null)
      instance = new FriendsDao();
    return instance;
  }

  /**
   * Same as queryFriends, but paramString3 is a raw SQL condition placed between the type test and
   * the filter; it binds nothing, so the three bound values keep their positions.
   */
  private Cursor queryFriendsFiltered(String paramString1, String paramString2, String paramString3)
  {
    Cursor localCursor;
    if (PhoneticKeyUtil.isEmpty(paramString2))
    {
      localCursor = this.db.rawQuery("SELECT * FROM  friends_list where type=? AND " + paramString3 + " ORDER BY sortkey", new String[] { paramString1 });
    }
    else
    {
      StringBuilder localStringBuilder = new StringBuilder(String.valueOf('%')).append(paramString2).append('%');
      String str = localStringBuilder.toString();
      localCursor = this.db.rawQuery("SELECT * FROM  friends_list WHERE type=? AND " + paramString3 + " AND (username LIKE ? OR sortkey LIKE ? ) ORDER BY sortkey", new String[] { paramString1, str, str });
    }
    return localCursor;
  }

  // A null group lists all friends, an empty one lists friends outside every group
  public final Cursor queryFriendsByGroup(String paramString1, String paramString2, String paramString3)
  {
    Cursor localCursor;
    if (paramString3 == null)
    {
      localCursor = queryFriends(paramString1, paramString2);
    }
    else if (paramString3 == "")
    {
      // Gathers the member ids of every group of this type; groups holding "1,2" and "3" give
      // "1,2,3," before the trailing comma is cut.
      Cursor localCursor2 = this.db.rawQuery("SELECT * FROM  group_list WHERE type=? ", new String[] { paramString1 });
      StringBuilder localStringBuilder = new StringBuilder();
      while ((localCursor2 != null) && (localCursor2.moveToNext()))
      {
        String str2 = localCursor2.getString(localCursor2.getColumnIndex("user_ids"));
        if (!PhoneticKeyUtil.isEmpty(str2))
          localStringBuilder.append(str2).append(",");
      }
      if (localStringBuilder.length() > 0)
      {
        int j = localStringBuilder.length() - 1;
        localStringBuilder.deleteCharAt(j);
      }
      // When no ids are stored, the parentheses hold an empty list.
      localCursor = queryFriendsFiltered(paramString1, paramString2, "userid NOT IN (" + localStringBuilder.toString() + ")");
    }
    else
    {
      String str1 = null;
      // Only the first group with this name is used.
      Cursor localCursor1 = this.db.rawQuery("SELECT * FROM  group_list WHERE type=? AND group_name=? ", new String[] { paramString1, paramString3 });
      if ((localCursor1 != null) && (localCursor1.moveToNext()))
        str1 = localCursor1.getString(localCursor1.getColumnIndex("user_ids"));
      if (localCursor1 != null)
        localCursor1.close();
      // If no group matched, str1 is null and the clause reads IN (null), which matches no
      // friends.
      localCursor = queryFriendsFiltered(paramString1, paramString2, "userid IN (" + str1 + ")");
    }
    // The cursor is left open; closing it falls to the caller.
    return localCursor;
  }

  public final List<FriendItem> loadFriends(String paramString)
  {
    ArrayList localArrayList = new ArrayList();
    Cursor localCursor = queryFriends(paramString, null);
    while (true)
    {
      if (!localCursor.moveToNext())
      {
        localCursor.close();
        return localArrayList;
      }
      FriendItem localFriendItem = new FriendItem();
      String str1 = localCursor.getString(localCursor.getColumnIndex("userid"));
      // Rows without a user id are skipped.
      if (str1 == null)
        continue;
      String str2 = localCursor.getString(localCursor.getColumnIndex("userid"));
      localFriendItem.userId = localFriendItem.uid = localFriendItem.id = str2;
      String str3 = localCursor.getString(localCursor.getColumnIndex("username"));
      localFriendItem.userName = localFriendItem.name = str3;
      String str4 = localCursor.getString(localCursor.getColumnIndex("screenname"));
      localFriendItem.screenName = str4;
      String str5 = localCursor.getString(localCursor.getColumnIndex("avatar"));
      localFriendItem.avatar = localFriendItem.avatarUrl = str5;
      String str6 = localCursor.getString(localCursor.getColumnIndex("type"));
      localFriendItem.type = localFriendItem.snsType = str6;
      String str7 = localCursor.getString(localCursor.getColumnIndex("at_name"));
      localFriendItem.atName = str7;
      int i = localCursor.getInt(localCursor.getColumnIndex("follow_me"));
      localFriendItem.followMe = (i == 1);
      localFriendItem.pinyinList = new ArrayList();
      // Pinyin is recomputed from the user name on every load, not read from the sortkey column.
      localFriendItem.pinyin = PinyinUtils.toPinyinList(localFriendItem.userName, localFriendItem.pinyinList);
      localArrayList.add(localFriendItem);
    }
  }

  public final void saveFriends(List<FriendItem> paramList)
  {
    // A null or empty list returns before anything is deleted, so the stored rows of that type
    // stay.
    if ((paramList == null) || (paramList.isEmpty()))
      return;
    // Only the first item's type is cleared, so the list is expected to hold friends of one type;
    // this delete runs before the transaction begins.
    deleteFriends(((FriendItem)paramList.get(0)).snsType);
    this.db.beginTransaction();
    try
    {
      Iterator localIterator = paramList.iterator();
      while (true)
      {
        if (!localIterator.hasNext())
        {
          // Without this call endTransaction rolls back; an exception skips it, so none of the
          // inserted rows are kept.
          this.db.setTransactionSuccessful();
          return;
        }
        FriendItem localFriendItem = (FriendItem)localIterator.next();
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("userid", localFriendItem.userId);
        localContentValues.put("username", localFriendItem.userName);
        localContentValues.put("screenname", localFriendItem.screenName);
        localContentValues.put("at_name", localFriendItem.atName);
        Integer localInteger;
        if (localFriendItem.followMe)
          localInteger = Integer.valueOf(1);
        else
          localInteger = Integer.valueOf(0);
        localContentValues.put("follow_me", localInteger);
        localContentValues.put("avatar", localFriendItem.avatarUrl);
        localContentValues.put("type", localFriendItem.snsType);
        String str1 = localFriendItem.userName;
        // The lowercase pinyin of the name becomes sortkey, which drives ORDER BY and the second
        // LIKE in the queries.
        String str2 = PinyinUtils.toPinyin(str1).toLowerCase();
        localContentValues.put("sortkey", str2);
        this.db.insert("friends_list", "_id", localContentValues);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      this.db.endTransaction();
    }
  }

  public final void saveGroups(List<Topic> paramList, String paramString)
  {
    // Old groups of this type are removed first, even if paramList is empty or the inserts later
    // fail.
    this.db.delete("group_list", "type=?", new String[] { paramString });
    this.db.beginTransaction();
    try
    {
      Iterator localIterator = paramList.iterator();
      while (true)
      {
        String str1;
        if (!localIterator.hasNext())
        {
          this.db.setTransactionSuccessful();
          return;
        }
        Topic localTopic = (Topic)localIterator.next();
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("type", paramString);
        // Topic fields are stored in this mapping: type into count, name into group_id, url into
        // group_name and summary into user_ids.
        Integer localInteger = Integer.valueOf(localTopic.type);
        localContentValues.put("count", localInteger);
        localContentValues.put("group_id", localTopic.name);
        localContentValues.put("group_name", localTopic.url);
        if (PhoneticKeyUtil.isEmpty(localTopic.summary))
        {
          str1 = "";
        }
        else
        {
          // Drops the trailing separator of the id list
          int i = localTopic.summary.length();
          // For example "12,34," is stored as "12,34", the form queryFriendsByGroup places inside
          // IN (...).
          str1 = localTopic.summary.substring(0, i - 1);
        }
        localContentValues.put("user_ids", str1);
        this.db.insert("group_list", null, localContentValues);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return;
    }
    finally
    {
      this.db.endTransaction();
    }
  }

  // The first entry stays null and stands for all friends
  public final String[] getGroupNames(String paramString)
  {
    Cursor localCursor = this.db.rawQuery("SELECT * FROM  group_list WHERE type=? ", new String[] { paramString });
    int i;
    if (localCursor != null)
      i = localCursor.getCount();
    else
      i = 0;
    // One slot more than the row count, with slot 0 reserved, so two groups A and B give {null, A,
    // B}.
    String[] arrayOfString = new String[i + 1];
    arrayOfString[0] = null;
    int j = 1;
    while ((localCursor != null) && (localCursor.moveToNext()))
    {
      String str = localCursor.getString(localCursor.getColumnIndex("group_name"));
      localCursor.getInt(localCursor.getColumnIndex("count"));
      arrayOfString[j] = str;
      j++;
    }
    if (localCursor != null)
      localCursor.close();
    return arrayOfString;
  }

  public final void deleteFriends(String paramString)
  {
    // saveFriends calls this before inserting the new list of the same type.
    this.db.execSQL("delete from friends_list where type=?", new String[] { paramString });
  }
}
