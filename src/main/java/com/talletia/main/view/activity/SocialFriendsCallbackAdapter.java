/*
 * Ties an ActionHandler to the social friends activity; it only stores the activity and declares
 * no methods itself.
 */
package com.talletia.main.view.activity;

import com.talletia.main.view.component.ActionHandler;

final class SocialFriendsCallbackAdapter implements ActionHandler {
  final ZteSocialFriendsActivity activity;

  SocialFriendsCallbackAdapter(ZteSocialFriendsActivity activity) {
    this.activity = activity;
  }

}
