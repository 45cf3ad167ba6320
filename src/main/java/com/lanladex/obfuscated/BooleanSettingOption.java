/*
 * A boolean property whose default is read from the flag4Clear setting of a backup element's
 * settings and whose saved value is written back to that same flag without conversion.
 */
package com.lanladex.obfuscated;

class BooleanSettingOption extends Property {
	BooleanSettingOption(ContactPropertiesFacade owner, String caption, int idx, BackupElement e) {
		super(caption, idx);
		this.owner = owner;
		this.settings = e;
	}
	        
    @Override
    protected Boolean createDefaultValue() {
    	return settings.getSettings().isFlag4Clear();
    }
    
    protected Boolean identity(Boolean v) {
		return v;
    }
    
    protected void applyValue(Boolean v) {
    	settings.getSettings().setFlag4Clear(v);
    }
    
    /**
     * The value is cast to Boolean, so any other type raises ClassCastException.
     */
    @Override
    protected void persistValue(Object value) {
    		applyValue((Boolean) value);
    }
    
    @Override
    protected Object prepareValue(Object value) {
    	return identity((Boolean) value);
    }
    
    final ContactPropertiesFacade owner;
	private final BackupElement settings;    
}
