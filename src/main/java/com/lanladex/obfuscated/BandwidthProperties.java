/*
 * Builds a settings group with a localized title and description and fills it in the constructor.
 * Two fields are created, registered with the group and kept so the getters can return them. A
 * third integer field is added only if the static showExperimental flag is true when the group is
 * constructed.
 */
package com.lanladex.obfuscated;

public class BandwidthProperties extends PropertyGroup
{

	ConnectionSettings facade;

	private Property uploadProperty;

	private Property pingProperty;

	public BandwidthProperties(ConnectionSettings facade)
	{
		super(LocalizedMessages.getString("BandwidthPropertiesFacade.0"), //$NON-NLS-N$
			LocalizedMessages.getString("BandwidthPropertiesFacade.1")); //$NON-NLS-N$
		this.facade = facade;

		uploadProperty = createUploadProperty();
		super.addProperty(uploadProperty);

		pingProperty = createPingProperty();
		super.addProperty(pingProperty);

		if (showExperimental)
			super.addProperty(new IntegerSettingField(this, "[experimental] RTT to storage.example", 2048)); //$NON-NLS-N$

	}

	public Property getUploadProperty()
	{
		return uploadProperty;
	}

	private Property createUploadProperty()
	{
		return new UploadSettingField(this, LocalizedMessages.getString("BandwidthPropertiesFacade.3"), 2048); //$NON-NLS-N$

	}

	private Property createPingProperty()
	{
		return new BandwidthSettingField(this, LocalizedMessages.getString("BandwidthPropertiesFacade.9"), 2048); //$NON-NLS-N$
	}

	public Property getPingProperty()
	{
		return pingProperty;
	}

	/**
	 * Read only in the constructor, so changing it affects only groups built afterwards.
	 */
	public static boolean showExperimental = false;
}
