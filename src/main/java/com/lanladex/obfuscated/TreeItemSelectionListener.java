/*
 * Selection handler that reveals the tree item for a fixed perspective in the host's tree by
 * expanding it and scrolling it to the top.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeItem;

class TreeItemSelectionListener extends SelectionAdapter
{
  final PerspectiveComposite host;
  private final EPerspective perspective;
  
  TreeItemSelectionListener(final PerspectiveComposite host, final EPerspective perspective) {
    super();
    this.host = host;
    this.perspective = perspective;
  }
  
  @Override
  public void widgetSelected(final SelectionEvent selectionevent) {
    final TreeItem item = this.host.findTreeItem(this.perspective);
    if (item != null) {
      item.setExpanded(true);
      this.host.tree.getTree().setTopItem(item);
      // With the MOD1 key held (Ctrl, or Command on macOS) the item is only revealed; otherwise it
      // is also selected and the host's refresh task runs.
      if ((selectionevent.stateMask & SWT.MOD1) != SWT.MOD1) {
        this.host.tree.getTree().select(item);
        this.host.refreshTask.run();
      }
    }
  }
}
