/*
 * Singleton that resolves message keys through resource bundles cached per locale. A lookup falls
 * back from the requested bundle to a language-only bundle and then to the default locale, and
 * returns the key itself when nothing matches. Static helpers format results with MessageFormat,
 * build link attributes and append an arrow to external links. setLocale should run first so that
 * a null locale resolves to the chosen bundle rather than the default locale's bundle.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manage resource bundles and provide methods for resource lookup
 */
public class LocalizedMessages {
	private static final Logger log = LoggerFactory.getLogger(LocalizedMessages.class);

	private static final LocalizedMessages instance = new LocalizedMessages();
	private ResourceBundle defaultBundle;
	private ResourceBundle fallbackBundle; // bundle for just the language (no
											// country part)
	private HashMap bundleCache = new HashMap();

	public static LocalizedMessages getInstance() {
		return instance;
	}

	/**
	 * The language-only fallback is loaded only when the locale has a country, e.g. de_CH loads de
	 * as its fallback.
	 */
	public void setLocale(Locale locale) {
		this.defaultBundle = getBundle(locale);
		if (!"".equals(locale.getCountry()))
			this.fallbackBundle = getBundle(new Locale(locale.getLanguage()));
	}

	public static String getString(String key) {
		return getLocalizedString(key, null);
	}

	public static String getQuietString(String key) {
		// Unlike getString, it logs nothing when a key is missing and applies no formatting.
		return instance.lookupString(key, null, true, false);
	}

	public static String getLocalizedString(String key, Locale locale) {
		return formatMessage(key, locale, true);
	}

	public static String getString(String key, Object... params) {
		return getFormattedString(key, null, params);
	}

	public static String getFormattedString(String key, Locale locale, Object... params) {
		return formatMessage(key, locale, true, params);
	}

	public static String buildLinkTag(Messages$LinkType type, String href) {
		String linkTag = "class=" + "\"" + type.getType() + "\"";
		linkTag += " " + "href=\"" + href + "\"";
		return linkTag;
	}

	public static String markExternalLinks(String message) {
		String input = message;
		try {
			String toFind = "<a class=\"" + Messages$LinkType.EXTERNAL.getType() + "\"";
			int idxFrom = 0;
			String arrow = getLinkArrow();
			while (idxFrom < message.length() && idxFrom > -1) {
				idxFrom = message.indexOf(toFind, idxFrom);
				if (idxFrom > -1) {
					// If an external link has no closing tag, indexOf returns -1, substring throws
					// and the catch returns the input unchanged.
					int idxTo = message.indexOf("</a>", idxFrom);
					message = message.substring(0, idxTo) + arrow + message.substring(idxTo);
					// Resumes past the inserted arrow and the closing tag so the same link is not
					// matched again.
					idxFrom = idxTo + "</a>".length() + arrow.length();
				} else {
					break;
				}
			}

			return message;
		} catch (Throwable t) {
			return input;
		}
	}

	static String getLinkArrow() {
		if (System.getProperty("os.name").contains("XP"))
			return "»";
		else
			return "➚";
	}

	public static String formatMessage(String key, Locale locale, boolean tryFallback, Object... params) {
		String result = instance.lookupString(key, locale, tryFallback, true);
		// A missing key with parameters yields e.g. "greeting, [Ann]", since formatting the bare
		// key would drop the values.
		if (result == null || (result.equals(key) && params != null && params.length > 0)) {
			result = key + ", " + Arrays.toString(params);
		} else {
			result = formatPattern(result, params);
		}
		return result;
	}

	/**
	 * Tries the locale's bundle (or the default bundle for null), then the language-only fallback,
	 * then the default locale. With tryFallback false a miss returns null, and a miss everywhere
	 * returns the key.
	 */
	private String lookupString(String key, Locale locale, boolean tryFallback, boolean logError) {
		try {
			return getBundle(locale).getString(key);
		} catch (MissingResourceException e) {
			try {
				if (tryFallback) {
					if (fallbackBundle != null) {
						try {
							return fallbackBundle.getString(key);
						} catch (MissingResourceException e1) {
						}
					}

					return getBundle(Locales.defaultLocale).getString(key);
				}
				return null;
			} catch (MissingResourceException e2) {
				if (logError && !AppFlags.strictMode) {
					log.error("Missing Resource @robin locale: "
							+ (defaultBundle != null ? defaultBundle.getLocale() : "none"), e2);
				}
			}
			return key;
		}
	}

	private ResourceBundle getBundle(Locale locale) {
		if (locale == null) {
			return defaultBundle == null ? getBundle(Locales.defaultLocale) : defaultBundle;
		}

		ResourceBundle bundle = (ResourceBundle) bundleCache.get(locale);
		if (bundle == null) {
			// no instance found in cache
			try {
				// Suffix example: de_CH gives _de_CH and de gives _de, while the default locale
				// uses the empty suffix.
				String jarLocale = Locales.defaultLocale.equals(locale) ? "" : "_" + locale.getLanguage()
						+ (locale.getCountry().length() == 0 ? "" : "_" + locale.getCountry());
				bundle = AppFlags.disabled ? new IdentityResourceBundle() : new MessageBundle(jarLocale, AppFlags.strictMode);
				bundleCache.put(locale, bundle);
			} catch (IOException e) {
				// no bundle for full locale
				if (locale.getCountry().length() != 0) {
					try {
						String jarLocale = Locales.defaultLocale.equals(locale) ? "" : "_" + locale.getLanguage();
						bundle = AppFlags.disabled ? new IdentityResourceBundle() : new MessageBundle(jarLocale, AppFlags.strictMode);
						bundleCache.put(locale, bundle);
						return bundle;
					} catch (IOException e1) {
					}
				}
				// A missing default-locale bundle is replaced by an IdentityResourceBundle, and
				// any other locale borrows the default locale's bundle; neither result is cached
				// under this locale.
				if (locale == Locales.defaultLocale) {
					log.error("Missing Resource @robin", e);
					bundle = new IdentityResourceBundle();
				} else {
					bundle = getBundle(Locales.defaultLocale);
				}
			}
		}
		return bundle;
	}

	public static String translate(String pattern, Object... params) {
		return formatPattern(pattern, params);
	}

	public static String formatPattern(String pattern, Object... params) {
		if (params == null || params.length == 0) {
			return pattern;
		} else {
			if (AppFlags.disabled) {
				return pattern + ", params: " + Arrays.toString(params);
			}
			// Apostrophes are doubled so MessageFormat keeps them literally, e.g. It's {0} becomes
			// It''s {0}, while a brace quoted as '{' or '}' is restored so it stays a literal
			// brace.
			return MessageFormat.format(
					pattern.replace("'", "''").replace("''{''", "'{'").replace("''}''", "'}'"), params);
		}
	}

	public static Locale getCurrentLocale() {
		if (SettingsHolder.isInitialized()) {
			return SettingsHolder.getInstance().getConfig().getLanguageSettings().getLocale();
		} else {
			return Locales.defaultLocale;
		}
	}
}
