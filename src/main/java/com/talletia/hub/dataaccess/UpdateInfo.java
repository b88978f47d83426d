/*
 * Plain holder of two link strings, a summary text and an update flag.
 */
package com.talletia.hub.dataaccess;

public final class UpdateInfo
{
  public String url;
  public String shortUrl;
  public String summary;
  public boolean hasUpdate;
}
