/*
 * Exposes one boolean setting of a privacy properties page. Its default value is read from the
 * message's enabled flag, values pass through prepare unchanged, and persist writes the value back
 * to that same message.
 */
package com.lanladex.obfuscated;

class BooleanElementSetting extends Property {

	final PrivacyPropertiesPage owner;
	private final ElementKeySetMessage message;

	BooleanElementSetting(PrivacyPropertiesPage settingsOwner, String str, int i, ElementKeySetMessage elementKeySetMessage) {
		super(str, i);
		this.owner = settingsOwner;
		this.message = elementKeySetMessage;
	}

	@Override
	protected Boolean createDefaultValue() {
		return this.message.isEnabled();
	}

	protected Boolean prepare(Boolean bool) {
		return bool;
	}

	protected void persist(Boolean bool) {
		this.message.setEnabled(bool);
	}

	@Override
	protected void persistValue(Object obj) {
		persist((Boolean) obj);
	}

	@Override
	protected Object prepareValue(Object obj) {
		return prepare((Boolean) obj);
	}
}
