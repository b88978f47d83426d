package com.talletia.hub.adapter.facebook.json;

/**
 * Contains properties of facebook album.
 */

public final class FacebookAlbum {

    /**
     * id
     */
    public String id;
    /**
     * name
     */
    public String name;
    /**
     * link
     */
    public String link;
    /**
     * coverPhoto
     */
    public String coverPhoto;
    /**
     * count
     */
    public String count;

    /**
     * 相册的图片的URL
     */
    private String pictureUrl;

    /**
     * 获取相册的图片的URL
     * 
     * @return
     */
    public final String getPictureUrl() {
        // Null until a parser sets it; FacebookAlbumParser sets it only when the album has a
        // non-empty cover photo.
        return pictureUrl;
    }

    /**
     * 设置相册的图片的URL
     * 
     * @param pictureUrl
     */
    public final void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

}
