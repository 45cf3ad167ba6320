package com.lanladex.obfuscated;

import java.io.Reader;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.TokenStream;

/**
 * Analyzer for mixed language names: splits the text with a MixedTokenizer, lower-cases the
 * tokens and drops the given stop words.
 */
class StopwordAnalyzer extends Analyzer {

    private final Set stopWords;

    StopwordAnalyzer(String[] stopWords) {
        this.stopWords = StopFilter.makeStopSet(stopWords);
    }

    @Override
    public TokenStream tokenStream(String fieldName, Reader reader) {
        return new StopFilter(true, new LowerCaseFilter(new MixedTokenizer(this, reader)), stopWords);
    }
}
