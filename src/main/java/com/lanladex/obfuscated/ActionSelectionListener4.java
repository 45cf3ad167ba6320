/*
 * Forwards each SWT widget selection to the owning panel so its link buttons are recomputed, and
 * keeps no other state.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionListener4 extends SelectionAdapter {
   
   /*synthetic*/ final SharePermissionsPanel owner;

   ActionSelectionListener4(SharePermissionsPanel preferencesRefresher) {
      super();
      owner = preferencesRefresher;
   }

   /**
    * Only widgetSelected is overridden, so default selections fall through to the adapter's empty
    * method.
    */
   @Override
   public void widgetSelected(SelectionEvent se) {
      // Refreshes the owner's link buttons on every selection.
      owner.updateLinkButtons();
   }
}
