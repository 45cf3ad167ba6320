package com.lanladex.obfuscated;

import java.util.List;

/**
 * The sharing of an element a commit stored, as the commit reply's header (ChangeSet) reports it:
 * the keys of those who receive the element besides its owner, empty while it is kept private.
 */
public class ShareInfo {

	private final List recipients;

	public ShareInfo(List recipients) {
		this.recipients = recipients;
	}

	public List getRecipients() {
		return recipients;
	}
}
