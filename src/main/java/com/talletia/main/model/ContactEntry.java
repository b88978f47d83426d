/*
 * Plain data holder for one contact: display and pinyin fields, usage times, and lists of
 * name-value items and linked network accounts. replies and links start as empty lists, while
 * items and pinyinParts start null.
 */
package com.talletia.main.model;

import com.talletia.hub.adapter.data.NameValue;

import java.util.ArrayList;
import java.util.List;

public final class ContactEntry
{
  public String avatarUrl;
  public long updatedAt;
  public char kind;
  public long timestamp;
  public String summary;
  public String name;
  public String profileUrl;
  public List<NameValue> items;
  public List<ContactLink> replies = new ArrayList();
  public char indexLetter;
  public List<NameValue> pinyinParts;
  public String displayName;
  public long contactId;
  /**
   * The photo id of the contact.
   */
  public long contact;
  public String pinyin;
  public String initials;
  public long lastUsed;
  /**
   * The network accounts joined to this contact.
   */
  public List<ContactLink> links = new ArrayList<ContactLink>();
}
