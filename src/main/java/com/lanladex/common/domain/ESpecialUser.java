/*
 * A fixed set of element keys together with a lookup that reports whether a given key belongs to
 * the set.
 */
package com.lanladex.common.domain;

public enum ESpecialUser {

    /**
     * The first ten constants reuse keys defined on ElementKey. The rest parse a comma-separated
     * string through ElementKey.createFromString.
     */
    DOMINIK                 (ElementKey.DOMINIK),
    LUZIUS                  (ElementKey.LUZIUS),
    ROGER                   (ElementKey.ROGER),
    FABIUS                  (ElementKey.FABIUS),
    OONA                    (ElementKey.OONA),
    SUSHI                   (ElementKey.SUSHI),
    CAROLA                  (ElementKey.CAROLA),
    DARIO                   (ElementKey.DARIO),
    THOMAS                  (ElementKey.THOMAS),
    ALEX                    (ElementKey.ALEX),
    BERND                   (ElementKey.createFromString("294367,234427,11")),
    MARCEL                  (ElementKey.createFromString("1,173966,11")),
    JONAS                   (ElementKey.createFromString("3,465638,11")),
    MARIUS                  (ElementKey.createFromString("1,200855,11")),
    ANDREI                  (ElementKey.createFromString("3,422259,11")),
    NMAT                    (ElementKey.createFromString("4573,6351,11")),
    BAGELCAT                (ElementKey.createFromString("781,15192,11")),
    /**
     * This string equals an earlier constant's string, so both hold equal keys. The lookup still
     * returns true at the first of them.
     */
    BERND_GOTTSCHLICH       (ElementKey.createFromString("294367,234427,11")),
    PASCALHERBERT           (ElementKey.createFromString("2434,5881,11")),
    SUKRIM                  (ElementKey.createFromString("147,1437,11")),
    DEATHBOB                (ElementKey.createFromString("1,10920,11")),
    POSATIV                 (ElementKey.createFromString("191,25989,11")),
    TSUKASA                 (ElementKey.createFromString("6059,16526,11")),
    SLUG104                 (ElementKey.createFromString("1,57881,11")),
    VANMASH                 (ElementKey.createFromString("2281,29677,11")),
    DARIUSZ                 (ElementKey.createFromString("2671,86521,11")),
    GTAVARES                (ElementKey.createFromString("51,9844,11")),
    IOSTREAM                (ElementKey.createFromString("1066,18500,11")),
    DIMETCHARLENE           (ElementKey.createFromString("1,7413,11")),
    JCMAG                   (ElementKey.createFromString("1,10868,11")),
    WILDPROVIDER            (ElementKey.createFromString("41,67402,11")),
    RUFLIN                  (ElementKey.createFromString("4731,4965,11")),
    LORDANTONY              (ElementKey.createFromString("1,147743,11")),
    RAWKUS                  (ElementKey.createFromString("1,514,11")),
    TREBOR                  (ElementKey.createFromString("1,33447,11")),
    MASSIMOMUZZI            (ElementKey.createFromString("1,79967,11")),
    FRANCODALMOLIN          (ElementKey.createFromString("9649,462,11")),
    JELE                    (ElementKey.createFromString("1,7472,11")),
    NOSTAR                  (ElementKey.createFromString("13,35020,11")),
    BERNAT                  (ElementKey.createFromString("3,539624,11"));

    /**
     * Every key is built once, while the enum class initializes. An exception from
     * createFromString would leave the whole enum unusable, failing as
     * ExceptionInInitializerError.
     */
    private ESpecialUser(ElementKey key) {
        this.key = key;
    }

    private ElementKey key;

    /**
     * Walks the constants in declaration order and calls equals on each stored key with the
     * argument. It returns true at the first match and false after the loop, so the cost grows
     * with the number of constants.
     */
    public static boolean isSpecialUser (ElementKey key) {
        for (ESpecialUser esu : ESpecialUser.values()) {
            if (esu.key.equals(key)) {
                return true;
            }
        }
        return false;
    }

}
