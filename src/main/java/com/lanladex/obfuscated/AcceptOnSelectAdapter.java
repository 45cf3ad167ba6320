/*
 * Turns a selection on an SWT widget into a call to accept() on the given group invitation node;
 * the selection event itself is not read.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AcceptOnSelectAdapter extends SelectionAdapter {
  final DetailsView outer;
  private final GroupInvitationNode callback;
  AcceptOnSelectAdapter( DetailsView outer, GroupInvitationNode callback ) {
    super();
    this.outer = outer;
    this.callback = callback;
  }
  @Override
  public void widgetSelected( final SelectionEvent event ) {
    callback.accept();
  }
}
