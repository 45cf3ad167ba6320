/*
 * Pairs a user-side key with an element key, and an element of a GROUP_E type is stored as its own
 * user. The pair is written user first, either as two ElementKey binary forms or as two bracketed
 * identifiers joined by '-', and it is read back in that order through the same constructor.
 * Hashing and toLong use only the element key.
 */
package com.lanladex.common.domain;

import com.lanladex.obfuscated.ElementTypeCodes;

import java.io.Serializable;
import java.nio.ByteBuffer;

/*
 * Combined key of a user and an element of that user.
 */
public class KeyKey implements Serializable {

    /**
     * Both constants pass the user check through its explicit exceptions for ElementKey.NULL and
     * ElementKey.WORLD.
     */
    public static final KeyKey NULL = new KeyKey(ElementKey.NULL, ElementKey.NULL);
    public static final KeyKey WORLD = new KeyKey(ElementKey.WORLD, ElementKey.WORLD);

    public ElementKey elem;
    public ElementKey user;

    public KeyKey(ElementKey user, ElementKey elem) {
        assert elem != null : user;
        // The given user is ignored here, so a parsed or deserialized pair with such an element
        // always ends up with user equal to elem.
        if (elem.isOfTypes(ElementTypeCodes.GROUP_E))// such an element is its own user
            user = elem;
        else
            assert user != null : elem;
        // These checks run only with assertions enabled; the user must be of a GROUP_E type, NULL
        // or WORLD.
        assert user.isOfTypes(ElementTypeCodes.GROUP_E) || user.equals(ElementKey.NULL) || user.equals(ElementKey.WORLD) : user + ", " + elem;
        assert elem != null;
        this.elem = elem;
        this.user = user;
    }

    public KeyKey(ElementKey elem) {
        assert elem.isOfTypes(ElementTypeCodes.GROUP_E);
        this.elem = elem;
        this.user = elem;
    }

    public ElementKey getElem() {
        return elem;
    }

    /**
     * Reads 18 bytes, user then elem, matching toBytes.
     */
    public static KeyKey createFromData(ByteBuffer in) {
        final ElementKey user = ElementKey.createFromData(in);
        final ElementKey elem = ElementKey.createFromData(in);
        return new KeyKey(user, elem);
    }

    public void toBytes(ByteBuffer out) {
        user.toBytes(out);
        elem.toBytes(out);
    }

    @Override
    public int hashCode() {
        // Equal pairs always have equal elements, so hashing only elem keeps hashCode consistent
        // with equals.
        return elem.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        final KeyKey ids = (KeyKey) obj;
        if (!user.equals(ids.user))
            return false;
        if (!elem.equals(ids.elem))
            return false;

        return true;
    }

    @Override
    public String toString() {
        return toIdentifierString();
    }

    public byte getElementType() {
        return elem.getElementType();
    }

    public long toLong() {
        return elem.toLong();
    }

    /**
     * For "[1,2,11]-[5,6,18]", i is 7, the first bracket's close; substring(0, 8) and substring(9)
     * give the two identifiers. Either part failing to parse returns null.
     */
    public static KeyKey createFromIdentifierString(String s) {
        final int i = s.indexOf("]-[");
        if (i < 0)
            return null;

        final ElementKey associate = ElementKey.createFromIdentifierString(s.substring(0, i + 1));
        final ElementKey elemn = ElementKey.createFromIdentifierString(s.substring(i + 2));
        if (associate == null || elemn == null)
            return null;

        return new KeyKey(associate, elemn);
    }

    public String toIdentifierString() {
        return user.toIdentifierString() + '-' + elem.toIdentifierString();
    }

}
