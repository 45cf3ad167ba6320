/*
 * Share dialog page that shows an optional publish row and a grid of bookmark links for the target
 * held by the ShareController model. The constructor builds the publish row only when the
 * controller reports it visible, then always builds the link grid; refreshContent later removes
 * the publish row once it is no longer visible and re-applies the editable state to every link.
 * Publishing asks for confirmation, calls the target, reports the result or any FeedbackException
 * in a dialog, then refreshes the panel and the dialog header. The theme obtained in the
 * constructor is disposed with the panel.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.context.EPerspective;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SharePanel extends ShareDialogPanel
{
  private Theme theme;
  private Composite publishPanel;
  private Composite userPanel;
  private Button publishButton;
  private Label publishLabel;
  private MultiPageWindow dialog;
  /**
   * Holds the ClickableStatusLabel views created in createUserPanel so that refreshContent can
   * update their enabled state.
   */
  private ArrayList userViews;
  
  public SharePanel(final MultiPageWindow dialog, final Composite control, final ShareController controller) throws FeedbackException {
    super(dialog, control, controller, 1);
    this.dialog = dialog;
    this.userViews = new ArrayList();
    this.theme = Theme.getInstance(control.getDisplay());
    // When the row is hidden at construction, publishPanel stays null and refreshContent has
    // nothing to dispose.
    if (((ShareController)this.getModel()).isPublishVisible()) {
      this.publishPanel = this.createPublishPanel(control);
    }
    this.createUserPanel(control);
  }
  
  public Composite createPublishPanel(final Composite parent) {
    final Composite panel = new Composite(parent, 0);
    panel.setLayout(new GridLayout(2, false));
    panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    ((GridData)(this.publishLabel = WidgetFactory.createFormLabel(panel, "\n")).getLayoutData()).grabExcessHorizontalSpace = true;
    (this.publishButton = WidgetFactory.createNamedButton(panel, LocalizedMessages.getString("ShareDialog.Publish"), 8)).addSelectionListener(new SelectionHandler8(this));
    // Sets the label text and enables the button only for publishable targets; the label takes the
    // spare width of the two-column row, leaving the button at its right edge.
    this.updatePublishState(this.publishLabel, this.publishButton);
    return panel;
  }
  
  @Override
  public void publish() {
	  
    try {
    	
      // Publishing happens only after the user confirms; declining goes straight to the refresh
      // below.
      if (FacadeApplication.getMainWindow().confirm(this.getControl(), LocalizedMessages.getString("ShareDialog.Publish"), LocalizedMessages.getString("ShareDialog.AskUserPublish"))) {
        ((ShareController)this.getModel()).getTarget().publish();
        FacadeApplication.getMainWindow().showMessage(this.getControl(), LocalizedMessages.getString("ShareDialog.Publish"), LocalizedMessages.getString("AccessRightsFacade.Msg.PublicFolder", ((ShareController)this.getModel()).getTarget().getTargetName()));
      }
    }
    catch (FeedbackException fe) {
      // A FeedbackException thrown anywhere in the block is shown in its own dialog instead of
      // propagating.
      final FeedbackDialog dlg = new FeedbackDialog(this.getControl().getShell(), fe);
      dlg.open();
    }
    // Runs whether or not publishing succeeded, so the panel and the dialog header reflect the
    // target's current state.
    this.refreshContent();
    this.dialog.refreshHeader();
  }
  
  private void updatePublishState(final Label label, final Button button) {
    // Both branches set the same label text; only the button's enabled state depends on whether
    // the target is publishable.
    if (((ShareController)this.getModel()).getTarget().getInfo().isPublishable()) {
      button.setEnabled(true);
      label.setText(LocalizedMessages.getString("ShareDialog.SocialBookmark.PublicFolder"));
      label.setText(label.getText());
    }
    else {
      button.setEnabled(false);
      label.setText(LocalizedMessages.getString("ShareDialog.SocialBookmark.PublicFolder"));
    }
    // Lays out the row again so the new label text is measured.
    label.getParent().layout();
  }
  
  public Composite createUserPanel(final Composite parent) {
    this.userPanel = new Composite(parent, 0);
    // Two equal-width columns, so the fourteen link views fill seven rows; the 35-pixel indent
    // shifts the grid away from the left edge.
    final GridLayout layout = new GridLayout(2, true);
    this.userPanel.setLayout(layout);
    final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    gridData.horizontalIndent = 35;
    this.userPanel.setLayoutData(gridData);
    final ShareController sc = (ShareController)this.getModel();
    // The order of these calls fixes the order of the links in the grid, left to right and top to
    // bottom.
    this.userViews.add(this.createUserView(sc.getAskBookmark()));
    this.userViews.add(this.createUserView(sc.getDeliciousBookmark()));
    this.userViews.add(this.createUserView(sc.getFacebookBookmark()));
    this.userViews.add(this.createUserView(sc.getGoogleBookmark()));
    this.userViews.add(this.createUserView(sc.getLiveBookmark()));
    this.userViews.add(this.createUserView(sc.getMySpaceBookmark()));
    this.userViews.add(this.createUserView(sc.getNewsvineBookmark()));
    this.userViews.add(this.createUserView(sc.getTwitterBookmark()));
    this.userViews.add(this.createUserView(sc.getRedditBookmark()));
    this.userViews.add(this.createUserView(sc.getYahooBookmark()));
    this.userViews.add(this.createUserView(sc.getStumbleUponBookmark()));
    this.userViews.add(this.createUserView(sc.getDiggBookmark()));
    this.userViews.add(this.createUserView(sc.getMisterWongBookmark()));
    this.userViews.add(this.createUserView(sc.getMixxBookmark()));
    return this.userPanel;
  }
  
  private ClickableStatusLabel createUserView(final NamedDescriptor descriptor) {
    // Every link uses the MY_FILES perspective colors of the shared theme and is refreshed before
    // it is laid out.
    final ClickableStatusLabel scs = new ClickableStatusLabel(this.userPanel, descriptor, this.theme.getPerspectiveTheme(EPerspective.MY_FILES), false);
    scs.refresh();
    scs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // Icon and text are enabled only while the controller reports the share as editable;
    // refreshContent repeats this for later changes.
    scs.getIconLabel().setEnabled(((ShareController)this.getModel()).isEditable());
    scs.getTextLink().setEnabled(((ShareController)this.getModel()).isEditable());
    return scs;
  }
  
  @Override
  public void refresh() {
    this.refreshContent();
  }
  
  @Override
  public void refreshContent() {
    // The publish row is only ever removed here; once disposed, it is not created again by this
    // panel.
    if (!((ShareController)this.getModel()).isPublishVisible() && this.publishPanel != null) {
      this.publishPanel.dispose();
      this.publishPanel = null;
    }
    for (final ClickableStatusLabel isl : (ArrayList<ClickableStatusLabel>) this.userViews) {
      isl.getIconLabel().setEnabled(((ShareController)this.getModel()).isEditable());
      isl.getTextLink().setEnabled(((ShareController)this.getModel()).isEditable());
    }
    // Lays out the parent so the space of a removed publish row is reclaimed.
    this.userPanel.getParent().layout();
  }
  
  @Override
  public void widgetDisposed(final DisposeEvent e) {
    // Releases the theme obtained in the constructor.
    this.theme.dispose();
  }
}
