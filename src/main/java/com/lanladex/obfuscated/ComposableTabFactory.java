/*
 * Builds a titled, icon-labelled tab whose control is a password properties page. That page is fed
 * by the security page that the given preferences dialog supplies when the control is created.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.Composite;

class ComposableTabFactory extends TitledIconItem {
    final ComponentHost outer;
    private final PreferencesDialog factory;

    ComposableTabFactory(ComponentHost outer, String title, ImageLoader3 imageLoader,
            PreferencesDialog factory) {
        super(title, imageLoader);
        this.outer = outer;
        this.factory = factory;
    }

    public SectionPage createControl(Composite parent) throws FeedbackException {
        return new PasswordPropertiesPage(parent, factory.getSecurityPage());
    }
}
