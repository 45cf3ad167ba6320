/*
 * Titled item with an icon whose createControl builds an InvitationSettingsPanel in the given
 * parent, from the account page of the stored PreferencesDialog.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Composite;

class DialogPanelFactory extends TitledIconItem
{
	final ComponentHost host;

	private final PreferencesDialog provider;

	DialogPanelFactory( final ComponentHost host, String title, ImageLoader3 icon,
			final PreferencesDialog provider )
	{
		super( title, icon );
		this.host = host;
		this.provider = provider;
	}

	public SectionPage createControl( Composite parent )
	{
		return new InvitationSettingsPanel(
				parent,provider.getAccountPage() );
	}
}
