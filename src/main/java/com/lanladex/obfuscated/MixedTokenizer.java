package com.lanladex.obfuscated;

import java.io.IOException;
import java.io.Reader;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.Tokenizer;

/**
 * Tokenizer for mixed language text.
 * Returns runs of characters that are neither letters nor digits, runs of digits, and words;
 * words are additionally split before an uppercase letter that is followed by a lowercase one
 * (e.g. "CamelCaseTest" is split into "Camel Case Test").
 */
class MixedTokenizer extends Tokenizer {
    final StopwordAnalyzer owner;

    /**
     * Maximum length, for longer tokens, only the first maxTokenLength chars are kept.
     */
    private final int maxTokenLength = 100;
    /**
     * Holds the current char and the next one; the next one is needed to see an uppercase letter
     * followed by a lowercase one.
     */
    private int[] lookahead; // -1 is EOF, needed for splitting at casing switches
    private char[] buffer;
    private int index = 0;
    private int offset;

    /**
     * @param input reader with mixed language text
     */
    public MixedTokenizer(StopwordAnalyzer analyzer, Reader input) {
        super(input);
        this.owner = analyzer;
        buffer = new char[maxTokenLength];
    }

    private void advance() throws IOException {
        // On the first call both slots are filled; offset starts at -1 so that the first advance
        // leaves it at 0.
        if (lookahead == null) {
            lookahead = new int[2];
            lookahead[1] = input.read();
            offset = -1;
        }
        lookahead[0] = lookahead[1];
        lookahead[1] = input.read();
        offset++;
    }

    private void appendChar(char c) {
        // Chars past the maximum are dropped, but index still counts them, so the offsets cover
        // the whole run.
        if (index < maxTokenLength) buffer[index] = c;
        index++;
    }

    @Override
    public Token next(Token token) throws IOException {
        index = 0;

        if (lookahead == null) {
            advance();
        }

        // After end of stream every call returns null.
        if (lookahead[0] == -1) {
            return null;
        }

        if (!Character.isLetterOrDigit((char) lookahead[0])) {
            // read all non letter/digit chars (whitespaces etc.) until next token
            while (lookahead[0] != -1 && !Character.isLetterOrDigit((char) lookahead[0])) {
                appendChar((char) lookahead[0]);
                advance();
            }
        } else if (Character.isDigit((char) lookahead[0])) {
            // read all digits until next token
            while (Character.isDigit((char) lookahead[0])) {
                appendChar((char) lookahead[0]);
                advance();
            }
        } else {
            // read letters until a non-letter or a case switch ends the word
            appendChar((char) lookahead[0]); // append first char
            advance();

            while (lookahead[0] != -1 && Character.isLetter((char) lookahead[0])
                    && !(Character.isUpperCase((char) lookahead[0]) && Character.isLowerCase(lookahead[1]))) {
                appendChar((char) lookahead[0]);
                advance();
            }
        }

        // The text is cut to 100 chars, but offset minus index still points to the real start of
        // the run, for example 150 chars at offsets 0 to 150.
        token.reinit(buffer, 0, Math.min(index, maxTokenLength), offset - index, offset);
        return token;
    }

    @Override
    public void reset(Reader input) throws IOException {
        super.reset(input);
        // Clears lookahead so the next call starts reading again from the new reader.
        lookahead = null;
        index = 0;
    }
}
