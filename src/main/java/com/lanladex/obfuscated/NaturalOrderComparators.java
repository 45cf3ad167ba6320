/*
 * Compares strings in natural order, where digit runs compare by numeric value, so "file2" sorts
 * before "file10". compareNatural walks both strings with two indexes and alternates between digit
 * runs and text runs. Text runs compare by character code, by case-folded character, or through a
 * Collator applied to the whole run up to the next digit. Leading zeros are skipped and only break
 * ties between numbers of equal value.
 */
package com.lanladex.obfuscated;

import java.text.Collator;
import java.util.Comparator;

public final class NaturalOrderComparators {
    private static final Comparator sensitiveOrder = new NaturalStringComparator();

    private static final Comparator insensitiveOrder = new StringComparator();

    /**
     * prevent any instances of this class.
     */
    private NaturalOrderComparators() {
    }

    /**
     * factory method.
     * <p>
     * Returns a new <code>Comparator</code> that uses the given <code>collator</code> to compare the strings.
     * @param collator the collator to use. This parameter must not be <code>null</code>
     * @return the new <code>Comparator</code>.
     */
    public static Comparator comparatorFor(final Collator collator) {
        if (collator == null) throw new NullPointerException("collator must not be null");
        return new CollatorComparator(collator);
    }

    /**
     * The case flag has no effect here when c is non-null, since the collator branch handles the
     * text; with a null c this is a case-sensitive comparison.
     */
    public static int compareWith(final Collator c, final String a, final String b) {
        return compareNatural(a, b, true, c);
    }

    public static int compareCaseSensitive(final String a, final String b) {
        return compareNatural(a, b, true, null);
    }

    public static int compareCaseInsensitive(final String a, final String b) {
        return compareNatural(a, b, false, null);
    }

    /**
     * Example "a10" vs "a9": the letters match, then bias becomes '1' - '9', but b runs out while
     * a still has a digit, so the longer run wins and the result is 1.
     */
    private static int compareNatural(final String a, final String b, final boolean caseSensitive, final Collator collator) {
        int ia = 0;
        int ib = 0;
        int ca;
        int cb;
        final int al = a.length();
        final int bl = b.length();
        while (true) {
            if (ia == al && ib == bl) {
                break; // return 0
            }
            if (ia == al) {
                return -1;
            } else if (ib == bl) {
                return 1;
            }
            ca = a.charAt(ia);
            cb = b.charAt(ib);
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                int bias = 0;
                int nza = 0;
                // Leading zeros are counted and skipped; for equal values the counts decide, so
                // "07" vs "7" returns 1 - 0 = 1 and the padded form sorts after.
                while (ca == '0') {
                    nza++;
                    ia++;
                    if (ia == al) {
                        break;
                    }
                    ca = a.charAt(ia);
                }
                int nzb = 0;
                while (cb == '0') {
                    nzb++;
                    ib++;
                    if (ib == bl) {
                        break;
                    }
                    cb = b.charAt(ib);
                }
                // a number that consisted only of zeroes has no digits left
                final boolean aEnded = ia == al || !Character.isDigit(ca);
                final boolean bEnded = ib == bl || !Character.isDigit(cb);
                // Two all-zero runs count as equal and their zero counts are never compared, so
                // "0" vs "00" returns 0.
                if (aEnded && bEnded) {
                    continue;
                }
                if (aEnded) {
                    return -1;
                } else if (bEnded) {
                    return 1;
                }
                // Digits are compared in lockstep, and bias keeps the first difference. A run that
                // continues after the other ends wins outright, since without leading zeros the
                // longer number is the larger.
                while (true) {
                    if (bias == 0) {
                        bias = ca - cb;
                    }
                    ia++;
                    ib++;
                    if (ia == al && ib == bl) {
                        return bias != 0 ? bias : nza - nzb;
                    } else if (ia == al) {
                        return bias == 0 ? -1 : Character.isDigit(b.charAt(ib)) ? -1 : bias;
                    } else if (ib == bl) {
                        return bias == 0 ? 1 : Character.isDigit(a.charAt(ia)) ? 1 : bias;
                    }
                    ca = a.charAt(ia);
                    cb = b.charAt(ib);
                    if (Character.isDigit(ca)) {
                        if (!Character.isDigit(cb)) {
                            return 1;
                        }
                        continue;
                    }
                    if (Character.isDigit(cb)) {
                        return -1;
                    }
                    // For runs of equal length the first differing digit decides; fully equal runs
                    // return to the outer loop.
                    if (bias != 0) {
                        return bias;
                    }
                    break;
                }
            } else if (collator != null) {
                // Each run takes at least its first character, even a digit facing a non-digit,
                // and then extends up to the next digit.
                final int startA = ia;
                final int startB = ib;
                for (ia++; ia < al; ia++) {
                    final char c = a.charAt(ia);
                    if (Character.isDigit(c)) break;
                }
                for (ib++; ib < bl; ib++) {
                    final char c = b.charAt(ib);
                    if (Character.isDigit(c)) break;
                }
                final int diff = collator.compare(a.substring(startA, ia), b.substring(startB, ib));
                if (diff != 0) return diff;
            } else {
                // Compares character by character until either string reaches a digit.
                // Case-insensitive mode treats 'a' and 'A' as equal and otherwise returns the
                // difference of the lower-case forms.
                while (true) {
                    if (ca != cb) {
                        if (caseSensitive) {
                            return ca - cb;
                        }
                        final char va = Character.toUpperCase((char) ca);
                        final char vb = Character.toUpperCase((char) cb);
                        if (va != vb) {
                            final int lva = Character.toLowerCase(va);
                            final int lvb = Character.toLowerCase(vb);
                            if (lva != lvb) {
                                return lva - lvb;
                            } // else consider as equal and continue
                        }
                    }
                    ia++;
                    ib++;
                    if (ia == al && ib == bl) {
                        return 0;
                    } else if (ia == al) {
                        return -1;
                    } else if (ib == bl) {
                        return 1;
                    }
                    ca = a.charAt(ia);
                    cb = b.charAt(ib);
                    if (!Character.isDigit(ca) && !Character.isDigit(cb)) {
                        continue;
                    }
                    break;
                }
            }
        }
        return 0;
    }
}
