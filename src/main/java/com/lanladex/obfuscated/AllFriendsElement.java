/*
 * Supplies the cipher key that opens a folder through this clearance. createLink takes it from the
 * folder's key ring when there is one, otherwise from an access entry that matches this element's
 * owner and key. Listing uses the parent folder's keys, while collectElements records only this
 * element's own key. The body codec has no fields of its own: readBody passes every field it meets
 * to addEntry, and parseExtra writes empty field sections after the superclass data.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementException;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashSet;

/**
 * Clearance element that can stand in for a FolderElement: once a source is set, the key, owner and
 * view getters answer from it instead of the stored fields.
 */
public class AllFriendsElement extends ClearanceElement {
    
    
    public AllFriendsElement(ElementKey key) {
        super(key, (byte) 5); 
    }
    
    /**
     * Null until setSource is called; while null, getRootKey, getKeyKey, getOwnerKey and resolveIn
     * all fall back to the superclass.
     */
    private FolderElement source;
    
    public void setSource(FolderElement z_source) {
        this.source = z_source;
    }
    
    @Override
    public ElementKey getRootKey() {
        return source != null ? source.getKey() : super.getRootKey();
    }
    
    @Override
    public KeyKey getKeyKey() {
        return source != null ? source.getFullKey() : super.getKeyKey();
    }
    
    @Override
    public ElementKey getOwnerKey() {
        return source != null ? source.getOwnerKey() : super.getOwnerKey();
    }
    
    @Override
    public Element2 resolveIn(EntryStore z_reader) {
        // With a source set, the store passed in is ignored and the folder itself is returned.
        return source != null ? source : super.resolveIn(z_reader);
    }
    
    @Override
    protected CipherKey createLink(FolderElement folder) {
        // A folder with a key ring yields the value of its first ring entry only when it shares
        // this element's owner; any other owner gets null, and access entries are not checked.
        if (folder.hasKeyRing()) {
            if (folder.getOwnerKey().equals(getOwnerKey())) {
                return folder.getKeyRing().getElement(0).getValue();
            } 
            else {
                return null;
            }
        }
        // Without a key ring the lookup uses the owner and this element's key, and a missing entry
        // gives null, so callers must accept a null link.
        ElementKeyReference accessEntry = folder.findAccessEntry(getOwnerKey(), getKey());
        return accessEntry == null ? null : accessEntry.getPayload();
    }
    
    @Override
    public String toString() {
        try {
            // The label depends on the session's root folder: the same owner gets the short text,
            // otherwise the owner's entry is looked up through that folder's store and appended.
            FolderElement folder = AppContext.getSession().getRootFolder();
            if (folder.getOwnerKey().equals(getOwnerKey())) {
                return "All Friends";
            } 
            else {
                return new StringBuilder().append("All Friends of ").append(folder.getEntryStore().getEntryByKey(new KeyKey(getOwnerKey()))).toString();
            }
        } catch (ElementException exc) {
            // A failed owner lookup still gives a label, with the exception message in place of
            // the owner.
            return new StringBuilder().append("All Friends of ?: ").append(exc.getMessage()).toString();
        }
    }
    
    @Override
    public Collection collectElements(HashSet r_identifiers) {
        // Only this element's key goes into the caller's set, and the method returns null rather
        // than a collection.
        r_identifiers.add(getKey());
        return null;
    }
    
    public Collection getElements() {
        // Requires the parent to be a FolderElement; any other parent makes the cast throw
        // ClassCastException.
        return ((FolderElement) getParent()).getAllKeys();
    }

    @Override
    public short getType() {
        return 61;
    }

    public AllFriendsElement() {
    }

    @Override
    public int readBody(ByteBuffer z_buffer) {
        // Each field is a type id, a field id and a value. No field ids are claimed here, so every
        // field goes to addEntry, and checkReadLength gets the value's start position.
        int limit = super.readBody(z_buffer);
        byte fields = z_buffer.get();
        for (int i = 0; i < fields; i++) {
            int typeid = BinaryCodec.readEncodedShort(z_buffer);
            int fieldid = z_buffer.getInt();
            int pos = z_buffer.position();
            addEntry(z_buffer, typeid, fieldid, limit);
            checkReadLength(z_buffer, pos, typeid, fieldid);
        }
        // Returns the superclass value plus one, the same convention the other body codecs here
        // follow.
        return limit + 1;
    }

    @Override
    public int parseExtra(ByteBuffer z_buffer, ByteBuffer z_buffer2) {
        int limit = super.parseExtra(z_buffer, z_buffer2);
        byte fields = 0;
        byte fields2 = 0;
        // Each buffer gets a reserved count position, and the zero counts passed on mean this
        // class adds no fields of its own.
        final int b_startpos = reserveByte(z_buffer);
        final int b_startpos2 = reserveFieldCount(z_buffer2);
        writeEntries(z_buffer, fields, b_startpos, limit);
        writeField(z_buffer2, fields2, b_startpos2, limit);
        return limit + 1;
    }
}
