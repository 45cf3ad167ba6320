/*
 * Dialog window that shows a HistogramComposite for the given table model, adds an optional
 * wrapping label for the group name, and ends with a filling label. refreshContent does nothing.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal wrapper dialog for displaying ui components.
 * 
 */
class DataTableDialog extends ShellWindow {

  private final TableHeaderModel model;
  private final String groupName;

  DataTableDialog(final Shell parent, final AbstractDialog dialog, final TableHeaderModel model,
      final String groupName) {
    super(parent, dialog);
    this.model = model;
    this.groupName = groupName;
  }

  @Override
  protected void populateContent(final Composite parent, final AbstractDialog dialog) {
    final HistogramComposite histogram = new HistogramComposite(parent, this.model);
    // The histogram is created before the single-column grid layout is set on the parent. Its
    // GridData asks for 400 by 250 pixels and lets it grow in both directions.
    parent.setLayout(new GridLayout(1, true));
    final GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
    layoutData.heightHint = 250;
    layoutData.widthHint = 400;
    histogram.setLayoutData(layoutData);
    // A null group name adds no label; otherwise the label's width hint is set to 400 to match the
    // histogram, so it wraps at that width.
    if (this.groupName != null) {
      ((GridData) WidgetFactory.createWrappingLabel(parent, this.groupName).getLayoutData()).widthHint = 400;
    }

    WidgetFactory.createFillLabel(parent, true);
  }

  @Override
  public void refreshContent() {
  }
}
