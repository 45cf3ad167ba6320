/*
 * On selection, opens PreferencesDialog over the ExpiredStorageDialog's shell with argument 3. A
 * NotLoggedInModelException is caught and ignored, so the click then has no visible effect.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.NotLoggedInModelException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowDialogListener2 extends SelectionAdapter
{
  final ExpiredStorageDialog parent;

  ShowDialogListener2(ExpiredStorageDialog panel)
  {
    this.parent = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event)
  {
    try
    {
      PreferencesDialog.open(this.parent.getShell(), 3);
    }
    catch (NotLoggedInModelException e)
    {
    }
  }
}
