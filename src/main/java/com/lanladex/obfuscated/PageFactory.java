package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.Composite;

/**
 * Preferences tab that builds the advanced page around the dialog's advanced preferences
 * (PreferencesDialog.getAboutPage).
 */
class PageFactory extends TitledIconItem {
	final ComponentHost owner;

	private final PreferencesDialog descriptor;

	PageFactory(ComponentHost owner, String title, ImageLoader3 icon, PreferencesDialog descriptor) {
		super(title, icon);
		this.owner = owner;
		this.descriptor = descriptor;
	}

	public SectionPage createControl(Composite parent) throws FeedbackException {
		return new AdvancedPreferencesPagePane(parent, descriptor.getAboutPage());
	}
}
