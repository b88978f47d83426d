/*
 * Opens and versions one SQLite file that caches feed lists and friend data. A single shared
 * helper is built lazily from the application instance, and close releases it and clears the
 * shared reference so the next getInstance call builds a fresh one. Four feed tables share the
 * layout from createTableSql, beside a group table and a friends table. Schema changes drop and
 * recreate tables, so no cached rows survive an upgrade.
 */
package com.talletia.hub.dataaccess;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.hub.application.ZteApp;

public final class DatabaseHelper extends SQLiteOpenHelper
{
  /**
   * Null until the first getInstance call, and null again after close.
   */
  private static DatabaseHelper instance;
  private static Object lock = new Object();

  private DatabaseHelper(Context paramContext, String paramString)
  {
    // Schema version 8; a stored file with a lower version makes SQLiteOpenHelper call onUpgrade,
    // which empties every table.
    super(paramContext, paramString, null, 8);
  }

  public static synchronized DatabaseHelper getInstance()
  {
    if (instance == null)
      instance = new DatabaseHelper(ZteApp.getInstance(), "MiFriendsHub.db");
    return instance;
  }

  private static String createTableSql(String paramString)
  {
    // The table name is concatenated as is; the only callers pass the four fixed names below.
    return "CREATE TABLE IF NOT EXISTS " + paramString + "(_id integer primary key autoincrement," + "type varchar," + "status_id varchar," + "text varchar," + "source varchar," + "repost_count varchar," + "comment_count varchar," + "like_count varchar," + "created_at integer," + "create_time varchar," + "thumbnail_pic varchar," + "bmiddle_pic varchar," + "original_pic varchar," + "from_id varchar," + "from_name varchar," + "favorited integer," + "retweeted_by_me integer," + "retweetId integer," + "repost_id varchar," + "repost_text varchar," + "repost_repost_count varchar," + "repost_comment_count varchar," + "repost_thumbnail_pic varchar," + "repost_bmiddle_pic varchar," + "repost_original_pic varchar," + "user_id varchar," + "user_name varchar," + "user_screen_name varchar," + "user_icon varchar," + "retweet_user_id varchar," + "retweet_user_name varchar," + "retweet_user_screen_name varchar," + "retweet_user_icon varchar," + "facebook_feed_actions varchar," + "rt_retweetId integer, " + "is_gif integer, " + "repost_is_gif integer )";
  }

  @Override
  public final void close()
  {
    synchronized (lock)
    {
      if (instance != null)
      {
        super.close();
        instance = null;
      }
      instance = null;
      return;
    }
  }

  @Override
  public final void onCreate(SQLiteDatabase paramSQLiteDatabase)
  {
    // Dropping first means the IF NOT EXISTS creates below really rebuild these tables when
    // onCreate runs from onUpgrade, instead of keeping the old layouts.
    paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS status_list");
    paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS mention_list");
    paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS comment_list");
    paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS message_list");
    paramSQLiteDatabase.execSQL(createTableSql("status_list"));
    paramSQLiteDatabase.execSQL(createTableSql("mention_list"));
    paramSQLiteDatabase.execSQL(createTableSql("comment_list"));
    paramSQLiteDatabase.execSQL(createTableSql("message_list"));
    // group_list is not dropped here; onUpgrade drops it before calling onCreate so its layout is
    // rebuilt as well.
    paramSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS group_list(_id integer primary key autoincrement,type varchar,group_name varchar,group_id varchar,user_ids varchar,count int)");
    paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS friends_list");
    paramSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS friends_list(_id integer primary key autoincrement,type varchar,userid varchar,username varchar,screenname varchar,avatar varchar,sortkey varchar,grouplist varchar,at_name varchar,follow_me integer)");
  }

  @Override
  public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
  {
    // Upgrading from an older version, say 7 to 8, drops these two tables, and then onCreate drops
    // and recreates the other four, so the whole cache starts empty.
    paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS friends_list");
    paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS group_list");
    onCreate(paramSQLiteDatabase);
  }
}
