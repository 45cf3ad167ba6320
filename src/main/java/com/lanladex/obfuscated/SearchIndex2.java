/*
 * Full-text index that defaults to memory, since the public constructor opens a RAMDirectory. open
 * loads the process-wide stop words, creates the writer so an index exists, then opens a read-only
 * reader and searcher. Added documents reach the searcher only after commit and a refresh, which
 * reopens at most once per the settings' refresh interval. createAnalyzer builds analyzers from
 * the shared stop words for every instance.
 */
package com.lanladex.obfuscated;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.SimpleAnalyzer;
import org.apache.lucene.analysis.StopAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lucene index over a directory with one shared writer and a reader/searcher pair that refresh
 * swaps; writer access is guarded by this object's monitor, reader and searcher by indexLock.
 */
public class SearchIndex2{

  /**
   * Guards indexReader and indexSearcher, which are replaced together in open and refresh;
   * callers that use the searcher across a refresh can hold it too.
   */
  public final Object indexLock = new Object();

  private static final Logger log = LoggerFactory.getLogger(SearchIndex2.class);

  private Directory directory;
  private IndexWriter indexWriter;
  private IndexReader indexReader;
  private IndexSearcher indexSearcher;
  private long lastRefreshTime = 0;
  /**
   * Shared by all instances and filled once, by the first loadStopWords; until then createAnalyzer
   * uses empty stop lists.
   */
  private static String[] stopWords = null;
  private static Object stopWordsLock = new Object();
  protected ElementSource2 settings;

  /**
   * Leaves the index unopened and settings null; a subclass must call open itself.
   */
  protected SearchIndex2(){}

  public SearchIndex2(ElementSource2 settings){
    this.settings = settings;
    open(new RAMDirectory(), null);
  }

  protected void open(Directory directory, Collection localWords){
    try{

      this.directory = directory;
      
      // Stop words load first because createAnalyzer, used when the writer is made, reads them at
      // that moment.
      loadStopWords(localWords);

      // The writer comes before the reader so the directory holds an index for IndexReader.open.
      getWriter();

      // initialize index reader and searcher
      synchronized(indexLock){
        indexReader =IndexReader.open(this.directory, true);
        indexSearcher = new IndexSearcher(indexReader);
      }
    }catch(Throwable b){ throw sneakyThrow(b);} 
  }

  /** Recreates an empty index in the directory, discarding its content. */
  protected synchronized void create(){
    try{
      // The reader and searcher are not reopened here, so they keep the old content until a
      // refresh replaces them.
      closeWriter();
      indexWriter = new IndexWriter(directory, createAnalyzer(), true, IndexWriter.MaxFieldLength.LIMITED);
    }catch(Throwable b){ throw sneakyThrow(b);} 
  }

  private static void loadStopWords(Collection localWords){
    synchronized (stopWordsLock){
      // Only the first call's localWords count; later calls change nothing.
      if (stopWords==null){

        HashSet set = new HashSet();

        if (localWords!=null){
          for (Iterator i = localWords.iterator(); i.hasNext();){
            Collection c = (Collection)i.next();
            set.addAll(c);
          }
        }

        
        set.addAll(Arrays.asList(StopAnalyzer.ENGLISH_STOP_WORDS));

        URL url = SearchIndex2.class.getResource("/stopwords.txt");
        if (url == null){
          log.error("Could not find resource: stopwords.txt");
        }else{
          try{
            BufferedReader reader = new BufferedReader(
              new InputStreamReader(url.openStream()));
            try{
              String line;
              while ((line = reader.readLine()) !=null){
                // Resource lines are lowercased, unlike local and English words, and read in the
                // platform default charset.
                set.add(line.toLowerCase());
              }
            }finally{
              reader.close();
            }
          }catch(IOException e){
            // A read failure is logged and the words gathered so far are still used.
            log.error("", e);
          }
        }

        stopWords = (String[])set.toArray(new String[0]);
      }
    }
  }

  protected synchronized void closeWriter() throws IOException{
    if (indexWriter != null){
      indexWriter.close();  // this will also call commit() and release the write lock
      indexWriter = null;
    }
  }

  /**
   * Returns an IndexWriter instance, initialized with this index context.
   */
  private synchronized IndexWriter getWriter(){
    try{
      if (indexWriter==null)
        indexWriter = new IndexWriter(directory, createAnalyzer(), IndexWriter.MaxFieldLength.LIMITED); // throws IOException
      return indexWriter;
    }catch(Throwable b){ throw sneakyThrow(b);} 
  }

  public synchronized void commit() throws IOException{
    if (indexWriter != null)
      indexWriter.commit();
  }

  public synchronized void optimize() throws IOException{
    if (indexWriter != null)
      indexWriter.optimize();
  }

  public synchronized int countDocuments() throws IOException{
    return getWriter().numDocs();
  }

  public synchronized void addDocument(Document document){
    try{
      getWriter().addDocument(document);
    }catch(Throwable b){ throw sneakyThrow(b);} 
  }

  public IndexReader getIndexReader() { return indexReader; }

  public void refresh()
  {
    try{

      synchronized(indexLock)
      {
        // A current reader means nothing to do; otherwise it reopens only once the interval has
        // passed: interval 5000, last 10000 and now 12000 leave the searcher stale until a call
        // after 15000.
        if (indexReader.isCurrent())return;

        if (Clock.now() > lastRefreshTime + settings.getRefreshInterval()){
          // The old pair is closed before the new one opens, so no caller may keep the previous
          // searcher past a refresh.
          indexSearcher.close();
          indexReader.close();

          indexReader = IndexReader.open(directory, true);
          indexSearcher = new IndexSearcher(indexReader);

          lastRefreshTime = Clock.now();
        }
      }
    }catch(Throwable b){ throw sneakyThrow(b);} 
  }

  public IndexSearcher getSearcher(){ 
    return indexSearcher; 
  }

  /** Returns a per-field analyzer that uses the loaded stop words */
  public static Analyzer createAnalyzer(){
	  Analyzer stdAnalyzer;
    Analyzer stopAnalyzer;

    // Stop words are read at call time, so analyzers made before loading have none.
    synchronized(stopWordsLock){
      if (stopWords == null){
        stdAnalyzer = new StandardAnalyzer(new String[0]);
        stopAnalyzer = new StopwordAnalyzer(new String[0]);
      }
      else {
        stdAnalyzer = new StandardAnalyzer(stopWords);
        stopAnalyzer = new StopwordAnalyzer(stopWords);
      }
    }

    // Fields without their own analyzer use StandardAnalyzer; name, commentAuthors, owner and
    // founder use stop-word filtering through StopwordAnalyzer, and email uses SimpleAnalyzer
    // without stop words.
    PerFieldAnalyzerWrapper analyzer = new PerFieldAnalyzerWrapper(stdAnalyzer);

    analyzer.addAnalyzer("name", stopAnalyzer);
    analyzer.addAnalyzer("commentAuthors", stopAnalyzer);
    analyzer.addAnalyzer("owner", stopAnalyzer);
    analyzer.addAnalyzer("founder", stopAnalyzer);
    analyzer.addAnalyzer("email", new SimpleAnalyzer());

    return analyzer;
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T{
    throw (T) thrown;
  }
}
