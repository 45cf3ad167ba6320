/*
 * Presents an AbstractItem as file-like WritableContent: the item's revision serves as the
 * last-modified time and its location as the path. Failures from an empty item, an interrupt or a
 * failed transaction reach callers as IOExceptions or IOException subclasses. The item can be
 * swapped with setItem, and path lookups lock syncLock before this object.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ItemEmptyException;
import lombok.SneakyThrows;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;

abstract class ItemFile implements WritableContent {
  protected final FsiFileSystem syncLock; //lock
  private AbstractItem item;
  
  public ItemFile( FsiFileSystem syncLock, AbstractItem item ) {
    this.syncLock = syncLock;
    this.item = item;
  } 
    
  protected AbstractItem getItem() {
    return item;
  }

  /**
   * Reports the item's isDeletable result, and false when the item is empty.
   */
  public boolean isFolder() {
    try {
      return item.isDeletable();
    } catch (ItemEmptyException e) {
      return false;
    }
  }    
  
  protected static IOException wrapIOException( final Throwable cause ) {
    // The message stays null; the original failure is kept only as the cause.
    IOException result = new IOException();
    result.initCause( cause );
    return result;
  }
  
  public long getLastModified() throws IOException {
    try {
      return item.getRevision();
    } catch( ItemEmptyException e ) {
      throw wrapIOException( e );
    }
  }
  
  public void setLastModified( long time ) throws IOException {
    try { 
      // setRevision throws InterruptedException undeclared; this lets it be caught
      if (false) {
          throw (InterruptedException) null;
      }
      AbstractItem file = item;
      file.setRevision( time, false );
    } catch( ItemEmptyException e ) {
      throw wrapIOException( e );
    } catch( InterruptedException e ) {
      throw wrapIOException( e );
    } catch( TransactionExecutionException e ) {
      throw wrapIOException( e );
    }
  }
  
  public NamePath getPath() {
    // The file-system lock is taken before this object's lock, so other code taking both should
    // use the same order.
    synchronized( syncLock ) {
      synchronized( this ) {
        return resolvePath( getItem() );
      }
    }
  }

  /**
   * SneakyThrows lets the checked FileNotFoundException and InterruptedIOException leave a method
   * that declares no exceptions.
   */
  @SneakyThrows
  static NamePath resolvePath( AbstractItem element ) {
    try {
      // getLocation throws InterruptedException undeclared; this lets it be caught
      if (false) {
          throw (InterruptedException) null;
      }
      return element.getLocation();
    } catch( ItemEmptyException e ) { 
      throw new FileNotFoundException( "could not read item" );
    } catch( InterruptedException e ) {
      throw new InterruptedIOException();
    }
  }

  public void setItem( AbstractItem item ) {
    this.item = item;
  }
  
}
