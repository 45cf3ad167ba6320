package com.lanladex.obfuscated;

import java.util.Arrays;

/**
 * The bundled icons of the identity kinds that show no favicon (IconProvider.getNodeIcon), indexed
 * by identity type up to the generic identity (55): an e-mail address shows the mail icon, every
 * other kind the profile link icon.
 */
public class ProfileIconPaths {

	public static final String[] iconPaths = new String[56];

	static {
		Arrays.fill(iconPaths, "profile/page_link.png");
		iconPaths[1] = "misc/email.png";
	}
}
