/*
 * A menu action registered under ActionFactory2.TOOLS_FILTER_SETTINGS. Its label and availability
 * depend on isOff, and it offers a static confirmation helper.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.NotImplementedExceptio2;

import org.eclipse.swt.widgets.Shell;

public class ToolsFilterSettingsAction extends MenuAction {
    @Override
    public MenuAction initFacade(MainWindow main, ActionContext context) {
        return super.initWithName(main, ActionFactory2.TOOLS_FILTER_SETTINGS, context);
    }

    @Override
    public String getDisplayName() {
        // isOff returns false, so the "on" label is always chosen and isAvailable returns true.
        if (isOff()) {
            return LocalizedMessages.getString("ToolsFilterSettingsAction.off");
        }
        return LocalizedMessages.getString("ToolsFilterSettingsAction.on");
    }

    private boolean isOff() {
        return false;
    }

    @Override
    public void performAction(Selection selection, int columnIndex) throws FeedbackException {
        // Restricted accounts get a localized FeedbackException before anything else happens.
        if (ElementFacade.getAccountSettings().isRestricted()) {
            throw new FeedbackException(LocalizedMessages.getString("Error.ToolsFilterSettingsAction.18"));
        }
        throw new NotImplementedExceptio2();
    }

    /**
     * Shows the main window's confirmation dialog over the given shell with a localized message
     * and title, and returns its result.
     */
    public static final boolean confirmAction(Shell parent) {
        String message = LocalizedMessages.getString("ToolsFilterSettingsAction.1");
        String title = LocalizedMessages.getString("ToolsFilterSettingsAction.2");
        return FacadeApplication.getMainWindow().confirm(parent, message, title);
    }

    @Override
    public boolean isAvailable() {
        return !isOff();
    }
}
