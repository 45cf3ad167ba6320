/*
 * When the window's widget is disposed, fires a window-closed sync event on the client session's
 * event bus, passing the window and its shell.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class WindowDisposeListener implements DisposeListener {
   final BrowserWindow window;


   WindowDisposeListener(BrowserWindow window) {
      this.window = window;
   }

   public void widgetDisposed(DisposeEvent e) {
      ClientSession2.getEventBus().fire(SyncEvent.WINDOW_CLOSED, this.window, this.window.shell);
   }
}
