package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.io.IOException;

/**
 * The local cache of this computer: its current occupation (OccupationValue, read only) and its
 * size (StringFieldEditor, kept in version), which save hands to the cache client.
 */
public class LocalCacheProperties extends PropertyGroup {

	/** The cache size in bytes. */
	long version;

	private final Client client;

	public LocalCacheProperties(Client client) {
		super(LocalizedMessages.getString("LocalCacheProperties.0"));
		this.client = client;
		this.version = client.getFreeSpaceInfo().getCapacity();
		addProperty(new OccupationValue(this, LocalizedMessages.getString("LocalCacheProperties.1"), 8, client));
		addProperty(new StringFieldEditor(this, LocalizedMessages.getString("LocalCacheProperties.2"), 2048));
	}

	/**
	 * A changed size is applied to the cache, which evicts entries when it shrinks below its
	 * occupation.
	 */
	@Override
	public void save() throws FeedbackException {
		super.save();
		if (version != client.getFreeSpaceInfo().getCapacity()) {
			try {
				client.setCapacity(version);
			} catch (IOException e) {
				throw new FeedbackException(e);
			}
		}
	}
}
