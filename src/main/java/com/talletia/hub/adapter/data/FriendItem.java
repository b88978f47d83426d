package com.talletia.hub.adapter.data;

import java.util.List;

/**
 * A user of a network: a friend, a follower, a search result or the author of a post.
 */
public final class FriendItem {

	public String id;

	public String uid;

	public String userId;

	public String friendId;

	public String sourceId;

	public String name;

	public String screenName;

	public String displayName;

	public String userName;

	public String nick;

	public String nickname;

	public String originalName;

	public String searchName;

	public String atName;

	public String remark;

	public String signature;

	public String author;

	public String text;

	public String status;

	public String latestStatus;

	public String description;

	public String joinedText;

	public String location;

	public String birthday;

	public String link;

	public String url;

	public String accountDetail;

	public String avatarUrl;

	public String largeAvatarUrl;

	public String avatar;

	public String icon;

	public String iconUrl;

	public String imageUrl;

	public String imgUrl;

	public String photoUrl;

	public String pictureUrl;

	public String largePictureUrl;

	public String profileImageUrl;

	public String profilePicUrl;

	public String userIcon;

	public String type;

	public String accountType;

	public String snsType;

	public String sourceType;

	public String source;

	public String platform;

	public String pinyin;

	public String sortKey;

	public List<NameValue> pinyinList;

	public List<NameValue> pinyinParts;

	public List<NameValue> segments;

	public String favouritesCount;

	public String friendsCount;

	public String followersCount;

	public String statusesCount;

	public String followerCount;

	public int friendsNum;

	public int rank;

	public long rawContactId;

	public long contactId;

	public long photoId;

	public boolean following;

	public boolean followedBy;

	public boolean followMe;

	public boolean isFriend;

	public boolean verified;

	public boolean loaded;
}
