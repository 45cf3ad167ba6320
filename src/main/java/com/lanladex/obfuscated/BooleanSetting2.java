package com.lanladex.obfuscated;

class BooleanSetting2 extends Property {
	private final SessionInfo setting;
	final NatSettingsPage owner;
	
	BooleanSetting2(NatSettingsPage owner, String key, String label, int style, SessionInfo field) {
		super(key, label, style);
		this.owner = owner;
		this.setting = field;
	}
	
	protected Boolean refreshOwner(Boolean value) {
		owner.fireChanged();
		return value;
	} 
	
	@Override
	protected Boolean createDefaultValue() {
		return setting.isMuted();
	} 
	
	protected void applyBoolean(Boolean value) {
		// Writes only when the value differs from the current muted state.
		if (!value.equals(createDefaultValue())) setting.setMuted(value);
	} 
	
	@Override
	protected void persistValue(Object value) {
		this.applyBoolean((Boolean)value);
	} 
	
	@Override
	protected Object prepareValue(Object value) {
		// Every prepared value first updates the page controls and is then passed on unchanged.
		return refreshOwner((Boolean)value);
	} 
}
