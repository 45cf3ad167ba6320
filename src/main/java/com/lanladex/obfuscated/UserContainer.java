/*
 * Presents a user element as a browsable item. It reads the user's name, profile data, identities
 * and flags from the element. Visibility, virtual and exclusive status come from the logged-in
 * root folder and the account settings. Drops and inserts are refused unless they are parent-type
 * items or directories. Friend links, flag updates, permissions and group joins are made by
 * submitting transactions. Lookup failures become defaults or ItemEmptyException, and rethrow
 * passes checked exceptions out of methods that don't declare them.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.NotPossibleException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementNeverExistedException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.domain.meta.exception.NullKeyElementException;
import com.lanladex.domain.meta.transactions.helper.EDropType;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;
import com.lanladex.service.model.container.EContextStatus;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class UserContainer extends AbstractElementItem {
    public UserContainer(KeyKey key) {
        super(key);
    }

    @Override
    public UserElement getElement() {
        // The cast assumes the key resolves to a UserElement; any other element type throws
        // ClassCastException.
        return (UserElement) super.getElement();
    }

    @Override
    public RootFolder getHandler() {
        return (ElementFacade.getRootFolder());
    }

    public UserName2 getUserName() {
        return getElement().getParentOwner();
    }

    /**
     * Whether the account's profile is public: it holds public elements (its user element lists
     * them, as making an element public adds it there).
     */
    public boolean isPublicProfile() {
        return !getElement().getUserElements().isEmpty();
    }

    @Override
    public Message116 insertLocalFile(File file, DefaultConflictResolver provider, TaskProgressListener requested) {
        // Files can't be inserted directly into a user; this always throws NotPossibleException.
        throw new NotPossibleException();
    }

    @Override
    public boolean isParentShared() {
        try {
            // getAccountSettings throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            // The user counts as shared unless it is the logged-in account's own settings item; if
            // the account settings can't be read, it also counts as shared.
            return ElementFacade.getAccountSettings() != this;
        } catch (final ItemEmptyException ex) {
            return true;
        }
    }

    @Override
    public UserName2 getElementName() throws ItemEmptyException {
        return getElement().getOwnerIdentity();
    }

    @Override
    public Password getParentAccessKey() {
        return null;
    }

    @Override
    public EContextStatus getContextStatus() {
        // The own account is checked first. A virtual user then reports no status, and any other
        // user is an unknown friend.
        if (isOwnedByMe())
            return EContextStatus.MYSELF;
        if (isVirtual())
            return null;
        return EContextStatus.UNKNOWN_FRIEND;
    }

    @Override
    public boolean supportsChildren() {

        return false;
    }

    @Override
    public String getDisplayName(boolean withPrefix) throws ItemEmptyException {

        final UserName2 name = getUserName();
        final String keyPart = super.getDisplayName(withPrefix);
        // For example, name N with key part K gives "N (K)"; a null name gives only the key part.
        return name == null ? keyPart : (name + " " + "(" + keyPart + ")");
    }

    @Override
    public boolean isVisibleToUser() throws ItemEmptyException {
        return super.isVisibleToUser();
    }

    public AbstractTransaction createFriendLink(final UserName2 userName) {
        try {
            // getElement throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            // Linking the user to itself is skipped. Identical or equal names, including both
            // being null, return null and submit no transaction.
            if (userName == getUserName() || (userName != null && userName.equals(getUserName())))
                return null;

            // If getElement throws ItemEmptyException, the result is null, as in the self-link
            // case.
            final DataMessage con = new DataMessage(getElement(), userName);
            return con.submit();
        } catch (final ItemEmptyException ex) {
            return null;
        }
    }

    @Override
    public boolean isPlaceholder() {
        try {
            // getAccountSettings throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            // A placeholder is a non-virtual user that is not the account's own settings item; if
            // the account settings can't be read, the user also counts as a placeholder.
            return !isVirtual() && ElementFacade.getAccountSettings() != this;
        } catch (final ItemEmptyException ex) {
            return true;
        }
    }

    @Override
    public String getStatusText() {
        // Only virtual users get a status text.
        return isVirtual() ? LocalizedMessages.getString("MUser.0") : null;
    }

    public ArrayList getGroupItems() {
        return AbstractItem2.wrapKeys(this, getElement().getPublicGroupKeys());
    }

    private boolean canViewFriends() {
        try {
            // The friends list is shown only when the logged-in user's dialog settings have sync
            // set; with no login it stays hidden.
            return ClientSession2.getLoggedInUser().getDialogSettings().isSync();
        } catch (final NotLoggedInModelException ex) {
            return false;
        }
    }

    private boolean canViewGroups() {
        try {
            // The groups list follows the verify setting in the same way and is hidden when nobody
            // is logged in.
            return ClientSession2.getLoggedInUser().getDialogSettings().isVerify();
        } catch (final NotLoggedInModelException ex) {
            return false;
        }
    }

    @Override
    public void fetch(final Attachment listener) {
        super.fetch(listener);
    }


    @Override
    public ItemList3[] getItems(final boolean withContent) {
        // Children are loaded only if the element reports sharers; otherwise the files list starts
        // empty and gets a no-files status.
        final List<AbstractItem2> cons = getElement().hasSharers(withContent)
                ? getChildren(withContent) : new ArrayList<AbstractItem2>();
        final ItemList3 oAppModel = new ItemList3(LocalizedMessages.getString("MUser.Files", getDisplayName()), cons, true);
        if (cons.isEmpty())
            oAppModel.setContextStatus(isVirtual() ? EContextStatus.NO_FILES_FRIEND
                    : EContextStatus.NO_FILES_USER);

        // The owner sees only the files list; for other users the friends and groups lists are
        // added according to the viewer's settings.
        if (isOwnedByMe()) {
            return new ItemList3[] { oAppModel };
        }
        final List<ItemList3> oList = new ArrayList<ItemList3>();
        oList.add(oAppModel);

        if (canViewFriends()) {
            try {
                // getUserInfo throws for users that are neither exclusive nor mine; the friends
                // list is then left out.
                final ArrayList<AbstractItem2> friends = getUserInfo().getFriendsOf(this);
                oList.add(new ItemList3(LocalizedMessages.getString("MUser.Friends",
                        getNameString()), friends, true));
            } catch (final ItemEmptyException ex) {
                // ignore
            }
        }
        if (canViewGroups()) {
            final ArrayList<AbstractItem2> groups = getGroupItems();
            oList.add(new ItemList3(LocalizedMessages.getString("FriendsHomeContainer.groups",
                    getNameOrDefault()), groups, true));
        }
        return oList.toArray(new ItemList3[oList.size()]);
    }

    /**
     * An item is also visible if it is private and this is my own user, or if
     * one of the contents of my item refers to this user.
     */
    @Override
    public boolean isVisibleTo(final AbstractItem sc) throws ItemEmptyException {

        if (super.isVisibleTo(sc))
            return true;

        // A private item is visible here only if this is my user and my root folder holds an entry
        // for the item's user.
        if (sc.isPrivateType()) {
            return (isOwnedByMe()
                    && ElementFacade.getRootFolder().hasEntry(sc.getUser()));
        }
        if (sc.isOwnedByMe()) {
            try {
                // getKey throws ElementException undeclared; this lets it be caught
                if (false) {
                    throw (ElementException) null;
                }
                final KeyedElementSource[] contents = sc.getOwners();

                // Each owner is matched by kind: a file by its element key, a clearance by its
                // entry list, anything else by its own key. The first match makes the item
                // visible.
                for (final KeyedElementSource content : contents) {
                    if (content instanceof FileElement) {
                        if (((FileElement) content).getElementKey().equals(getKey()))
                            return true;
                    } else if (content instanceof ClearanceElement) {
                        if (((ClearanceElement) content).getEntries().contains(getKey()))
                            return true;
                    } else if (content.getKey().equals(getKey()))
                        return true;
                }
                return false;
            } catch (final ElementException ex) {
                // Key lookup failures surface as ItemEmptyException, the only checked exception
                // this method declares.
                throw new ItemEmptyException(ex);
            }
        }
        return false;
    }

    public void registerObserver(final GroupMember obs) {
        // The observer is attached through the listener set, wrapped with this item in an
        // ExtraChangedListener.
        getListeners().dispatchTo(new ExtraChangedListener(this, obs));
    }

    @Override
    public DropTargetFolder getRootNode() throws ItemEmptyException {
        final UserElement user = getElement();
        // The root node hangs off the key of type 16 in the user's key set; without that key the
        // method throws ItemEmptyException wrapping a NullKeyElementException.
        final ElementKey httpKey = user.getKeySet().findKey((byte) 16);
        if (httpKey == null) {
            throw new ItemEmptyException(new NullKeyElementException());
        }
        return (DropTargetFolder) ElementFacade.getInstance().getNodeInContext(user, httpKey);
    }

    @Override
    public boolean isVirtual() {
        try {
            // getElement throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            // A user is virtual when the logged-in root folder can write this user's key; if that
            // folder can't be reached, the user counts as not virtual.
            return ElementFacade.getRootFolder().getElement().canWrite(
                    getKey());
        } catch (final ItemEmptyException ex) {
            return false;
        }
    }

    public UserInfo getUserInfo() throws ItemEmptyException {
        try {
            // getFriendInfoKey throws ElementNeverExistedException undeclared; this lets it be caught
            if (false) {
                throw (ElementNeverExistedException) null;
            }
            // User info can be read only for exclusive users or my own; any other user gets a
            // localized ItemEmptyException.
            if (!isExclusive() && !isOwnedByMe()) {
                throw new ItemEmptyException(LocalizedMessages.getString("MUser.ReadUserInfo"));
            }
            return (UserInfo) ElementFacade.getInstance().getNode(
                    getElement().getFriendInfoKey());
        } catch (final ElementNeverExistedException ex) {
            throw new ItemEmptyException(ex);
        }
    }

    /**
     * Drops the given items into this user. All items have to be of a parent
     * type.
     */
    @Override
    public AbstractTransaction dropItemsWith(final DefaultConflictResolver acp, final EDropType dest, final TaskProgressListener dropType,
                                      final FileName[] filesToOverwrite, final AbstractItem2[] items) throws FeedbackException,
            TransactionFailedException, ItemEmptyException, InterruptedException {

        for (final AbstractItem2 sc : items) {
            // Every item is checked before any is dropped, so one item that isn't a parent type
            // rejects the whole drop.
            if (!sc.computeKey().isParentType()) {
                throw new FeedbackException(LocalizedMessages.getString("Error.MUser.2"),
                        new TransactionFailedException());
            }
        }

        return super.dropItemsWith(acp, dest, dropType, filesToOverwrite,
                items);

    }

    @Override
    public void insertLink(final String folder, final DefaultConflictResolver a)
            throws FeedbackException {
        // Links and URLs are never inserted into a user; both methods throw the same feedback
        // message.
        throw new FeedbackException(LocalizedMessages.getString("Error.MUser.2"));
    }

    @Override
    public Message116 insertUrl(final URL url, final String name, final DefaultConflictResolver proconflict, final TaskProgressListener optype)
            throws FeedbackException {
        throw new FeedbackException(LocalizedMessages.getString("Error.MUser.2"));
    }

    @Override
    public Message116 insertItem(final InputSource2 xi, final DefaultConflictResolver a) {
        try {
            // The IOException is created only so that rethrow can pass it out unchecked; callers
            // get a checked exception this method does not declare.
            throw new IOException(LocalizedMessages.getString("Error.MUser.2"));
        } catch (final Throwable ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public void handleFiles(final String[] files, final DefaultConflictResolver acc, final TaskProgressListener tester) {
        try {
            for (final String file : files) {
                // Only directories are accepted; a single plain file rejects the whole list before
                // anything is handled.
                if (!new File(file).isDirectory())
                    throw new FeedbackException(LocalizedMessages.getString("Error.MUser.2"), false);
            }
            super.handleFiles(files, acc, tester);
        } catch (final Throwable ex) {
            // rethrow passes the FeedbackException, and any failure from the superclass, out
            // unchecked.
            throw rethrow(ex);
        }
    }

    @Override
    public boolean isExclusive() {
        try {
            // getElement throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            // A user is exclusive when the logged-in root folder's element has key access to this
            // user; if that data can't be reached, the user counts as not exclusive.
            return ElementFacade.getRootFolder().getElement().hasKeyAccess(
                    getKey());
        } catch (final ItemEmptyException ex) {
            return false;
        }
    }

    @Override
    public byte getTypeCode() {
        return 5;
    }

    public CountryCode getCountry() {
        return getElement().getTrustLevel();
    }

    @Override
    public EScope getScope(EPerspective scope) {
        // Only the my-files perspective maps to the home scope; every other perspective gets the
        // friends scope.
        if (scope == EPerspective.MY_FILES)
            return EScope.MY_FILES_HOME;
        return EScope.FRIENDS_USER;
    }

    @Override
    public EScope getDefaultScope() {
        if (isOwnedByMe())
            return EScope.MY_FILES_HOME;
        return EScope.FRIENDS_USER;
    }

    public void postComment(final Account af, final String s) throws ItemEmptyException {
        // Delegates to the account settings item with no change event, passing this user's key as
        // the target.
        ElementFacade.getAccountSettings().applyChange(af,
                null, getKey(), s);
    }

    public boolean canWriteRootFolder() throws ItemEmptyException {
        try {
            return AppContext.getSession().getRootFolder().canWrite(getKey());
        } catch (final NotLoggedInException ex) {
            throw new ItemEmptyException(ex);
        }
    }

    public String getDateString() {
        final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        // Formatted in GMT, as getAge reads the timestamp, so the day shown does not shift with
        // the local zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(new Date(getElement().getTimestamp()));
    }

    public long getTimestamp() {
        return getElement().getTimestamp();
    }

    public String getSizeString() {
        return GenderLabels.getGenderLabel(getElement().getFlags());
    }

    public int getCount() {
        return getElement().getFlags();
    }

    public void update(final long timestamp, final int status, final CountryCode country) {
        // A transaction is submitted only when the timestamp, status or country differs. The
        // country check compares nullness first, so two nulls count as equal.
        if (getElement().getTimestamp() != timestamp || status != getCount()
                || (getCountry() == null) != (country == null) || (country != null && !country.equals(getElement().getTrustLevel()))) {
            // status is narrowed to a byte, so values outside -128 to 127 wrap.
            new ItemUpdateOperation(getElement(), timestamp, (byte) status, country).submit();
        }
    }

    public void setPermissions(final byte... perms) throws ItemEmptyException {
        try {
            new ImportElementTransaction(getElement(), perms).submit();
        } catch (final ElementNeverExistedException ex) {
            throw new ItemEmptyException(ex);
        }
    }

    public boolean hasContent() {
        return getElement().isAutoShare();
    }

    public Identity getElement(final byte elementType) throws ItemEmptyException {
        final Identity result = getElement().getKeyInfo().getByType(elementType);
        // An identity missing from the element's key info is looked up in user info only for
        // virtual or own users; for any other user the null result is returned.
        if (result == null && (isVirtual() || isOwnedByMe())) {
            // data should be in userinfo
            return getUserInfo().getElement(elementType);
        }
        return result;
    }

    public Identity[] getElements() throws ItemEmptyException {
        // Virtual and own users read every identity from user info; other users get only the
        // contacts listed in the element's key info.
        return (isVirtual() || isOwnedByMe()) ? getUserInfo().getAllElements()
                : getElement().getKeyInfo().getContacts();
    }

    /**
     * The account's identities (getElements), the first one selected.
     */
    public IdentityList getIdentities() throws ItemEmptyException {
        return new IdentityList(getElements());
    }

    public boolean hasElement(final Identity element) {
        return getElement().getKeyInfo().getByType(element.getType()) != null;
    }

    public int getEntryCount() {
        final ArrayList<?> elements = getElement().getUserElements();
        // A missing list counts as zero entries.
        return (elements == null ? 0 : elements.size());
    }

    public long getAge() {
        final GregorianCalendar birthday = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        birthday.setTimeInMillis(getElement().getTimestamp());
        return computeAge(birthday);
    }

    public static int computeAge(final GregorianCalendar birthday) {
        final GregorianCalendar now = new GregorianCalendar();
        now.setTimeInMillis(System.currentTimeMillis());

        // Takes the year difference, then moves the birthday into the current year with roll,
        // which also changes the caller's calendar.
        final int age = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        birthday.roll(Calendar.YEAR, age);
        // One is subtracted if this year's birthday is still ahead. For example, born in September
        // of year Y and checked in March of Y+24: 24 minus 1 gives 23.
        return age + (birthday.after(now) ? -1 : 0);
    }

    public boolean isMinor() {
        // Fewer than 18 full years counts as minor.
        if (getAge() < 18) {
            return true;
        }
        return false;
    }

    @Override
    public void applyChange(final Account tses, final ChangeEvent map,
                            final ElementKey oldTarget, final String newTarget) throws ItemEmptyException {
        try {
            // Group keys are handled by the group. With no side key in the change event it joins
            // the group; otherwise it accepts an invitation from the old key to the new one. Any
            // other key is changed on this user's element.
            if (oldTarget.isGroupType()) {
                final ElementKey newKey = map.getSideKey(oldTarget);
                if (newKey == null) {
                    ((GroupItem) ElementFacade.getInstance().getNode(new KeyKey(oldTarget))).joinGroup(tses,
                            newTarget);
                } else {
                    final InvitationAction acceptTransaction = new InvitationAction(
                            oldTarget, newKey, newTarget);
                    // The feedback converter is attached only when an account is given, so the
                    // transaction's failures are reported to that account.
                    if (tses != null) {
                        acceptTransaction.setListener(new ExceptionFeedbackConverter(tses));
                    }
                    acceptTransaction.submit();
                }
            } else {
                final Message120 transaction = new Message120(getElement(), oldTarget, newTarget, false);
                if (tses != null) {
                    transaction.setListener(new ExceptionFeedbackConverter(tses));
                }
                transaction.submit();
            }
        } catch (final ElementException ex) {
            throw new ItemEmptyException(ex);
        }
    }

    /**
     * Whether the account is open to indirect messages (its user element's open flag); only such
     * accounts can be sent one.
     */
    public boolean isFavorite() throws ItemEmptyException {
        return getElement().isOpen();
    }

    public void setFavorite(final boolean replicated) throws ItemEmptyException {
        // A flag transaction is submitted only on a real change, so repeating the same value does
        // nothing.
        if (isFavorite() != replicated) {
            new SetFlagMessage(getElement(), replicated).submit();
        }
    }

    @Override
    public boolean supportsKey(final ElementKey key) {
        final SortedElementCounts a = getElement().getAccessTable();
        // A user element without an access table supports no key.
        return (a != null && a.containsKey(key));
    }

    @Override
    public ElementKey[] getChildKeys() {
        // an element without children holds no key array; the callers (the sync controller, the
        // browser's empty-account check) iterate the keys, as GroupItem's empty array lets them
        ElementKey[] keys = getElement().getChildKeys();
        return keys == null ? new ElementKey[0] : keys;
    }

    @Override
    public String getTitle() throws ItemEmptyException {
        // The title is the base URL followed by the string form of the element name.
        return ButtonImages.getBaseUrl() + new NamedDataElement(getElementName());
    }

    @Override
    public KeyedElement6 getRenderer() {
        try {
            try {
                // A missing login becomes ItemEmptyException and is rethrown unchecked, since this
                // method declares no exceptions.
                return AppContext.getIdentity().getLoggedInUser();
            } catch (final NotLoggedInException ex) {
                throw new ItemEmptyException(ex);
            }
        } catch (final Throwable ex) {
            throw rethrow(ex);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any Throwable leaves unchanged; the
        // RuntimeException return type only lets callers write "throw rethrow(ex)" as the last
        // statement.
        throw (T) thrown;
    }
}
