/*
 * Text span that opens a user's profile when tapped: the click starts UserProfileActivity2 from
 * the stored context, passing the account type and user name given at construction.
 */
package com.talletia.main.model;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.talletia.main.view.activity.UserProfileActivity2;

public final class MentionSpan extends ClickableSpan
{
  private String userName;
  private Context context;
  private String accountType;

  public MentionSpan(String userName, Context context, String accountType)
  {
    this.userName = userName;
    this.context = context;
    this.accountType = accountType;
  }

  @Override
  public final void onClick(View view)
  {
    Intent intent = new Intent(this.context, UserProfileActivity2.class);
    intent.putExtra("accountType", this.accountType);
    intent.putExtra("userName", this.userName);
    // The toolbar extra is fixed to "chat" for every mention.
    intent.putExtra("toolbar", "chat");
    this.context.startActivity(intent);
  }
}
