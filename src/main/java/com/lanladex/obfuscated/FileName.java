package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.InvalidFileNameException;

import java.nio.ByteBuffer;
import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Immutable abstraction of a file name. Do not compare to Strings or other objects.
 */
public class FileName implements Comparable {

	/** The collator used to make file name comparisons. */
	static private final Collator collator = Collator.getInstance(Locale.ENGLISH);

	/** Character considered to be path separators. */
	static public final char[] pathSeparators = "/\\".toCharArray();

	/**
	 * Characters that are not allowed in portable file names.
	 */
	static public final char[] illegalChars = "|?*<\":>\r\n\t".toCharArray();

	/** Cache for keeping track of already instantiated file names. */
	static private final WeakValueCache cache = new WeakValueCache(100);

	/** The string representation of the file name. */
	private final String name;

	/** Cached version of the collation key */
	private CollationKey collationKey;

	/**
	 * No-argument constructor; leaves the name empty.
	 */
	protected FileName() {
		// Leaves an empty name, which isValidName would reject; only subclasses can create one.
		name = "";
	}

	/**
	 * Throws an InvalidFileNameException if the name does not pass the
	 * FileName.isValidName() test.
	 */
	public FileName(final String name) throws InvalidFileNameException {
		if (isValidName(name)) {
			this.name = name;
		} else {
			throw new InvalidFileNameException(LocalizedMessages.getString("FileName.InvalidName", name));
		}
	}

	/**
	 * Reads without validation; the leading byte is the format version, which must be 1.
	 */
	protected FileName(ByteBuffer src) {
		byte ver = src.get();
		assert ver == 1;
		name = BinaryCodec.readUtf16String(src);
	}

	/**
	 * Convert deserialized version to interned value.
	 */
	public static FileName internDeserialized(ByteBuffer src) {
		// Decoded names go through the same cache as intern, so equal names share one instance.
		FileName fn = new FileName(src);
		synchronized(cache) {
			FileName cached = (FileName) cache.get(fn.name);
			if (cached == null) {
				cache.put(fn.name, fn);
			} else {
				fn = cached;
			}
		}
		return fn;
	}

	/**
	 * Tells if the given name is a temporary file name
	 */
	public static boolean isTemporaryName(String text) {
		String lc = text.toLowerCase();
		// Matches against the lowercased name, so ".TMP" or "FILE.SWP" count as temporary.
		return lc.endsWith(".tmp")
			|| lc.startsWith("._")
			|| lc.startsWith("~")
			|| lc.startsWith(".~")
			|| lc.endsWith("~")
			|| lc.endsWith(".swp")
			|| isFuseHiddenName(lc)
			|| (lc.startsWith("(") && lc.endsWith(")"))
			|| lc.contains("~.")
			|| lc.contains("(autosaved)")
			|| lc.startsWith(".temp")
			|| lc.endsWith(".temp");
	}

	/**
	 * Tells if the given name is the name of some file in a system managed directory
	 */
	public static boolean isSystemFile(String text) {
		return text.equalsIgnoreCase("thumbs.db")
			|| text.equalsIgnoreCase(".DS_Store")
			|| text.equalsIgnoreCase("Icon\r")
			|| text.equalsIgnoreCase("desktop.ini")
			|| text.equalsIgnoreCase(".directory")
			|| text.startsWith("$");
	}

	/**
	 * Tells if this is an automatically created FUSE hidden file.
	 */
	public static boolean isFuseHiddenName(String text) {
		return text.startsWith(".fuse_hidden");
	}
	/**
	 * Create a canonicalized instance for the given name.
	 * @param name
	 * @return the canonical name
	 */
	public static FileName intern(String name) throws InvalidFileNameException {
		if (!isValidName(name)) {
			throw new InvalidFileNameException(LocalizedMessages.getString("FileName.InvalidName", name));
		}
		// The cache is shared across threads, so lookup and insert happen under one lock to avoid
		// creating two instances for one name.
		synchronized(cache) {
			FileName fn = (FileName) cache.get(name);
			if (fn == null) {
				fn = new FileName(name);
				cache.put(name, fn);
			}
			return fn;
		}
	}

	/**
	 * Sanitize the given name by replacing illegal characters and path separators with spaces.
	 */
	public static FileName sanitize(String name) {
		try {
			return FileName.intern(stripIllegal(name));
		} catch (InvalidFileNameException e) {
			// Cannot normally fire, because stripIllegal falls back to a valid "Empty".
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sanitize the given name by replacing path separators with spaces.
	 */
	public static FileName sanitizeLoose(String name) {
		try {
			return FileName.intern(replaceSeparators(name));
		} catch (InvalidFileNameException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns a string describing the list of troublesome chars that must be replaced.
	 * @param name
	 * @return empty if none, otherwise the offending characters, with whitespace characters spelled out.
	 */
	public static String describeIllegalChars(String name) {
		List<String> matches = new ArrayList<String>();
		for (char c: illegalChars) {
			if (name.indexOf(c) >= 0) {
				matches.add(String.valueOf(c));
			}
		}
		for (char c: pathSeparators) {
			if (name.indexOf(c) >= 0) {
				matches.add(String.valueOf(c));
			}
		}
		// Whitespace characters are spelled out so the message is readable, e.g. "a\tb" yields "
		// tab ".
		for(int i = 0; i < matches.size(); i++) {
			if (matches.get(i).equals("\n")) {
				matches.set(i, " newline ");
			} else if (matches.get(i).equals("\t")) {
				matches.set(i, " tab ");
			} else if (matches.get(i).equals("\r")) {
				matches.set(i, " carriage return ");
			}
		}
		String res = "";
		for(String s: matches) {
			res += s;
		}
		return res;
	}

	/**
	 * Checks a file name for validity.
	 * @param name
	 * @return true if the name is valid, false if not
	 */
	public static boolean isValidName(String name) {
		// Valid means non-null, 1 to 1024 characters, and no '/' or '\'; illegalChars are allowed
		// here and only rejected by isPortableString.
		if(name == null) {
			return false;
		}
		if (name.length() == 0) {
			return false;
		}
		if (name.length() > 1024) {
			return false;
		}
		for (char c: pathSeparators) {
			if (name.indexOf(c) != -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Tests if the given name string is portable.
	 * @param name the string to test
	 * @return true if the name is portable.
	 */
	public static boolean isPortableString(String name) {
		if(!isValidName(name)) {
			return false;
		}
		for (char c: illegalChars) {
			if (name.indexOf(c) >= 0) {
				return false;
			}
		}
		// Leading or trailing spaces and a trailing dot make a name non-portable, e.g. "a." or "
		// a".
		if (name.startsWith(" ") || name.endsWith(" ")) {
			return false;
		}
		if (name.endsWith(".")) {
			return false;
		}
		return true;
	}

	/**
	 * Replaces path separators with spaces, but not illegal characters.
	 * Returns "Empty" if the name is null or zero length.
	 */
	private static String replaceSeparators(String name) {
		if (name == null || name.length() == 0) return "Empty";
		// Truncating to 1024 first keeps the result within the isValidName length limit.
		if (name.length() > 1024) name = name.substring(0, 1024);
		for (char c: pathSeparators) {
			name = name.replace(c, ' ');
		}
		if (isValidName(name)) {
			return name;
		} else {
			return "Empty";
		}
	}

	/**
	 * Removes path separators and illegal characters by replacing them with spaces.
	 * Returns "Empty" if the name is null or zero length.
	 */
	private static String stripIllegal(String name) {
		if (name == null || name.length() == 0) return "Empty";
		if (name.length() > 1024) name = name.substring(0, 1024);
		for (char c: illegalChars) {
			name = name.replace(c, ' ');
		}
		for (char c: pathSeparators) {
			name = name.replace(c, ' ');
		}
		// Trimming and dropping trailing dots match the portability rules, e.g. " a.. " becomes
		// "a"; a name that ends up empty becomes "Empty".
		String trimmed = name.trim();
		// Strip trailing dots.
		while(trimmed.endsWith(".")) {
			trimmed = trimmed.substring(0, trimmed.length()-1).trim();
		}
		if (isValidName(trimmed)) {
			return trimmed;
		} else {
			return "Empty";
		}
	}

	public FileName sanitized() {
		try {
			return FileName.intern(stripIllegal(name));
		} catch (InvalidFileNameException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns true if the file name contains no illegal characters or patterns.
	 */
	public boolean isPortable() {
		return isPortableString(name);
	}

	public int serializedSize() {
		// One version byte plus the encoded string, matching toBytes.
		return 1 + BinaryCodec.utf16StringSize(name);
	}
	public void toBytes(ByteBuffer dst) {
		dst.put((byte) 1); // version
		BinaryCodec.writeUtf16String(name, dst);
	}

	/**
	 * Returns the name excluding the file extension
	 */
	public String getBaseName() {
		int n = name.lastIndexOf('.');
		// A dot at index 0 does not count as an extension, so ".bashrc" has base ".bashrc" and no
		// extension.
		return n < 1 ? name : name.substring(0, n);
	}

	/**
	 * Returns the extension part of the file name, including the leading '.'
	 */
	public String getDotExtension() {
		int n = name.lastIndexOf('.');
		return n < 1 ? "" : name.substring(n);
	}

	/**
	 * Returns the extension part of the file name.
	 */
	public String getExtension() {
		int n = name.lastIndexOf('.');
		return n < 1 ? "" : name.substring(n+1);
	}

	/**
	 * Return the file name implied for a copy, e.g. foo(1).txt if this is foo.txt.
	 */
	public FileName nextCopy() {
		try {
			return intern(buildNextCopyName());
		} catch(InvalidFileNameException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	/**
	 * Builds the file name implied for a copy, see nextCopy().
	 */
	protected String buildNextCopyName() {
		String ext = getDotExtension();
		// The base is the name minus its extension, e.g. "foo(2).txt" gives base "foo(2)" and next
		// copy "foo(3).txt".
		String base = name.substring(0, name.length()-ext.length());
		String digitsStr = "(1)";
		if (base.endsWith(")")) {
			int i = base.lastIndexOf("(");
			if (i != -1) {
				try {
					// Non-numeric parentheses such as "foo(a)" leave the base as is and append
					// "(1)", giving "foo(a)(1)".
					int digits = Integer.parseInt(base.substring(i + 1, base.length() - 1));
					digits ++;
					base = base.substring(0, i);
					digitsStr = "(" + digits + ")";
				} catch(NumberFormatException e) {
					// Leave it as (1) then.
				}
			}
		}
		String name = base + digitsStr + ext;
		// Over 1024 characters, the base is cut by the length of the suffix so the result fits;
		// this assumes the base is at least that long.
		if (name.length() > 1024) {
			name = base.substring(0, base.length() - digitsStr.length()) + digitsStr + ext;
		}
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

	public int compareNames(FileName o) {
		if (o == null) {
			// A null argument sorts after this name.
			return -1;
		}
		return getCollationKey().compareTo(o.getCollationKey());
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hash and equality both use the collation key, so they stay consistent with each other
		// and with compareTo.
		return getCollationKey().hashCode();
	}

	public int getTrackingCount() {
		return getName().toLowerCase(Locales.defaultLocale).hashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof FileName) {
			return getCollationKey().equals(((FileName) o).getCollationKey());
		} else if (o == null){
			return false;
		} else {
			// Comparing with a non-FileName throws instead of returning false, so FileNames must
			// not be mixed with Strings in collections.
			throw new RuntimeException(new StringBuilder("Cannot compare to ").
				append(o).
				append(" of class ").
				append(o.getClass().getName()).toString());
		}
	}

	/**
	 * Lazy init the collation key.
	 */
	protected CollationKey getCollationKey() {
		// Computed lazily and not synchronized; concurrent callers may each compute an equal key.
		if (collationKey == null) {
			collationKey = collator.getCollationKey(getName());
		}
		return collationKey;
	}

	public String getName() {
		return name;
	}

	/**
	 * Tells if there is an extension part in the name.
	 */
	public boolean hasExtension() {
		return name.lastIndexOf('.') > 0;
	}

	/**
	 * Returns an abbreviated version of the name for showing in the GUI, up to 32 characters.
	 * @see getTruncatedName()
	 */
	public String getShortName() {
		return ByteFormat.abbreviate(name, 32);
	}

	/**
	 * Returns an abbreviated version of the name for showing in the GUI.
	 * @param maxLength the maximum number of characters to use
	 * @see getShortName()
	 */
	public String getTruncatedName(int maxLength) {
		return ByteFormat.abbreviate(name, maxLength);
	}

	/**
	 * Tells if the file is meant to be visible to the user, i.e. neither temporary nor a system file.
	 */
	public boolean isUserVisible() {
		return !isTemporary() && !isSystemFileName();
	}

	public boolean looksLikeCoverArt() {
		String lc = name.toLowerCase();
		return lc.contains("folder") ||
				lc.contains("front") ||
				lc.contains("cover") ||
				lc.contains("album") ||
				lc.endsWith("jpg");
	}

	/**
	 * Tells if the file name looks like that of a temporary file.
	 */
	public boolean isTemporary() {
		return isTemporaryName(name);
	}

	public boolean isFuseHidden() {
		return isFuseHiddenName(name);
	}

	/**
	 * @return true if it's the name of a system managed file
	 */
	public boolean isSystemFileName() {
		return isSystemFile(name);
	}

	public void requirePortable() throws InvalidFileNameException {
		if (!isPortable()) {
			throw new InvalidFileNameException(LocalizedMessages.getString("FileName.DisencouragedName"));
		}
	}

	/**
	 * Returns the collation key used for comparisons.
	 */
	public CollationKey getCollationKeyPublic() {
		return getCollationKey();
	}

	@Override
	public int compareTo(Object other) {
		return compareNames((FileName) other);
	}

}
