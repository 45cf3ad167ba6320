package com.lanladex.application.resources;

/**
 * Kinds of link in localized content. Each constant carries a short code, returned by getType; the
 * four codes are distinct.
 */
public enum Messages$LinkType {
			/**
			 * Link type is external, e.g. the localized content is redirected to
			 * an Internet domain.
			 */
			EXTERNAL("ext"),
			/**
			 * Link type is internal, e.g. the localized content is redirected to
			 * an internal application URI.
			 */
			INTERNAL("int"),
			/**
			 * Link type is a command, e.g. the localized content is activating an
			 * application command.
			 */
			COMMAND("comm"),
			/**
			 * Link type is a navigation action, e.g. the localized content is
			 * redirected to a remote action from the application navigation.
			 */
			NAVIGATION("navi");
	
	private final String type;
	
	Messages$LinkType(String type) {
		this.type = type;
	}
	
	public String getType() {
		return type;
	}
}
