/*
 * Picks the singular text key only for exactly 1 and the plural key for every other count,
 * including 0 and negatives, and passes the number in as text.
 */
package com.lanladex.obfuscated;

/**
 * Offers utility methods related to plurals.
 * 
 */
public class PluralUtils {

	public static String formatTimes(int numberOfTimes) {
		String templateKey;
		if (numberOfTimes == 1) {
			templateKey = "utils.num.times.singular";
		} else {
			templateKey = "utils.num.times.plural";
		}
		return LocalizedMessages.getString(templateKey, Integer
				.toString(numberOfTimes));
	}

}
