/*
 * A Boolean property for the transfer-enabled setting: its default is read from the given
 * TransferSettings, while persisting writes to the global config and, on true, asks the owner's
 * startup checker for an update check.
 */
package com.lanladex.obfuscated;

class BooleanSettingTask3
    extends Property {
    final StartupPropertiesFacade owner;
    private final TransferSettings  valueSource;

    BooleanSettingTask3(StartupPropertiesFacade xrefparam, String name,int id,TransferSettings source) {
        super(name,id);
        owner=xrefparam;
        valueSource=source;
    }

    @Override
    protected Boolean createDefaultValue() {
        return (valueSource.isEnabled());
    }

    protected Boolean passThrough(Boolean from) {     return from;    }

    /**
     * Writes the startup setting. The startup check runs only when the value is true.
     */
    protected void applyValue(Boolean to) {     SettingsHolder.getInstance().getConfig().getTransferSettings().setEnabled(to);
                    if (to.booleanValue()) {     owner.startupChecker.checkUpToDate(); }
            }

    /**
     * A non-Boolean value fails the cast with ClassCastException, and a null value fails inside
     * applyValue when it is unboxed.
     */
    @Override
    protected void persistValue(Object to) {  applyValue((Boolean)to);}
    @Override
    protected Object prepareValue(Object from) { return passThrough((Boolean)from); }
}
