/*
 * Page whose controller must be a NotificationPreferencesPage: it adds the controller's main
 * settings section and then its email settings section, and saving is handed to the controller,
 * whose FeedbackException passes through.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.Composite;

public class NotificationPreferencesPane extends SectionPage {

    public NotificationPreferencesPane(Composite parent, PageController controller) {
        super(parent, controller);
    }

    @Override
    public void buildContent(Composite outer) {
        addSection(((NotificationPreferencesPage) getController())
            .getMainSettings());
        addSection(((NotificationPreferencesPage) getController())
            .getEmailSettings());
    }

    @Override
    public void save() throws FeedbackException {
        ((NotificationPreferencesPage) getController()).save();
    }
}
