/*
 * Exposes the visible flag of one NotificationSettings object as a boolean property. The default
 * is read from that flag, a prepared value is returned as is, and persisting writes it back
 * through setVisible.
 */
package com.lanladex.obfuscated;

/**
 * Binds a boolean property to the enabled flag of notification settings. Values pass through
 * unchanged.
 */
class BooleanSettingTask extends Property {
	final ContactPropertiesFacade outer;

	BooleanSettingTask(ContactPropertiesFacade outer, String field, int type, NotificationSettings settings2) {
		super(field, type);
		this.outer = outer;
		this.settings = settings2;
	}

	private final NotificationSettings settings;

	@Override
	protected Boolean createDefaultValue() {
		return settings.isVisible();
	}

	protected Boolean transform(Boolean value) {
		return value;
	}

	protected void applyValue(Boolean value) {
		settings.setVisible(value);
	}

	@Override
	protected void persistValue(Object value) {
		// A stored object that is not a Boolean fails the cast here.
		applyValue((Boolean) value);
	}

	@Override
	protected Object prepareValue(Object value) {
		return transform((Boolean) value);
	}
}
