package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.junit.Test;

/** How the local search index splits file names into terms. */
public class SearchTokensTest {

	@Test
	public void namesSplitAtCaseDigitsAndSeparatorsWithoutStopWords() throws Exception {
		StopwordAnalyzer analyzer = new StopwordAnalyzer(new String[] { "the" });
		TokenStream stream = analyzer.tokenStream("name", new StringReader("TheHolidayPhotos_2007.JPG"));
		List<String> terms = new ArrayList<>();
		Token token = new Token();
		while ((token = stream.next(token)) != null) {
			terms.add(token.term());
		}
		assertEquals(List.of("holiday", "photos", "_", "2007", ".", "jpg"), terms);
	}
}
