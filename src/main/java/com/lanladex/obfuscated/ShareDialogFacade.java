/*
 * Backs a share-by-email dialog by tracking the parsed recipients, the generated share text, the
 * sender's name and an optional key. From these it builds a description, a title, an email body
 * and finally a send. setRecipients decides whether recipients who are not known contacts need a
 * key, and getShareDescription and getMessage read that decision. shareWith recomputes it by the
 * same rule before applying sharing, adding known users and sending. Contact lookups happen only
 * when the selection was sharable at construction; otherwise every recipient counts as unknown.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.identity.users.contact.InvalidEmailAddressException;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.swt.widgets.Shell;

public class ShareDialogFacade extends DialogModel {

    /**
     * Starts empty so that counts and descriptions work before setRecipients. An empty list makes
     * shareWith fail.
     */
    private Identity[] recipients = new Identity[0];

    /**
     * The last generated share text. getMessage uses it to find and replace that text inside the
     * user's edited message.
     */
    private String message;

    private String userName;

    /**
     * Null when the selection was not sharable at construction. Lookups then yield no users, and
     * createSession must not be called.
     */
    private SyncOwner contacts;

    private Password keyInfo;

    /**
     * Set by setRecipients: true when some recipient is not a known contact, the selection is not
     * editable and it has a target.
     */
    private boolean needsKey;

    public ShareDialogFacade(ShareDialogModel handler)
            throws FeedbackException, ItemEmptyException, InterruptedException {
        super(handler);
        userName = ElementFacade.getAccountSettings().getDisplayName();
        contacts = handler.getSelection().isSharable() ? new SyncOwner() : null;
        needsKey = false;
        // keyInfo starts as the remote path, which may be null; getKeyInfo then falls back to the
        // local path.
        keyInfo = handler.getSelection().getRemotePath();
        // The initial text is built without a key. getMessage rebuilds it with one when needsKey
        // is set.
        message = getShare().buildText(null);
    }

    private ItemSelection getShare() {
        return getModel().getSelection();
    }

    public String buildEmailBody() {
        // The body is CRLF-separated: greeting, blank line, share-type line, the message, a blank
        // line, the sender's name, then the footer.
        String text = LocalizedMessages.getString("ShareDialog.Hey") + ","
                + "\r\n";
        text += "\r\n";

        String shareType = getModel().getSelection()
                .getShareType().getEmailMessageBody(
                        getModel().getSelection().isFolderShared());
        text += shareType + "\r\n";

        text += message + "\r\n" + "\r\n" + userName + "\r\n";

        text += getAdFooter();
        return text;
    }

    @Override
    public String getTitle() {
        try {
            // getDisplayLink throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            // Each '&' in the link is doubled, so "a&b" becomes "a&&b" in the title.
            return LocalizedMessages.getString("ShareDialog.TellFriends", getDisplayLink()
                    .replaceAll("&", "&&"));

        } catch (ItemEmptyException e) {
            // The base class's title takes no checked exception.
            throw new ApplicationRuntimeException(e);
        }
    }

    public void shareWith(Shell shell, String senderAddress, String senderName,
            String subject, String messageText)
                    throws FeedbackException, InterruptedException {
        try {
            // The sender is parsed before recipients are checked, so a bad sender address fails
            // first, wrapped as FeedbackException.
            EmailIdentity sender = new EmailIdentity(senderAddress, true);
            if (recipients.length == 0) {
                throw new FeedbackException(
                        LocalizedMessages.getString("SendEmailFacade.NoValidEmailAddress"));
            }

            // The sender name is saved before any sharing change, so it persists even if the send
            // later fails.
            ClientSession2.getSearchResultsRoot().getDialogSettings().setSenderName(senderName);
            ClientSession2.getSearchResultsRoot().saveChanges();

            Collection<UserContainer> users = (contacts == null) ? new ArrayList<UserContainer>()
                    : contacts.findItems(recipients);
            ItemSelection share = getShare();
            // This is the same rule as setRecipients. For example, three recipients with two known
            // contacts, on a non-editable selection that has a target, require a key.
            boolean addKey = (users.size() < recipients.length)
                    && !share.isEditable() && share.hasTarget();

            // Sharing is applied when a key is needed or some known user cannot access the
            // selection. The key settings follow, then the known users are added, in that order.
            if (addKey || share.hasInaccessible(users)) {
                getModel().applySharing(shell);
            }

            if (addKey) { // some recipients are not known users
                getModel().applySettings(keyInfo);
            }
            getModel().getSelection().addItems(users);

            String text = getMessage(messageText);
            AppContext.getIdentity().sendEmail(sender, recipients,
                    subject, text);
        } catch (ConnectionException e) {
            throw new FeedbackException(e);
        } catch (ItemEmptyException e) {
            throw new FeedbackException(e);
        } catch (InvalidEmailAddressException e) {
            throw new FeedbackException(e);
        } catch (SerializableException e) { 
            throw new FeedbackException(e);
        }
    }

    public void setKeyInfo(Password keyInfo) {
        this.keyInfo = keyInfo;
    }

    public Password getKeyInfo() {
        try {
            // A set key takes precedence; otherwise the local path is returned, or null if the
            // selection is empty.
            return (keyInfo == null) ? getModel().getSelection().getLocalPath() : keyInfo;
        } catch (ItemEmptyException e) {
            return null;
        }
    }

    public boolean hasContacts() {
        return (contacts != null);
    }

    public void setRecipients(String string) {
        // Recipients are replaced before the lookup, so an ItemEmptyException leaves the new
        // recipients paired with the previous needsKey value.
        recipients = Identity.parseAll(string);
        try {
            Collection<UserContainer> users = (contacts == null) ? new ArrayList<UserContainer>()
                    : contacts.findItems(recipients);
            needsKey = (users.size() < recipients.length)
                    && !getModel().getSelection().isEditable()
                    && getModel().getSelection().hasTarget();
            // A key is created only when none exists: the remote path if present, else a new
            // Password.
            if (needsKey && (keyInfo == null)) {
                Password remotePath = getModel().getSelection()
                        .getRemotePath();
                keyInfo = (remotePath == null) ? new Password() : remotePath;
            }
        } catch (ItemEmptyException e) {
        }
    }

    public int getRecipientCount() {
        return recipients.length;
    }

    public String getShareDescription() {
        if (recipients.length == 0) {
            return com.lanladex.obfuscated.LocalizedMessages.getString("SendEmailFacade.NoValidEmailAddress");
        }

        ItemSelection share = getShare();
        String text;
        try {
            if (share.isPublic()) {
                return "";
            }
            text = null;
            ArrayList<String> pendingUsers = new ArrayList<String>();
            ArrayList<String> usersWithAccess = new ArrayList<String>();
            Collection<UserContainer> users = (contacts == null) ? new ArrayList<UserContainer>()
                    : contacts.findItems(recipients);

            // Known users are split into those who can already access the share, listed by display
            // name, and pending ones, listed by name string.
            for (UserContainer user : users) {
                if (share.canAccess(user)) {
                    usersWithAccess.add(user.getDisplayName());
                } else {
                    pendingUsers.add(user.getNameString());
                }
            }

            // Folder-backed selections return a whole-group line at once and skip the access
            // summary below.
            if (share.isFolderBacked()) {
                if (share.hasFolder()) {
                    return com.lanladex.obfuscated.LocalizedMessages.getString("ShareDialog.WholeGroup2",
                            share.getDisplayName(true));
                } else {
                    return com.lanladex.obfuscated.LocalizedMessages.getString("ShareDialog.WholeGroups2",
                            share.countPrivateFolders());
                }
            } else {
                if (needsKey) {
                    // When a key is needed and no users are pending, a single line is returned
                    // early. Otherwise text is built here and may be followed by the access line.
                    if (pendingUsers.isEmpty()) {
                        if (share.isReadOnlyAll()) {
                            return com.lanladex.obfuscated.LocalizedMessages.getString(
                                    "ShareDialog.FolderByKey",
                                    share.getDisplayName(true));
                        } else {

                            return LocalizedMessages.markExternalLinks(LocalizedMessages.getString("ShareDialog.VisibleByKey", 
                                    share.getDisplayName(true), LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL,"visible_by_key")));
                        }
                    } else if (share.isReadOnlyAll()) {
                        text = com.lanladex.obfuscated.LocalizedMessages.getString(
                                "ShareDialog.FolderVisibleByKey",
                                share.getTargetName(), joinNames(pendingUsers));
                    } else {
                        assert !share.isFolderBacked();
                        text = LocalizedMessages.markExternalLinks(LocalizedMessages.getString(
                            "ShareDialog.FolderVisibleShareKey",
                            share.getTargetName(),
                            joinNames(pendingUsers), LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "folder_visible_sharekey")));
                    }
                } else if (!pendingUsers.isEmpty() && share.hasFolder()) {
                    // Without a key, pending users are mentioned only when the selection has a
                    // folder.
                    text = com.lanladex.obfuscated.LocalizedMessages.getString(
                            "ShareDialog.FolderVisible",
                            share.getTargetName(), joinNames(pendingUsers));
                }
            }
            // One user with access uses the singular text and more use the plural. The line is
            // appended with a newline after any pending-user line.
            if (usersWithAccess.size() > 0) {
                String str;
                if (usersWithAccess.size() == 1) {
                    str = com.lanladex.obfuscated.LocalizedMessages.getString("ShareDialog.HasAccess",
                            joinNamesSummary(usersWithAccess), share
                            .getTargetName());
                } else {
                    str = com.lanladex.obfuscated.LocalizedMessages.getString("ShareDialog.HaveAccess",
                            joinNamesSummary(usersWithAccess), share
                            .getTargetName());
                }

                text = (text == null) ? str : text + '\n' + str;
            }
        } catch (ItemEmptyException e) {
            return new FeedbackException(e).getMessage();
        }
        return (text == null) ? "" : text;
    }

    public String joinNames(ArrayList names) {
        // Example: [] gives "", [a] gives "a", [a, b] gives "a, b", and [a, b, c] gives "3 "
        // followed by the Friends text.
        if (names.size() == 0) {
            return "";
        }

        if (names.size() == 1) {
            return (String) names.get(0);
        }
        if (names.size() == 2) {
            return (String) names.get(0) + ", " + names.get(1);
        }
        return names.size() + " " + com.lanladex.obfuscated.LocalizedMessages.getString("ShareDialog.Friends");
    }

    public String joinNamesSummary(ArrayList names) {
        // Same shape as joinNames, but for three or more names the count is followed by the
        // AdditionalFriends text.
        if (names.size() == 0) {
            return "";
        }

        if (names.size() == 1) {
            return (String) names.get(0);
        }
        if (names.size() == 2) {
            return (String) names.get(0) + ", " + names.get(1);
        }
        return names.size() + " "
                + com.lanladex.obfuscated.LocalizedMessages.getString("ShareDialog.AdditionalFriends");
    }

    public FriendSelectionDialog createSession(Shell parent,
            String recipientString) throws NotLoggedInModelException {
        // Requires hasContacts(). A refresh is scheduled before the dialog is built, and the local
        // recipients shadow the field, which stays unchanged.
        contacts
        .scheduleRefresh();
        Identity[] recipients = Identity.parseAll(recipientString);
        return new FriendSelectionDialog(parent, contacts
                .add(), contacts.findItems(recipients));
    }

    public String getSenderIdentifier() throws ItemEmptyException {
        IdentityList settings = ElementFacade.getAccountSettings()
                .getIdentities();
        // Selecting index 0 returns the first identity's identifier and leaves that list's
        // selection at 0.
        settings.setIndex(0);
        return settings.getSelected().getIdentifier();
    }

    public String getAdFooter() {
        // Starts with the "-- " signature separator line, followed by the localized ad text.
        String footer = "\r\n-- \r\n";
        footer += com.lanladex.obfuscated.LocalizedMessages.getString("ShareDialog.LanladexAd") + ": "
                + "http://app.example";
        return footer;
    }

    public String getDisplayLink() {
        return getModel().getSelection().getDisplayName(false);
    }

    public String getMessage(String messageText) throws FeedbackException, InterruptedException {
        // Example: with stored message M1, user text "Hi M1" and rebuilt text M2, the result is
        // "Hi M2". If the user had deleted M1, "Hi" becomes M2, a blank line, then "Hi".
        String text = getShare().buildText(
                needsKey ? getKeyInfo() : null);
        if (!text.equals(message)) {
            messageText = messageText.replace(message, text);
            message = text;
        }
        if (!messageText.contains(message)) {
            messageText = text + "\r\n\r\n" + messageText;
        }
        return messageText;
    }

}
