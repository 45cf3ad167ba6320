package com.lanladex.obfuscated;

class ElementVisitorAdapter implements ItemSink {
	final SessionManager sessionManager;
	private final BackupElement ele;

	ElementVisitorAdapter(final SessionManager session, final BackupElement element) {
		sessionManager = session;
		ele = element;
	}

	public void applyElement(final LogoutListener visitor) {
		visitor.visit(ele);
	}

	/**
	 * Only LogoutListener objects are accepted, and anything else fails the cast.
	 */
	public void accept(Object obj) {
		applyElement((LogoutListener) obj);
	}
}
