/*
 * Builds a collapsible panel that shows a sync overview table and a browser preview of the current
 * folder. buildControls adds both widgets to the parent grid after the base controls.
 * refreshContent updates them only while the panel is expanded, and setExpandedState sets whether
 * both are left out of the layout.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class BackupPanel extends ViewPanel {
  private SyncOverviewTable selector;
  BrowserView preview;
  private GridData selectorLayout;

  public BackupPanel(Composite parent, BackupFolderLandingFacade window,
      Theme theme) {
    super(parent, window, theme);
  }

  @Override
  protected void buildControls() {
    super.buildControls();
    // The table spans three columns and takes spare space in both directions. Its GridData is kept
    // in a field so setExpandedState can change it later.
    this.selector =
        new SyncOverviewTable(this, getModel(), getState());
    this.selectorLayout = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
    this.selector.setLayoutData(this.selectorLayout);
    this.selector.addSelectionListener(new TreeSelectionAction(this));
    this.preview =
        new BrowserView(this, getState().getMainWindow(),
            false);
    GridData viewLayout = new GridData(SWT.FILL, SWT.TOP, false, false);
    this.preview.setLayoutData(viewLayout);
  }

  @Override
  public BackupFolderLandingFacade getState() {
    // Narrows the base state's type, so any other state type throws ClassCastException.
    return (BackupFolderLandingFacade) super.getState();
  }

  @Override
  public void refreshContent() {
    super.refreshContent();
    if (isExpanded()) {
      this.selector.refresh();
      this.preview.setItem(getState().getCurrentFolder());
    }
  }

  @Override
  protected void setExpandedState(boolean expanded) {
    // Needs buildControls to have run first, because both GridData objects are created there.
    this.selectorLayout.exclude = expanded;
    ((GridData) this.preview.getLayoutData()).exclude = expanded;
  }

  @Override
  protected ImageLoader3 createIconHandle() {
    return new ImageLoader3("perspective/backup.png");
  }
}
