/*
 * Gathers the content and authors of an expected number of comments for one Lucene document and
 * reports completion once that many have been added.
 */
package com.lanladex.obfuscated;

import com.lanladex.localsearch.index.ItemIndexer;

import org.apache.lucene.document.Document;

public class SearchIndexAccumulator {

    private Document document;

    private int remaining;
    
    private StringBuilder content;

    private StringBuilder keywords;

    final ItemIndexer indexer;

    public SearchIndexAccumulator(
    		ItemIndexer itemIndexer, Document document, int commentCount) {
        indexer = itemIndexer;
    	this.document = document;
        // Counted down by accumulate; the accumulator counts as complete only at exactly zero, so
        // a count that starts at 0 is complete at once.
        remaining = commentCount;
        content = new StringBuilder();
        keywords = new StringBuilder();
    }

    public synchronized void accumulate(final CommentElement comment) {
        --remaining;
        // Each comment adds its content and a space to the content text and its author and a space
        // to the keywords, so both strings end in a space.
        content.append(comment.getContent());
        content.append(" ");
        keywords.append(comment.getAuthor());
        keywords.append(" ");
    }

    public Boolean isComplete() {
        if (remaining == 0) {
            return true;
        }
        return false;
    }

    public String getContent() {
        return content.toString();
    }

    public String getKeywords() {
        return keywords.toString();
    }

    public Document getDocument() {
        return document;
    }

}
