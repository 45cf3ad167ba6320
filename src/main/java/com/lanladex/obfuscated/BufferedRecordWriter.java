/*
 * Copies records into a new data file and a new index that sit beside the source under the source
 * name with a "COMP-" prefix. Records reach visitRecord with their values loaded and are buffered,
 * and flush appends them and stores each new position in the new index. A flush also happens on
 * its own once the summed record sizes pass 6000000, and records still buffered are written only
 * when flush is called. getDataFile and getIndexFile then rename the new files to the source name,
 * while destroy deletes them. The static helpers list or delete the files that CompFileFilter
 * picks for a name.
 */
package com.lanladex.obfuscated;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import quickbase.exception.BasicFileOperationDatabaseException;
import quickbase.exception.ClearDatabaseException;
import quickbase.exception.InvalidDataDatabaseException;
import quickbase.internal.files.DataFileAbandonedException;

public class BufferedRecordWriter extends FileVisitor2{
    private String name;
    private IndexFile indexFile;
    private ChunkedDatabase dataFile;
    private int bufferSize;
    private ArrayList buffer;
    
    public BufferedRecordWriter(ObjectHasher hashFunction,
            DatabaseErrorHandler errorHandler, IndexFile indexFile,
            ChunkedDatabase dataFile, FileHandlePool handlePool) throws ClearDatabaseException {
        super(hashFunction, new AbandonedFileListener(errorHandler), indexFile, dataFile);
        this.name = dataFile.getName();
        // The new files use the source's directory and chunk size. The last argument tells the
        // loader whether the source index is a PositionIndex.
        DataFileLoader loader = new DataFileLoader(hashFunction,
                dataFile.getDirectory(),
                "COMP-"+dataFile.getName(),
                dataFile.getChunkSize(), 
                handlePool,
                indexFile instanceof PositionIndex);
        // The loader's getDataFile supplies the new data file and getIndexFile the new index.
        this.dataFile = loader.getDataFile();
        this.indexFile = loader.getIndexFile();
        buffer = new ArrayList(100);
    }
    
    @Override
    protected void visitRecord(Record record)
            throws BasicFileOperationDatabaseException {
        try {
            // The value is loaded first so that getSize counts it and the buffered record holds
            // its data until flush writes it.
            record.loadValue();
            bufferSize += record.getSize();
            buffer.add(record);
            // The check runs after each add, so the buffered total can pass the limit by at most
            // one record's size before it is written.
            if( bufferSize > 6000000 ) {
                flush();
            }
        } 
        catch (InvalidDataDatabaseException e) {
            errorHandler.handleInvalidData(e);
        }
        catch (IOException e) {
            throw new BasicFileOperationDatabaseException(e);
        }
    }
    

    @Override
    public void flush() throws BasicFileOperationDatabaseException {
        try {
            for( Iterator it = buffer.iterator(); it.hasNext(); ) {
                Record record = (Record) it.next();
                // Whatever position the new index already holds for this hash is handed to the new
                // record as its older position.
                long oldPosition = indexFile.getPosition(source.getHash(record));
                Record nrec;
                // Type 3 records keep their own completeness flag. Type 1 is the only other type
                // expected, and it is always written as complete.
                if (record.getType()==3) {
                    nrec = new ValueRecord(record.getKey(), record.getValue(), oldPosition, ((ValueRecord)record).isComplete());
                } else {
                    assert record.getType()==1;
                    nrec = new ValueRecord(record.getKey(), record.getValue(), oldPosition, true);
                }
                nrec.updateHeader(indexFile.getHeader());
                // The header is updated before the append, and the index then points at the
                // position the append returned.
                long newPosition = dataFile.append(nrec);
                indexFile.setPosition(source.getHash(nrec), newPosition);
            }
            buffer.clear();
            bufferSize = 0;
        } 
        catch (DataFileAbandonedException e) {
            throw new RuntimeException(e);
        }
        catch (InvalidDataDatabaseException e) {
            buffer.clear();
            bufferSize = 0;
            errorHandler.handleInvalidData(e);
        }
    }

    public ChunkedDatabase getDataFile() throws BasicFileOperationDatabaseException {
        dataFile.rename(name);
        return dataFile;
    }
    
    public IndexFile getIndexFile() throws BasicFileOperationDatabaseException {
        indexFile.rename(name);
        // The rewritten index starts with no replaced entries.
        indexFile.getHeader().replacedEntries = 0;
        return indexFile;
    }

    public void destroy() {
        indexFile.deleteFile();
        dataFile.destroy();
    }
    
    public static void deleteFiles(File directory, final String name) {
        try {
            File[] listFiles = listFiles(directory, name);
            for (File file : listFiles) {
                if( !file.delete() )
                   throw new BasicFileOperationDatabaseException("Could not delete "+file, file);
            }
        }
        catch (Throwable t) {
            // The delete failure, or any other throwable, leaves unchanged even though the method
            // declares none.
            throw BufferedRecordWriter.<RuntimeException>sneakyThrow(t);
        }
    }

    public static boolean hasFiles(File directory, final String name) {
        File[] listFiles = listFiles(directory, name);
        return listFiles.length > 0;
    }
    
    public static File[] listFiles(File directory, final String name) {
        File[] listFiles = directory.listFiles(new CompFileFilter(name));
        // File.listFiles returns null when the path is not a readable directory. An empty array
        // keeps hasFiles false and makes deleteFiles do nothing.
        if( listFiles==null )
            listFiles = new File[0];
        return listFiles;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original throwable is thrown as is. The return type only lets callers write throw.
        throw (T) thrown;
    }
}
