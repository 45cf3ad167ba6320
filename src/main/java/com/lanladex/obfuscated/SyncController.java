/*
 * Tracks the loading of keys and records for one UserElement and notifies listeners once
 * everything it started has come back. attach starts a pass that links keys, asks the stamp and
 * key stores for data and records each outstanding key in pendingKeys or pendingElements.
 * handleUpdate, handleError and accept remove those keys and call checkFinished, which marks the
 * state complete and fires listeners once every pending set is empty. updateCurrent takes a newer
 * version and either restarts the pass or only relinks changed user elements. Most state is
 * guarded by this object's monitor; inFlight is guarded by ADD_LOCK.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import java.util.ArrayList;
import java.util.HashSet;

public class SyncController implements ProgressListener6, KeyCallback {

  static final Object ADD_LOCK = new Object();
  private static int timeoutMs = 120000;
  UserElement currentState;
  /**
   * Path and password requests already seen; a request found here is not loaded again until
   * updateCurrent clears the set.
   */
  HashSet inFlight;
  /**
   * Completion needs all three flags; checkFinished sets them together and updateCurrent resets
   * them.
   */
  private boolean childrenDone = false;
  private boolean complete = false;
  private boolean finished = false;
  /**
   * True while a pass runs, so attach starts no second pass and queueItem sends items straight to
   * the store.
   */
  private boolean busy = false;
  private boolean disposed = false;
  /**
   * Keys whose load or update is awaited; ElementKey.NULL sits here as a placeholder while attach
   * sets up a pass.
   */
  private HashSet pendingKeys;
  /**
   * A nonempty set keeps checkFinished from completing while loadElementKeys is still adding
   * entries.
   */
  private HashSet activeRequests;
  /**
   * Keys awaiting accept from the key store; pendingCount rises on each add and falls on each
   * accept.
   */
  private ArrayList pendingElements;
  private int pendingCount;
  /**
   * Items for the next pass; loadInitialElements sends them and sets this to null.
   */
  private ArrayList pendingItems;
  private ItemChangeListener[] listeners;

  public SyncController( UserElement entry, ArrayList queue ) {
    currentState = entry;
    pendingItems = queue;
    pendingKeys = new HashSet();
    activeRequests = new HashSet();
    pendingElements = new ArrayList();
    pendingCount = 0;
  }

  private boolean isComplete() {
    if( complete && finished && childrenDone ) {
      return true;
    }
    return false;
  }

  /**
   * Equal versions skip the lock; only a strictly newer update replaces the state.
   */
  public boolean advanceTo( UserElement update ) {
    if( currentState.getVersion() == update.getVersion() ) {
      return isComplete();
    }
    synchronized( this ) {
      if( update.getVersion() > currentState.getVersion() ) {
        updateCurrent( update );
      }
      return isComplete();
    }
  }

  public void loadElementKeys( NamePath path, Password pword, boolean quiet ) {
    ItemPathKey request = new ItemPathKey( pword, path );
    // An equal request already in inFlight returns at once, so it is loaded only once.
    if( tryAddRequest( request ) ) {
      attach( currentState, null );
      synchronized( this ) {
        if( activeRequests.add( request ) ) {
          busy = true;
          childrenDone = false;
          SortedElementCounts table = currentState.getAccessTable();
          if( table != null ) {
            ElementLinkRegistry manager = AppContext.getSession().getKeyStore();
            for( ElementKey elementKey : table.getKeys() ) {
              // Each access-table key gets a fresh type 10 key under the current element, which
              // stays in pendingElements until accept removes it.
              KeyKey element = new KeyKey( currentState.getKey(), AppContext.getSession().getKeyFactory().createKey( (byte) 10 ) );
              pendingElements.add( element.elem );
              pendingCount++;
              manager.addChild( currentState.getKey(), new DecryptAndSaveAction( elementKey, pword.getCipher(), quiet, false ), element, this );
            }
          }
          // The request is removed only after the loop, so completion waits until every added
          // entry has been accepted.
          activeRequests.remove( request );
          checkFinished();
        }
      }
    }
  }

  private boolean tryAddRequest( ItemPathKey request ) {
    synchronized( ADD_LOCK ) {
      // The set is made on first use, and a CacheClearer2 for this controller is scheduled 120000
      // ms later.
      if( inFlight == null ) {
        inFlight = new HashSet();
        CacheClearer2 clearer = new CacheClearer2( this );
        TaskScheduler.instance.scheduleTask( 120000L, clearer );
      }
      return inFlight.add( request );
    }
  }

  public void attach( UserElement update, ItemChangeListener listener ) {
    ItemChangeListener dispatchListener = null;
    synchronized( this ) {
      // When the state is already complete, the listener is called at once, after the monitor is
      // released, rather than stored.
      if( advanceTo( update ) ) {
        dispatchListener = listener;
      } else {
        if( listener != null ) {
          if( listeners == null ) {
            listeners = new ItemChangeListener[] { listener };
          } else {
            listeners = ArrayUtils.append( listeners, listener,
                                                                                  new ItemChangeListener[listeners.length + 1] );
          }
        }
        // The NULL placeholder keeps pendingKeys nonempty while the steps below run, so callbacks
        // they trigger cannot finish the pass early; checkFinished runs once it is removed.
        if( !busy ) {
          assert !isComplete();
          busy = true;
          pendingKeys.add( ElementKey.NULL );
          syncKeys( currentState );
          subscribeTo();
          subscribe();
          pendingKeys.remove( ElementKey.NULL );
          checkFinished();
        }
      }
    }
    if( dispatchListener != null ) {
      dispatchListener.onItemToggled( currentState, false );
    }
  }

  private void syncKeys( UserElement element ) {
    try {
      // hasOwnKeys throws NotLoggedInException undeclared; this lets it be caught
      if (false) {
          throw (NotLoggedInException) null;
      }
      FolderElement group = element.getShareGroup();
      // Only an element owned by its share group's owner and holding no keys of its own is linked
      // to the group; login and decryption failures leave it unlinked.
      if( element.getOwnerKey().equals( group.getOwnerKey() ) && !element.hasOwnKeys() ) {
        element.linkTo( group );
      }
    } catch( NotLoggedInException e ) {

    } catch( ElementUndecryptableException e ) {

    }
  }

  /**
   * Wakes threads waiting on this object and hands the listener array and current state to a
   * ChangeNotifier on the TaskScheduler.
   */
  public synchronized void fireListeners() {
    notifyAll();
    if( listeners != null ) {
      ItemChangeListener[] ls = listeners;
      UserElement state = currentState;
      TaskScheduler.instance.scheduleJittered( 0, 500, new ChangeNotifier( this, ls, state ) );
    }
  }

  public synchronized void subscribe() {
    ElementLinkRegistry manager = AppContext.getSession().getKeyStore();
    // WORLD is added once for the whole batch sent to addChildren, and the pass cannot finish
    // until accept removes it.
    if( !complete ) {
      pendingElements.add( ElementKey.WORLD );
      pendingCount++;
      manager.addChildren( currentState.getKey(), currentState.getUserElements(), this );
    }
    loadPending();
  }

  private void loadPending() {
    try {
      // requestElementKey throws NotLoggedInException undeclared; this lets it be caught
      if (false) {
          throw (NotLoggedInException) null;
      }
      FolderElement group = currentState.getShareGroup();
      // Each step runs only while its flag is unset, so work a finished pass already did is
      // skipped.
      if( !childrenDone ) {
        requestElementKey( group );
      }
      if( !finished ) {
        loadInitialElements( group );
      }
    } catch( NotLoggedInException e ) {

    }
  }

  private void requestElementKey( FolderElement group ) {
    ElementKey jKey = group.getKeySet().findKey( (byte) 10 );
    // Without a type 10 key or an access table there is nothing to fetch, and that part counts as
    // done at once.
    if( jKey != null && currentState.getAccessTable() != null ) {
      pendingKeys.add( jKey );
      group.getEntryStore().fetchByKeys( group, group.getOwnerKey(), jKey, new SyncLoadCallback( this ) );
    } else {
      childrenDone = true;
    }
  }

  void subscribeTo() {
    try {
      // requestLoad throws NotLoggedInException undeclared; this lets it be caught
      if (false) {
          throw (NotLoggedInException) null;
      }
      FolderElement parent = currentState.getShareGroup();
      // Stamps are loaded only when the current element owns the share group or may write to it.
      if( parent.getOwnerKey().equals( currentState.getKey() ) || parent.canWrite( currentState.getKey() ) ) {
        AppContext.getSession().getStampStore().requestLoad( currentState.getKey(), this );
      }
    } catch( NotLoggedInException e ) {

    }
  }

  public synchronized void handleUpdate( Element2 element ) {
    try {
      // subscribeRecords throws NotLoggedInException undeclared; this lets it be caught
      if (false) {
          throw (NotLoggedInException) null;
      }
      FolderElement parent = element.getShareGroup();
      ElementLinkRegistry manager = AppContext.getSession().getKeyStore();
      boolean isClearanceElement = element instanceof ClearanceElement;
      // Children of a clearance element whose owner differs from its group's owner are subscribed
      // as records too.
      if( !element.getOwnerKey().equals( parent.getOwnerKey() ) && isClearanceElement ) {
        subscribeRecords( parent, ((ClearanceElement) element).getChildren() );
      }
      pendingElements.add( element.getKey() );
      pendingCount++;
      if( isClearanceElement ) {
        manager.addElement( (ClearanceElement) element, this );
      } else {
        SortedElementCounts table = currentState.getAccessTable();
        manager.updateChildren( currentState.getKey(), (ElementClearanceList) element, table, this );
      }
    } catch( NotLoggedInException e ) {

    }
    // Runs even after a login failure, so the key is released and the pass can still finish.
    pendingKeys.remove( element.getKey() );
    checkFinished();
  }

  public synchronized void handleError( ElementException error ) {
    assert error.getKey() != null;
    // For a missing element of type 6, its stamp is also discarded when the session is logged in.
    if( error.doesNotExist() && error.getKey().getElementType() == 6 ) {
      try {
        MetaStorageService session = AppContext.getSession();
        session.checkLoggedIn();
        session.getStampStore().discard( error.getFullKey() );
      } catch( NotLoggedInException e ) {

      }
    }
    pendingKeys.remove( error.getKey() );
    checkFinished();
  }

  public synchronized void accept( ElementKey key ) {
    assert !pendingElements.isEmpty();
    assert pendingCount > 0;
    pendingElements.remove( key );
    pendingCount--;
    checkFinished();
  }

  /**
   * Fires at most once per pass, since isComplete stays true until updateCurrent resets the flags.
   */
  private synchronized void checkFinished() {
    if( !isComplete() && pendingKeys.isEmpty() && pendingElements.isEmpty() && activeRequests.isEmpty() ) {
      finished = true;
      this.complete = true;
      childrenDone = true;
      busy = false;
      fireListeners();
    }
  }

  public synchronized void updateCurrent( UserElement update ) {
    if( update.getVersion() > currentState.getVersion() ) {
      // A newer version clears inFlight, so earlier path requests can be loaded again.
      synchronized( ADD_LOCK ) {
        if( inFlight != null ) {
          inFlight.clear();
        }
      }
      // A higher counter restarts from scratch when a pass is running or done: flags reset, the
      // key store index removed and attach called for the new state.
      if( update.getCounter() > currentState.getCounter() ) {
        if( isComplete() || busy ) {
          currentState = update;
          busy = false;
          complete = false;
          finished = false;
          childrenDone = false;
          AppContext.getSession().getKeyStore().removeIndex( update.getKey() );
          attach( update, null );
        }
      } else if( busy || isComplete() ) {
        // Otherwise only user elements are relinked: old [A, B, C] and new [B, C, D] leave [A] for
        // removeLinks, while [B, C, D] go to addChildren under one WORLD entry.
        ArrayList oldAccessTable = currentState.getUserElements();
        currentState = update;
        pendingElements.add( ElementKey.WORLD );
        pendingCount++;
        syncKeys( update );
        oldAccessTable.removeAll( update.getUserElements() );
        AppContext.getSession().getKeyStore().removeLinks( update.getKey(), oldAccessTable );
        AppContext.getSession().getKeyStore().addChildren( update.getKey(), update.getUserElements(), this );
      }
    }
  }

  public synchronized void dispose() {
    disposed = true;
  }

  public synchronized void onObjectAdded( ClearanceElement child ) {
    finished = false;
    // handleUpdate removes this key again at its end; finished is cleared so loadPending sends
    // queued items again.
    pendingKeys.add( child.getKey() );
    handleUpdate( child );
  }

  public synchronized void onNodeChanged( ElementClearanceList element ) {
    // Only changes that give clearances to keys in the current access table are handled.
    if( currentState.getAccessTable() != null && !element.getClearancesFor( currentState.getAccessTable().getKeys() ).isEmpty() ) {
      childrenDone = false;
      pendingKeys.add( element.getKey() );
      handleUpdate( element );
    }
  }

  private synchronized void loadInitialElements( FolderElement group ) {
    // All item keys enter pendingKeys before any request is sent, so an early reply cannot empty
    // the set while items remain unsent.
    if( pendingItems != null ) {
      for( ElementKeyReference item : (ArrayList<ElementKeyReference>) pendingItems ) {
        pendingKeys.add( item.getElementKey() );
      }
    }
    subscribeRecords( group, group.getKeyRingsFor( currentState.getKey() ) );
    if( pendingItems != null ) {
      EntryStore entryStore = group.getEntryStore();
      for( ElementKeyReference item : (ArrayList<ElementKeyReference>) pendingItems ) {
        entryStore.setEntry( item, new KeyKey( currentState.getKey(), item.getElementKey() ), new SyncLoadCallback( this ) );
      }
      pendingItems = null;
    }
  }

  private void subscribeRecords( FolderElement group, KeyedValue[] records ) {
    if( records != null ) {
      // Every record key is registered before any setEntry call, for the same reason.
      for( KeyedValue record : records ) {
        pendingKeys.add( record.getKey() );
      }
      EntryStore entryStore = group.getEntryStore();
      for( KeyedValue record : records ) {
        entryStore.setEntry( new ElementKeyAction( this, record ), new KeyKey( currentState.getKey(), record.getKey() ), new SyncLoadCallback( this ) );
      }
    }
  }

  public void queueItem( ElementKeyReference item ) {
    synchronized( this ) {
      // During a pass the item is requested at once; otherwise it is stored and a pass is started
      // to send it.
      if( busy ) {
        FolderElement group = currentState.getShareGroup();
        pendingKeys.add( item.getElementKey() );
        group.getEntryStore().setEntry( item, new KeyKey( currentState.getKey(), item.getElementKey() ), new SyncLoadCallback( this ) );
      } else {
        if( pendingItems == null ) {
          pendingItems = new ArrayList();
        }
        pendingItems.add( item );
        finished = false;
        attach( currentState, null );
      }
    }
  }

  public void onUpdate() {
    // Schedules a SubscribeTask for this controller timeoutMs (120000 ms) later.
    TaskScheduler.instance.scheduleTask( timeoutMs, new SubscribeTask( this ) );
  }

  public void onStep( int step ) {

  }

  public boolean isDisposed() {
    return disposed;
  }

}
