/*
 * Passes a clicked link's text through the pane's withHttpPrefix, then hands it to the IconCache
 * service's loadImage together with the pane's display.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LinkSelectionListener3 extends SelectionAdapter {
  final FileDetailsPane host;

  LinkSelectionListener3(FileDetailsPane host) {
    this.host = host;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // A selection with no link text is ignored.
    if (e.text != null) {
      FacadeApplication.getService(IconCache.class).loadImage(
          this.host.getDisplay(), this.host.withHttpPrefix(e.text), false);
    }
  }
}
