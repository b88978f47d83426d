/*
 * Orders feed items newest first by comparing their getTime dates in reverse, so an item at 10:00
 * sorts before one at 09:00.
 */
package com.talletia.main.view.component.feed2;

import java.util.Comparator;
import java.util.Date;

final class FeedTimeComparator implements Comparator {
    final HappeningFeedLoader loader;

    FeedTimeComparator(HappeningFeedLoader loader) {
        this.loader = loader;
    }

    @Override
    public int compare(Object o1, Object o2) {
        FeedItem n1 = (FeedItem) o1;
        FeedItem n2 = (FeedItem) o2;

        Date k1 = n1.getTime();
        Date k2 = n2.getTime();
        return k2.compareTo(k1);
    }

}
