/*
 * Adapts a NavigationFacade to the TooltipTarget interface as a back button. Its images, enabled
 * state, tooltip text and disposed flag all come from the controller, and refreshState records a
 * toolbar event before navigating back. The adapter keeps no state of its own beyond the
 * controller reference.
 */
package com.lanladex.obfuscated;

class NavigationToolbarAdapter implements TooltipTarget {
    NavigationToolbarAdapter(NavigationFacade controller) {
        this.controller = controller;
    }

    final NavigationFacade controller;

    /*
     * (non-Javadoc)
     * @see com.lanladex.obfuscated.TooltipTarget#getHoverColor()
     */
    public CountedImage getHoverColor() {
        // The three image getters read slots 0, 2 and 3 of the controller's left images; slot 1 is
        // not read here.
        return controller.getLeftImage(0);
    }

    /*
     * (non-Javadoc)
     * @see com.lanladex.obfuscated.TooltipTarget#getForeground()
     */
    public CountedImage getForeground() {
        return controller.getLeftImage(2);
    }

    /*
     * (non-Javadoc)
     * @see com.lanladex.obfuscated.TooltipTarget#getDisabledColor()
     */
    public CountedImage getDisabledColor() {
        return controller.getLeftImage(3);
    }

    /*
     * (non-Javadoc)
     * @see com.lanladex.obfuscated.TooltipTarget#refreshState()
     */
    public void refreshState() {
        // The analytics event, tagged with the root folder user's id, is sent before navigateBack
        // runs.
        Analytics.track(new ToolbarEvent(ElementFacade.getRootFolder().getUser().toLong(), "Toolbar.BackButton", false));
        controller.navigateBack();
    }

    /*
     * (non-Javadoc)
     * @see com.lanladex.obfuscated.TooltipTarget#isEnabled()
     */
    public boolean isEnabled() {
        // Enabled exactly when the main facade's context reports that a back step is possible.
        return controller.mainFacade.getContext().canGoBack();
    }

    /*
     * (non-Javadoc)
     * @see com.lanladex.obfuscated.TooltipTarget#isActive()
     */
    public boolean isActive() {
        // Never reports active, whatever the navigation state.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.lanladex.obfuscated.TooltipTarget#getToolTipText()
     */
    public String getToolTipText() {
        return LocalizedMessages.getString("NavigationFacade.0");
    }

    /*
     * (non-Javadoc)
     * @see com.lanladex.obfuscated.TooltipTarget#isDisposed()
     */
    public boolean isDisposed() {
        return controller.disposed;
    }
}
