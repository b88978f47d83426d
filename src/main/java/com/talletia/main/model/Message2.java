/*
 * Mutable bag of request fields passed to providers; FacebookAccountProvider reads id, url and
 * cursor from it.
 */
package com.talletia.main.model;

public final class Message2
{
  public String url;
  public String label;
  public int page;
  public String cursor;
  public String nextPage;
  public String id;
  public String userId;
  public String userName;
  public String screenName;
  public String accountId;
  public String type;
  public String maxId;
  public String sinceId;
  public String lastId;
  public String lastTime;
}
