package com.lanladex.obfuscated;

/**
 * Checkbox for the file filter: checked means filters apply, so it shows and stores the inverse of
 * the ignore-filters preference.
 */
class FilterPropertyItem extends Property {
	final AdsPropertiesFacade owner;
	private final UserPreferences store;

	FilterPropertyItem(AdsPropertiesFacade owner, String name, int flags, UserPreferences store) {
		super(name, flags);
		this.owner = owner;
		this.store = store;
	}

	@Override
	protected Boolean createDefaultValue() {
		return !store.isIgnoreFilters();
	}

	@Override
	protected void persistValue(Object value) {
		store.setIgnoreFilters(!((Boolean) value));
	}

	@Override
	protected Object prepareValue(Object value) {
		return value;
	}
}
