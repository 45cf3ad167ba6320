package com.lanladex.obfuscated;

class ElementVisitorAdapter implements ItemSink {
	final SessionManager sessionManager;
	private final BackupElement element;

	ElementVisitorAdapter(final SessionManager session, final BackupElement element) {
		sessionManager = session;
		this.element = element;
	}

	public void applyElement(final LogoutListener visitor) {
		visitor.visit(element);
	}

	/**
	 * Only LogoutListener objects are accepted, and anything else fails the cast.
	 */
	public void accept(Object obj) {
		applyElement((LogoutListener) obj);
	}
}
