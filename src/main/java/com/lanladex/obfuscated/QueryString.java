/*
 * Parses URL query parameters into a map with lowercase keys. Getters read the "i" type code, the
 * "q" query and the "key" secret back out. Instances come from a URI, from a string containing
 * '?', or by merging two instances. Static helpers build query fragments for a search text and a
 * type code.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.security.exception.InvalidSecretKeyException;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class QueryString {

	/**
	 * Keys are lowercased at parse time; values are kept exactly as given and are not URL-decoded.
	 */
	private HashMap params;

	public QueryString(URI uri) {
		// A URI with no query gives an empty map.
		parse(uri.getQuery());
	}

	public QueryString(String s) {
		int i;
		if (s == null)
			i = -1;
		else
			i = s.indexOf('?');
		// Text up to and including the first '?' is dropped, so "x?q=a" parses "q=a". A null
		// string, or one with no '?', gives no parameters.
		parse(i < 0 ? null : s.substring(i + 1));
	}

	public QueryString(QueryString overrides, QueryString base) {
		// The base map is cloned, so base is not changed. Entries of the first argument replace
		// base entries with the same key.
		params = (HashMap) base.params.clone();
		params.putAll(overrides.params);
	}

	private void parse(String s) {
		params = new HashMap();
		if (s != null) {
			// Splitting on both '=' and '&' pairs tokens by position, so "q=a&i=b" gives q to a
			// and i to b.
			StringTokenizer stringtokenizer = new StringTokenizer(s, "=&");
			while (stringtokenizer.hasMoreTokens()) {
				String key = stringtokenizer.nextToken();
				// a trailing key without a value is ignored
				if (stringtokenizer.hasMoreTokens())
					params.put(key.toLowerCase(Locales.defaultLocale),
							stringtokenizer.nextToken());
			}
		}
	}

	public byte getType() {
		return FileTypes.fromCode((String) params.get("i"));
	}

	public String getQuery() {
		return (String) params.get("q");
	}

	public boolean hasKey() {
		return params.containsKey("key");
	}

	public Password getSecretKey() {
		String s = (String) params.get("key");
		// An invalid key value gives null, the same as an absent key.
		if (s != null) {
			try {
				return new Password(s, false);
			} catch (InvalidSecretKeyException es) {
				return null;
			}
		} else {
			return null;
		}
	}

	public static String encodeQuery(String s) {
		try {
			// Null text gives an empty string. Otherwise the text is UTF-8 form-encoded after
			// "?q=", so "a b" becomes "?q=a+b".
			return s != null ? (new StringBuilder(
					"?q=")).append(
					URLEncoder.encode(s, "UTF-8")).toString() : "";
		} catch (UnsupportedEncodingException unsupportedencodingexception) {
			throw new ApplicationRuntimeException(
					unsupportedencodingexception);
		}
	}

	/**
	 * The flag chooses whether the fragment starts the query with '?' or continues it with '&'.
	 */
	public static String typeParam(byte type, boolean flag) {
		return (new StringBuilder(
				String.valueOf(flag ? "?" : "&"))).append("i").append("=")
				.append(FileTypes.toCode(type)).toString();
	}

	@Override
	public String toString() {
		// Parameters come out in HashMap order rather than the order parsed, and values are
		// written unencoded.
		String s = "";
		String s1 = "?";
		for (Iterator iterator = params.entrySet().iterator(); iterator
				.hasNext();) {
			java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
			s = (new StringBuilder(
					String.valueOf(s))).append(s1).append(
					(String) entry.getKey()).append("=").append(
					(String) entry.getValue()).toString();
			s1 = "&";
		}

		return s;
	}
}
