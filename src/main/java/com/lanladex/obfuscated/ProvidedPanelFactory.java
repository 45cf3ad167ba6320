package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Composite;

/**
 * Preferences tab that builds the connection page around the dialog's connection settings.
 */
class ProvidedPanelFactory extends TitledIconItem {
	final ComponentHost owner;

	private final PreferencesDialog descriptor;

	ProvidedPanelFactory(ComponentHost owner, String title, ImageLoader3 icon, PreferencesDialog descriptor) {
		super(title, icon);
		this.owner = owner;
		this.descriptor = descriptor;
	}

	public SectionPage createControl(Composite parent) {
		return new BandwidthPropertiesPage(parent, descriptor.getAdvancedPage());
	}
}
