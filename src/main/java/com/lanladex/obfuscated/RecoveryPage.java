package com.lanladex.obfuscated;

/**
 * Base page with permissive defaults: it can navigate, back is enabled, it is not loaded, committing
 * does nothing and it has no title.
 */
public abstract class RecoveryPage extends BaseView {

	/**
	 * Can be overridden to handle internal events. Does nothing by default.
	 */
	public void configureHeader(final DialogDescription recoveryManager) {
	}

	public boolean canNavigate() {
		return true;
	}

	public boolean isBackEnabled() {
		return true;
	}

	public void commit() {
	}

	public boolean isLoaded() {
		return false;
	}

	public String getTitle() {
		return null;
	}
}
