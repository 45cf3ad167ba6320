package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.domain.identity.relation.ERelationStatus;
import com.lanladex.domain.meta.exception.ElementException;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ElementDecline extends AbstractTransaction {

    private FriendAffect result;
    ElementKey elementKey;
    ArrayList memberKeys;
    ArrayList guestKeys;

    public ElementDecline(FolderElement oDeclineForm, ElementKey oKey) {
        super(oDeclineForm);
        this.elementKey = oKey;
        this.memberKeys = new ArrayList();
    }

    public void addSteps(ArrayList steps) {
        super.addSteps(steps);
        steps.add(new DeletedElementCollector(this));
    }

    public ElementKey[] getAdditionalKeys() {
        return (ElementKey[]) this.memberKeys.toArray(new ElementKey[this.memberKeys.size()]);
    }

    protected void runSteps(ElementBranch o) {
        FolderElement oDeclineForm = (FolderElement) o.getArguments()[0];
        // The decline form is taken from the branch arguments rather than the one passed to the
        // constructor.
        oDeclineForm.removeEntriesFor(this.elementKey);
        oDeclineForm.getKeySet().removeKey(this.elementKey);
        // Access-list updates run only when the form has an access list; entries and cache are
        // cleared either way.
        if (oDeclineForm.getAccessList() != null) {
            oDeclineForm.getAccessList().removeKey(this.elementKey);
            // guestKeys is never assigned in this class, so this loop runs only if something else
            // sets it.
            if (this.guestKeys != null) {
                for (ElementKey guestKey : (ArrayList<ElementKey>) this.guestKeys) {
                    oDeclineForm.getAccessList().removeKey(guestKey);
                }
            }

            // Each member key is re-added under the user's own key after the group entry is
            // removed.
            for (ElementKey memberKey : (ArrayList<ElementKey>) this.memberKeys) {
                oDeclineForm.getAccessList().addKey(oDeclineForm.getOwnerKey(), memberKey);
            }
        }

        oDeclineForm.removeAccessEntry(this.elementKey);
        // The report records the user as declining this element.
        this.result = new FriendAffect(new Message314(oDeclineForm.getOwnerKey(), null,
                this.elementKey, null, ERelationStatus.DECLINES));
    }

    protected FriendAffect getReport() {
        return this.result;
    }

    /**
     * After the base class sends the changes, the membership's loaded state is cleared and, if the
     * user is no longer in the group, the group node's current key is dropped.
     */
    protected void sendChanges(Element2[] o, Element2[] aoEntries, EventManager b) {
        super.sendChanges(o, aoEntries, b);

        try {
            // the store throws its ElementException undeclared
            if (false) {
                throw (ElementException) null;
            }
            // Only the first entry's store is used to look up the membership.
            GroupElement2 membership = (GroupElement2) o[0].getEntryStore().getEntryByKey(new KeyKey(this.elementKey));
            membership.clearLoaded();
            if (!membership.isInGroup()) {
                ((Group2) membership.getEntryStore().getEntryByKey(membership.getKeyKey())).clearCurrentKey();
            }
        } catch (ElementException e) {
            ;
        }

    }

    /**
     * A data link transaction is submitted on the root group only when a public group was
     * declined; lookup failures are ignored.
     */
    protected synchronized void complete(Transaction2 a, ItemArrayMessage aoEntries) {
        super.complete(a, aoEntries);
        if (this.elementKey.isPublicGroup()) {
            try {
                FolderElement group = AppContext.getSession().getRootFolder();
                UserElement owner = group.getOwner();
                (new DataLinkTransaction(group, owner)).submit();
            } catch (ElementException e) {
                ;
            }

        }
    }

    public short getType() {
        return 140;
    }

    public ElementDecline() {
    }

    /**
     * Each field is a length, an int id, then the body; unknown ids are skipped, so newer writers
     * stay readable.
     */
    public int readBody(ByteBuffer buffer) {
        int level = super.readBody(buffer);
        byte fieldCount = buffer.get();

        for (int i = 0; i < fieldCount; ++i) {
            int length = BinaryCodec.readEncodedShort(buffer);
            int fieldId = buffer.getInt();
            int position = buffer.position();
            switch (fieldId) {
                case -1420601579 -> {
                    this.result = (FriendAffect) GeneralSerializer.INSTANCE.getLanladexSerializer()
                            .deserialize(buffer);
                }
                case 506342240 -> {
                    this.elementKey = ElementKey.createFromData(buffer);
                }
                default -> {
                    this.addEntry(buffer, length, fieldId, level);
                }
            }

            this.checkReadLength(buffer, position, length, fieldId);
        }

        // Returns one level above the base class so subclasses can number their own sections.
        return level + 1;
    }

    /**
     * Only non-null fields are written, and the count slot is reserved first and filled in at the
     * end.
     */
    public int writeBody(ByteBuffer buffer) {
        int level = super.writeBody(buffer);
        byte fieldCount = 0;
        int countPosition = this.reserveByte(buffer);
        if (this.result != null) {
            ++fieldCount;
            int fieldStart = this.reserveLength(buffer, -1420601579);
            this.result.toBytes(buffer);
            this.patchLength(buffer, fieldStart);
        }

        if (this.elementKey != null) {
            ++fieldCount;
            int fieldStart = this.reserveLength(buffer, 506342240);
            this.elementKey.toBytes(buffer);
            this.patchLength(buffer, fieldStart);
        }

        this.writeEntries(buffer, fieldCount, countPosition, level);
        return level + 1;
    }
}
