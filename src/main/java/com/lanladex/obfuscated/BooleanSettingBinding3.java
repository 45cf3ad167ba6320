/*
 * Property that ties a boolean setting to the ignore-filters flag of the user preferences. The
 * default value is read from the preferences, and a persisted value is written back to them.
 */
package com.lanladex.obfuscated;

class BooleanSettingBinding3 extends Property
{
	final AdsPropertiesFacade owner;
	private final UserPreferences source;

	BooleanSettingBinding3(final AdsPropertiesFacade owner, final String text, final int controlID, final UserPreferences settings)
	{
		super(text, controlID);
		this.owner = owner;
		this.source = settings;
	}

	@Override
	protected Boolean createDefaultValue()
	{
		return this.source.isIgnoreFilters();
	}

	protected Boolean identity(final Boolean value)
	{
		return value;
	}

	protected void setValue(final Boolean value)
	{
		// Writes back only when the value is not the same Boolean instance the preferences
		// currently report.
		if (value != createDefaultValue())
			this.source.setIgnoreFilters(value);
	}

	@Override
	protected void persistValue(final Object value)
	{
		setValue((Boolean) value);
	}

	@Override
	protected Object prepareValue(final Object value)
	{
		return identity((Boolean) value);
	}
}
