/*
 * Lists the sort orders, each with a REVERSE_ counterpart except DEFAULT, and switches between the
 * two forms by rewriting the constant's name.
 */
package com.lanladex.common.facade;

public enum ESort {
	NAME,
	DEFAULT,
	INSERTION_DATE,
	MODIFICATION_DATE,
	VIEW,
	TYPE,
	SIZE,
	FAVORITE,
	COMMENTS,
	EXTRAS_ISO,
	EXTRAS_EXPOSURE,
	EXTRAS_APERTURE,
	EXTRAS_FOCAL_LENGTH,
	EXTRAS_MODEL,
	EXTRAS_LENS,
	EXTRAS_RESOLUTION,
	EXTRAS_TAKEN,
	EXTRAS_ARTIST,
	EXTRAS_ALBUM,
	EXTRAS_GENRE,
	EXTRAS_YEAR,
	NOTIFICATIONS,
	REVERSE_NAME,
	REVERSE_INSERTION_DATE,
	REVERSE_MODIFICATION_DATE,
	REVERSE_VIEW,
	REVERSE_TYPE,
	REVERSE_SIZE,
	REVERSE_FAVORITE,
	REVERSE_COMMENTS,
	REVERSE_EXTRAS_ISO,
	REVERSE_EXTRAS_EXPOSURE,
	REVERSE_EXTRAS_APERTURE,
	REVERSE_EXTRAS_FOCAL_LENGTH,
	REVERSE_EXTRAS_MODEL,
	REVERSE_EXTRAS_LENS,
	REVERSE_EXTRAS_RESOLUTION,
	REVERSE_EXTRAS_TAKEN,
	REVERSE_EXTRAS_ARTIST,
	REVERSE_EXTRAS_ALBUM,
	REVERSE_EXTRAS_GENRE,
	REVERSE_EXTRAS_YEAR,
	REVERSE_NOTIFICATIONS;

	/**
	 * Flips direction by name: REVERSE_SIZE loses its 8-character prefix and becomes SIZE, and
	 * SIZE becomes REVERSE_SIZE. DEFAULT has no reverse constant, so valueOf throws and DEFAULT
	 * itself is returned.
	 */
	public ESort toggle() {
		if (name().startsWith("REVERSE")) {
			return valueOf(name().substring("REVERSE_".length()));
		}
		else {
			try {
				return valueOf("REVERSE_" + name());
			}
			catch (IllegalArgumentException e) {
				return this;
			}
		}
	}
	
	public boolean isReverse() {
		return name().startsWith("REVERSE");
	}
}
