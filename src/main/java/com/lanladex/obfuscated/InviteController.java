package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import java.util.HashSet;
import java.util.StringTokenizer;

/**
 * Navigation state for inviting contacts to an item.
 * 
 */
public class InviteController extends AbstractNavigationState {

  public InviteEditor inviteModel;

  private String title;
  private final AbstractElementItem item;

  public InviteController(final AbstractElementItem item) throws ItemEmptyException {
    super(new InviteEditor(item));
    // The navigator is the InviteEditor built in the super call, so this cast holds.
    inviteModel = (InviteEditor) getNavigator();
    this.item = item;
  }

  public InviteController(final AbstractElementItem item, final String title)
      throws ItemEmptyException {
    this(item);
    this.title = title;
  }


  @Override
  protected DialogDescription createState() {
    // Without an explicit title, the localized default title is used.
    if (title == null) {
      return new DialogDescription(LocalizedMessages.getString("Invitable.InviteTitle"),
          inviteModel.getInviteSubtitle());
    } else
      return new DialogDescription(title, inviteModel.getInviteSubtitle());
  }


  @Override
  public FeedbackModel createDialogInfo() {
    return new InvitationLabelProvider(this);
  }

  @Override
  public String getTitle() {
    return LocalizedMessages.getString("Invitable.InviteHeaderTitle");
  }


  /**
   * Creates an invitation for the given recipients
   * 
   * @param empfaengerNamen names or e-mail addresses, separated by commas, semicolons, tabs or line
   *        breaks
   * @param message optional message
   * @param localeIndex index into the enabled locales
   * @return the page which sends the invitation
   * @throws FeedbackException if there was no usable address found
   */
  public InviteSendingPage createInvitation(String empfaengerNamen, String message, int localeIndex)
      throws FeedbackException {
    // First: addresses parsed from the input
    HashSet contacts = new HashSet();
    // First collects every e-mail address that can be parsed from the whole input.
    EmailIdentity[] adresses = Identity.parseEmails(empfaengerNamen);
    for (EmailIdentity element : adresses) {
      contacts.add(new ContactItem(element));
    }
    // Second: Remaining recipients from the string list
    StringTokenizer tok = new StringTokenizer(empfaengerNamen, ",;\r\n\t");
    while (tok.hasMoreTokens()) {
      String name = tok.nextToken().trim();
      Contact contact = inviteModel.findItem(name);
      if (contact != null) {
        contacts.add(contact);
      }
    }
    // Input that yields neither a parsed address nor a known contact is rejected.
    if (contacts.isEmpty()) {
      throw new FeedbackException(LocalizedMessages.getString("Error.Invitable.EnterValidAddress"));
    }
    // An out-of-range localeIndex throws ArrayIndexOutOfBoundsException.
    return new InviteSendingPage(item, contacts, message, Locales.enabledLocales[localeIndex]);
  }


  /**
   * Nothing to release.
   */
  public void dispose() {

  }
}
