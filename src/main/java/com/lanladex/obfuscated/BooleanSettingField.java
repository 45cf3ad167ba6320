package com.lanladex.obfuscated;

/**
 * Maps this property to the preferences' recursive flag; the default is read from the store.
 */
class BooleanSettingField extends Property {
	final AdsPropertiesFacade owner;
	private final UserPreferences store;

	BooleanSettingField(AdsPropertiesFacade op, String name_,
			int version_, UserPreferences p) {
		super(name_, version_);
		this.owner=op;
		store = p;
	}

	protected Boolean createDefaultValue() {
		return store.isRecursive();
	}

	protected Boolean transform(Boolean value) {
		return value;
	}

	protected void saveValue(Boolean value) {
		store.setRecursive(value);
	}

	protected void persistValue(Object value) {
		saveValue(((Boolean) value));
	}

	protected Object prepareValue(Object value) {
		return transform(((Boolean) value));
	}
}
