/*
 * Stores anonymous-user properties in the shared preferences, prefixing each key with "AnonUser_"
 * so they sit apart from other keys kept there.
 */
package com.lanladex.obfuscated;

public class AnonymousUserStore implements PropertyContainer {

	@Override
	public SerializableMessage getProperty(String key) {
		return (SerializableMessage)SettingsHolder.getPreferences().getProperty("AnonUser_" + key);
	}

	@Override
	public void setProperty(String key, SerializableMessage object, boolean persist) {
		if (persist)
			SettingsHolder.getPreferences().setProperty("AnonUser_" + key, object);
	}

	@Override
	public String getName() {
		return "Anonymous";
	}

}
