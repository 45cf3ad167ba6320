/*
 * Receives search callbacks and turns each found element into a Lucene Document, which it writes
 * to an ElementSearchIndex. An element with child keys is not written at once: its document waits
 * in a map keyed by its Link2, inside an accumulator sized to the number of keys. Each later
 * comment callback for that link feeds the accumulator until it reports completion, and then the
 * content and keyword fields are added and the document is written. notifyFinished must come last:
 * it flushes every incomplete accumulator, clears the map and finishes indexing.
 */
package com.lanladex.localsearch.index;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.obfuscated.SearchListener;
import com.lanladex.obfuscated.CommentElement;
import com.lanladex.obfuscated.ElementSource2;
import com.lanladex.obfuscated.SearchIndexAccumulator;
import com.lanladex.obfuscated.ElementRecord2;
import com.lanladex.obfuscated.ElementSearchIndex;
import com.lanladex.obfuscated.BaseElement;
import com.lanladex.obfuscated.Link2;
import com.lanladex.obfuscated.DocumentBuilder;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds documents for found items and links to the search index. Items that
 * have comments are held back until all of their comments have been found.
 */
public class ItemIndexer implements SearchListener, Serializable {
	private final static Logger log = LoggerFactory.getLogger(ItemIndexer.class);

	private ElementSearchIndex documentWriter;
	private DocumentBuilder documentFactory;
	/**
	 * Raw map from Link2 to SearchIndexAccumulator. Lookups depend on Link2's equals and hashCode,
	 * because each later callback gets its key from a fresh getAccessInfoFor call.
	 */
	private Map pendingItems;
	
	public ItemIndexer(ElementSearchIndex documentWriter, ElementSource2 occurrenceRetriever) {
		this.documentWriter = documentWriter;
		this.documentFactory = new DocumentBuilder(occurrenceRetriever);
		this.pendingItems = new HashMap();
	}
	
	public void notifyFoundItem(BaseElement element) throws NotLoggedInException {
		Link2 link = element.getAccessInfoFor();
		
		try {
			// buildDocument throws IOException undeclared; this lets it be caught
			if (false) {
				throw (IOException) null;
			}
			Document doc = documentFactory.buildDocument(element);
			ElementKey[] comments = element.getChildKeys();
			// Example: an element with 3 child keys gets an accumulator expecting 3 comments,
			// while null or empty keys send the document straight to the writer. A second item
			// with the same link replaces the earlier pending entry.
			if(comments != null && comments.length > 0) {
				pendingItems.put(link, new SearchIndexAccumulator(this, doc, comments.length));
			} else {
				documentWriter.addDocument(doc);
			}
		} catch(IOException e) {
			// A failure while building or writing is only logged; the element is dropped and not
			// retried.
			log.warn("Corrupt index", e);
		}
	}

	public void notifyFoundComment(BaseElement element, CommentElement comment) {
		Link2 link = element.getAccessInfoFor();
		SearchIndexAccumulator sia = (SearchIndexAccumulator)pendingItems.get(link);
		// Comments whose link has no pending entry are ignored, for example when the item has
		// already completed or was never held back.
		if(sia != null) {
			sia.accumulate(comment);
			
			if(sia.isComplete()) {
				Document doc = sia.getDocument();
				// The entry is removed before the write, so even a failed write leaves nothing for
				// notifyFinished to write again.
				pendingItems.remove(link);
				
				documentFactory.addStringFields(doc, sia.getContent(), sia.getKeywords());
				
				try {
					documentWriter.addDocument(doc);
				} catch(Exception e) {
					log.warn("Could not add document to index.", e);
				}
			}
		}
	}
	
	public void notifyFoundLink(ElementRecord2 parent, BaseElement meta) {
		Document doc = documentFactory.buildParentLinkDocument(parent, meta);
		
		try {
			documentWriter.addDocument(doc);
		} catch(Exception e) {
			log.warn("Could not add link to index.", e);
		}
	}

	public void notifyProblem(ElementException e) {
		log.warn("Could not index item", e);
	}

	public void notifyFinished() {
		// Incomplete accumulators are written with the partial content gathered so far, so an item
		// whose comments never all arrive is still indexed.
		for(Iterator it = pendingItems.values().iterator(); it.hasNext();) {
			SearchIndexAccumulator sia = (SearchIndexAccumulator)it.next();
			
			Document doc = sia.getDocument();
			documentFactory.addStringFields(doc, sia.getContent(), sia.getKeywords());
			
			try {
				documentWriter.addDocument(doc);
			} catch(Exception e) {
				log.warn("Could not add document to index.", e);
			}
		}
		
		pendingItems.clear();
		
		// Runs after the flush, so the pending documents are part of the finished index.
		documentWriter.finishIndexing();
	}
}
