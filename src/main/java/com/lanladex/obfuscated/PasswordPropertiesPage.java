/*
 * Fills the account preferences page from the AccountPreferencePage controller: the general
 * section, then notifications, then security, with fill labels between them. The security section
 * appears only if it has at least one property. save hands off to the controller.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class PasswordPropertiesPage extends SectionPage {

	public PasswordPropertiesPage(Composite composite, PageController controller) {
		super(composite, controller);
	}

	@Override
	public void buildContent(Composite composite) {
		// The controller must be an AccountPreferencePage, or the cast throws ClassCastException.
		ElementListComposite section = addSection(((AccountPreferencePage) getController()).getGeneralPrefs());
		// Children 1, 3 and 5 span three grid columns and child 7 spans two. The general section
		// needs at least eight children, or index 7 throws ArrayIndexOutOfBoundsException.
		section.getChildren()[1].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		section.getChildren()[3].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		section.getChildren()[5].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		section.getChildren()[7].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		WidgetFactory.createFormLabel(section, LocalizedMessages.getString("PasswordPropertiesFacade.7"));

		WidgetFactory.createFillLabel(composite, false);

		addSection(((AccountPreferencePage) getController()).getNotificationPrefs());

		WidgetFactory.createFillLabel(composite, false);

		PrivacyPropertiesPage privacy = ((AccountPreferencePage) getController()).getSecurityPrefs();

		if (privacy.getProperties().size() > 0) {
			addSection(privacy);
		}
	}

	@Override
	public void save() throws FeedbackException, InterruptedException {
		getController().save();
	}

}
