/*
 * Forwards a default selection, such as a double-click or Enter, to the owning BackupPanel's
 * preview handler.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TreeSelectionAction
  extends SelectionAdapter
{
  final BackupPanel owner;
  
  TreeSelectionAction(BackupPanel owner)
  {
    super();
    this.owner = owner;
  }
  
  @Override
  public void widgetDefaultSelected(SelectionEvent event) {
    owner.preview.handleSelection();
  }
}
