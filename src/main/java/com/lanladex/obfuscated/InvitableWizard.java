/*
 * A two-page invitation dialog. Page 0 is an InviteWizardPage built from the given page. Page 1 is
 * built from page 0's recipients, message and language index: the controller's createInvitation
 * runs at that point, and its result is shown in a ProgressDetailPanel. Any other page index
 * throws. After waitForCompletion returns, the controller is disposed.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class InvitableWizard extends AbstractPagedComposite {

  public InvitableWizard(Shell shell, InviteController controller) {
    super(shell, controller);
  }

  @Override
  protected FooterPane createMainPanel(Shell shell, FeedbackModel model) {
    // The model must be a FindFriendsStrings, or the cast throws.
    FindFriendsStrings strings = (FindFriendsStrings) model;
    FooterPane panel = new InvitableWizardFooter(this, shell, strings);
    panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    return panel;
  }

  @Override
  protected int getStyle() {
    return 2160;
  }

  @Override
  protected ControlHolder2 createPage(Composite composite, RecoveryPage page) {
    return new InviteWizardPage(composite, (InviteEditor) page);
  }

  /**
   * Only index 1 is built here, and it reads page 0, so page 0 must already exist and be an
   * InviteWizardPage.
   */
  protected ControlHolder2 createPage(InviteController controller, Composite composite, int i)
   throws FeedbackException {
    switch (i) {
      case 1:
        InviteWizardPage messagePage = (InviteWizardPage) getPage(0);
        String editor = messagePage.getRecipients();
        String message = messagePage.getMessage();
        int invite = messagePage.getLanguageIndex();
        InviteSendingPage challenge = controller.createInvitation(editor, message, invite);
        return new ProgressDetailPanel(composite, challenge);

      default:
        // The message includes the page index that was asked for.
        throw new FeedbackException(LocalizedMessages.getString("Error.Invitable.NoPage", Integer.valueOf(i)));
    }
  }

  @Override
  protected int getMinWidth() {
    return 500;
  }

  @Override
  protected int getMinHeight() {
    return 300;
  }

  @Override
  public void waitForCompletion() throws FeedbackException, InterruptedException {
    // If the superclass wait throws, the controller is not disposed.
    super.waitForCompletion();
    ((InviteController) getController()).dispose();
  }

  @Override
  protected ControlHolder2 createPageFor(AbstractNavigationState state, Composite composite,
   int i) throws FeedbackException {
    // The navigation state passed in must be the InviteController, or the cast throws.
    return createPage((InviteController) state, composite, i);
  }

}
