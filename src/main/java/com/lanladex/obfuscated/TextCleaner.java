package com.lanladex.obfuscated;

public class TextCleaner {

	/**
	 * Null is treated as empty, so "a and and b" gives "a b".
	 */
	public static String clean(String dirty) {
		if (dirty == null) {
			dirty = "";
		}
		String cleaned = dirty;

		// verbotene Zeichen mit Leerzeichen ersetzen
		cleaned = cleaned.replaceAll("[!#$%&',/;<=>\\?@\\\\_`\\{|\\}]", " ");
		// UND ersetzen
		cleaned = cleaned.replaceAll("( )(a|A)(n|N)(d|D)( )((a|A)(n|N)(d|D)( ))*", " ");
		// ODER ersetzen
		cleaned = cleaned.replaceAll("( )(o|O)(r|R)( )((o|O)(r|R)( ))*", " ");
		// mehrfache Leerzeichen verschmelzen
		cleaned = cleaned.replaceAll("( )+", " ");

		// AND/OR are only removed between spaces, so a leading "and" is kept.
		cleaned = cleaned.trim();
		return cleaned;
	}

}
