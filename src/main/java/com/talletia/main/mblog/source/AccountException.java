/*
 * Checked exception AccountFactory throws for a null or unknown service name.
 */
package com.talletia.main.mblog.source;

public final class AccountException extends Exception
{
  public AccountException(String message)
  {
    super(message);
  }
}
