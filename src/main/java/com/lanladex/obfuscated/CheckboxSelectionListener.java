/*
 * Keeps a SelectableItem in step with an SWT checkbox. Each selection event copies the button's
 * current checked state into the item through setSelected.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class CheckboxSelectionListener extends SelectionAdapter {
   
   /*synthetic*/ final SyncSelectionDialog owner;
   
   private final SelectableItem setting;
   
   private final Button checkBox;

   CheckboxSelectionListener(SyncSelectionDialog syncSelectionDialog, SelectableItem setting2, Button checkBox2) {
      super();
      owner = syncSelectionDialog;
      setting = setting2;
      checkBox = checkBox2;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      // The button already shows its new state when this runs, so the item receives the value the
      // click produced.
      setting.setSelected(checkBox.getSelection());
   }
}
