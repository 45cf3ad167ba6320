/*
 * Splits a string on '.' one token at a time; index holds the start of the next token and becomes
 * -1 once the last token is returned.
 */
package com.lanladex.obfuscated;

public class DotTokenizer {
    private String text;
    private int index;

    public DotTokenizer(String text) {
        this.text = text;
        index = 0;
    }

    public boolean hasMoreTokens() {
        return(index!=-1);
    }

    public String nextToken() {
        if(index==-1)
            return null;
        // Empty tokens are kept: "a..b" gives "a", "", "b", and "a." ends with "".
        final int end = text.indexOf('.', index);
        if(end==-1) {
            final String sub = text.substring(index);
            index = -1;
            return sub;
        } else {
            final String substring = text.substring(index, end);
            index = end+1;
            return substring;
        }
    }
}
