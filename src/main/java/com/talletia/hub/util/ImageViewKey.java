/*
 * Identifies the target of an image request by view id and view. It serves as the key of
 * ImageLoader's pending map and is used to match running tasks. Two keys are equal when their ids
 * match and their views are both null or equal, and hashCode uses the same two fields.
 */
package com.talletia.hub.util;

import android.view.View;

public final class ImageViewKey {

    int viewId;
    View view;

    public ImageViewKey(int viewId, View view) {
        this.viewId = viewId;
        this.view = view;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (getClass() != o.getClass()) {
            return false;
        }

        ImageViewKey other = (ImageViewKey) o;

        if (viewId != other.viewId) {
            return false;
        }

        // Keys made without a view match by id alone.
        if (view == null) {
            if (other.view != null) {
                return false;
            }
        } else if (!view.equals(other.view)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Example: id 5 with a null view hashes to 31 × (31 + 5) = 1116.
        int result = 31 + viewId;
        result = 31 * result + (view == null ? 0 : view.hashCode());
        return result;
    }
}
