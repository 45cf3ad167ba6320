/*
 * Strips tag-like runs from '<' to the nearest '>' and detects them by comparing the text before
 * and after.
 */
package com.lanladex.obfuscated;

public class HtmlUtil {

    public static String stripTags(String in) {
        return in == null ? null : in.replaceAll("\\<.*?>", "");
    }
 
    public static boolean containsTags(String text) {
        String stripped = stripTags(text);
        return (text != null && !text.equals(stripped)); 
    }
}
