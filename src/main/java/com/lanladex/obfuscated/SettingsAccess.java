/*
 * Static-only access to the default verifying key; the private constructor blocks instantiation.
 */
package com.lanladex.obfuscated;

public class SettingsAccess {

	public static VerifyingKey getDefaults() {
		return DefaultKeys.VERIFYING_KEY;
	}
	
	private SettingsAccess(){}
}
