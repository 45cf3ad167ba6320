/*
 * Titled icon entry whose createControl builds a BackupFolderPropertiesPage in the given container
 * from the descriptor's general page; the owner is kept in a package-visible field.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Composite;

/**
 * Configuration page entry whose widget shows the descriptor's general page.
 */
class WidgetBinding extends TitledIconItem
{
    final ComponentHost owner;

	private final PreferencesDialog descriptor;

	WidgetBinding(ComponentHost owner, String key, ImageLoader3 image, PreferencesDialog descriptor)
	{
		super(key, image);
	    this.owner = owner;
		this.descriptor = descriptor;
	}

    public SectionPage createControl(Composite container)
    {
        return new BackupFolderPropertiesPage(container, descriptor.getGeneralPage());
    }

}
