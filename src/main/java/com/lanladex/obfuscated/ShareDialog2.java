/*
 * Share panel that adds its rows to the parent composite in creation order: sender, recipients,
 * subject, message, status and buttons. Because of that order, the constructor's call sequence
 * fixes the layout. The ShareDialogFacade model supplies the sender, the display link, the email
 * body, contact availability and the status description. refreshContent sends the recipient text
 * to the model and pulls back the status and message. widgetDisposed releases the three icons that
 * the rows load.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog main panel to prepare the share action.
 * 
 */
public class ShareDialog2 extends ShareDialogPanel {
  private Label toLabel;
  private Label messageLabel;
  Text toText;
  Text subjectText;
  Text messageText;
  private Text fromText;
  private Link errorLink;
  private Label infoLabel;
  private Label fromField;
  private CountedImage mailIcon;
  private CountedImage friendsIcon;
  private CountedImage infoIcon;

  /**
   * Create the share panel.
   * 
   */
  public ShareDialog2(MultiPageWindow window, Composite parent,
      ShareDialogFacade facade) throws FeedbackException {
    super(window, parent, facade, 3);
    addFromRow(parent);
    addToRow(parent);
    addSubjectRow(parent);
    addMessageRow(parent);
    addErrorRow(parent);
    addButtonRow(parent);
    // Prefill the recipients.
    this.toText.setText(ClientSession2.getSearchResultsRoot().getDialogSettings().getLastRecipients());
  }

  private void addSubjectRow(Composite parent) {
    WidgetFactory.createEmphasisLabel(parent, LocalizedMessages
        .getString("ShareDialog.Subject")
        + ": ", true);
    this.subjectText = WidgetFactory.createText(parent, SWT.BORDER);
    this.subjectText.setLayoutData(new GridData(
        SWT.FILL, SWT.CENTER, true, false, 2,
        1));
    try {
      // getAccountSettings throws ItemEmptyException undeclared; this lets it be caught
      if (false) {
          throw (ItemEmptyException) null;
      }
      // The subject reads "[<Lanladex label>] <display name>: <display link>". If reading the
      // account settings throws ItemEmptyException, the catch builds the same text without the
      // display name.
      this.subjectText.setText("["
          + LocalizedMessages.getString("ShareDialog.Lanladex")
          + "]"
          + " "
          + ElementFacade.getAccountSettings().getDisplayName()
          + ": "
          + ((ShareDialogFacade) this.getModel()).getDisplayLink());
    } catch (ItemEmptyException ex) {
      this.subjectText.setText("["
          + LocalizedMessages.getString("ShareDialog.Lanladex")
          + "]"
          + " "
          + ((ShareDialogFacade) this.getModel()).getDisplayLink());
    }

  }

  private void addFromRow(Composite parent) {
    // From field
    WidgetFactory.createEmphasisLabel(parent, LocalizedMessages
        .getString("ShareDialog.From")
        + ": ", true);
    // When the model has no sender identifier and throws ItemEmptyException, an editable text
    // field takes the place of the read-only label. getRecipient reads whichever of the two was
    // created.
    try {
      this.fromField =
          WidgetFactory.createFormLabel(parent, ((ShareDialogFacade) getModel()).getSenderIdentifier());
      this.fromField.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP,
          false, false, 2, 1));
    } catch (ItemEmptyException ex) {
      this.fromText = WidgetFactory.createText(parent, SWT.BORDER);
      this.fromText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true,
          false, 2, 1));
    }

  }

  private void addToRow(Composite parent) {
    // To field and buttons to the right
    this.toLabel =
        WidgetFactory.createEmphasisLabel(parent, LocalizedMessages
            .getString("ShareDialog.To")
            + ": ", true);
    // The label and the text both span two grid rows, so the friends and email buttons created
    // next can stack in the rows beside them.
    this.toLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
    ((GridData) this.toLabel.getLayoutData()).verticalSpan = 2;
    this.toText =
        WidgetFactory.createText(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL
            | SWT.WRAP);
    this.toText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    ((GridData) this.toText.getLayoutData()).verticalSpan = 2;
    ((GridData) this.toText.getLayoutData()).widthHint = 200;
    // This listener is attached before the constructor prefills the recipients, so that prefill's
    // setText already fires it.
    this.toText.addModifyListener(new TextChangeListener2(this));
    ((GridData) this.toText.getLayoutData()).heightHint = 40;
    // Buttons E-mail and contacts
    addEmailButton(parent);
  }

  private void addEmailButton(Composite parent) {
    // Called first so the friends button is placed before the email button.
    addFriendsButton(parent);
    // Email button
    this.mailIcon =
        new ImageLoader3("dialog/mail.png").load();
    Button emailButton =
        WidgetFactory.createNamedButton(parent, LocalizedMessages
            .getString("ShareDialog.email"), SWT.PUSH);
    emailButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
        false));
    emailButton.setImage(this.mailIcon.getImage());
    emailButton.addSelectionListener(new ShareDialogListener(this,
        parent));
  }

  private void addFriendsButton(Composite parent) {
    // Contact button
    this.friendsIcon =
        new ImageLoader3("logo/lanladex_16_red.png").load();
    Button contactsButton =
        WidgetFactory.createNamedButton(parent, LocalizedMessages
            .getString("ShareDialog.friends"), SWT.PUSH);
    contactsButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
        false));
    contactsButton.setImage(this.friendsIcon.getImage());
    // The button is disabled when the model reports no contacts, so its listener cannot fire then.
    contactsButton.setEnabled(((ShareDialogFacade) getModel()).hasContacts());
    bindButtonAction(parent, contactsButton);
  }

  /**
   * Appends each contact identifier that does not already appear anywhere in the current text,
   * using a substring check. An empty or blank field is replaced by the first identifier. Text
   * whose trimmed end is a comma or semicolon gets the identifier appended directly; otherwise ",
   * " goes between. For example, "a@x" plus b gives "a@x, b", while "a@x;" gives "a@x;b". Each
   * addition is seen by the next contact's check, and HashSet iteration order decides the order of
   * the added identifiers.
   */
  public void addRecipients(HashSet contacts) {
    String currentText = this.toText.getText();
    for (Iterator it = contacts.iterator(); it.hasNext();) {
      Contact contact = (Contact) it.next();
      String identifier = contact.getIdentifier();
      if (!currentText.contains(identifier)) {
        String currentTextTrimmed = currentText.trim();
        if (currentTextTrimmed.length() == 0) {
          currentText = identifier;
        } else {
          if (currentTextTrimmed.substring(
              currentTextTrimmed.length() - 1,
              currentTextTrimmed.length()).compareTo(",") == 0
              || currentTextTrimmed.substring(
                  currentTextTrimmed.length() - 1,
                  currentTextTrimmed.length()).compareTo(";") == 0) {
            currentText += identifier;
          } else {
            currentText += ", " + identifier;
          }
        }
      }
    }
    // The field is written once after the loop, so its modify listener sees a single change.
    this.toText.setText(currentText);
  }

  private void bindButtonAction(Composite parent, Button contactsButton) {
    contactsButton.addSelectionListener(new FriendsButtonListener(this, parent));
  }

  private void addMessageRow(Composite parent) {
    // Message content field
    this.messageLabel =
        WidgetFactory.createEmphasisLabel(parent, LocalizedMessages
            .getString("ShareDialog.Message")
            + ": ", true);
    this.messageLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false,
        false));

    this.messageText =
        WidgetFactory.createText(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL
            | SWT.WRAP);
    this.messageText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
        true, 2, 1));
    ((GridData) this.messageText.getLayoutData()).heightHint = 100;
    ((GridData) this.messageText.getLayoutData()).widthHint = 40;
    // The body starts as the model's generated email body; refreshContent later rewrites it from
    // the text in the field.
    this.messageText.setText(((ShareDialogFacade) getModel()).buildEmailBody());
  }

  private void addErrorRow(Composite parent) {
    this.infoIcon =
        new ImageLoader3("dialog/information.png").load();
    // The info icon stays hidden until refreshContent gets a non-empty status.
    this.infoLabel = WidgetFactory.createImageLabel(parent, this.infoIcon.getImage());
    this.infoLabel.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
    this.infoLabel.setVisible(false);
    // Description and error message
    this.errorLink =
        WidgetFactory.createLinkAligned(parent, "\n\n\n", SWT.MULTI | SWT.READ_ONLY
            | SWT.WRAP);
    this.errorLink.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2,
        1));
    this.errorLink.addSelectionListener(new ApplySelectionListener(this, parent));
  }

  private void addButtonRow(Composite parent) {
    Composite buttons = WidgetFactory.createPaddedComposite(parent, 2, false, 0);
    // The button strip spans three columns and is aligned to the end of its row.
    buttons.setLayoutData(new GridData(SWT.END, SWT.BEGINNING, true, false, 3, 1));
    // Button order depends on the flags service mode: mode 1 puts Cancel first, and any other mode
    // puts Send first.
    if (FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 1) {
      addCancelButton(buttons);
      addSendButton(buttons);
    } else {
      addSendButton(buttons);
      addCancelButton(buttons);
    }
  }

  /**
   * Returns the sender text from the label when one was created, otherwise from the editable field
   * added because the sender was unknown.
   */
  String getRecipient() {
    if (this.fromText == null) {
      return this.fromField.getText();
    }
    return this.fromText.getText();
  }

  private void addSendButton(Composite composite) {
    Button apply =
        WidgetFactory.createNamedButton(composite, LocalizedMessages
            .getString("ShareDialog.Send"), SWT.PUSH);
    SelectionListener listener = new SendEmailListener(this, composite);
    apply.addSelectionListener(listener);
  }

  @Override
  public void refreshContent() {
    try {
      ((ShareDialogFacade) getModel()).setRecipients(this.toText.getText());
      String status = ((ShareDialogFacade) getModel()).getShareDescription();
      // SWT treats a single & as a mnemonic marker, so each one is doubled to display literally.
      this.errorLink.setText(status.replaceAll("&", "&&"));
      this.infoLabel.setVisible(status.length() > 0);
      // The model derives the new body from the text currently in the field.
      this.messageText.setText(((ShareDialogFacade) getModel()).getMessage(this.messageText.getText()));
      // Lays out the status row's parent again because the new status text may change its height.
      this.errorLink.getParent().layout();
    } catch (FeedbackException ex) {
      this.errorLink.setText(ex.getMessage());
    } catch (InterruptedException e) {
      // Restores the interrupt flag so that code further up the stack can still see the
      // interruption.
      Thread.currentThread().interrupt();
    }
  }

  @Override
  public void refresh() {
    refreshContent();
  }

  @Override
  public void widgetDisposed(DisposeEvent e) {
    super.widgetDisposed(e);
    // Each icon is disposed and then nulled, so a second dispose call skips it.
    if (this.mailIcon != null) {
      this.mailIcon.dispose();
      this.mailIcon = null;
    }
    if (this.friendsIcon != null) {
      this.friendsIcon.dispose();
      this.friendsIcon = null;
    }
    if (this.infoIcon != null) {
      this.infoIcon.dispose();
      this.infoIcon = null;
    }
  }
}
