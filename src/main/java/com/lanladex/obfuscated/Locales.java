/*
 * Shared Locale constants for the languages the application knows, with English as the default, an
 * eighteen-entry list of all known locales and a shorter list of the enabled ones. Language-only
 * locales such as pt and zh are distinct values from the regional pt_BR and zh_TW, since Locale
 * equality also compares the country.
 */
package com.lanladex.obfuscated;

import java.util.Locale;

public interface Locales {
    public static final Locale englishLocale = Locale.ENGLISH;
    public static final Locale germanLocale = Locale.GERMAN;
    public static final Locale portugueseLocale = new Locale("pt");
    public static final Locale portugueseBrazilLocale = new Locale("pt", "BR");
    public static final Locale koreanLocale = new Locale("ko");
    public static final Locale frenchLocale = Locale.FRENCH;
    public static final Locale swedishLocale = new Locale("sv");
    public static final Locale danishLocale = new Locale("da");
    public static final Locale russianLocale = new Locale("ru");
    public static final Locale italianLocale = Locale.ITALIAN;
    public static final Locale spanishLocale = new Locale("es");
    public static final Locale polishLocale = new Locale("pl");
    public static final Locale catalanLocale = new Locale("ca");
    public static final Locale chineseLocale = new Locale("zh");
    public static final Locale chineseTaiwanLocale = new Locale("zh", "TW");
    public static final Locale dutchLocale = new Locale("nl");
    public static final Locale ukrainianLocale = new Locale("uk");
    public static final Locale hungarianLocale = new Locale("hu");
    public static final Locale turkishLocale = new Locale("tr");
    /**
     * defaultLocale and defaultGermanLocale hold the very same instances as englishLocale and
     * germanLocale, so comparing them by reference works.
     */
    public static final Locale defaultLocale = englishLocale;
    public static final Locale defaultGermanLocale = germanLocale;
    /**
     * Interface fields are static final and are assigned once, when the interface is initialized.
     * enabledLocales below is therefore fixed by whatever value AppFlags.verbose has at that
     * moment, and later changes to the flag do not alter it.
     */
    public static final Locale[] allLocales = new Locale[] {
            germanLocale, englishLocale, portugueseLocale, koreanLocale, frenchLocale, 
            swedishLocale, russianLocale, italianLocale, spanishLocale, polishLocale, catalanLocale,
            chineseLocale, dutchLocale, ukrainianLocale, hungarianLocale, turkishLocale, chineseTaiwanLocale,
            portugueseBrazilLocale
    };

    /**
     * The set offered depends on AppFlags.verbose: when it is true only nine locales are enabled,
     * dropping polish, Brazilian Portuguese and Russian from the twelve of the other branch.
     */
    public static final Locale[] enabledLocales = AppFlags.verbose ? new Locale[] {
            germanLocale,
            englishLocale,
            spanishLocale, 
            frenchLocale, 
            italianLocale, 
            dutchLocale, 
            portugueseLocale,
            swedishLocale,
            chineseLocale
         } : new Locale[] {
            germanLocale, 
            englishLocale, 
            spanishLocale, 
            frenchLocale, 
            italianLocale, 
            dutchLocale,
            polishLocale,
            portugueseBrazilLocale,
            portugueseLocale,
            russianLocale,
            swedishLocale,
            chineseLocale
        };
}
