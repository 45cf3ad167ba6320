/*
 * Transaction on a friend key within a root folder that, when built from a confirmation, also
 * reports a confirmed relation. runSteps loads the elements, records an access entry, drops the
 * key's other entries and creates a link when none exists. complete then refreshes the default
 * store, submits the follow-up transactions and schedules a clearance check. Only the notification
 * and the friend key are written by writeBody, so groupKey, message, link and fromConfirm are not
 * restored by readBody.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.domain.identity.relation.ERelationStatus;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class InvitationAction extends AbstractTransaction {
    /**
     * Confirmation path: the session's share group is the parent folder, and the parent argument
     * becomes groupKey.
     */
    public InvitationAction(ElementKey key, ElementKey parent, String message) {
        this(AppContext.getSession().getShareGroup(), key, parent);
        this.message = message;
        this.fromConfirm = true;
    }
    
    public InvitationAction(FolderElement parent, ElementKey key,
			ElementKey nodeKey) {
		super(parent);
        this.friendKey = key;
        this.groupKey = nodeKey;
        this.fromConfirm = false;
    }

    @Override
    protected boolean isSilent() {
        return true;
    }

    protected void addSteps(ArrayList subEvents) {
		super.addSteps(subEvents);
        // The DeclineRelationListener step is added after the superclass's steps.
        subEvents.add(new DeclineRelationListener(this, this.friendKey,
                this.groupKey));
	}

	protected void runSteps(ElementBranch task)
			throws NullKeyElementException, ElementUndecryptableException {
		// The first task argument must be the root FolderElement.
		final FolderElement root = (FolderElement) task.getArguments()[0];
        final KeyedElement friendList = (KeyedElement) root.getEntryStore().loadElement(this.friendKey,
                this.groupKey);
        GroupElement2 newUser;
        // friendKey serves as both keys here, unlike the friend-list load above, which uses
        // groupKey.
        try {
            newUser = (GroupElement2) root.getEntryStore().loadElement(this.friendKey,
                                                    this.friendKey);
		} catch (ElementUndecryptableException e) {
			// fall back to the element carried by the exception
            newUser = (GroupElement2) e.getElement();
		}
        // The reference pairs the loaded element with the friend list and is stored as the access
        // entry for friendKey; the key then leaves the key set and its other entries are removed.
        final ElementReference entry = new ElementReference(root, newUser,
                friendList);
        root.putAccessEntry(this.friendKey, entry);
        root.getKeySet().removeKey(this.friendKey);
        root.removeEntriesFor(this.friendKey);
        // the share group's link to the group, the clearance it shares with the group by: the
        // share group keeps its key, the group's clearances give it to the members (complete)
        if (root.getSharedTarget(this.friendKey) == null) {
            // link stays null when a shared target already exists, and then complete submits no
            // clearance transaction.
            this.link = new ElementLink(root.getGroupKey(), this.friendKey);
            task.addElement(this.link);
            root.putSharedTarget(this.friendKey, this.link.createRef());
        }
        if (this.fromConfirm) {
            // Only the confirmation path sets a notification, which getReport returns; its status
            // is CONFIRMED and it carries the message passed in.
            this.notification = new FriendAffect(new Message314(
                    getInstanceKey(), null, this.friendKey,
                    this.message, ERelationStatus.CONFIRMED));
        }
	}

	public void complete(Transaction2 output, ItemArrayMessage item) {
        super.complete(output, item);
        
        // friendKey is null after the no-argument constructor unless readBody found its tag.
        if (this.friendKey != null) {
            final KeyChangeListener store = AppContext.getDefaultStore();
            store.onRefresh();
            if (this.friendKey.isPublicGroup()) {
                try {
                    final FolderElement rootFolder = AppContext.getSession().getRootFolder();
                    final UserElement userElement = rootFolder.getOwner();
                    // For a public group a DataLinkTransaction for the root folder's owner is
                    // submitted; an ElementException here is ignored and completion continues.
                    final DataLinkTransaction transaction = new DataLinkTransaction(rootFolder, userElement);
                    transaction.submit();
                } catch(final ElementException ee) {
                }
            }
        }
        // the group's clearances take the new link; the member's client registers them
        if (this.link != null) {
            new GroupClearanceTransaction(this.friendKey, this.link.createRef()).submit();
        }
        if (this.friendKey != null) {
            // The clearance check is scheduled with arguments 0 and 10 whenever a friend key
            // exists.
            TaskScheduler.instance.scheduleJittered(0, 10, new GroupClearanceCheck(this.friendKey));
        }
	}

	protected FriendAffect getReport() {
		return this.notification;
	}

    public short getType() {
        return TYPE;
    }

    public InvitationAction() {
        super();
    }

    public int readBody(ByteBuffer buffer) {
        // inc is the superclass's value plus one, and inc - 1 goes to addEntry with the unknown
        // entries, as in writeBody.
        int inc = super.readBody(buffer);
        inc++;
        final byte nEntries = buffer.get();
        for (int i = 0; i < nEntries; i++) {
            final int length = BinaryCodec.readEncodedShort(buffer);
            final int tag = buffer.getInt();
            final int position = buffer.position();
            switch (tag) {
            case TAG_NOTIFICATION:
                // The notification is read through the general serializer, while writeBody writes
                // it with its own toBytes.
                this.notification = (FriendAffect) GeneralSerializer.INSTANCE
                        .getLanladexSerializer().deserialize(buffer);
                break;
            case TAG_ELEMENT:
                this.friendKey = ElementKey.createFromData(buffer);
                break;
            default:
                addEntry(buffer, length, tag, inc - 1);
            }
            checkReadLength(buffer, position, length, tag);
        }
        return inc;
    }

    public int writeBody(ByteBuffer buffer) {
        int inc = super.writeBody(buffer);
        inc++;
        byte nEntries = 0;
        int nEntriesPos = reserveByte(buffer);
        // Each field is written only when non-null, so this level's count byte holds 0, 1 or 2.
        if (this.notification != null) {
            nEntries++;
            int notificationPos = reserveLength(buffer, TAG_NOTIFICATION);
            this.notification.toBytes(buffer);
            patchLength(buffer, notificationPos);
        }
        if (this.friendKey != null) {
            nEntries++;
            int elementPos = reserveLength(buffer, TAG_ELEMENT);
            this.friendKey.toBytes(buffer);
            patchLength(buffer, elementPos);
        }
        writeEntries(buffer, nEntries, nEntriesPos, inc - 1);
        return inc;
    }

    ElementKey groupKey;

    String message;

    ElementKey friendKey;

    private FriendAffect notification;

    private ElementLink link;

    private boolean fromConfirm;

    private static final short TYPE = (short) 171;

    static final int TAG_ELEMENT = 506342240;

    static final int TAG_NOTIFICATION = -1420601579;
}
