/*
 * Clears the shared icon cache taken from the application's service lookup, then builds a resize
 * dialog for the facade on the shell the holder returns for the control, and opens it.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

 class DialogOpener3 implements Runnable {

  private final ResizeDialogFacade facade;
private final Control control;
final DialogHolder holder;

  DialogOpener3(DialogHolder holder, Control control, ResizeDialogFacade facade) {
    this.holder = holder;
    this.control = control;
    this.facade = facade;
  }

  public void run() {
    IconCache iconCache = FacadeApplication.getService(IconCache.class);
    iconCache.clear();
    Shell shell = holder.getShell(control);
    ResizeDialog dialog = new ResizeDialog(shell, facade);
    dialog.open();
  }
}
