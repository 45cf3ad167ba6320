package com.lanladex.obfuscated;

/**
 * Help menu entry that shows the usage guidelines page.
 */
public class HelpUsageAction extends MenuAction {

    @Override
    public MenuAction initFacade(final MainWindow mainFacade, final ActionContext origin) {
        return super.initWithName(mainFacade, ActionFactory2.HELP_USAGE_GUIDELINES, origin);
    }

    @Override
    public void performAction(final Selection sel, final int style) {
        showMessage(getDisplay(), ButtonImages.getGuidelinesPageUrl(), false);
    }
}
