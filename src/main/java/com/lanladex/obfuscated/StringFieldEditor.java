/*
 * Text property that edits the owner's version field as a byte size. prepareValue validates the
 * text by parsing it and returns it unchanged. persistValue stores the normalized size back into
 * the owner, and the default value is the owner's current value formatted as a size.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class StringFieldEditor extends Property {
	final LocalCacheProperties owner;

	StringFieldEditor(LocalCacheProperties owner, String name, int size) {
		super(name, size);
		this.owner = owner;
	}

	protected String checkValue(String aValue) throws FeedbackException {
		// throws if the value is not a valid size
		ByteFormat.parseSize(aValue);
		return aValue;
	}

	@Override
	protected String createDefaultValue() {
		return ByteFormat.formatByteSize(this.owner.version);
	}

	protected void storeValue(String value) throws FeedbackException {
		this.owner.version = ByteFormat.normalizeSize(value);
	}

	@Override
	protected void persistValue(Object value) throws FeedbackException  {
		storeValue((String) value);
	}
	
	@Override
	protected Object prepareValue(Object value) throws FeedbackException {
		return checkValue((String)value);
	}

}
