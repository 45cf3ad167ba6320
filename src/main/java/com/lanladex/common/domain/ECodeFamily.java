/*
 * Families of codes, each with a label and a flag that permits a single code per family and user.
 * Labels repeat, for example "OTHER" for two families. The families are serialized as ordinals, so
 * inserting or reordering constants changes how stored data reads back.
 */
package com.lanladex.common.domain;

import java.nio.ByteBuffer;

public enum ECodeFamily {
    DEFAULT(false, "OTHER"),
    PURCHASE(false, "PURCHASE"),
    PROMOCODE(false, "OTHER"),
    GIFTCARD(false, "GIFTCARD_2010"),
    ETH(true, "ETH_2010"),
    NEPTUN(true, "NEPTUN_2010"),
    LACIE_SERIAL(true, "LACIE_SERIAL"),
    FHNWCODE_STUDENT(true, "FHNW_STUDENT"),
    FHNWCODE_EMPLOYEE(true, "FHNW_EMPLOYEE"),
    SCHOOL_OF_VISUAL_ARTS(false, "SCHOOL_OF_VISUAL_ARTS"),
    RESELLER_CARD(false, "RESELLER_CARD"),
    CLOUDBOX(false, "CLOUDBOX"),
    DEMO_CARD(false, "DEMO_CARD"),
    AKBS_EMPLOYEE(true, "AKBS_EMPLOYEE"),
    AKBS_STUDENT(true, "AKBS_STUDENT"),
    EKNIFE(false, "EKNIFE"),
    FACHLEHRER(false, "FACHLEHRER");


    /**
     * The field initializers run before this body, so the argument's flag value is what remains.
     */
    ECodeFamily(boolean onlyOnePerUser, String label){
        this.onlyOnePerUser = onlyOnePerUser;
        this.label = label;
    }

    // if true, only one code per family and per user is allowed
    private boolean onlyOnePerUser = false;

    private String label;

    /**
     * Reads a four-byte ordinal and indexes values(), so 3 gives GIFTCARD. Any other value outside
     * 0 to 16 throws ArrayIndexOutOfBoundsException.
     */
    public static ECodeFamily createFromData(ByteBuffer buffer) {
        return values()[buffer.getInt()];
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.putInt(ordinal());
    }

}
