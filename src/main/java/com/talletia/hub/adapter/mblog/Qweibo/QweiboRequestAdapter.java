/*
 * Adapts the shared microblog service interface to a Qweibo backend: each working method sends one
 * or more requests through static QweiboApi calls, checks the raw response string with a
 * ResponseChecker, and turns it into data objects with one of the Qweibo parsers. Most methods
 * catch an AdapterException, pass it to handleAdapterException, then rethrow it, so the caller
 * still gets the error after a token refresh attempt or after the sign error screen is launched.
 * Paged reads either loop on their own, stepping a page flag or a start index, or take the page
 * number from the caller's Bundle. Several interface methods return null or false without sending
 * any request.
 */
package com.talletia.hub.adapter.mblog.Qweibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.talletia.hub.Qweibo.view.activity.QWeiboCheckSignErrorActivity;
import com.talletia.hub.Qweibo.view.activity.QweiboAuthActivity;
import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.rest.core.exception.AccessTokenException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.adapter.data.ItemPage;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.adapter.data.OutgoingMessage;
import com.talletia.hub.adapter.data.RemindUnreadCount;
import com.talletia.hub.adapter.data.Topic;
import com.talletia.hub.adapter.mblog.MicroblogService;
import com.talletia.hub.adapter.mblog.Qweibo.parser.FollowListParser;
import com.talletia.hub.adapter.mblog.Qweibo.parser.IdolListParser;
import com.talletia.hub.adapter.mblog.Qweibo.parser.PhotoListParser;
import com.talletia.hub.adapter.mblog.Qweibo.parser.ResponseChecker;
import com.talletia.hub.adapter.mblog.Qweibo.parser.TimelineParser;
import com.talletia.hub.adapter.mblog.Qweibo.parser.UnreadCountParser;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.main.view.component.albums.AlbumPhoto;

import java.util.ArrayList;
import java.util.List;

public final class QweiboRequestAdapter implements MicroblogService {
	QweiboApi urlBuilder = new QweiboApi();
	/**
	 * One checker is shared by most methods, and any AdapterException raised by it or by a parser
	 * inside a try block goes to handleAdapterException.
	 */
	ResponseChecker responseChecker = new ResponseChecker();

	/**
	 * Collects the ids that FollowListParser.parseIdols finds on each page from
	 * fetchGroupTimeline, stepping pageflag from 0, and returns them quoted and comma-joined with
	 * a trailing comma, so ids 7 and 9 give '7','9',. The caller's Bundle is reused, so its
	 * pageflag holds the last page requested afterwards.
	 */
	private String getGroupMemberIds(Bundle params) throws AdapterException {
		StringBuilder ids = new StringBuilder();
		int pageflag = 0;
		while (true) {
			params.putString("pageflag", String.valueOf(pageflag));
			String response = QweiboApi.fetchGroupTimeline(params);
			List<FriendItem> idols;
			try {
				responseChecker.checkResponse(response);
				idols = new FollowListParser().parseIdols(response);
				for (FriendItem idol : idols) {
					ids.append("'" + idol.id + "'").append(",");
				}
			} catch (AdapterException e) {
				// The page is not requested again here, even if the token was just refreshed.
				handleAdapterException(e);
				throw e;
			}
			// a full page holds 15 entries; a shorter one is the last
			if (idols.size() == 0 || idols.size() != 15) {
				break;
			}
			pageflag++;
		}
		return ids.toString();
	}

	/**
	 * Shared by loadCommentPage and loadMicroblogPage. nextCursor is read from the parser's
	 * totalNum, so it must be read after parseTimeline has run on the same parser.
	 */
	private ItemPage fetchStatusResult(Bundle param) throws AdapterException {
		String response = QweiboApi.fetchTweetThread(param);
		TimelineParser pasrer;
		try {
			responseChecker.checkResponse(response);
			pasrer = new TimelineParser();
			ItemPage result = new ItemPage();
			result.items = pasrer.parseTimeline(response);
			result.nextCursor = pasrer.totalNum;
			return result;
		} catch (AdapterException e) {
			handleAdapterException(e);
			throw e;
		}
	}

	/**
	 * Handles only codes 37 and 34 and returns normally for any other code, so the caller then
	 * rethrows the original error. For 37 it requests a token refresh synchronously and reads the
	 * &-separated key=value reply by position. For 34 it opens the sign error screen from the
	 * application context.
	 */
	private void handleAdapterException(AdapterException e) throws AdapterException {
		if (e.getErrorCode() == 37) {
			Log.d("hub", "refreshToken");
	    	 String response = QweiboApi.refreshAccessToken();
	    	 // An error reply is read by position, so errorCode=5&errorMsg=bad throws a new
	    	 // AdapterException with message bad and code 5, and this exception replaces the
	    	 // original one for the caller.
	    	 if (response.contains("errorCode")) {
	    		 String[] str = response.split("&");
	    		 String errorcode = str[0];
	    		 String errInfo = str[1];
	    		 String[] code = errorcode.split("=");
	    		 String[] info = errInfo.split("=");
	    		 		 
	    		 throw new AdapterException(info[1], 
	    				 new AccessTokenException(info[1], "", Integer.parseInt(code[1])), Integer.parseInt(code[1]));
	    		 
	    	 } else {
	    		 // response: access_token=...&expires_in=...&refresh_token=...
	    		 String[] str = response.split("&");
	    		 // Pairs are taken by position, not by key, so the reply must list the access
	    		 // token, the expiry and the refresh token in that order.
	    		 String access_token = str[0];
	    		 String expires_in = str[1];
	    		 String refresh_token = str[2];
	    		 
	    		 String[] acc = access_token.split("=");
	    		 // A pair with no value, such as access_token= alone, splits into one element, so
	    		 // handling ends without writing anything and the caller rethrows the original
	    		 // error.
	    		 if (acc.length < 2) {
	    			 return;
	    		 }
	    		 String[] expire = expires_in.split("=");
	    		 if (expire.length < 2) {
	    			 return;
	    		 }
	    		 
	    		 String[] refresh = refresh_token.split("=");
	    		 if (refresh.length < 2) {
	    			 return;
	    		 }
	    		 
	    		 // Values are written only once all three pairs have parsed, so a partial reply
	    		 // changes nothing.
	    		 com.tencent.weibo.f.a_2 tokenInfo = ZteApp.mQweibo.c();
	    		 tokenInfo.f(acc[1]);
	    		 tokenInfo.g(expire[1]);
	    		 tokenInfo.h(refresh[1]);
	    		 
	    		 ZteApp.mQweibo.a(expire[1]);
	    		 SessionPreferences.saveQweiboToken(ZteApp.mQweibo, ZteApp.getInstance().getApplicationContext());
	    	 }
	     } else if (e.getErrorCode() == 34) {	    	 
	    	 Log.d("hub", "Qweibo reAuthToken");
	    	 Context appContext = ZteApp.getInstance().getApplicationContext();
	    	 Intent intent = new Intent(appContext, QWeiboCheckSignErrorActivity.class);
	    	 // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
	    	 // not an activity, such as this application context.
	    	 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	 appContext.startActivity(intent);
	     }
	}
	
	/**
	 * showError combines this check with isRefreshTokenInvalid to decide whether to send the user
	 * back to authorization.
	 */
	public static boolean isAccessTokenInvalid(int statusCode) {
		System.out.println("kdl QweiboRequestAdapter isAccessTokenInvalid statusCode = " + statusCode);
	    return statusCode == 38
	            || statusCode == 36;
	}
	
	/**
	 * Accepts each code from 10036 through 10042 inclusive.
	 */
	public static boolean isRefreshTokenInvalid(int statusCode) {
		System.out.println("kdl QweiboRequestAdapter isRefreshTokenInvalid statusCode = " + statusCode);
	    return statusCode == 10037
	            || statusCode == 10038
	            || statusCode == 10039
	            || statusCode == 10040
	            || statusCode == 10041 
	            || statusCode == 10042
	            || statusCode == 10036;
	}

	/**
	 * Always returns false and sends no request.
	 */
	@Override
	public final boolean verifyToken(String token) {
		return false;
	}

	@Override
	public final List<Microblog> loadHomeTimeline(Bundle param) throws AdapterException {
		String response = QweiboApi.fetchMultiUserTimeline(param);
		try {
			responseChecker.checkResponse(response);
			return new TimelineParser().parseTimeline(response);
		} catch (AdapterException e) {
			handleAdapterException(e);
			throw e;
		}
	}
	
	@Override
	public final List<Microblog> loadUserPosts(Bundle param) throws AdapterException {
		String response = QweiboApi.fetchTweetsByType(param);
		try {
			responseChecker.checkResponse(response);
			return new TimelineParser().parseTimeline(response);
		} catch (AdapterException e) {
			handleAdapterException(e);
			throw e;
		}
	}

	/**
	 * Sends the same request and uses the same parsing as loadFriends, so both return the same
	 * list for the same Bundle.
	 */
	@Override
	public final List<Microblog> searchMicroblogs(Bundle param) throws AdapterException {
		String response = QweiboApi.fetchTimelineByType(param);
		try {
			responseChecker.checkResponse(response);
			return new TimelineParser().parseTimeline(response);
		} catch (AdapterException e) {
			handleAdapterException(e);
			throw e;
		}
	}	

	@Override
	public final Microblog loadMicroblog(Bundle param) throws AdapterException {
		String response = QweiboApi.fetchTweetById(param);
		try {
			responseChecker.checkResponse(response);
			return new TimelineParser().parseTweet(response);
		} catch (AdapterException e) {
			handleAdapterException(e);
			throw e;
		}
	}

	@Override
	public final ItemPage loadCommentPage(Bundle param) throws AdapterException {
		return fetchStatusResult(param);
	}
	
	/**
	 * Bundle.getInt returns 0 when page is absent, so a missing page asks fetchRelationList for
	 * the first page.
	 */
	@Override
	public final List<FriendItem> loadCommentsByPage(Bundle param) throws AdapterException {
		List<FriendItem> results = new ArrayList<FriendItem>();
		int nextCursor = param.getInt("page");
		IdolListParser parser = new IdolListParser();
		String response = QweiboApi.fetchRelationList(nextCursor, param);
		try {
			responseChecker.checkResponse(response);
			return parser.parseIdolPage(response);
		} catch (AdapterException e) {
			handleAdapterException(e);
			throw e;
		}
	}
	 
	/**
	 * Reads pages of 200 by setting startindex to 0, 200, 400 and so on until the parser says no
	 * page follows. The caller's Bundle keeps reqnum and the last startindex afterwards. A failure
	 * on any page discards the pages already read, because the error is rethrown.
	 */
	@Override
	public final List<FriendItem> searchComments(Bundle param) throws AdapterException {
		List<FriendItem> results = new ArrayList<FriendItem>();
		int i = 0;
		param.putString("reqnum", String.valueOf(200));
        for (;;) {
        	param.putString("startindex", String.valueOf(200*i));
            String response = QweiboApi.fetchTimelineRange(param);
            try {
                responseChecker.checkResponse(response);
                    IdolListParser parser = new IdolListParser();
                    List<FriendItem> idols = parser.parseIdolPage(response);
                    String large_pic = param.getString("large_pic");
                    // Any non-null value under large_pic turns this on, and each entry's avatarUrl
                    // is then replaced by its largeAvatarUrl.
                    if (large_pic != null) {
                    	for (FriendItem idol : idols) {
    						idol.avatarUrl = idol.largeAvatarUrl;
    					}
                    }
                    results.addAll(idols);
                    // the parser's flag is set while more pages follow
                    if (!parser.morePages) {
                        break;
                    }
                } catch (AdapterException e) {
                	handleAdapterException(e);
                	throw e;
                }
        	i++;
        	continue;
        }
		return results;
	}	

	/**
	 * Fetches a single page of 200 starting at page times 200, so page 2 starts at 400. Unlike
	 * searchComments, it neither loops nor swaps avatars.
	 */
	@Override
	public final List<FriendItem> loadCommentList(Bundle param) throws AdapterException {
		param.putString("reqnum", String.valueOf(200));
		param.putString("startindex", String.valueOf(param.getInt("page")*200));
		String response = QweiboApi.fetchTimelineRange(param);
		try {
			responseChecker.checkResponse(response);
			IdolListParser parser = new IdolListParser();			
			return parser.parseIdolPage(response);
		} catch (AdapterException e) {
			handleAdapterException(e);
			throw e;
		}
	}

	 
	/**
	 * For each topic parsed from fetchAccountInfo, the topic's name is used as group_id, and the
	 * quoted id list from getGroupMemberIds is stored in summary. A group with many members costs
	 * one request per page of 15.
	 */
	@Override
	public final List<Topic> loadTopics(Bundle param) throws AdapterException {
		String response = QweiboApi.fetchAccountInfo();
		try {
			responseChecker.checkResponse(response);
			FollowListParser parser = new FollowListParser();
			List<Topic> topics = parser.parseGroups(response);
			for (Topic topic : topics) {
				Bundle groupParam = new Bundle();
				groupParam.putString("group_id", topic.name);
				topic.summary = getGroupMemberIds(groupParam);				
			}
			return topics;
		} catch (AdapterException e) {
			handleAdapterException(e);
			throw e;
		}
	}

	@Override
	public final List<Microblog> loadMentions(Bundle param) throws AdapterException {
		String response = QweiboApi.searchTweets(param);
		try {
			responseChecker.checkResponse(response);
			return new TimelineParser().parseTimeline(response);
		} catch (AdapterException e) {
			handleAdapterException(e);
			throw e;
		}
	}

	@Override
	public final List<Microblog> loadFavorites(Bundle param) throws AdapterException {
		String response = QweiboApi.fetchTimelinePage(param);
        Log.d("hub", "qweibo getUserStatusList res:" + response);
        try {
			responseChecker.checkResponse(response);
			return new TimelineParser().parseTimeline(response);
		} catch (AdapterException e) {
			handleAdapterException(e);
			throw e;
		}
	}

	/**
	 * Unlike most methods, a failed check here skips handleAdapterException, so neither a token
	 * refresh nor the sign error screen follows.
	 */
	@Override
	public final RemindUnreadCount getUnreadCount() throws AdapterException {
		String res = QweiboApi.fetchMentions();
        Log.d("hub", "qweibo getRemindUnreadCount res:" + res);
        responseChecker.checkResponse(res);
        return new UnreadCountParser().parseUnreadCount(res);
	}

	/**
	 * Returns the checker's boolean as it is.
	 */
	@Override
	public final boolean repost(Bundle param) throws AdapterException {
		String response = QweiboApi.postCommentOrRepost(param);
		try {
			return responseChecker.checkResponse(response);
		} catch (AdapterException e) {
			handleAdapterException(e);
			throw e;
		}
	}

	@Override
	public final boolean addFavorite(Bundle param) throws AdapterException {
		String response = QweiboApi.postStatus(param);
		try {
			return new ResponseChecker().checkResponse(response);
		} catch (AdapterException e) {
			handleAdapterException(e);
			throw e;
		}
	}

	@Override
	public final boolean removeFavorite(Bundle param) throws AdapterException {
		String response = QweiboApi.toggleFavorite(param);
		try {
			return responseChecker.checkResponse(response);
		} catch (AdapterException e) {
			handleAdapterException(e);
			throw e;
		}		
	}

	/**
	 * Returns true whenever the check does not throw, and the checker's boolean is not used.
	 */
	@Override
	public final boolean deleteStatus(Bundle param) throws AdapterException {
		String response = QweiboApi.deleteTweet(param);
		try {
			responseChecker.checkResponse(response);
		} catch (AdapterException e) {
			handleAdapterException(e);
			throw e;
		}
		return true;		
	}

	@Override
	public final boolean deleteComment(Bundle param) {
		return false;
	}

	@Override
	public final OutgoingMessage loadDraft(Bundle param) throws AdapterException {
		String response = QweiboApi.publishTweet(param);
		try {
			responseChecker.checkResponse(response);
		} catch (AdapterException e) {
			handleAdapterException(e);
			throw e;
		}
		// The screen adds the sent message to the conversation, as Sina's reply gives it.
		OutgoingMessage message = new OutgoingMessage();
		message.subject = param.getString("text");
		// private/add's data holds the new message's id, which the screen's poll asks from.
		message.recipient = new TimelineParser().parseTweet(response).id;
		// body is set to the user id from the sync params manager, and createdTime comes from the
		// device clock in Date.toString form rather than from the response.
		message.body = ZteApp.qweiboSyncParamsManager.getUserId();
		message.createdTime = new java.util.Date().toString();
		return message;
	}

	@Override
	public final Boolean checkFollowing(Bundle param) {
		return null;
	}

	@Override
	public final List<Microblog> loadFollowers(Bundle param) {
		return null;
	}

	@Override
	public final List<FriendItem> loadReplies(Bundle param) {
		return null;
	}

	@Override
	public final List<OutgoingMessage> loadDrafts(Bundle params) throws AdapterException {
		// The conversation with "name" is read from the inbox and the outbox.
		String received = QweiboApi.fetchPrivateMessages(params, false);
		// Both requests are sent before either reply is checked. parseMessages receives the name,
		// the since_id and both replies, the received one first.
		String sent = QweiboApi.fetchPrivateMessages(params, true);
		try {
			responseChecker.checkResponse(received);
			responseChecker.checkResponse(sent);
			return new TimelineParser().parseMessages(params.getString("name"), params.getString("since_id"),
					received, sent);
		} catch (AdapterException e) {
			handleAdapterException(e);
			throw e;
		}
	}

	@Override
	public final OutgoingMessage loadOutgoing(Bundle param) {
		return null;
	}

	@Override
	public final Object loadRaw(Bundle param) throws AdapterException {
		// Each value is null when its key is absent from the Bundle. All three go to postMessage
		// together with the Bundle itself.
		String pageflag = param.getString("pageflag");
		String pagetime = param.getString("pagetime");
		String lastid = param.getString("lastid");
		
		PhotoListParser parser = new PhotoListParser();
		String response = QweiboApi.postMessage(pageflag, pagetime, lastid, param);
		try {
			responseChecker.checkResponse(response);
			return PhotoListParser.parsePhotos(response);
		} catch (AdapterException e) {
			handleAdapterException(e);
			throw e;
		}
	}

	@Override
	public final FriendItem loadReply(Bundle param) throws AdapterException {
		String picUrl = param.getString("pic");
        // A non-empty pic value first triggers fetchUserProfile, whose reply is checked outside
        // the try. A failure there skips handleAdapterException and updateProfile is never sent.
        if (!TextUtils.isEmpty(picUrl)) {
        	String response = QweiboApi.fetchUserProfile(picUrl);
            responseChecker.checkResponse(response);
        }
		String response = QweiboApi.updateProfile(param);
		try {
			responseChecker.checkResponse(response);
			return new IdolListParser().parseIdolDetail(response);
		} catch (AdapterException e) {
			handleAdapterException(e);
			throw e;
		}
	}

	@Override
	public final FriendItem loadComment(Bundle param) throws AdapterException {
		String response = QweiboApi.fetchUserInfo(param);
		try {
			responseChecker.checkResponse(response);
			return new IdolListParser().parseIdolDetail(response);
		} catch (AdapterException e) {
			handleAdapterException(e);
			throw e;
		}
	}

	/**
	 * As in getUnreadCount, a failed check reaches the caller without going through
	 * handleAdapterException.
	 */
	@Override
	public final void removeMicroblog(int id) throws AdapterException {
		String res = QweiboApi.clearUnreadCount();
        Log.d("hub", "qweibo clearUnreadCount res:" + res);
        responseChecker.checkResponse(res);
	}

	@Override
	public final List<AlbumPhoto> loadPhotos(Bundle param) {
		return null;
	}

	/**
	 * Nothing is parsed from the reply, so a failure can only show up as an AdapterException.
	 */
	@Override
	public final void markAsRead(Bundle param) throws AdapterException {
		String response = QweiboApi.fetchFriendInfo(param);
		try {
			responseChecker.checkResponse(response);
		} catch (AdapterException e) {
			handleAdapterException(e);
			throw e;
		}
	}

	@Override
	public final void logout(Bundle param)throws AdapterException {
		String response = QweiboApi.fetchFanInfo(param);
		try {
			responseChecker.checkResponse(response);
		} catch (AdapterException e) {
			handleAdapterException(e);
			throw e;
		}
	}

	@Override
	public final List<Microblog> loadFans(Bundle param) {
		return null;
	}

	@Override
	public final List<Microblog> loadFriends(Bundle param) throws AdapterException {
		String response = QweiboApi.fetchTimelineByType(param);
		try {
			responseChecker.checkResponse(response);
			return new TimelineParser().parseTimeline(response);
		} catch (AdapterException e) {
			handleAdapterException(e);
			throw e;
		}
	}

	@Override
	public final ItemPage loadMicroblogPage(Bundle param) throws AdapterException {
		return fetchStatusResult(param);
	}

	/**
	 * page defaults to 0 when absent and is passed to parseIdolList together with the response.
	 */
	@Override
	public final List<FriendItem> loadDirectMessages(Bundle param) throws AdapterException {
		String response = QweiboApi.searchUsers(param);
		try {
			responseChecker.checkResponse(response);
			IdolListParser parser = new IdolListParser();
			return parser.parseIdolList(response, param.getInt("page"));
		} catch (AdapterException e) {
			handleAdapterException(e);
			throw e;
		}
	}
	
	/**
	 * Casts e to AdapterException without checking, so any other Exception type fails with a
	 * ClassCastException. For an invalid access or refresh token code, it shows a long toast with
	 * expire_notice formatted around the qweibo title. It then opens the auth screen in a new task
	 * with token_expire set to true and finishes the given activity. Any other code does nothing.
	 */
	@Override
    public final void showError(Exception e, Activity activity) {
        if (isAccessTokenInvalid(((AdapterException)e).getErrorCode())
                || isRefreshTokenInvalid(((AdapterException)e).getErrorCode())) {
        	String notice = String.format(ZteApp.getInstance().getApplicationContext().getString(R.string.expire_notice), 
        			ZteApp.getInstance().getApplicationContext().getString(R.string.qweibo_title));
        	Toast.makeText(ZteApp.getInstance().getApplicationContext(), notice, Toast.LENGTH_LONG).show();
        	
        	Intent intent = new Intent(ZteApp.getInstance().getApplicationContext(), QweiboAuthActivity.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intent.putExtra("token_expire", true);
        	ZteApp.getInstance().getApplicationContext().startActivity(intent);
        	
        	// The auth screen is started even when no activity is given, and only the finishing
        	// step is skipped.
        	if (activity != null) {
        		activity.finish();
        	}
        }
	}
	
}
