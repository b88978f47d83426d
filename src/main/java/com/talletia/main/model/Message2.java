package com.talletia.main.model;

/**
 * Request parameters for a provider call. cursor and nextPage carry paging state between calls.
 */
public final class Message2
{
  public String url;
  public String label;
  public int page;
  public String cursor;
  public String nextPage;
}
