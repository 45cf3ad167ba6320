/*
 * Binds a boolean property to a FolderViewSettings flag. The default is read from the setting,
 * values pass through unchanged, and persisting writes them back to the setting.
 */
package com.lanladex.obfuscated;

class BooleanSettingBinding2 extends Property {
   final PropertiesDialogFacade owner;
   private final FolderViewSettings setting;


   BooleanSettingBinding2(PropertiesDialogFacade owner, String name, int index, FolderViewSettings setting) {
      super(name, index);
      this.owner = owner;
      this.setting = setting;
   }

   @Override
   protected Boolean createDefaultValue() {
      return this.setting.isEnabled();
   }

   protected Boolean normalize(Boolean rawValue) {
      return rawValue;
   }

   protected void saveValue(Boolean value) {
      this.setting.setEnabled(value);
   }

   @Override
   protected void persistValue(Object value) {
      // A non-Boolean value makes this cast throw ClassCastException.
      this.saveValue((Boolean)value);
   }

   @Override
   protected Object prepareValue(Object rawValue) {
      return this.normalize((Boolean)rawValue);
   }
}
