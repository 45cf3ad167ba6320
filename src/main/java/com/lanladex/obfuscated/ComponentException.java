/*
 * Abstract checked exception that carries the name of the failing component, whether the failure
 * happened during an update, and a settable broken-setup flag. Subclasses supply the backend type.
 */
package com.lanladex.obfuscated;

public abstract class ComponentException extends Exception {
   private static final long serialVersionUID = 1L;
   private String componentName;
   private boolean isUpdate;
   private boolean brokenSetup = false;


   public ComponentException(String componentName, Throwable cause, boolean isUpdate) {
      // isUpdate is set only by this constructor; the two-argument form leaves it false.
      this(componentName, cause);
      this.isUpdate = isUpdate;
   }

   public ComponentException(String componentName, Throwable cause) {
      super(cause);
      this.componentName = componentName;
   }

   public String getComponentName() {
      return this.componentName;
   }

   public boolean isUpdate() {
      return this.isUpdate;
   }

   public abstract DriveBackend getType();

   public void setSetupBroken(boolean brokenSetup) {
      this.brokenSetup = brokenSetup;
   }

   public boolean isSetupBroken() {
      return this.brokenSetup;
   }
}
