/*
 * Describes one signed-in account for display. equals and hashCode look only at title and
 * userName, so entries with the same title and user name are equal even when id, photo or type
 * differ.
 */
package com.talletia.main.model;

public final class AccountEntry 
{
  public String photoUrl;
  public String accountType;
  public String title;
  public String userName;
  public String userId;
  
  @Override
  public final boolean equals(Object other)
  {
    boolean result = true;
    if (this != other)
    {
      if (other == null)
        result = false;
      else if (getClass() != other.getClass())
        result = false;
      else
      {
        AccountEntry entry = (AccountEntry)other;
        // Null fields equal only null; a title mismatch returns at once.
        if (this.title == null)
        {
          if (entry.title != null)
            return false;
        }
        else if (!this.title.equals(entry.title))
          return false;
        if (this.userName == null)
        {
          if (entry.userName != null)
            result = false;
        }
        else if (!this.userName.equals(entry.userName))
          result = false;
      }
    }
    return result;
  }

  @Override
  public final int hashCode()
  {
    int nameHash = 0;
    int titleHash;
    if (this.title == null)
      titleHash = 0;
    else
      titleHash = this.title.hashCode();
    // Standard 31-multiplier scheme over the same two fields; with both null the hash is (0 + 31)
    // * 31 + 0 = 961.
    int result = titleHash + 31;
    if (this.userName != null)
      nameHash = this.userName.hashCode();
    return result * 31 + nameHash;
  }
}
