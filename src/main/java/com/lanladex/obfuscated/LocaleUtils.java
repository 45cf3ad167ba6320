package com.lanladex.obfuscated;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class LocaleUtils {

	/**
	 * Returns the default locale if supported, otherwise the fallback default locale
	 * 
	 * @return the default locale
	 */
	public static Locale getDefaultSupportedLocale() {
		// Checks an exact language and country match first, then a language-only match, then falls
		// back to Locales.defaultLocale.
		Locale defaultLocale = Locale.getDefault();
		final String language = defaultLocale.getLanguage();
		if (language != null) {
			final String country = defaultLocale.getCountry();
			if (country.length() > 0) {
				//look for an exact match
				for (final Locale l : Locales.enabledLocales) {
					if (language.equals(l.getLanguage()) && country.equals(l.getCountry())) {
						return l;
					}
				}
			}
			//look for a language match
			for (final Locale l : Locales.enabledLocales) {
				// Matches when the default language starts with an enabled locale's language, so
				// an enabled locale with an empty language matches anything.
				if (language.startsWith(l.getLanguage())) {
					return l;
				}
			}
		}
		return Locales.defaultLocale;
	}

	public static boolean isMac(){
		String os = System.getProperty("os.name");
		return os.startsWith("Mac OS X");
	}
	
	public static byte getLocaleIndex(Locale locale) {
		// Narrowed to a byte, so only the first 127 entries of allLocales keep a non-negative
		// index.
		return (byte) ArrayUtils.indexOf(Locales.allLocales, locale);
	}

	/**
	 * Get a display name for this language
	 */
	public static String getLanguageDisplayName(Locale locale, Locale language) {
		// An empty bundle entry means no translation exists, so the JDK display name is used
		// instead.
		String displayName = LocalizedMessages.formatMessage("language." + toLocaleKey(locale), language, false);
		if (displayName.length() == 0) {
			if (language == null) {
				displayName = locale.getDisplayName();
			} else {
				displayName = locale.getDisplayLanguage(language);
			}
		}
		return displayName;
	}
	

	private static String toLocaleKey(Locale locale) {
		if (locale.getCountry().length() > 0) {
			return locale.getLanguage() + "_" + locale.getCountry();
		}		
		return locale.getLanguage();
	}

	/**
     * Load a resource from the message bundles.  Prepend a root slash if
     * missing.
     * @param resource String
     * @return InputStream
     * @throws IOException
     */
    public static InputStream getResourceStream(String resource)
            throws IOException {
        // Class.getResourceAsStream resolves a path without a leading slash relative to the
        // MessageBundle package, so the slash makes it absolute.
        if (!resource.startsWith("/")) {
            resource = "/" + resource;
        }
        InputStream result = MessageBundle.class.getResourceAsStream(resource);
        if (result == null) {
            throw new IOException("Resource not found: " + resource);
        }
        return result;
    }	
}
