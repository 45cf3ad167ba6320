// Recipients field of ShareDialog2: every edit is pushed to the facade and the status shown again (ShareDialog2.refreshContent).
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TextChangeListener2 implements ModifyListener {
  final ShareDialog2 owner;

  TextChangeListener2(ShareDialog2 owner) {
    this.owner = owner;
  }

  public void modifyText(ModifyEvent e) {
    owner.refreshContent();
  }
}
