/*
 * Tooltip target behind the toolbar's up button. It takes its images from the navigation facade,
 * and when activated it records an analytics event and navigates one level up.
 */
package com.lanladex.obfuscated;

class ToolbarNavigation implements TooltipTarget {
    final NavigationFacade host;

    ToolbarNavigation(NavigationFacade navigationFacade) {
        this.host = navigationFacade;
    }

    /**
     * Each image uses a different index into the facade's up-button images.
     */
    public CountedImage getHoverColor() {
        return this.host.getUpImage(0);
    }

    public CountedImage getForeground() {
        return this.host.getUpImage(2);
    }

    public CountedImage getDisabledColor() {
        return this.host.getUpImage(3);
    }

    public void refreshState() {
        // The event is logged with the root folder user's id before navigation.
        Analytics.track(new ToolbarEvent(ElementFacade.getRootFolder().getUser().toLong(), "Toolbar.UpButton", false));
        this.host.navigateUp();
    }

    public boolean isEnabled() {
        // The button is enabled only when the current context has a parent to go up to.
        return this.host.mainFacade.getContext().hasParent();
    }

    public boolean isActive() {
        return false;
    }

    public String getToolTipText() {
        return LocalizedMessages.getString("NavigationFacade.2");
    }

    public boolean isDisposed() {
        return this.host.disposed;
    }
}
