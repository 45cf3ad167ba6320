/*
 * Matches a file against name patterns and explicit paths, and serializes both lists. The string
 * constructor splits the input into wildcard patterns and paths, or stores one "<regex>" entry
 * after checking that it compiles. matches compiles the patterns lazily through toRegex, caches
 * them, and falls back to comparing File objects with the stored paths. describe joins both lists
 * for display, equals and hashCode use both arrays, and readBody and writeBody store them as two
 * tagged fields.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.io.File;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Filter built from wildcard names or "<regex>"-prefixed expressions; entries containing a slash
 * are kept as file paths.
 */
public class FilePatternFilter extends SerializableMessage {
    /**
     * Used only to report a stored pattern that fails to compile in getCompiledPatterns.
     */
    private static final Logger log;
    /**
     * Raw entries: wildcard text, or a single "<regex>"-prefixed expression. The no-arg
     * constructor leaves it null until readBody sets it, and describe and getCompiledPatterns read
     * it without a null check.
     */
    private String[] patterns;
    private String[] filePaths;
    /**
     * Derived cache, never serialized and ignored by equals and hashCode; its slots line up index
     * by index with patterns.
     */
    private Pattern[] compiledPatterns;
    
    /**
     * text must not be null. For example "*.txt, C:\a\b.doc; foo" gives the patterns "*.txt" and
     * "foo" and the single path "C:\a\b.doc"; a token that is only spaces trims to "" and becomes
     * a pattern that matches only an empty name.
     */
    public FilePatternFilter(final String text) throws FeedbackException {
        super();
        // Without the prefix, the input is split on ';' and ','; each token is trimmed, and tokens
        // containing '\\' or '/' become file paths.
        if (!text.startsWith("<regex>")) {
            final StringTokenizer stringTokenizer = new StringTokenizer(text, ";,");
            final ArrayList<String> patternList = new ArrayList<String>();
            final ArrayList<String> pathList = new ArrayList<String>();
            while (stringTokenizer.hasMoreTokens()) {
                final String token = stringTokenizer.nextToken().trim();
                if (token.indexOf(92) >= 0 || token.indexOf(47) >= 0) {
                    pathList.add(token);
                }
                else {
                    patternList.add(token);
                }
            }
            this.patterns = patternList.toArray(new String[0]);
            // Null, not an empty array, when there are no paths, which serializes as an absent
            // field.
            this.filePaths = (pathList.isEmpty() ? null : pathList.toArray(new String[0]));
        }
        else {
            try {
                // Compiled only to validate; the whole string, prefix included, is stored and
                // toRegex strips the prefix later.
                Pattern.compile(text.substring("<regex>".length()));
                // Exactly one pattern is kept, so commas and semicolons inside an expression are
                // not treated as separators.
                this.patterns = new String[] { text };
                this.filePaths = null;
            }
            catch (PatternSyntaxException ex) {
                // Only the regex form can fail here; wildcard input is not compiled until the
                // first matches call.
                throw new FeedbackException(ex);
            }
        }
    }
    
    /**
     * Callers receive null for blank input and must handle a missing filter.
     */
    public static FilePatternFilter parse(final String s) throws FeedbackException {
        // Null or empty input means no filter.
        if (s == null || s.equals("")) {
            return null;
        }
        return new FilePatternFilter(s);
    }
    
    /**
     * Returns false when no paths were given, including when the text held only wildcard entries.
     */
    private boolean matchesFile(final File obj) {
        if (obj == null || this.filePaths == null) {
            return false;
        }
        final String[] filePaths = this.filePaths;
        for (int length = filePaths.length, i = 0; i < length; ++i) {
            // Compares File objects, so the comparison is path-based and not by canonical
            // location.
            if (new File(filePaths[i]).equals(obj)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * s is tested against the patterns with matches(), so the whole string must match: "*.txt"
     * becomes ".*\.txt", which accepts "a.txt" but rejects "a.txt.bak". The path check runs only
     * when no pattern matched.
     */
    public boolean matches(final File file, final String s) {
        final Pattern[] compiledPatterns = this.getCompiledPatterns();
        for (final Pattern pattern : compiledPatterns) {
            // Null slots come from patterns that failed to compile and are skipped.
            if (pattern != null && pattern.matcher(s).matches()) {
                return true;
            }
        }
        return this.matchesFile(file);
    }
    
    private Pattern[] getCompiledPatterns() {
        // Compiled once and cached; a bad pattern is logged and leaves a null slot rather than
        // throwing.
        if (this.compiledPatterns == null) {
            this.compiledPatterns = new Pattern[this.patterns.length];
            for (int i = 0; i < this.compiledPatterns.length; ++i) {
                try {
                    this.compiledPatterns[i] = Pattern.compile(this.toRegex(this.patterns[i]));
                }
                catch (PatternSyntaxException ex) {
                    FilePatternFilter.log.error("Invalid regex: " + this.patterns[i], (Throwable)ex);
                }
            }
        }
        return this.compiledPatterns;
    }
    
    /**
     * A "<regex>" entry is returned without its prefix and with no escaping.
     */
    private String toRegex(String s) {
        if (s.startsWith("<regex>")) {
            return s.substring("<regex>".length());
        }
        // Escapes regex metacharacters so that only '*' acts as a wildcard; "a.b*" becomes
        // "a\\.b.*".
        final char[] charArray = ".(){}^$+?|,[]".toCharArray();
        // Backslash is not in the list, so the backslashes added here are never escaped again; '?'
        // is escaped too, so it matches only a literal question mark.
        for (int length = charArray.length, i = 0; i < length; ++i) {
            final char c = charArray[i];
            s = s.replace(String.valueOf(c), "\\" + c);
        }
        // Runs after escaping, since '*' is not in the list; each '*' then matches any run of
        // characters, including none.
        return s.replace("*", ".*");
    }
    
    /**
     * Returns "" when both lists are empty; a regex entry is shown with its "<regex>" prefix.
     */
    public String describe() {
        String description = "";
        // Joins patterns and then paths with ", ".
        for (final String pattern : this.patterns) {
            if (description.length() == 0) {
                description = pattern;
            }
            else {
                description = String.valueOf(description) + ", " + pattern;
            }
        }
        if (this.filePaths != null) {
            final String[] filePaths = this.filePaths;
            for (int length2 = filePaths.length, j = 0; j < length2; ++j) {
                final String path = filePaths[j];
                if (description.length() == 0) {
                    description = path;
                }
                else {
                    description = String.valueOf(description) + ", " + path;
                }
            }
        }
        return description;
    }
    
    @Override
    public boolean equals(final Object o) {
        // Checks the type before casting.
        if (!(o instanceof FilePatternFilter)) {
            return false;
        }
        final FilePatternFilter filePatternFilter = (FilePatternFilter)o;
        return ArrayUtils.equals(filePatternFilter.patterns, this.patterns) && ArrayUtils.equals(filePatternFilter.filePaths, this.filePaths);
    }
    
    @Override
    public int hashCode() {
        // Arrays.hashCode returns 0 for a null array, so a filter without paths hashes on its
        // patterns alone.
        return Arrays.hashCode(this.patterns) ^ Arrays.hashCode(this.filePaths);
    }
    
    @Override
    public short getType() {
        return 1417;
    }
    
    public FilePatternFilter() {
    }
    
    /**
     * The two tags fill filePaths and patterns; a field whose tag is absent keeps its current
     * value, which is null after the no-arg constructor.
     */
    @Override
    public int readBody(final ByteBuffer byteBuffer) {
        final int body = super.readBody(byteBuffer);
        for (byte count = byteBuffer.get(), b = 0; b < count; ++b) {
            final int length = BinaryCodec.readEncodedShort(byteBuffer);
            final int tag = byteBuffer.getInt();
            final int position = byteBuffer.position();
            switch (tag) {
                case -746923303: {
                    final int pathCount = BinaryCodec.readPackedInt(byteBuffer);
                    // Bounds-checks the count before allocating.
                    if (pathCount < 0 || pathCount > byteBuffer.remaining()) {
                        throw new BufferUnderflowException();
                    }
                    this.filePaths = new String[pathCount];
                    for (int i = 0; i < pathCount; ++i) {
                        final String path = BinaryCodec.readUtf16String(byteBuffer);
                        this.filePaths[i] = path;
                    }
                    break;
                }
                case 745536613: {
                    final int patternCount = BinaryCodec.readPackedInt(byteBuffer);
                    if (patternCount < 0 || patternCount > byteBuffer.remaining()) {
                        throw new BufferUnderflowException();
                    }
                    this.patterns = new String[patternCount];
                    for (int j = 0; j < patternCount; ++j) {
                        final String pattern = BinaryCodec.readUtf16String(byteBuffer);
                        this.patterns[j] = pattern;
                    }
                    break;
                }
                default: {
                    this.addEntry(byteBuffer, length, tag, body);
                    break;
                }
            }
            this.checkReadLength(byteBuffer, position, length, tag);
        }
        return body + 1;
    }
    
    @Override
    public int writeBody(final ByteBuffer byteBuffer) {
        final int writeBody = super.writeBody(byteBuffer);
        byte b = 0;
        final int reserveByte = this.reserveByte(byteBuffer);
        // Patterns are written before paths; the reader switches on each tag, so field order does
        // not matter to it.
        if (this.patterns != null) {
            ++b;
            final int reserveLength = this.reserveLength(byteBuffer, 745536613);
            BinaryCodec.writePackedInt(this.patterns.length, byteBuffer);
            for (final String str : this.patterns) {
                BinaryCodec.writeUtf16String(str, byteBuffer);
            }
            this.patchLength(byteBuffer, reserveLength);
        }
        if (this.filePaths != null) {
            ++b;
            final int reserveLength2 = this.reserveLength(byteBuffer, -746923303);
            BinaryCodec.writePackedInt(this.filePaths.length, byteBuffer);
            for (final String str2 : this.filePaths) {
                BinaryCodec.writeUtf16String(str2, byteBuffer);
            }
            this.patchLength(byteBuffer, reserveLength2);
        }
        // Returns one more than the parent's value, matching readBody.
        this.writeEntries(byteBuffer, b, reserveByte, writeBody);
        return writeBody + 1;
    }
    
    static {
        // The logger is set in a static block placed after the fields.
        log = LoggerFactory.getLogger((Class)FilePatternFilter.class);
    }
}
