/*
 * Routes a tap on a row of the add-account list to the ActionItem at the same position in the
 * activity's options, and calls that item's own click listener with the tapped view.
 */
package com.talletia.hub.view.activity;

import android.view.View;
import android.widget.AdapterView;

import com.talletia.hub.adapter.data.ActionItem;

final class AccountItemClickListener2  
  implements AdapterView.OnItemClickListener
{
  final AddAccountActivity activity;

  AccountItemClickListener2(AddAccountActivity addAccountActivity)
  {
    this.activity = addAccountActivity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    ((ActionItem)this.activity.options.get(position)).clickListener.onClick(view);
  }
}
