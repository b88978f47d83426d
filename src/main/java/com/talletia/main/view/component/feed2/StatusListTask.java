/*
 * Background task that loads one page of posts for one list type and wraps each post in the
 * FeedItem subclass that matches the source's service name. The home, mention, comment and message
 * lists read the local store on refresh and query the source only when the store is empty. Pages
 * fetched from the source are written back to the store unless the mode is more. The favorite,
 * user, search and contact lists query the source every time. The result holds the wrapped items
 * and the page cursor, and goes to the ResultCallback given at construction.
 */
package com.talletia.main.view.component.feed2;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.dataaccess.StatusDao;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.Message2;
import com.talletia.main.mblog.source.ResultPage;
import com.talletia.main.mblog.source.SourceProvider;

import java.util.ArrayList;
import java.util.List;

public final class StatusListTask extends CallbackTask {
    private String listType;
    private SourceProvider dataSource;
    private RefreshMode loadMode;

    private StatusDao cacheStore;

    public StatusListTask(ResultCallback<FeedResult> callback, int id, SourceProvider service,
            String listType, RefreshMode mode) {
        super(callback, id);

        this.dataSource = service;
        this.listType = listType;
        this.loadMode = mode;
        this.cacheStore = StatusDao.getInstance();
    }

    /**
     * Builds a page from the stored rows for this service and list key. When rows exist, the
     * cursor is taken from the first row's pictureUrl; otherwise no cursor is assigned.
     */
    private ResultPage loadCache(String listType) {
        ResultPage result = new ResultPage();
        result.items = cacheStore.queryStatuses(dataSource.getServiceName(), listType);
        if (! result.items.isEmpty()) {
            result.nextCursor = result.items.get(0).pictureUrl;
        }
        return result;
    }

    /**
     * Callers skip this for more loads, so pages appended by paging never overwrite the cached
     * first page.
     */
    private void saveCache(List<Microblog> statuses, String listType) {
        cacheStore.saveStatuses(statuses, listType);
    }

    @Override
    protected Object runInBackground(Object... params) throws AdapterException {
        // Copies the varargs into a Message2 array; an element of another type makes the copy
        // throw ArrayStoreException. Only the first element is used.
        Message2[] paras = java.util.Arrays.copyOf(params, params.length, Message2[].class);

        FeedResult result = new FeedResult();
        ResultPage rpage = new ResultPage();
        // items is the same list as result.items, so adding to it fills the returned result.
        List<FeedItem> items = result.items = new ArrayList<FeedItem>();

        // On refresh the cached list is shown first; the source is only queried when the cache is empty.
        if (this.listType.equals("home_list")) {
            Message2 msg = paras[0];
            boolean needFetching = false;
            if (loadMode == RefreshMode.refresh) {
                rpage = loadCache("status_list");
                if(rpage.items == null || rpage.items.isEmpty()) {
                    rpage = dataSource.loadFeed(msg);
                    needFetching = true;
                }
            } else {
                rpage = dataSource.loadFeed(msg);
                needFetching = true;
            }
            // The page is saved on a refresh that found the cache empty and on any other mode
            // except more. For example, a refresh with 20 cached rows returns those rows and
            // writes nothing, while a refresh with no cached rows fetches a page and saves it.
            if(loadMode != RefreshMode.more && needFetching) {
                saveCache(rpage.items, "status_list");
            }

        } else if (this.listType.equals("fav_list")) {
            rpage = dataSource.loadFavorites(paras[0]);
            
        } else if(this.listType.equals("user_status_list")) {
            rpage = dataSource.loadTimeline(paras[0]);
            
        } else if (this.listType.equals("at_list")) {
            Message2 msg = paras[0];
            boolean needFetching = false;
            if (loadMode == RefreshMode.refresh) {
                rpage = loadCache("mention_list");
                if (rpage.items == null || rpage.items.isEmpty()) {
                    needFetching = true;
                    rpage = dataSource.loadMentions(msg);
                }
            } else {
                rpage = dataSource.loadMentions(msg);
                needFetching = true;
            }
            if (loadMode != RefreshMode.more && needFetching) {
                saveCache(rpage.items, "mention_list");
            }
            
        } else if (this.listType.equals("comment_list")) {
            // This list fetches through loadDrafts but is cached under the comment_list key.
            Message2 msg = paras[0];
            boolean needFetching = false;
            if (loadMode == RefreshMode.refresh) {
                rpage = loadCache("comment_list");
                if (rpage.items == null || rpage.items.isEmpty()) {
                    needFetching = true;
                    rpage = dataSource.loadDrafts(msg);
                }
            } else {
                rpage = dataSource.loadDrafts(msg);
                needFetching = true;
            }
            if (loadMode != RefreshMode.more && needFetching) {
                saveCache(rpage.items, "comment_list");
            }
            
        } else if (this.listType.equals("message_list")) {
            // This list fetches through loadBookmarks and is cached under the message_list key.
            Message2 msg = paras[0];
            boolean needCache = false;
            if (loadMode == RefreshMode.refresh) {
                rpage = loadCache("message_list");
                if (rpage.items == null || rpage.items.isEmpty()) {
                    needCache = true;
                    rpage = dataSource.loadBookmarks(msg);
                }
            } else {
                rpage = dataSource.loadBookmarks(msg);
                needCache = true;
            }
            if (loadMode != RefreshMode.more && needCache) {
                saveCache(rpage.items, "message_list");
            }
            
        } else if (this.listType.equals("search_status_list")) {
            rpage = dataSource.searchPosts(paras[0]);
            
        } else if(this.listType.equals("local_binded_list")) {
            rpage = dataSource.loadContactFeed(paras[0]);
        }

        Microblog item;
        FeedItem feedItem;
        // Creates one FeedItem per post, in page order; the service name decides whether the sina,
        // qweibo, twitter or facebook wrapper is used.
        for(int i = 0, size = rpage.items.size(); i < size; i ++) {
            item = rpage.items.get(i);
            if( dataSource.getServiceName().equals("sina") ) {
                feedItem = new SinaFeedItem(item);
                
            } else if ( dataSource.getServiceName().equals("qweibo") ) {
                feedItem = new QweiboFeedItem(item);
                
            } else if ( dataSource.getServiceName().equals("twitter") ) {
                feedItem = new TwitterFeedItem(item);
            } else if ( dataSource.getServiceName().equals("facebook") ) {
                feedItem = new FacebookFeedItem(item);
            } else {
                feedItem = null;
            }
            items.add(feedItem);
        }
        // The page cursor is returned in the result's message field.
        result.message = rpage.nextCursor;

        return result;
    }

}
