/*
 * Holds a serializable recent-item record ordered by timestamp, newest first: compareTo returns -1
 * when this timestamp is larger, so sorting puts newest items first.
 */
package com.talletia.hub.domain;

import java.io.Serializable;

public final class RecentItem implements Serializable, Comparable {
    public String path;
    public String id;
    public long count;
    public String title;
    public long timestamp;
    public String summary;

    @Override
    public final int compareTo(Object another) {
        RecentItem obj = (RecentItem) another;
        return (timestamp < obj.timestamp ? 1 : (timestamp > obj.timestamp ? -1 : 0));
    }
}
