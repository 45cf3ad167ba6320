/*
 * View message whose setHint ignores the hint text, updates ServerInfos with null, then refreshes
 * the owner's host, which must be a BrowserFacade.
 */
package com.lanladex.obfuscated;

class RefreshOnChangeHandler extends ViewMessage {
    final ContainerToolbarItems owner;

    RefreshOnChangeHandler(ContainerToolbarItems owner, String text, boolean fatal) {
        super(text, fatal);
        this.owner = owner;
    }

    @Override
    public void setHint(String hint) {
        ServerInfos.getInstance().update(null);
        ((BrowserFacade) owner.getHost()).refresh();
    }
}
