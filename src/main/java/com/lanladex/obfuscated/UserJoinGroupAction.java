/*
 * A hint action that, when triggered, ignores the url, clears the selection on the owner's
 * BrowserFacade host and runs its user-join-group header action.
 */
package com.lanladex.obfuscated;

class UserJoinGroupAction
  extends RemoveHintAction
{
  final ContainerToolbarItems owner;
  
  UserJoinGroupAction(ContainerToolbarItems owner, String text, String description, boolean alwaysShow, boolean enabled)
  {
    super(text, description, alwaysShow, enabled);
    this.owner = owner;
  }
  
  @Override
  public void setHint(String url) {
    ((BrowserFacade)owner.getHost()).clearSelection();
    

    ((BrowserFacade)owner.getHost()).getActionFactory().getUserJoinGroupHeaderAction(null).execute();
  }
}
