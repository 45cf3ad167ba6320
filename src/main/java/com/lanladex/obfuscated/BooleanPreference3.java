/*
 * Binds a preference property with an id and order to a UserPreferences tristate: the default
 * comes from resolveTristate given false, and storing writes the Boolean back through setTristate.
 */
package com.lanladex.obfuscated;

class BooleanPreference3 extends Property {

    final PropertiesDialogFacade owner;

    private final UserPreferences value;

    BooleanPreference3( PropertiesDialogFacade owner,
                        String id,
                        int order,
                        UserPreferences value ) {
        super( id, order );
        this.owner = owner;
        this.value = value;
    }

    protected Boolean createDefaultValue() {
        return value.resolveTristate( false );
    }

    protected Boolean normalize( Boolean val ) {
        return val;
    }

    protected void storeValue( Boolean val ) {
        value.setTristate( val );
    }

    /**
     * Casts to Boolean, so any other input type fails with ClassCastException.
     */
    protected void persistValue( Object input ) {
        storeValue( ( Boolean ) input );
    }

    protected Object prepareValue( Object input ) {
        return normalize( ( Boolean ) input );
    }
}
