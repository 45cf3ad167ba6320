/*
 * Link record that adds a name, a parent key and a target key to the Link2 fields, serialized
 * after them behind a version byte. The first constructor copies the effective key, inner key and
 * payload from an existing Link2. The buffer constructor reads the fields back in the order
 * toBytes writes them.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class ElementRecord2 extends Link2 {

    private FileName content;
    private ElementKey targetKey;
    private ElementKey parentKey;

    /**
     * The delegated constructor asserts that the name, parent key and target key are non-null.
     */
    public ElementRecord2(ElementKey targetKey, FileName content, ElementKey parentKey, Link2 structure) {
        this(targetKey, content, parentKey, structure.getEffectiveKey(), structure.getInnerKey(), structure.getPayload());
    }
    
    public ElementRecord2(ElementKey targetKey, FileName content, ElementKey parentKey, ElementKey effectiveKey, ElementKey innerKey, CipherKey id) {
        super(effectiveKey, innerKey, id);
        assert content != null;
        assert parentKey != null;
        assert targetKey != null;
        
        this.content = content;
        this.parentKey = parentKey;
        this.targetKey = targetKey;
    }
    
    /**
     * Must run after super(in) has consumed the Link2 fields, since this record's fields follow
     * them in the buffer.
     */
    protected ElementRecord2(ByteBuffer in) {
        super(in);
        byte version = in.get();
        // Only format version 1 is understood; toBytes always writes 1.
        assert version == 1 : version;
        
        // Names of GROUP_A elements are stored as SafeFileName, all others as interned FileName;
        // toBytes writes both through content.toBytes.
        if (getInnerKey().isOfTypes(ElementTypeCodes.GROUP_A)) {
            content = SafeFileName.fromBuffer(in);
        }
        else {
            content = FileName.internDeserialized(in);
        }
        
        parentKey = ElementKey.createFromData(in);
        targetKey = ElementKey.createFromData(in);
    }

    /**
     * Must equal the bytes toBytes writes; only the name's share varies, via
     * content.serializedSize().
     */
    @Override
    public int getLength() {
        // 1 byte: version
        return super.getLength() + content.serializedSize() + 18 + 1;
    }

    public ElementKey getParentKey() {
        return parentKey;
    }
    
    public FileName getContent() {
        return content;
    }
    
    /**
     * Keeps the non-null rule because getLength and toBytes dereference content.
     */
    public void setContent(FileName content) {
        assert content != null;
        this.content = content;
    }

    @Override
    public void toBytes(ByteBuffer out) {
        super.toBytes(out);
        out.put((byte) 1); // version
        content.toBytes(out);
        parentKey.toBytes(out);
        targetKey.toBytes(out);
    }
    
    public static ElementRecord2 readRecord(ByteBuffer o) {
        return new ElementRecord2(o);
    }
    
    @Override
    public ElementRecord2 clone() {
        return (ElementRecord2) super.clone();
    }
    
    public ElementKey getTargetKey() {
        return targetKey;
    }
    
    /**
     * Same value as getTargetKey.
     */
    @Override
    public ElementKey getIntermediateKey() {
        return targetKey;
    }
}
