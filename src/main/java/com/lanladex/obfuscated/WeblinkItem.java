/*
 * Describes a link dialog from a URL and a flag: the header pairs a localized heading with the
 * URL, the title is localized text, and the flag chooses which of two icon paths is returned.
 */
package com.lanladex.obfuscated;

public class WeblinkItem extends AbstractDialog {
	private String url;
	private boolean worldLink;

	public WeblinkItem(String url, boolean worldLink) {
		this.url = url;
		this.worldLink = worldLink;
	}

	@Override
	public DialogDescription getHeader() {
		return new DialogDescription(LocalizedMessages
				.getString("WeblinkFacade.Header.Title"), url);
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("WeblinkFacade.Title");
	}

	public String getIconPath() {
		// World links and email links use different icons.
		return worldLink ? "misc/world_link.png" : "misc/email_link.png";
	}
}
