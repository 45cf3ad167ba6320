// The advanced preferences tab PageFactory builds: the general and synchronization property groups of an AdvancedPreferencesPage, and the local server address switch with a link to the address it serves at.
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

public class AdvancedPreferencesPagePane extends SectionPage {

	public AdvancedPreferencesPagePane(Composite parent, AdvancedPreferencesPage page) {
		super(parent, page);
	}

	@Override
	protected void buildContent(Composite parent) {
		AdvancedPreferencesPage page = (AdvancedPreferencesPage) getController();
		addSection(page.getGeneralPrefs());
		addSection(page.getSyncPrefs());

		Button checkbox = WidgetFactory.createCheckButton(parent, page.getAdvancedPrefs().isAutoDetectAddress(),
				LocalizedMessages.getString("AdvancedPreferencesPage.AutoDetectAddress"), 2);
		Link link = WidgetFactory.createLink(parent, SWT.NONE);
		link.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		updateStatusLink(link, page.getAdvancedPrefs());
		link.addSelectionListener(new AdvancedLinkSelectionListener(this, link));
		checkbox.addSelectionListener(new ToggleLinkSelectionListener(this, page, checkbox, link, parent));
	}

	/**
	 * Shows the address the local server answers at, as a link that opens it.
	 */
	void updateStatusLink(Link link, ServerAddressSetting setting) {
		String address = "http://" + setting.getAddress() + ":" + setting.getPort();
		link.setText(LocalizedMessages.markExternalLinks(LocalizedMessages.getString("AdvancedPreferencesPage.ServerAddress",
				LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, address))));
	}

	@Override
	public void save() throws FeedbackException, InterruptedException {
		validateSections();
		getController().save();
	}
}
