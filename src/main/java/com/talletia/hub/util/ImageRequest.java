package com.talletia.hub.util;

// One image wanted for a view; ImageLoader keeps the newest per key
final class ImageRequest {

    /**
     * All three fields are final, so a changed url needs a new request.
     */
    final ImageViewKey key;
    final String url;
    final ImageLoadCallback callback;

    ImageRequest(ImageViewKey key, String url, ImageLoadCallback callback) {
        this.key = key;
        this.url = url;
        this.callback = callback;
    }
}
