/*
 * Supplies the OK button label of a feedback model from the owning wizard's waiter limit, and is
 * always visible.
 */
package com.lanladex.obfuscated;

class FindFriendsActionItem extends FeedbackModel {
  final FindGroupsWizard owner;

  FindFriendsActionItem(FindGroupsWizard owner) {
    this.owner = owner;
  }

	@Override
	public String getOkLabel() {
		// A limit of 0 gives the join label, 1 gives "find more", and any other value the general
		// action label.
		switch (owner.getWaiter().getLimit()) {
		  case 0:
		    return LocalizedMessages.getString("FindGroupsWizardFacade.Join");       
		    
  	case 1:
  		return LocalizedMessages.getString("FindFriendsDialog.FindMore");
  	default:
  		return LocalizedMessages.getString("FindFriendsDialog.Action");
		}
	}

	@Override
	public boolean isVisible() {
		return true;
	}
}
