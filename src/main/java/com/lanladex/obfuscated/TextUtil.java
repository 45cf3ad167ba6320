package com.lanladex.obfuscated;

import java.util.Collection;
import java.util.Iterator;

/**
 * Utility class for string manipulation.
 */
public class TextUtil {

	/**
	 * @return the position of the first occurence of any given char starting at fromIdx, or -1 iff none of the char occur
	 */
	public static int indexOfAny(String s, int fromIdx, char ... ch) {
		// Returns the earliest match over all chars. With no chars it returns -1.
		int result = -1;
		for (char c: ch) {
			int i = s.indexOf(c,fromIdx);
			if (i != -1) {
				if (i < result || result == -1) {
					result = i;
				}
			}
		}
		return result;
	}

	/**
	 * Same as above for strings.
	 */
	public static int indexOfAny(String s, int fromIdx, String ... sequences) {
		// An empty sequence matches at fromIdx itself when fromIdx is at most the string length.
		int result = -1;
		for (String os : sequences) {
			int i = s.indexOf(os,fromIdx);
			if (i != -1) {
				if (i < result || result == -1) {
					result = i;
				}
			}
		}
		return result;
	}

	public static String join(String[] items, char delim) {
		// An empty array gives "", and null items appear as "null".
		if (items.length == 0)
			return "";
		String result = items[0];
		for (int i=1; i < items.length; i++) {
			result += delim + items[i];
		}
		return result;
	}

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Joins text items with commas, optionally quoting each one; if serialcomma is set,
     * the last two items are joined with a localized "and" instead.
     */
	public static String join(Collection<?> items, boolean quote, boolean serialcomma) {
		// size counts the items still to print. With serialcomma, a, b, c gives "a, b and c" and
		// a, b gives "a and b". Without it they give "a, b, c" and "a, b". A null item throws from
		// toString.
		int size = items.size();
                int offspec = serialcomma ? 2 : 1;
		StringBuilder sb = new StringBuilder();
	    for (Iterator<?> i = items.iterator(); i.hasNext(); size--)
	    {
	      Object element = i.next();
	      if (quote)
	        sb.append("'");
	      sb.append(element.toString());
	      if (quote)
	        sb.append("'");
	      if (size > offspec)
		sb.append(", ");
	      else if (size > 1) {
		sb.append(" ");
		sb.append(LocalizedMessages.getString("StringUtil.and"));
		sb.append(" ");
	      }
	    }
	    return sb.toString();
	}
}
