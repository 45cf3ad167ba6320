/*
 * Logs database exceptions: abandoned data files and corrupted data are logged as warnings, with
 * one in every hundred of them also logged as errors, and any other exception goes straight to
 * error level.
 */
package com.lanladex.obfuscated;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quickbase.exception.DatabaseException;
import quickbase.exception.InvalidDataDatabaseException;
import quickbase.internal.files.DataFileAbandonedException;

public class DatabaseExceptionLogger extends DatabaseErrorLogger{

  private static final Logger log = LoggerFactory.getLogger(DatabaseExceptionLogger.class);

  /**
   * One static counter is shared by both rate-limited cases and by all instances; the first such
   * exception (count 0) and every 100th after it are also logged at error level.
   */
  private static int abandonedCount = 0;
  @Override
  protected void log(DatabaseException e) {
    if (e instanceof DataFileAbandonedException) {
      log.warn("Data file abandoned", e);
      if(abandonedCount++ % 100 ==0){
        log.error("Data file abandoned", e);
      }
    } else if (e instanceof InvalidDataDatabaseException) {
      log.warn("Database corrupted", e);
      if(abandonedCount++ % 100 ==0){
        log.error("Database corrupted", e);
      }
    } else {
      log.error("", e);
    }
  }
}
