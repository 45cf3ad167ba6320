/*
 * Turns a setHint call into running the host's add-to-friends action and then refreshing the host,
 * ignoring the hint string.
 */
package com.lanladex.obfuscated;

class AddToFriendsAction extends RemoveHintAction {
    final ContainerToolbarItems owner;

    AddToFriendsAction(ContainerToolbarItems owner, String s, String s1, boolean flag, boolean flag1) {
        super(s, s1, flag, flag1);
        this.owner = owner;
    }

    /**
     * The owner's host must be a BrowserFacade, or both casts throw ClassCastException.
     */
    @Override
    public void setHint(String s) {
        ((BrowserFacade) this.owner.getHost()).getActionFactory().getUserAddToFriendsAction(null).execute();
        ((BrowserFacade) this.owner.getHost()).refresh();
    }
}
