/*
 * Identifies an element by the id of the machine that created it, a per-machine id and a one-byte
 * type code, and declares fixed keys as constants. Keys convert to and from bracketed text, a
 * 9-byte binary form, a file name and a packed long, and they sort by machine and then id. The
 * type code drives the classification checks and getRequiredAccessType, whose result is the kind
 * of EWriteAccessType that EWriteAccessScope.can takes.
 */
package com.lanladex.common.domain;

import com.lanladex.obfuscated.ArrayUtils;
import com.lanladex.obfuscated.BinaryCodec;
import com.lanladex.obfuscated.ElementTypeCodes;
import com.lanladex.obfuscated.PartitioningKeyHolder;
import com.lanladex.obfuscated.Utils;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElementKey implements PartitioningKeyHolder, ElementTypeCodes, Serializable, Comparable<ElementKey> {

    private static final Logger log = LoggerFactory.getLogger(ElementKey.class);

    /**
     * Fixed keys with negative machine ids. Equality uses all three fields, so NULL (1, -7, 0) and
     * DUMMY (2, -7, 0) differ, while ANONYMOUS_USER (2, -7, 11) differs from DUMMY only by type
     * and has the same hash.
     */
    public static final ElementKey WORLD = new ElementKey(1, -9, (byte) 34);
    public static final ElementKey NULL = new ElementKey(1, -7, (byte) 0);
    public static final ElementKey DUMMY = new ElementKey(2, -7, (byte) 0);

    public static final ElementKey ANONYMOUS_USER = new ElementKey(2, -7, (byte) 11);
    public static final ElementKey ANONYMOUS_ROOT_KEY = new ElementKey(3, -7, (byte) 1);
    public static final ElementKey ANONYMOUS_PW_LIST = new ElementKey(4, -7, (byte) 10);

    public static final ElementKey NULL_USER1 = new ElementKey(5, -7, (byte) 11);
    public static final ElementKey NULL_USER2 = new ElementKey(6, -7, (byte) 11);
    public static final ElementKey NULL_USER3 = new ElementKey(7, -7, (byte) 11);
    public static final ElementKey DOMAIN_QUOTA = new ElementKey(8, -7, (byte) 11);

    /**
     * createFromString takes id, machine, type in that order, the same order as the constructor.
     */
    public static final ElementKey THUMBNAILER = ElementKey.createFromString("51,16336,31");
    public static final ElementKey LANLADEX_GROUP = new ElementKey(7575, 16526, (byte) 13);
    public static final ElementKey LANLADEX_TEAM_GROUP = ElementKey.createFromString("40735,16359,12");
    public static final ElementKey NIGHT_OUT_GROUP = ElementKey.createFromString("16996,17730,13");
    public static final ElementKey XXX_CLUB = new ElementKey(81, 72332, (byte) 13);
    public static final ElementKey XxX = new ElementKey(112, 4672, (byte) 13);
    public static final ElementKey X_RAY_GROUP = new ElementKey(493, 31031, (byte) 13);
    public static final ElementKey QUALI_PUBLIC_PORN = new ElementKey(2741, 17760, (byte) 13);
    /**
     * Java runs static initializers in source order, so this array must follow the four keys it
     * lists or it would hold nulls. isPublicGroup and isPrivateGroup read it.
     */
    public static final ElementKey[] CONVERTED = { XxX, XXX_CLUB, X_RAY_GROUP, QUALI_PUBLIC_PORN };

    public static final ElementKey WALLPAPERS_AND_SCREENSAVERS_GROUP = ElementKey.createFromString("3113,1338,13");

    public static final ElementKey LUZIUS = ElementKey.createFromString("41,2,11");
    public static final ElementKey FABIUS = ElementKey.createFromString("1,9726,11");
    public static final ElementKey OONA = ElementKey.createFromString("1,611,11");
    public static final ElementKey SUSHI = ElementKey.createFromString("1,580,11");
    public static final ElementKey DOMINIK = ElementKey.createFromString("1,2,11");
    public static final ElementKey CAROLA = ElementKey.createFromString("621,64090,11");
    public static final ElementKey ROGER = ElementKey.createFromString("431,2,11");
    public static final ElementKey DARIO = ElementKey.createFromString("13,266267,11");
    public static final ElementKey ALEX = ElementKey.createFromString("1,202910,11");
    public static final ElementKey THOMAS = ElementKey.createFromString("1,212150,11");
    public static final ElementKey BAGELCAT = ElementKey.createFromString("781,15192,11");

    public final static ElementKey ZERO_ELEMENT_20 = new ElementKey(0, -11, (byte) 20);
    public final static ElementKey ONE_ELEMENT_20 = new ElementKey(1, -11, (byte) 20);

    /**
     * Machine id -8 is what isServerKey tests for, so these three keys are server keys.
     */
    public final static ElementKey MAINTENANCE_USER = new ElementKey(1, -8, (byte) 11);
    public final static ElementKey WEB_SERVER_USER = new ElementKey(2, -8, (byte) 11);
    public final static ElementKey GENERAL_SERVER_USER = new ElementKey(3, -8, (byte) 11);

    private final int creatingMachine;
    private final int id;

    private final byte type;

    /**
     * Arguments come id first, but toBytes, toFileName and compareTo put the machine id first.
     */
    public ElementKey(int id, int creatingMachine, byte type) {
        this.creatingMachine = creatingMachine;
        this.id = id;
        this.type = type;
    }

    public byte getElementType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        // Matches only when id, machine and type are all equal.
        if (obj == null)
            return false;
        final ElementKey em = (ElementKey) obj;

        if (em.id == id && em.creatingMachine == creatingMachine && em.type == type)
            return true;

        return false;
    }

    @Override
    public int hashCode() {
        // Type is left out, so keys that differ only by type collide, and equals still tells them
        // apart. Example: machine 1, id 2 gives 65536 ^ 2 = 65538.
        return creatingMachine << 16 ^ id;
    }

    public final int getMachineId() {
        return creatingMachine;
    }

    public int getId() {
        return id;
    }

    public String toIdentifierString() {
        // Produces id, machine, type in brackets, for example "[5,-7,11]", which
        // createFromIdentifierString parses back.
        return '[' + Integer.toString(id) + ',' + creatingMachine + ',' + type + ']';
    }

    @Override
    public String toString() {
        return toIdentifierString();
    }

    public static ElementKey createFromString(String s) {
        // Brackets, commas, spaces and other listed marks all act as separators, so both
        // "51,16336,31" and "[51,16336,31]" parse. Too few tokens or a bad number throws instead
        // of returning null.
        final StringTokenizer tok = new StringTokenizer(s, "[], :;(){}");
        return new ElementKey(Integer.parseInt(tok.nextToken()), Integer.parseInt(tok.nextToken()), Byte.parseByte(tok.nextToken()));
    }

    /**
     * Returns null on any malformed input instead of throwing. Trace for "[5,-7,11]": i = 2 and i2
     * = 5, giving id "5", machine "-7" and type "11".
     */
    public static ElementKey createFromIdentifierString(String s) {
        s = s.trim();
        final int len = s.length();
        int i = 0;
        int i2 = 0;

        // "[1,2,3]" is the shortest form that can pass, at exactly 7 characters.
        if (len < 7 || s.charAt(0) != '[' || s.charAt(len - 1) != ']')
            return null;

        i = s.indexOf(',');
        if (i < 0)
            return null;

        i2 = s.indexOf(',', i + 1);

        if (i2 < 0)
            return null;

        try {
            final int id = Integer.parseInt(s.substring(1, i));
            final int machine = Integer.parseInt(s.substring(i + 1, i2));
            // Everything after the second comma up to the closing bracket is the type, so a third
            // comma makes parseByte fail and the method returns null.
            final byte type = Byte.parseByte(s.substring(i2 + 1, len - 1));
            return new ElementKey(id, machine, type);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Gives machine, underscore, id, for example "-7_5"; the type is dropped, so keys that differ
     * only by type get the same name.
     */
    public String toFileName() {
        return new StringBuilder(String.valueOf(creatingMachine)).append("_").append(id).toString();
    }

    /**
     * Writes 9 bytes: type, then machine, then id. createFromData reads them in the same order.
     */
    public void toBytes(ByteBuffer out) {
        out.put(type);
        out.putInt(creatingMachine);
        out.putInt(id);
    }

    @Override
    public int compareTo(ElementKey other) {
        // Sorts by machine and then id; type takes no part in the order.
        final int mdiff = creatingMachine - other.creatingMachine;
        if (mdiff == 0)
            return (id - other.id);
        else
            return mdiff;
    }

    public static ElementKey createFromData(ByteBuffer in) {
        final byte type = in.get();
        // A type outside -5..100 is only logged, and the key is still built from the next 8 bytes.
        if (type < -5 || type > 100) {
            log.error("Found invalid elementkey " + type + " in " + BinaryCodec.describeBufferDefault(in));
        }
        final int creatingMachine = in.getInt();
        final int id = in.getInt();
        return new ElementKey(id, creatingMachine, type);
    }

    public final boolean isOfType(byte type) {
        if (this.type != type) {
            // type code 32 matches every element type
            if (type != 32) {
                return false;
            }
        }
        return true;

    }

    /**
     * True if any one code matches, and 32 matches every type through isOfType; an empty list
     * gives false.
     */
    public final boolean isOfTypes(byte... typeSed) {
        for (final byte type : typeSed)
            if (isOfType(type))
                return true;

        return false;

    }

    public boolean isServerKey() {
        if (creatingMachine == -8)
            return true;
        else
            return false;
    }

    /**
     * The machine fills the upper 32 bits. Subtracting Integer.MIN_VALUE shifts id into 0..2^32-1,
     * so it fills only the lower 32 bits without sign extension. Example: machine 1, id 0 gives
     * 0x1_8000_0000.
     */
    public long toLong() {
        return (((long) creatingMachine) << 32) | ((((long) id) - Integer.MIN_VALUE));
    }

    /**
     * Type codes in the first list need MANAGE_ACCESS_RIGHTS and those in the second need
     * ADD_FILES; every other code, 32 included, needs WRITE.
     */
    public EWriteAccessType getRequiredAccessType() {
        final byte et = type;
        switch (et) {
            case 1:
            case 2:
            case 5:
            case 6:
            case 66:
            case 67:
                return EWriteAccessType.MANAGE_ACCESS_RIGHTS;
            case 12:
            case 13:
            case 15:
            case 18:
            case 23:
            case 26:
            case 51:
            case 52:
            case 53:
            case 54:
                return EWriteAccessType.ADD_FILES;
        }
        return EWriteAccessType.WRITE;
    }

    /**
     * Tests the exact code with no 32 wildcard, as do isImmutable and isParentType.
     */
    public boolean isDeletable() {
        switch (getElementType()) {
            case 1:
            case 11:
            case 12:
            case 13:
            case 16:
            case 20:
            case 27:
            case 29:
                return false;
            default:
                return true;
        }
    }

    public boolean isImmutable() {
        switch (getElementType()) {
            case 23:
            case 51:
            case 52:
            case 53:
            case 54:
                return true;
            default:
                return false;
        }
    }

    public boolean isParentType() {
        switch (getElementType()) {
            case 1:
            case 11:
            case 12:
            case 13:
            case 15:
            case 16:
            case 17:
            case 20:
            case 25:
            case 26:
            case 27:
            case 29:
                return true;
            default:
                return false;
        }
    }

    public boolean isIdentityType() {
        return isOfTypes(GROUP_E);
    }

    public boolean isGroupType() {
        return getElementType() == 12 || getElementType() == 13;
    }

    public boolean isFileType() {
        return getElementType() == 18;
    }

    public boolean isUserType() {
        return getElementType() == 11;
    }

    public boolean isBillingType() {
        return getElementType() == 20;
    }

    /**
     * Only keys of a GROUP_E type or of type -1 may be passed to getPartitioningKey.
     */
    public boolean isPartitioningKeyable() {
        if (isIdentityType() || getElementType() == -1)
            return true;
        return false;
    }

    public boolean isAnonUserKey() {
        return equals(ANONYMOUS_USER);
    }

    public boolean isTypeNineteen() {
        return getElementType() == 19;
    }

    /**
     * Type 13 counts as public unless the key is in CONVERTED; those keys count as private below,
     * so no key is both.
     */
    public boolean isPublicGroup() {
        if (type == 13)
            if (!ArrayUtils.contains(CONVERTED, this))
                return true;
        return false;
    }

    public boolean isPrivateGroup() {
        if (type == 12)
            return true;
        if (ArrayUtils.contains(CONVERTED, this))
            return true;
        return false;
    }

    /**
     * Keeps DUMMY's id and machine with the given type, so createDummy((byte) 11) equals
     * ANONYMOUS_USER.
     */
    public static ElementKey createDummy(byte type) {
        return new ElementKey(DUMMY.id, DUMMY.creatingMachine, type);
    }

    public short getPartitioningKey() {
        // This precondition is checked only when assertions are enabled; otherwise any key is
        // hashed from id and machine through Utils.hash.
        assert isPartitioningKeyable();
        return Utils.hash(id, creatingMachine);
    }

    public boolean isPayerType() {
        return isOfTypes((byte) 11, (byte) 20);
    }

    public boolean isOfSharedTypes() {
        return isOfTypes(GROUP_BMM);
    }
}
