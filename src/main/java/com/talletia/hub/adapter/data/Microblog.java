/*
 * Plain mutable record of one post: text, author and user, image URLs, timestamps, flags, and
 * nested comments, retweets and the retweeted post. Counts are strings that default to "0", so
 * callers must parse them before doing arithmetic.
 */
package com.talletia.hub.adapter.data;

import java.util.List;

public final class Microblog {

	public String text = "";
	
	public String id;
	
	public String author;
	
	public String title;
	
	public String avatarUrl;
	
	public String thumbnailUrl;
	
	public String imageUrl;
	
	public List<String> imageUrls;
	
	public String repostCount = "0";
	
	public String commentCount = "0";
	
	public String source;
	
	public long updatedTime;
	
	public long createdTime;
	
	public boolean verified;
	
	public boolean liked;
	
	public boolean favorited;
	
	public List<FriendItem> comments;
	
	public List<Microblog> retweets;
	
	/**
	 * Points to another Microblog, so a repost can carry the post it repeats.
	 */
	public Microblog retweetedPost;
	
	public String originalUrl;
	
	public FriendItem latestComment;
	
	public String topic;
	
	public String location;
	
	public String pictureUrl;
	
	public String platform;
	
	public String createdAt;
	
	public FriendItem user;
	
	public boolean retweetedByMe;
	
	public long currentUserRetweetId;
}
