/*
 * Feedback model for the properties page whose getDetail always returns null.
 */
package com.lanladex.obfuscated;

class EmptyTextSource extends FeedbackModel {
	EmptyTextSource(final CloudBoxPropertiesPage owner) {
		this.owner = owner;
	}

	
	final CloudBoxPropertiesPage owner;
	
	
	@Override
	public String getDetail() {
		return null;
	}
}
