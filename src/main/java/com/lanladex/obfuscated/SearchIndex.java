package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.localsearch.index.ItemIndexer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.util.Version;

/**
 * Local search over the Lucene indexes of the given keys (the elements of a user, a group or the
 * cloudbox, each an ElementSearchIndex of the session's cache, filled by an IndexingTask the first
 * time the index is asked for and brought up to date by it at each search). A query runs over the
 * indexed text fields, narrowed to one item type unless the type is negative; each hit counts its
 * score for its item, or for the link and the item holding it (the documents with a parent link).
 */
public class SearchIndex {

	/** The stored field of a document's link (an ElementRecord2 where parentLink is set). */
	public static final String LINK = "link";
	public static final String PARENT_LINK = "parentLink";
	/** The item's type code (FileTypes), as a decimal string. */
	public static final String TYPE = "type";
	public static final String[] FIELDS = { "name", "description", "labels", "content", "comments",
			"commentAuthors", "owner", "founder", "email" };

	/** Milliseconds between the runs of a search while the indexes are still built. */
	private static final int RETRY_DELAY = 2000;

	/** The indexing task of each index, shared by all searches over it. */
	private static final Map tasks = new WeakHashMap();

	private final ElementSearchIndex[] indexes;
	private final IndexingTask[] indexers;
	private TopItemCollector results;
	private volatile boolean disposed;

	public SearchIndex(ElementObjectCache cache, ElementKey[] keys) {
		indexes = new ElementSearchIndex[keys.length];
		indexers = new IndexingTask[keys.length];
		for (int i = 0; i < keys.length; i++) {
			indexes[i] = cache.getOrCreate(keys[i], ElementSource2.LOCAL);
			synchronized (tasks) {
				indexers[i] = (IndexingTask) tasks.get(indexes[i]);
				if (indexers[i] == null) {
					indexers[i] = new IndexingTask(new ItemIndexer(indexes[i], ElementSource2.LOCAL), keys[i]);
					tasks.put(indexes[i], indexers[i]);
					indexers[i].enqueue();
				}
			}
		}
	}

	/**
	 * Throws AccessException when the query is not a valid search expression.
	 */
	public void validateQuery(String query) throws AccessException {
		parse(query, (byte) -1);
	}

	/**
	 * Runs the query now and again every RETRY_DELAY while the indexes are built, handing the
	 * results to the handler as a batch each time and as the last results once indexing is done.
	 */
	public void search(final MessageHandler3 handler, final int maxResults, final String query, final byte type) {
		update();
		TaskScheduler.scheduleSoon(new Runnable() {
			public void run() {
				if (disposed)
					return;
				try {
					// asked before the query runs: indexing that ends meanwhile gives one more run
					boolean indexing = isIndexing();
					TopItemCollector found = collect(maxResults, query, type);
					if (!indexing)
						handler.finishResults(query, found);
					else if (handler.appendResults(query, found))
						TaskScheduler.instance.scheduleJittered(RETRY_DELAY, RETRY_DELAY, this);
				} catch (Exception e) {
					handler.onError(query, e);
				}
			}
		});
	}

	/**
	 * Runs the query once the indexes are built (deferred through ElementRunnable until then) and
	 * tells the target that its results (getResults) are there.
	 */
	public void search(Refreshable2 target, int maxResults, String query, byte type) {
		if (disposed)
			return;
		update();
		if (isIndexing()) {
			TaskScheduler.instance.scheduleJittered(RETRY_DELAY, RETRY_DELAY, new ElementRunnable(this, target, maxResults, query, type));
			return;
		}
		try {
			results = collect(maxResults, query, type);
		} catch (AccessException e) {
			results = new TopItemCollector(ElementSource2.LOCAL);
		}
		target.onFinished();
	}

	public TopItemCollector getResults() {
		return results;
	}

	/**
	 * The number of documents in the indexes so far.
	 */
	public int getIndexedCount() {
		int count = 0;
		for (int i = 0; i < indexes.length; i++) {
			try {
				count += indexes[i].countDocuments();
			} catch (IOException e) {
			}
		}
		return count;
	}

	/**
	 * Has each index's task bring it up to date: a task that is not running indexes the tree again
	 * when the account's revision moved since its last run, else it only signals completion.
	 */
	private void update() {
		for (int i = 0; i < indexers.length; i++) {
			indexers[i].enqueue();
		}
	}

	public boolean isIndexing() {
		for (int i = 0; i < indexers.length; i++) {
			if (indexers[i].isRunning())
				return true;
		}
		return false;
	}

	/**
	 * Ends the search: no more results are handed on, and unfinished indexing is aborted.
	 */
	public void dispose() {
		disposed = true;
		for (int i = 0; i < indexers.length; i++) {
			if (indexers[i].isRunning())
				indexers[i].abort();
		}
	}

	private Query parse(String query, byte type) throws AccessException {
		try {
			Query text = new MultiFieldQueryParser(Version.LUCENE_29, FIELDS, SearchIndex2.createAnalyzer()).parse(query);
			if (type < 0)
				return text;
			BooleanQuery typed = new BooleanQuery();
			typed.add(text, BooleanClause.Occur.MUST);
			typed.add(new TermQuery(new Term(TYPE, Byte.toString(type))), BooleanClause.Occur.MUST);
			return typed;
		} catch (ParseException e) {
			throw new AccessException(e.getMessage(), e);
		}
	}

	TopItemCollector collect(int maxResults, String query, byte type) throws AccessException {
		Query q = parse(query, type);
		TopItemCollector found = new TopItemCollector(ElementSource2.LOCAL);
		for (int i = 0; i < indexes.length; i++) {
			synchronized (indexes[i].indexLock) {
				try {
					// what was indexed so far, committed here too: the end of indexing commits on
					// its own thread, after isIndexing already answers false
					indexes[i].commit();
					indexes[i].refresh();
					ScoreDoc[] hits = indexes[i].getSearcher().search(q, null, maxResults).scoreDocs;
					for (int j = 0; j < hits.length; j++) {
						Document doc = indexes[i].getSearcher().doc(hits[j].doc);
						found.addCount(toPair(doc), Math.max(1, Math.round(hits[j].score * 100)));
					}
				} catch (IOException e) {
					throw new AccessException(e);
				}
			}
		}
		return found;
	}

	private static ItemPair toPair(Document doc) {
		byte[] parent = doc.getBinaryValue(PARENT_LINK);
		ByteBuffer link = ByteBuffer.wrap(doc.getBinaryValue(LINK));
		if (parent == null)
			return new ItemPair(Link2.fromBuffer(link), null);
		return new ItemPair(ElementRecord2.readRecord(link), Link2.fromBuffer(ByteBuffer.wrap(parent)));
	}
}
