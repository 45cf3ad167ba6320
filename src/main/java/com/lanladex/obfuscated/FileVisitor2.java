/*
 * Decides, for records of type 1 or 3, whether visitRecord runs, by walking the chain of positions
 * the index holds for the record's hash and following each stored record's previous position until
 * visitPosition returns -1. Other types are skipped, and visit always returns true.
 */
package com.lanladex.obfuscated;

import quickbase.exception.AbortVisitException;
import quickbase.exception.BasicFileOperationDatabaseException;
import quickbase.exception.InvalidDataDatabaseException;
import quickbase.exception.SerializationDatabaseException;
import quickbase.internal.files.DataFileAbandonedException;

public abstract class FileVisitor2 implements RecordVisitor {
  protected DatabaseErrorHandler errorHandler;
  private IndexFile index;
  protected ObjectHasher source;
  private ChunkedDatabase fileStore;

  public FileVisitor2(ObjectHasher source, DatabaseErrorHandler errorHandler, IndexFile index, ChunkedDatabase fileStore) {
    this.source = source;
    this.errorHandler = errorHandler;
    this.index = index;
    this.fileStore = fileStore;
  }

  public boolean visit(Record record, long offset) throws AbortVisitException, BasicFileOperationDatabaseException, SerializationDatabaseException {
    if (record.getType() == 1 || record.getType() == 3) {
      long curPos = index.getPosition(source.getHash(record));
      // A negative index position ends the walk at once without visiting.
      while (curPos >= 0) {
        curPos = visitPosition(record, offset, curPos);
      }
    }
    return true;
  }

  private long visitPosition(Record record, long offset, long curPos) throws AbortVisitException, BasicFileOperationDatabaseException, SerializationDatabaseException {
    // A position at or below the offset visits the record; a later position holding the same key
    // ends the walk unvisited, otherwise the walk moves back. E.g. offset 200, chain 500 then 300
    // then 100, none matching: 100 is below 200, so the record is visited.
    if (curPos == offset) {
      visitRecord(record);
    }
    else if (curPos > offset) {
      try {
        Record cur = fileStore.readRecord(curPos);
        if (cur.matchesKey(record.getKey())) {
          return -1;
        }
        else {
          long filePos = cur.getPreviousPosition();
          if (filePos < 0) {
            throw new InvalidDataDatabaseException("Invalid file pos: " + filePos);
          }
          return filePos;
        }
      } catch (InvalidDataDatabaseException e) {
        errorHandler.handleInvalidData(e);
      } catch (DataFileAbandonedException e) {
        errorHandler.handleAbandonedFile(e);
      }
    }
    else {
      visitRecord(record);
    }
    return -1;
  }

  protected abstract void visitRecord(Record record) throws AbortVisitException, BasicFileOperationDatabaseException, SerializationDatabaseException;
  
  public void flush() throws BasicFileOperationDatabaseException {
  }

}
