/*
 * Presents a group as a browsable item and runs its membership, access and content operations.
 * Most queries branch on whether the element is converted (isInGroup). Converted groups read
 * members from the element's key tree and walk each member's certificate chain of encrypted key
 * blocks. Other groups delegate to a member-group item, which getMemberGroup refuses to return for
 * converted groups. Mutating operations mostly call checkGroupVersion and then submit a
 * transaction object. collectItems is the shared pager behind getItems, getAllMembers and
 * getAdmins, and it sets the adminNotified flag.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EVisibility;
import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;
import com.lanladex.service.model.PartialGroupAccessItemException;
import com.lanladex.service.model.container.EContextStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupItem extends AbstractElementItem {
    public GroupItem(KeyKey GroupKey) {
        super(GroupKey);
    }

    @Override
    public GroupElement2 getElement() {
        return (GroupElement2) super.getElement();
    }

    public void fireEvent(EEventType type) {
        fireEvent(type, null);
    }

    @Override
    public EContextStatus getContextStatus() {
        try {
            // Only a member holding both the add-files and the invite-members rights gets a
            // status. A member missing either right gets null, a non-member gets UNKNOWN_GROUP,
            // and a group that cannot be loaded gets null.
            if (isMember()) {
                EWriteAccessScope scope = getWriteAccessScope();
                return (scope.can(EWriteAccessType.ADD_FILES) ? (scope.can(EWriteAccessType.INVITE_MEMBERS) ? EContextStatus.JOINED_GROUP_WITH_INVITE_AND_ADD_RIGHTS : null) : null);
            }
            return EContextStatus.UNKNOWN_GROUP;
        }
        catch (ItemEmptyException e) {
            return null;
        }
    }

    @Override
    public Password getParentAccessKey() {
        return getElement().getContext().getPasswordKey();
    }

    @Override
    public String getMimeType() {
        try {
            // getElement throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            // Members get the key holder's name, or null when the element has no key holder.
            // Non-members get the localized guest label. Load or element failures give null.
            if (isMember()) {
                GroupMember n = getElement().getKeyHolder();
                return (n == null ? null : n.getName());
            }
            else {
                return LocalizedMessages.getString("MGroup.guest");
            }
        }
        catch (ItemEmptyException e) {
            return null;
        }
        catch (ElementException e) {
            return null;
        }
    }

    @Override
    public boolean canBeEmptied() throws ItemEmptyException {
        // True for public groups and for groups shared with the current user.
        return (isPublic() || isSharedWithMe());
    }

    @Override
    public boolean isParentShared() throws ItemEmptyException {
        return isVisibleToUser();
    }

    @Override
    public AbstractElementItem getOwnerAccount() {
        return getElementItem();
    }

    @Override
    public boolean isVisibleToUser() throws ItemEmptyException {
        return super.isVisibleToUser();
    }

    @Override
    public boolean isPlaceholder() {
        try {
            if (false) {
                throw (ItemEmptyException) null;
            }
            return !isMember();
        }
        catch (ItemEmptyException e) {
            // We cannot load the group, so it definitely cannot be tested if a user is a member
            return true;
        }
    }

    @Override
    public boolean supportsKey(ElementKey key) {
        assert(false);
        return false;
    }

    @Override
    public RootFolder getHandler() {
        return ElementFacade.getRootFolder();
    }

    public UserContainer getElementItem() {
        ElementKey parent = getElement().getParentKey();
        return (UserContainer) ElementFacade.getInstance().getNodeByKeys(parent, parent);
    }

    @Override
    public int getCommentCount() {
        // Without the group's own keys, the comment count is reported as 0 instead of being read
        // from the superclass.
        return hasFileAccess() ? super.getCommentCount() : 0;
    }

    /**
     * Prüft ob wir denn Schlüssel für diese Gruppe haben, so dass wir ihre Dateien lesen können
     */
    public boolean hasFileAccess() {
        try {
            // getElement throws ItemEmptyException undeclared; this lets it be caught
            if (false) {
                throw (ItemEmptyException) null;
            }
            // A group that cannot be loaded counts as having no file access.
            return getElement().hasOwnKeys();
        }
        catch (ItemEmptyException e) {
            return false;
        }
    }

    @Override
    public boolean isBlocked() {
        return getElement().isBlocked();
    }

    @Override
    public LockState getGroupInfo() {
        LockStateList inf = getElement().getLockInfo();
        // With no lock info list the result is null; otherwise the choice is delegated to
        // lastNonContainer.
        if (inf == null) return null;
        return inf.lastNonContainer();
    }

    public void joinGroup(Account Entt, String Txt) throws ItemEmptyException {
        // For an existing member, the listener (if any) gets a null result at once and nothing is
        // submitted.
        if (isMember()) {
            if (Entt != null) Entt.reportResult(null);
        }
        else {
            // Joining needs a converted group; older groups throw here before any listener or
            // transaction is created.
            checkGroupVersion();
            try {
            ExceptionFeedbackConverter notice = Entt == null ? null : new ExceptionFeedbackConverter(LocalizedMessages.getString("Error.MGroup.Join", getNameString()), Entt);
            // Open-join groups are joined directly by submitting an invite transaction for the own
            // account key with the message. Other groups get a membership request through the
            // identity instead, with a null listener when no account was passed.
            if (isOpenJoin()) {
                AbstractTransaction task = new MemberInviteTransaction(getKey(), ElementFacade.getAccountSettings().getKey(), Txt);
                if (Entt != null) task.setListener(notice);
                task.submit();
            }
            else {
                AppContext.getIdentity().requestMembership(notice, getKey(), Txt);
            }
            } catch (ElementException e) {
                throw new ItemEmptyException(e);
            }
        }
    }

    @Override
    public EVisibility getVisibility() throws ItemEmptyException {
        // Public groups are PUBLIC. A non-public group visible to the user is SHARED_BY_PASSWORD;
        // otherwise it is SHARED.
        if (isPublic()) return EVisibility.PUBLIC;
        else return isVisibleToUser() ? EVisibility.SHARED_BY_PASSWORD : EVisibility.SHARED;
    }

    @Override
    public DropTargetFolder getRootNode() {
        GroupElement2 groupElement = getElement();
        // The inbox is the group's entry of type 16.
        ElementKey inboxKey = groupElement.getKeySet().findKey((byte)16);
        return (DropTargetFolder) ElementFacade.getInstance().getNodeInContext(groupElement, inboxKey);
    }

    @Override
    protected AbstractTransaction receiveLinks(DefaultConflictResolver resolver, TaskProgressListener listener, ElementRecord2[] newMnks) throws FeedbackException, ItemEmptyException {
        try {
        EWriteAccessScope perm = getWriteAccessScope();
        // Edit rights are checked first, so a user with both edit and add-links rights moves the
        // records instead of linking them. With neither right, a FeedbackException is thrown.
        if (perm.can(EWriteAccessType.EDIT_ELEMENT)) {
            return new MoveItemsTransaction(resolver, getElement(), newMnks).submit();
        }
        else if (perm.can(EWriteAccessType.ADD_LINKS)) {
            return new AddLinksTransaction(resolver, getElement(), newMnks).submit();
        }
        else
                throw new FeedbackException(LocalizedMessages.getString("Error.MGroup.NoWriteAccess"));
        } catch (ElementException e) {
            throw new ItemEmptyException(e);
        }
    }

    public MemberGroupItem getMemberGroup() throws ItemEmptyException {
        // Member groups exist only for unconverted groups, so callers working on a converted group
        // get ItemEmptyException.
        if (isConverted()) {
            throw new ItemEmptyException();
        }

        return (MemberGroupItem) ElementFacade.getInstance().getNodeByKeys(getUser(), getElement().getMemberKey());
    }

    @Override
    public byte getTypeCode() {
        return 6;
    }

    public boolean isCached() {
        return ElementFacade.getRootFolder().isContact(getKey());
    }

    public boolean isMember() {
        return ElementFacade.getRootFolder().hasEntry(getKey());
    }

    public boolean isAdmin() throws ItemEmptyException {
        try {
            if (isMember()) {
                    if (getElement().getKeyHolder().isAdmin()) return true;
            }
            return false;
        }
        catch (ElementException e1) {
            throw new ItemEmptyException(e1);
        }
    }

    public boolean isSoleAdmin() throws ItemEmptyException {
        if (isConverted()){
            // For converted groups, the own key holder must be an admin with a role index of at
            // most 1; index 2 or higher returns false. Unconverted groups ask the member group.
            try {
                GroupMember own = getElement().getKeyHolder();
                if (!own.isAdmin()) return false;
                if (own.getRoleIndex() > 1) return false;
            }
            catch (ElementException e1) {
                throw new ItemEmptyException(e1);
            }
        }
        else {
            return getMemberGroup().isSingleAdmin();
        }
        return true;
    }

    public void leaveGroup(Account entr, String text) {
        // Submits a decline transaction on the root folder's element for this group's key; errors
        // reach the account through the feedback converter.
        ElementDecline wtds = new ElementDecline(ElementFacade.getRootFolder().getElement(), getKey());
        wtds.setListener(new ExceptionFeedbackConverter(LocalizedMessages.getString("Error.MGroup.Leave", getNameOrDefault()), entr));
        wtds.submit();
    }
    
    public boolean isFiltered() {
        return getElement().hasFallback();
    }

    public Collection getAllMembers() throws ItemEmptyException {
        Set<WrappedItem> members = new HashSet<WrappedItem>();
        // For converted groups, both the active and the inactive key blocks of every member go
        // into the same set, capped at 100000 entries in total per call. A member whose chain
        // fails is skipped silently. Unconverted groups wrap each member key of the member group.
        if (isConverted()) {
            for (GroupMember gm : (Collection<GroupMember>) getMembers()) {
                try {
                collectItems(this, members, gm.getKey(), new int[1], 100000, true);
                } catch (ItemEmptyException e) { }
                try {
                collectItems(this, members, gm.getKey(), new int[1], 100000, false);
                } catch (ItemEmptyException e) { }
            }
        }
        else {
            Group2 elm = getMemberGroup().getElement();
            for (ElementKey member : (Collection<ElementKey>) elm.getMemberKeys().keySet()) {
                members.add(new WrappedItem(this, member));
            }
        }

        return members;
    }

    public Collection getAdmins() throws ItemEmptyException {
        List<AbstractItem2> adms = new ArrayList<AbstractItem2>();
        // Converted groups gather the active key blocks of admin members only. Unconverted groups
        // contribute at most one entry, built from the first admin key.
        if (isConverted()) {
            for (GroupMember gm : (Collection<GroupMember>) getMembers()) {
                if (gm.isAdmin()) {
                    try {
                        collectItems(this, adms, gm.getKey(), new int[1], 100000, true);
                    } catch (ItemEmptyException e) { }
                }
            }
        }
        else {
            ElementKey[] admins = getMemberGroup().getElement().getAdminKeys();
            if (admins.length > 0) {
                adms.add(new WrappedItem(this, admins[0]));
            }
        }
        return adms;
    }

    @Override
    public EScope getScope(EPerspective perspective) {
        return EScope.GROUPS_GROUP;
    }

    @Override
    public EScope getDefaultScope() {
        return EScope.GROUPS_GROUP;
    }

    @Override
    public ItemList3[] getItems(boolean recursive) throws ItemEmptyException, PartialGroupAccessItemException {
        activate();

        GroupElement2 grp = getElement();
        if (grp.hasOwnKeys()) {
            ItemList3 cntnt = new ItemList3(LocalizedMessages.getString("MGroup.Files", getNameString()), getChildren(recursive), true);
            if (isConverted()) { // if it is not converted we cannot show much
                // The converted page is built in this order: the content list, then the
                // member-requests list when one exists (not being logged in just leaves it out),
                // then the member sections from fillMembers, then one list of inactive key blocks.
                ArrayList<ItemList3> page = new ArrayList<ItemList3>();
                page.add(cntnt);
                try {
                    ItemList3 requests = new RelationMenuBuilder().buildMemberRequests(this, getKey());
                    if (requests != null)
                    page.add(requests);
                } catch (NotLoggedInModelException e) { }

                final int minItems = 10;
                fillMembers(page, minItems);
                
                // This list is shared across members, so minItems caps its total size at 10.
                // Excluded members are skipped, and hasHidden records whether any member had more
                // entries than fitted.
                final ArrayList<AbstractItem2> fallbacks = new ArrayList<AbstractItem2>();
                boolean hasHidden = false;
                for (GroupMember gm : (Collection<GroupMember>) getMembers()) {
                    if (isExcludedMember(gm)) continue;
                    hasHidden |= collectItems(this, fallbacks, gm.getKey(), new int[1], minItems, false);
                }
                if (fallbacks.size() > 0) {
                    if (hasHidden) {
                        // When entries were cut off, the node gets a total summed from
                        // backwardTotal over every member's certificate, excluded members
                        // included.
                        int total = 0;
                        for (GroupMember member : (Collection<GroupMember>) getMembers()) {
                            total += member.getCertificate().backwardTotal();
                        }
                        page.add(new GroupNode(this, LocalizedMessages.getString("MGroup.2"), fallbacks, true, total));
                    }
                    else {
                        page.add(new ItemList3(LocalizedMessages.getString("MGroup.2"), fallbacks, true));
                    }
                }
                return page.toArray(new ItemList3[page.size()]);
            }
            else {
                // Unconverted groups show the content plus the member group's member and invited
                // lists; if the member group cannot be loaded, both lists stay empty.
                ArrayList allmem = new ArrayList();
                ArrayList invited = new ArrayList();
                try {
                    getMemberGroup().fillItems(allmem, invited);
                } catch (ItemEmptyException e) { }

                ItemList3 memberList = new ItemList3(LocalizedMessages.getString("MGroup.Members", getNameString()), allmem, true);
                ItemList3 invitedList = new ItemList3(LocalizedMessages.getString("MGroup.2"), invited, true);
                return new ItemList3[]{cntnt, memberList, invitedList};
            }
        }
        else {
            // Reached when the group's own keys are missing, so neither files nor members can be
            // listed.
            throw new PartialGroupAccessItemException(this);
        }
    }

    /**
     * Collects up to minItems active key blocks per member and counts them, adding one for each
     * member that has more. If the total exceeds minItems, the page gets one folder per member
     * with entries, in the key tree's sorted order; otherwise all entries are merged into one
     * list. With minItems 10, members holding 4, 3 and 2 entries total 9 and give one flat list;
     * 5, 4 and 2 total 11 and give three folders.
     */
    private void fillMembers(ArrayList<ItemList3> page, int minItems) throws ItemEmptyException {
        int total = 0;
        Map<ElementKey, ArrayList> gmFileMap = new HashMap<ElementKey, ArrayList>();
        for (GroupMember gm : (Collection<GroupMember>) getMembers()) {
            ArrayList<AbstractItem2> gmFiles = new ArrayList<AbstractItem2>();
            boolean hasMore = collectItems(this, gmFiles, gm.getKey(), new int[1], minItems, true);
            total += gmFiles.size();
            if (hasMore) total++;
            gmFileMap.put(gm.getKey(), gmFiles);
        }
        if (total > minItems) {
            for (GroupMember member : (Collection<GroupMember>) getElement().getKeyTree().getSortedEntries()) {
                ArrayList<AbstractItem2> gmFiles = gmFileMap.get(member.getKey());
                if (gmFiles.size() > 0) {
                    page.add(new MemberFolder(this, member.getName(), gmFiles, true, false, member, gmFiles));
                }
            }
        }
        else {
            ArrayList<AbstractItem2> gmFiles = new ArrayList<AbstractItem2>(total);
            for (ArrayList<AbstractItem2> gmFile : gmFileMap.values()) {
                gmFiles.addAll(gmFile);
            }
            page.add(new ItemList3(LocalizedMessages.getString("MGroup.Members", getNameString()), gmFiles, true));
        }
    }

    boolean isExcludedMember(GroupMember gm2) {
        // getItems uses this to leave a member out of the inactive list when its group key equals
        // the fixed group key constant from ElementKey and its certificate total is above 100.
        return gm2.getGroupKey().equals(ElementKey.LANLADEX_GROUP) && gm2.getCertificate().total() > 100;
    }

    public void delete(Account acc) throws ItemEmptyException {
        try {
            ClientSession2.getSearchEngine().update(acc, getElement());
        } catch (ElementException e) {
            throw new ItemEmptyException(e);
        }
    }

    public String getKeyString() {
        GroupElement2 el = getElement();
        return el.getDescription();
    }

    public AbstractTransaction createLinkTask(String key) throws FeedbackException {
        // A transaction is created only when the new text differs from the current description
        // under Utils.equalsIgnoreEmpty; otherwise null is returned and nothing is submitted.
        if (!Utils.equalsIgnoreEmpty(key, getKeyString())) {
            return new SetTextAction(getElement(), key).submit();
        }
        return null;
    }

    public void updateEntries(AbstractItem2[] sel, String msg) throws FeedbackException, ItemEmptyException {
        checkGroupVersion();
        // Each selected item must carry a MemberKeyInfo handler. Keyed by the item key, the first
        // map holds the item's computed key and the second the element key; the set collects the
        // affected members.
        final HashMap<ElementKey, ElementKey> TT = new HashMap<ElementKey, ElementKey>();
        HashMap<ElementKey, ElementKey> phrases = new HashMap<ElementKey, ElementKey>();
        HashSet<GroupMember> raiseTo = new HashSet<GroupMember>();
        for (AbstractItem2 gm : sel) {
            MemberKeyInfo inf = (MemberKeyInfo) gm.getHandler();
            TT.put(inf.getItemKey(), gm.computeKey());
            phrases.put(inf.getItemKey(), inf.getElementKey());
            raiseTo.add(inf.getMember());
        }
        try {
        // Public groups submit a decline-relation transaction and others a multi-key element. Both
        // wait for execution, so this call blocks and execution failures come back as
        // FeedbackException.
        if (isPublic()) {
            DeclineRelationTransaction grp = new DeclineRelationTransaction(getKey(), TT, phrases, raiseTo, msg);
            grp.submit();
            grp.awaitExecution();
        }
        else  {
            MultiKeyElement grp = new MultiKeyElement(getKey(), TT, phrases, raiseTo, msg);
            grp.submit();
            grp.awaitExecution();
        }
        } catch (TransactionExecutionException e) {
            throw new FeedbackException(e);
        }
    }

    public void checkGroupVersion() throws ItemEmptyException {
        // Guard for operations that need a converted group; unconverted elements throw
        // ItemEmptyException with the full key in the message.
        if (!getElement().isInGroup()) {
            throw new ItemEmptyException("This operation cannot be performed on old groups (founded before April 2008). The next time a group admin logs in, this group will be automatically converted to the new system. ("+getFullKey()+")");
        }
    }

    @Override
    public void applyChange(Account account, ChangeEvent event, ElementKey akid, String confirmation) throws ItemEmptyException {
        removeMember(account, akid, confirmation);
    }

    public void removeMember(Account entr, ElementKey key, String msg) throws ItemEmptyException {
       checkGroupVersion();
       MemberInviteTransaction tsk = new MemberInviteTransaction(getKey(), key, msg);
       // A feedback listener is attached only when an account is given.
       if (entr != null) tsk.setListener(new ExceptionFeedbackConverter(entr));
       tsk.submit();
    }

    public GroupMember getOwner() throws ItemEmptyException {
        try {
            // Converted groups read the owner and members straight from the element's key tree.
            // Others ask the member group, which takes the entry key rather than the change key.
            if (isConverted()) {
                return getElement().getActiveKey(false);
            }
            else {
                return getMemberGroup().getOwnerItem();
            }
        } catch (ElementException e) {
            throw new ItemEmptyException(e);
        }
    }

    public GroupMember getMember(ElementKey aEntryKey, ElementKey changeKey) throws ItemEmptyException {
        try {
            if (isConverted()) {
                return getElement().getKeyFor(changeKey, false);
            }
            else {
                return getMemberGroup().getItemOfKey(aEntryKey);
            }
        } catch (ElementException e) {
            throw new ItemEmptyException(e);
        }
    }

    public Collection getMembers() throws ItemEmptyException {
        // Same test as isConverted. Converted groups return the key tree entries, which
        // collectItems and fillMembers look up by member key.
        if (getElement().isInGroup()) {
            return getElement().getKeyTree().getEntries();
        }
        else {
            return getMemberGroup().getMembers();
        }
    }

    public void updateMember(AbstractItem2 miw, GroupMember self) throws ItemEmptyException {
        checkGroupVersion();
        MemberKeyInfo inf = (MemberKeyInfo) miw.getHandler();
        new KeyGrantElement(getKey(), miw.computeKey(), inf.getElementKey(), inf.getItemKey(), inf.getMember(), self).submit();
    }

    public boolean isConverted() {
        return getElement().isInGroup();
    }

    public boolean isOpenJoin() {
        // Only converted groups that hold an admin key can be joined directly.
        if (getElement().isInGroup()) {
            return getElement().hasAdminKey();
        } else return false;
    }

    public String getMemberCountText() throws ItemEmptyException {
        GroupElement2 grp = getElement();
        if (grp.isInGroup()) {
            // Uncountable key trees and the fixed group key from ElementKey get the localized many
            // text. Otherwise the certificate totals of all members are summed, so totals of 3 and
            // 5 give "8". Unconverted groups show "?".
            if (!grp.getKeyTree().isCountable() || grp.getKey().equals(ElementKey.LANLADEX_GROUP)) {
                return LocalizedMessages.getString("MGroup.many");
            }
            else {
                int qt = 0;
                for (GroupMember member : (Collection<GroupMember>) getMembers()) {
                    qt += member.getCertificate().total();
                }
                return Integer.toString(qt);
            }
        }
        else {
            return "?";
        }
    }

    public void setMemberAccess(ElementKey groupKey, ElementKey[] memberKeys, String[] lournals, EWriteAccessScope[] accss, Password kc, boolean canEdit) throws ItemEmptyException {
        checkGroupVersion();
        new ManageAccessTransaction(getElement(), memberKeys, lournals, accss, groupKey, kc, canEdit).submit();
    }

    public void setPrivate(boolean privat) throws ItemEmptyException {
      // These preconditions are asserts and are checked only when assertions are enabled;
      // otherwise the transaction is submitted anyway.
      assert !isPublic();
      assert isConverted();
      new IndexedItemRecord(getElement(), privat).submit();
    }

    public void setOpen(boolean open) throws ItemEmptyException {
        assert isPublic();
        assert isConverted();
        new OpenStateCommand(getElement(), open).submit();
    }

    /**
     * Set the first time collectItems adds an entry after a decryption error in the same chain
     * element, and never reset. A repair is therefore submitted at most once per instance, and not
     * at all if the user is not an admin at that moment.
     */
    private boolean adminNotified = false;

    /**
     * Searches every member's certificate chain for the given user's key, starting at the tail and
     * following previous keys until there is none. Each element's blocks are decrypted with the
     * key derived from the group read key and compared. Blocks that fail to decrypt are skipped;
     * an element that cannot be loaded skips the rest of that member's chain. Returns false when
     * no member yields a match.
     */
    public boolean containsItem(UserContainer member2) throws ItemEmptyException {

        outer:
        
        for (GroupMember member : (Collection<GroupMember>) getMembers()) {

            try {
                ElementChain cert = member.getCertificate();

                ElementKey currentK = cert.getTailKey();
                CipherKey kc = cert.keyFor(getElement().getReadKey());

                while (currentK != null) {
                    try {
                        // getKey throws ElementException undeclared; this lets it be caught
                        if (false) {
                            throw (ElementException) null;
                        }
                        KeyChainElement kcp = (KeyChainElement) getElement().getEntryStore().getEntryByKey(new KeyKey(getKey(), currentK));
                        for (EncryptedKeyBlock ek : kcp.getItems()) {
                            try {
                            ElementKey mkey1 = ek.decryptKey(kc);
                            if (mkey1.equals(member2.getKey())) {
                                return true;
                            }
                            }
                            catch (KeyVersionException e) {
                                // ignore wrong keys
                            }
                        }
                        currentK = kcp.getPreviousKey();

                    } catch (ElementException e) {
                        // ignore wrong certificates too
                        continue outer;
                    }
                }
            } catch (KeyVersionException e) {
                // ignore wrong keys
            }
            catch (ElementException e) {
                // ignore: Certificate cannot be retrieved
            }
        }
        return false;
    }

    /**
     * Pages backwards through one member's certificate chain from the tail, adding a WrappedItem
     * for each key block whose active flag equals active. The first itemsToSkip[0] matches are
     * skipped and the counter is decremented in place. maxSize caps fallbacks.size(), including
     * entries already in a shared collection. Returns true when a further match existed beyond the
     * cap or the chain broke.
     */
    public boolean collectItems(ElementSource gc, Collection fallbacks, ElementKey memberKey, int[] itemsToSkip, int maxSize, boolean active) throws ItemEmptyException {
        try {
            GroupMember rel = getElement().getKeyTree().getEntry(memberKey);
            ElementChain cert = rel.getCertificate();
            KeyChainElement kcp;

            ElementKey currentK = cert.getTailKey();
            CipherKey kc = cert.keyFor(getElement().getReadKey());
            boolean hasMore = false;

            checkKeys:
            while (!hasMore) {
                try {
                    kcp = (KeyChainElement) getElement().getEntryStore().getEntryByKey(new KeyKey(getKey(), currentK));

                    EncryptedKeyBlock[] items = kcp.getItems();
                    boolean hasError = false;
                    // The loop keeps going until the collection is full and one more match has
                    // been seen. With maxSize 10 and an empty collection, matches one to ten are
                    // added, the eleventh sets hasMore and the method returns true; with exactly
                    // ten matches it returns false.
                    for (int i = 0; i < items.length && (fallbacks.size() < maxSize || !hasMore); i++) {
                        if (items[i].isActive() == active) {
                            if (itemsToSkip[0] > 0) {
                                itemsToSkip[0]--;
                                continue;
                            }
                            if (fallbacks.size() < maxSize) {
                            try {
                                ElementKey elementKey = items[i].decryptKey(kc);
                                WrappedItem item = new WrappedItem(gc, elementKey);
                                item.setHandler(new MemberKeyInfo( (UserContainer) item.loadItem(), rel, kcp.getKey(), items[i]));
                                fallbacks.add(item);
                                // hasError is reset for each chain element, so a repair is
                                // considered only when a block decrypts after an earlier block of
                                // the same element failed.
                                if (hasError && !adminNotified) {
                                    adminNotified = true;
                                    if (isAdmin()) {
                                        new GroupMemberRepair(getElement(), memberKey).submit();
                                    }
                                }
                            }
                            catch (KeyVersionException e) {
                                hasError = true; // wrong key here
                            }
                            }
                            else {
                                hasMore = true;
                            }
                        }
                    }
                    currentK = kcp.getPreviousKey(); // go back in the chain to page in more items
                    // currentK moves back before the isFirst check; the first element of the chain
                    // ends the walk after its blocks have been read.
                    if (kcp.isFirst()) {
                        break checkKeys; // start of the chain reached
                    }
                } catch (ElementException e) {
                    // A chain element that cannot be loaded stops the walk and reports true, so
                    // callers treat the list as possibly incomplete.
                    return true; // this chain is broken, report that there may be more items
                }
            }
            return hasMore;
        } catch (ElementException e) {
            throw new ItemEmptyException(e);
        } catch (KeyVersionException e) {
            // A failure to derive the chain key from the group read key is rethrown unchecked,
            // whereas element failures become ItemEmptyException.
            throw new ApplicationRuntimeException(e);
        }
    }

    public GroupMember getMemberByKey(ElementKey userkey) {
        return getElement().getKeyTree().getEntry(userkey);
    }

    public boolean hasPendingItems() {
        return getElement().getKeyTree().hasPending();
    }

    @Override
    public String getTitle() throws ItemEmptyException {
        return getLocationUrl(true);
    }

    public AbstractTransaction createAccessTask(Password newPhrase, boolean shareTheTOCYouElement) {
        return new ManageAccessTransaction(getElement(), newPhrase, shareTheTOCYouElement).submit();
    }

    public void loadMembers(RelationsListener listener, ElementKey[] targets) throws ItemEmptyException {
        try {
            AppContext.getIdentity().getDispatcher().submit(listener, targets, getElement().findLinkAccess());
        } catch (ElementException e) {
            throw new ItemEmptyException(e);
        }
    }

    @Override
    public ElementKey[] getChildKeys() {
        return new ElementKey[0];
    }

    @Override
    public KeyedElement6 getRenderer() {
        try {
            return AppContext.getIdentity().getLoggedInUser();
        }
        catch (NotLoggedInException e) {
            // rethrown without a declaration, the overridden method declares no exceptions
            throw sneakyThrow(new ItemEmptyException(e));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
