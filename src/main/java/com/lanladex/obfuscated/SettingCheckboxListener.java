/*
 * Keeps the owning dialog's flag in step with an SWT checkbox, copying the button's checked state
 * on each selection, with the dialog and button fixed at construction.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class SettingCheckboxListener extends SelectionAdapter {
   
   /*synthetic*/ final DropMetaDialog owner;
   
   private final Button checkBox;

   SettingCheckboxListener(DropMetaDialog dropMetaDialog, Button button) {
      super();
      owner = dropMetaDialog;
      checkBox = button;
   }

   /**
    * Each event overwrites the flag, so only the latest checkbox state remains.
    */
   @Override
   public void widgetSelected(SelectionEvent event) {
      // Stores the checkbox state straight into the dialog's notAgain flag.
      owner.notAgain = checkBox.getSelection();
   }
}
