package com.lanladex.obfuscated;

/**
 * Help menu entry that shows the release notes page.
 */
public class ReleaseNotesAction extends MenuAction {

    @Override
    public MenuAction initFacade(final MainWindow mainFacade, final ActionContext origin) {
        return super.initWithName(mainFacade, ActionFactory2.HELP_RELEASE_NOTES, origin);
    }

    @Override
    public void performAction(final Selection sel, final int style) {
        showMessage(getDisplay(), ButtonImages.getReleaseNotesUrl(), false);
    }
}
