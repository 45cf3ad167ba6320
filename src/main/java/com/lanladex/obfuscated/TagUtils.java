/*
 * Parses a tag string into TimedName objects and joins tag names back into one string. A set of
 * localized default tags is dropped when parsing and substituted when joining an empty array.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public class TagUtils {

	public static ArrayList removeDuplicates(final ArrayList tags) {
		final ArrayList result = new ArrayList();
		for (Iterator iterator = tags.iterator(); iterator.hasNext();) {
			final Object object = iterator.next();
			// contains uses equals, so duplicates are judged by the elements' equals and first
			// occurrences keep their order; each check scans the result, so the cost grows with
			// the square of the size.
			if(!result.contains(object))
				result.add(object);
		}
		return result;
	}

	public static TimedName[] parseTags(String tags) {
		// Splits on semicolons and commas. Each token is trimmed and lower-cased, and tokens of
		// one character and default tags are dropped; " A ; bc,x" keeps only "bc".
		final StringTokenizer st = new StringTokenizer(tags, ";,");
		ArrayList tagList = new ArrayList();
		while(st.hasMoreTokens()) {
			final String tok = st.nextToken().trim().toLowerCase();
			if(tok.length() > 1)
				if(!isDefaultTag(tok))
					tagList.add(new TimedName(tok));
		}

		tagList = removeDuplicates(tagList);

		return (TimedName[])tagList.toArray(new TimedName[tagList.size()]);
	}

	public static final String[] DEFAULT_TAGS = {
		LocalizedMessages.getString("TagsFacade.0"), LocalizedMessages.getString("TagsFacade.1"), LocalizedMessages.getString("TagsFacade.2") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	};

	public static boolean isDefaultTag(String tok) {
		for (int i = 0; i < DEFAULT_TAGS.length; i++) {
			if(tok.equalsIgnoreCase(DEFAULT_TAGS[i]))
				return true;
		}
		return false;
	}

	public static String joinTags(String[] effectiveTags) {
		final String[] tags;
		// An empty array joins the default tags instead. Every tag, including the last, is
		// followed by "; ", so {"a","b"} gives "a; b; ".
		if(effectiveTags.length == 0) {
			tags = DEFAULT_TAGS;
		} else {
			tags = effectiveTags;
		}
		final StringBuilder tagList = new StringBuilder();
		for (int i = 0; i < tags.length; i++) {
			tagList.append(tags[i]);
			tagList.append("; "); //$NON-NLS-1$
		}
		return tagList.toString();
	}

}
