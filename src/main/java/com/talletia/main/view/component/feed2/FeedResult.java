/*
 * One source's fetched page, delivered to the loader's onResult.
 */
package com.talletia.main.view.component.feed2;

import java.util.List;

/**
 * {@code List<FeedItem>} wrapper.
 */
public final class FeedResult {
    public List<FeedItem> items;
    public String message;
}
