/*
 * Per-account paging state and item buffer that HappeningFeedLoader reads and resets while merging
 * feeds.
 */
package com.talletia.main.view.component.feed2;

import com.talletia.main.mblog.source.SourceProvider;

import java.util.List;

public final class FeedColumn {
    public SourceProvider service;
    public String accountId;
    List<FeedItem> items;
    int pageCount;
    String cursor;
    String sinceId;
    boolean loading;
}
