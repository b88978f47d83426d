/*
 * Persists Microblog lists in SQLite tables whose name the caller passes, one row per post,
 * matched by a type string and the status_id column. One shared instance opens a writable database
 * once and keeps it for all calls. saveStatuses flattens each post, its reposted post, its two
 * FriendItem links and its first image URL into a single row. queryStatuses rebuilds the same
 * objects from that row with the same field-to-column pairing, so the two methods must change
 * together. setFavorited, hasStatus and deleteStatus match rows on type and status_id, while
 * deleteByType matches on type alone.
 */
package com.talletia.hub.dataaccess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.Microblog;

import java.util.ArrayList;
import java.util.List;

public final class StatusDao {

	/**
	 * Created lazily by getInstance and never cleared here.
	 */
	private static StatusDao instance;

	private DatabaseHelper dbHelper;

	private SQLiteDatabase database;

	/**
	 * Opens the writable database once; every method below reuses this handle without reopening
	 * it.
	 */
	protected StatusDao() {
		dbHelper = DatabaseHelper.getInstance();
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Synchronized so two threads calling at once cannot both see null and each build an instance
	 * with its own database handle.
	 */
	public static synchronized StatusDao getInstance() {
		if (instance == null) {
			instance = new StatusDao();
		}
		return instance;
	}

	/**
	 * Returns every row of the given table whose type equals the argument, in cursor order, or an
	 * empty list if none match. The table name is concatenated into the SQL text, so it must be a
	 * real table name, while type is bound as an argument.
	 */
	public List<Microblog> queryStatuses(String type, String tablename) {
		List<Microblog> articles = new ArrayList<Microblog>();
		String sql = "SELECT * FROM  " + tablename + " where type=?";
		String[] selectionArgs = new String[] { type };
		Cursor cursor = database.rawQuery(sql, selectionArgs);
		while (cursor.moveToNext()) {
			Microblog article = new Microblog();
			// Fields come from columns with different names: author from status_id, avatarUrl from
			// source, imageUrl from repost_count, and so on. This pairing mirrors saveStatuses
			// exactly and must stay in step with it.
			article.author = cursor.getString(cursor
					.getColumnIndex("status_id"));
			article.text = cursor.getString(cursor
					.getColumnIndex("text"));
			article.avatarUrl = cursor
					.getString(cursor
							.getColumnIndex("source"));
			article.imageUrl = cursor
					.getString(cursor
							.getColumnIndex("repost_count"));
			article.repostCount = cursor
					.getString(cursor
							.getColumnIndex("comment_count"));
			article.commentCount = cursor
					.getString(cursor
							.getColumnIndex("like_count"));
			article.createdTime = cursor
					.getLong(cursor
							.getColumnIndex("created_at"));
			article.source = cursor
					.getString(cursor
							.getColumnIndex("create_time"));
			article.location = cursor
					.getString(cursor
							.getColumnIndex("thumbnail_pic"));
			article.originalUrl = cursor
					.getString(cursor
							.getColumnIndex("bmiddle_pic"));
			article.thumbnailUrl = cursor
					.getString(cursor
							.getColumnIndex("original_pic"));
			article.topic = cursor.getString(cursor
					.getColumnIndex("from_id"));
			article.title = cursor
					.getString(cursor
							.getColumnIndex("from_name"));
			// Any non-zero favorited value reads as true into verified; setFavorited writes this
			// same column.
			article.verified = cursor
					.getInt(cursor
							.getColumnIndex("favorited")) == 0 ? false
					: true;
			article.liked = cursor
					.getInt(cursor
							.getColumnIndex("retweeted_by_me")) == 0 ? false
					: true;
			article.updatedTime = cursor.getLong(cursor
					.getColumnIndex("retweetId"));
			// Only a stored 1 counts as true here; saveStatuses writes only 1 or 0.
			article.favorited = cursor
					.getLong(cursor
							.getColumnIndex("is_gif")) == 1 ? true
					: false;
			// A repost is rebuilt only when repost_id is non-null. saveStatuses writes repost_id
			// only when the repost's author is non-null, so a repost saved without an author reads
			// back as no repost at all.
			if (cursor.getString(cursor
					.getColumnIndex("repost_id")) != null) {
				article.retweetedPost = new Microblog();
				article.retweetedPost.author = cursor
						.getString(cursor
								.getColumnIndex("repost_id"));
				article.retweetedPost.text = cursor
						.getString(cursor
								.getColumnIndex("repost_text"));
				article.retweetedPost.location = cursor
						.getString(cursor
								.getColumnIndex("repost_thumbnail_pic"));
				article.retweetedPost.originalUrl = cursor
						.getString(cursor
								.getColumnIndex("repost_bmiddle_pic"));
				article.retweetedPost.thumbnailUrl = cursor
						.getString(cursor
								.getColumnIndex("repost_original_pic"));
				article.retweetedPost.imageUrl = cursor
						.getString(cursor
								.getColumnIndex("repost_repost_count"));
				article.retweetedPost.repostCount = cursor
						.getString(cursor
								.getColumnIndex("repost_comment_count"));
				article.retweetedPost.updatedTime = cursor.getLong(cursor
						.getColumnIndex("rt_retweetId"));
				article.retweetedPost.favorited = cursor
						.getLong(cursor
								.getColumnIndex("repost_is_gif")) == 1 ? true
						: false;
				// The repost's user link is created only when retweet_user_id is present, matching
				// the null check on userId at save time.
				if (cursor
						.getString(cursor
								.getColumnIndex("retweet_user_id")) != null) {
					article.retweetedPost.latestComment = new FriendItem();
					article.retweetedPost.latestComment.userId = (cursor
							.getString(cursor
									.getColumnIndex("retweet_user_id")));
					article.retweetedPost.latestComment.userName = (cursor
							.getString(cursor
									.getColumnIndex("retweet_user_name")));
					article.retweetedPost.latestComment.screenName = (cursor
							.getString(cursor
									.getColumnIndex("retweet_user_screen_name")));
					article.retweetedPost.latestComment.userIcon = (cursor
							.getString(cursor
									.getColumnIndex("retweet_user_icon")));
				}

			}
			if (cursor.getString(cursor
					.getColumnIndex("user_id")) != null) {
				article.latestComment = new FriendItem();
				article.latestComment.userId = (cursor.getString(cursor
						.getColumnIndex("user_id")));
				// type is taken from the row's own type column, which saveStatuses fills from the
				// post's id, not from anything stored for the link.
				article.latestComment.type = (cursor.getString(cursor
						.getColumnIndex("type")));
				article.latestComment.userName = (cursor.getString(cursor
						.getColumnIndex("user_name")));
				article.latestComment.screenName = (cursor.getString(cursor
						.getColumnIndex("user_screen_name")));
				article.latestComment.userIcon = (cursor.getString(cursor
						.getColumnIndex("user_icon")));
			}
			// Each row holds one image URL at most, so the list comes back with a single element
			// or stays null.
			if (cursor
					.getString(cursor
							.getColumnIndex("facebook_feed_actions")) != null) {
				article.imageUrls = new ArrayList<String>();
				article.imageUrls
						.add(cursor.getString(cursor
								.getColumnIndex("facebook_feed_actions")));
			}
			articles.add(article);
		}
		cursor.close();
		return articles;
	}

	/**
	 * Writes 1 or 0 into the favorited column of rows matching type and statusId; queryStatuses
	 * reads that column into verified. If no row matches, nothing changes.
	 */
	public void setFavorited(String type, String statusId, boolean isFavorited,String tablename) {
		String[] whereArgs = { type, statusId };
		ContentValues values = new ContentValues();
		values.put("favorited",
				isFavorited ? 1 : 0);
		database.update(tablename, values,
				"type = ? AND status_id = ?", whereArgs);
	}

	public void saveStatuses(List<Microblog> articles,String tablename) {
		// A null or empty list leaves the stored rows untouched.
		if (articles == null || articles.isEmpty()) {
			return;
		}
		// Replace all stored statuses of this type with the new list
		deleteByType(articles.get(0).id,tablename);
		// Inserts run in one transaction. The delete above runs outside it, so if an insert
		// throws, the inserts roll back but the deleted rows stay deleted.
		database.beginTransaction();
		try {
			for (Microblog article : articles) {
				ContentValues values = new ContentValues();

				// Each row's type comes from its own post's id, but only the first post's id was
				// deleted. For ids "home", "home", "mentions", only "home" rows are removed first,
				// and the new "mentions" row is added beside any existing ones.
				values.put("type", article.id);
				// Null string fields are left out of the insert rather than written as values.
				if (article.author != null) {
					values.put("status_id",
							article.author);
				}
				if (article.text != null) {
					values.put("text", article.text);
				}
				if (article.avatarUrl != null) {
					values.put("source",
							article.avatarUrl);
				}
				if (article.imageUrl != null) {
					values.put("repost_count",
							article.imageUrl);
				}
				if (article.repostCount != null) {
					values.put("comment_count",
							article.repostCount);
				}
				if (article.commentCount != null) {
					values.put("like_count",
							article.commentCount);
				}
				// A createdTime of 0 counts as unset, and the column is omitted.
				if (article.createdTime != 0) {
					values.put("created_at",
							article.createdTime);
				}
				if (article.source != null) {
					values.put("create_time",
							article.source);
				}
				if (article.location != null) {
					values.put("thumbnail_pic",
							article.location);
				}
				if (article.originalUrl != null) {
					values.put("bmiddle_pic",
							article.originalUrl);
				}
				if (article.thumbnailUrl != null) {
					values.put("original_pic",
							article.thumbnailUrl);
				}
				if (article.topic != null) {
					values.put("from_id", article.topic);
				}
				if (article.title != null) {
					values.put("from_name",
							article.title);
				}
				// verified is stored as 1 or 0 in favorited, the column setFavorited later
				// overwrites.
				if (article.verified) {
					values.put("favorited", 1);
				} else {
					values.put("favorited", 0);
				}
				if (article.liked) {
					values.put("retweeted_by_me", 1);
				} else {
					values.put("retweeted_by_me", 0);
				}
				// retweetId and is_gif are written on every row, unlike the nullable string
				// columns.
				values.put("retweetId",
						article.updatedTime);
				values.put("is_gif",
						article.favorited ? 1 : 0);

				// Repost columns are written only when a repost exists. In that case rt_retweetId
				// and repost_is_gif are written even when the repost's author is null.
				if (article.retweetedPost != null) {
					if (article.retweetedPost.author != null) {
						values.put("repost_id",
								article.retweetedPost.author);
					}
					if (article.retweetedPost.text != null) {
						values.put("repost_text",
								article.retweetedPost.text);
					}
					if (article.retweetedPost.location != null) {
						values.put("repost_thumbnail_pic",
								article.retweetedPost.location);
					}
					if (article.retweetedPost.originalUrl != null) {
						values.put("repost_bmiddle_pic",
								article.retweetedPost.originalUrl);
					}
					if (article.retweetedPost.thumbnailUrl != null) {
						values.put("repost_original_pic",
								article.retweetedPost.thumbnailUrl);
					}
					if (article.retweetedPost.imageUrl != null) {
						values.put("repost_repost_count",
								article.retweetedPost.imageUrl);
					}
					if (article.retweetedPost.repostCount != null) {
						values.put("repost_comment_count",
								article.retweetedPost.repostCount);
					}
					if (article.retweetedPost.latestComment != null) {
						if (article.retweetedPost.latestComment.userId != null) {
							values.put("retweet_user_id",
									article.retweetedPost.latestComment.userId);
						}
						if (article.retweetedPost.latestComment.userName != null) {
							values.put("retweet_user_name",
									article.retweetedPost.latestComment.userName);
						}
						if (article.retweetedPost.latestComment.screenName != null) {
							values.put(
									"retweet_user_screen_name",
									article.retweetedPost.latestComment.screenName);
						}
						if (article.retweetedPost.latestComment.userIcon != null) {
							values.put("retweet_user_icon",
									article.retweetedPost.latestComment.userIcon);
						}
					}
					values.put("rt_retweetId", article
							.retweetedPost.updatedTime);
					values.put("repost_is_gif", article
							.retweetedPost.favorited ? 1 : 0);
				}

				if (article.latestComment != null) {
					if (article.latestComment.userId != null) {
						values.put("user_id",
								article.latestComment.userId);
					}
					if (article.latestComment.userName != null) {
						values.put("user_name",
								article.latestComment.userName);
					}
					if (article.latestComment.screenName != null) {
						values.put("user_screen_name",
								article.latestComment.screenName);
					}
					if (article.latestComment.userIcon != null) {
						values.put("user_icon",
								article.latestComment.userIcon);
					}
				}

				// Only the first image URL is stored, and the rest of the list is dropped.
				if (article.imageUrls != null && !article.imageUrls.isEmpty()) {
					values.put(
							"facebook_feed_actions",
							article.imageUrls.get(0));
				}
				// "_id" is the column SQLite fills with NULL if values is empty, which cannot
				// happen here because type is always put.
				database.insert(tablename, "_id", values);
			}
			// Marking success is what makes endTransaction commit. If any insert throws, this step
			// is skipped, the exception is printed and swallowed, and endTransaction rolls back
			// every insert of this call.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Returns true if at least one row matches both type and statusId. status_id is the column
	 * saveStatuses fills from Microblog.author.
	 */
	public boolean hasStatus(String type, String statusId,String tablename) {
		String sql = "SELECT * FROM  " + tablename + " where type=? AND status_id=?";
		String[] selectionArgs = new String[] { type, statusId };
		Cursor cursor = database.rawQuery(sql, selectionArgs);
		if (cursor.moveToNext()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * Removes every row of the given type from the table; saveStatuses calls this before its
	 * inserts.
	 */
	public void deleteByType(String type,String tablename) {
		database.execSQL("delete from "+ tablename +" where type=?",
				new String[] { type });

	}

	/**
	 * Removes only rows matching both type and statusId, leaving other posts of that type in
	 * place.
	 */
	public void deleteStatus(String type, String statusId,String tablename) {
		String[] whereArgs = { type, statusId };
		database.delete(tablename, "type = ? AND status_id = ?", whereArgs);
	}

}
