/*
 * Transaction of type 168 that stores a Link2 payload under an ElementKey in a KeyedElementMap, or
 * removes that key when shared is false. The public three-argument constructor targets the
 * session's share group. runSteps creates and registers the map when its argument is still the
 * folder itself. After completion the default store is told the payload changed, and readBody and
 * writeBody carry the payload as field 3143036 beside other entries.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class KeyedLink extends AbstractTransaction {

    private Link2 payload;

    private ElementKey key;

    private boolean shared;

    public KeyedLink(Link2 payload, ElementKey key, boolean shared) {
        // The delegated constructor ignores its payload argument, so the fields are assigned here
        // after it.
        this(AppContext.getSession().getShareGroup(), payload);

        this.payload = payload;
        this.key = key;
        this.shared = shared;
    }

    public KeyedLink(FolderElement group, Link2 payload) {
        super(group.getOwnerKey(), keyOf(group));
    }

    private static ElementKey keyOf(FolderElement group) {
        // Prefers the key tagged 28 in the group's key set and falls back to the group's own key.
        ElementKey key = group.getKeySet().findKey((byte) 28);
        return key == null ? group.getKey() : key;
    }

    @Override
    protected void runSteps(ElementBranch transaction) {
        Element2 element = transaction.getArguments()[0];
        KeyedElementMap map = null;
        // A folder means no map exists yet, so one is created, its key is added to the group's key
        // set, and the map is added to the transaction.
        if (element instanceof FolderElement) {
            FolderElement group = (FolderElement) element;
            map = new KeyedElementMap(group);
            group.getKeySet().addKey(map.getKey());
            transaction.addElement(map);
        } else {
            map = (KeyedElementMap) element;
        }

        if (shared) {
            map.putElement(payload, key);
        } else {
            map.removeElement(key);
        }
    }

    @Override
    public short getType() {
        return 168;
    }

    @Override
    protected synchronized  void complete(Transaction2 context, ItemArrayMessage response) {
        super.complete(context, response);

        AppContext.getDefaultStore().onItemChanged(payload);
    }

    public KeyedLink() {}

    @Override
    public int readBody(ByteBuffer buffer) {
        int position = super.readBody(buffer);
        int numProps = buffer.get();

        for (int i = 0; i < numProps; ++i) {
            int type = BinaryCodec.readEncodedShort(buffer);
            int fieldId = buffer.getInt();

            int posCheck = buffer.position();
            switch (fieldId) {
            case 3143036:
                payload = Link2.fromBuffer(buffer);
                break;
            default:
                addEntry(buffer, type, fieldId, position);
            }
            checkReadLength(buffer, posCheck, type, fieldId);
        }
        return position + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int pos = super.writeBody(buffer);
        byte numProps = 0;
        int positionAnchor = reserveByte(buffer);

        if (payload != null) {
            numProps++;
            int dataLengthPos = reserveLength(buffer, 3143036);
            payload.toBytes(buffer);
            patchLength(buffer, dataLengthPos);
        }

        writeEntries(buffer, numProps, positionAnchor, pos);
        return pos + 1;
    }

}
