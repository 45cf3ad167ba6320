package com.lanladex.obfuscated;

import java.net.URL;
import java.util.Locale;

/**
 * Type codes of items: the file types a name's extension maps to (0 image, 1 video, 2 audio,
 * 3 document, 4 other file) and the element types that share the same code space (5 user,
 * 6 group, 10 folder, 11 root folder).
 */
public final class FileTypes {

	public static final byte IMAGE = 0;
	public static final byte VIDEO = 1;
	public static final byte AUDIO = 2;
	public static final byte DOCUMENT = 3;
	public static final byte OTHER = 4;
	public static final byte USER = 5;
	public static final byte GROUP = 6;
	public static final byte FOLDER = 10;
	public static final byte ROOT_FOLDER = 11;

	private static final byte[] KNOWN = { IMAGE, VIDEO, AUDIO, DOCUMENT, OTHER, USER, GROUP, FOLDER, ROOT_FOLDER };

	private static final String[][] EXTENSIONS = {
			{ "jpg", "jpeg", "jpe", "png", "gif", "bmp", "tif", "tiff" },
			{ "avi", "mpg", "mpeg", "mp4", "m4v", "mov", "wmv", "mkv", "flv", "3gp" },
			{ "mp3", "wav", "wma", "ogg", "flac", "aac", "m4a" },
			{ "txt", "rtf", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "odt", "ods", "odp" } };

	private static final String[] WEB_PAGE_EXTENSIONS = { "htm", "html", "shtml", "php", "asp", "aspx", "jsp" };

	/** Localized names of the file types 0 to 4, indexed by code. */
	public static final String[] NAMES = { getTypeName(IMAGE), getTypeName(VIDEO), getTypeName(AUDIO),
			getTypeName(DOCUMENT), getTypeName(OTHER) };

	private FileTypes() {
	}

	public static byte getFileType(String name) {
		String ext = FileNameUtils.getExtension(name);
		if (ext == null || ext.length() == 0) {
			return OTHER;
		}
		ext = ext.toLowerCase(Locale.ENGLISH);
		for (byte type = 0; type < EXTENSIONS.length; type++) {
			if (contains(EXTENSIONS[type], ext)) {
				return type;
			}
		}
		return OTHER;
	}

	public static byte getFileType(FileName name) {
		return getFileType(name.getName());
	}

	/**
	 * A URL naming a web page (no file name, or a page extension) is kept as an internet shortcut;
	 * any other URL names a file to download.
	 */
	public static boolean isShortcutUrl(URL url) {
		String path = url.getPath();
		if (path == null || path.length() == 0 || path.endsWith("/")) {
			return true;
		}
		String ext = FileNameUtils.getExtension(path);
		return ext == null || ext.length() == 0 || contains(WEB_PAGE_EXTENSIONS, ext.toLowerCase(Locale.ENGLISH));
	}

	public static String getTypeName(byte type) {
		return LocalizedMessages.getString("FileTypes." + type);
	}

	public static boolean isKnownType(byte type) {
		for (byte known : KNOWN) {
			if (known == type) {
				return true;
			}
		}
		return false;
	}

	/** Types the built-in viewer shows. */
	public static boolean isViewable(byte type) {
		return type == IMAGE || type == VIDEO || type == AUDIO;
	}

	/** Types that may carry a thumbnail. */
	public static boolean hasThumbnail(byte type) {
		return type == IMAGE || type == VIDEO || type == AUDIO || type == DOCUMENT || type == FOLDER;
	}

	/** Types whose thumbnail is not made from their content, so any reader may set a missing one. */
	public static boolean isThumbnailFallback(byte type) {
		return type == VIDEO || type == AUDIO || type == FOLDER;
	}

	/** The code of a type as written in a query string. */
	public static String toCode(byte type) {
		return Byte.toString(type);
	}

	/** The type of a query string code, or -1 when there is none or it is not a known type. */
	public static byte fromCode(String code) {
		if (code == null) {
			return -1;
		}
		try {
			byte type = Byte.parseByte(code.trim());
			return isKnownType(type) ? type : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** A search filter indexed by type code with only the given type set. */
	public static boolean[] fromFlags(byte type) {
		boolean[] flags = new boolean[ROOT_FOLDER + 1];
		flags[type] = true;
		return flags;
	}

	private static boolean contains(String[] values, String value) {
		for (String v : values) {
			if (v.equals(value)) {
				return true;
			}
		}
		return false;
	}
}
