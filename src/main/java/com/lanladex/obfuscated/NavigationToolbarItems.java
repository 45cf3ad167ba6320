/*
 * Every button query is delegated to the NavigationFacade owner. The images come from
 * getRightImage at indexes 0, 2 and 3, the enabled state from the context's canGoForward, and the
 * disposed state from the owner's flag.
 */
package com.lanladex.obfuscated;

/**
 * Provides the images, tooltip and action for the toolbar's forward button.
 */
class NavigationToolbarItems implements TooltipTarget {
    
    final NavigationFacade owner;
    
    NavigationToolbarItems(NavigationFacade facade) {
        owner = facade;
    }

    @Override
    public CountedImage getHoverColor() {
        return owner.getRightImage(0);
    }

    @Override
    public CountedImage getForeground() {
        return owner.getRightImage(2);
    }

    @Override
    public CountedImage getDisabledColor() {
        return owner.getRightImage(3);
    }
    
    @Override
    public void refreshState() {
        // The analytics event is sent before navigating and carries the root folder user's id as a
        // long.
        Analytics.track(new ToolbarEvent(ElementFacade.getRootFolder().getUser().toLong(), "Toolbar.ForwardButton", false));
        owner.navigateForward();
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return owner.mainFacade.getContext().canGoForward();
    }
    
    @Override
    public String getToolTipText() {
        return LocalizedMessages.getString("NavigationFacade.1");
    }

    @Override
    public boolean isDisposed() {
        return owner.disposed;
    }
}
