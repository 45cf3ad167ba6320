/*
 * Tracks the transfer jobs of one item and reports on them. It listens to every job in the item's
 * list and keeps one chosen download job (primary) and one chosen non-download job (secondary).
 * State and progress changes are passed on as events to the parent item's listeners. forParent
 * builds an instance from the app settings, and getLevel, isReadOnly and toString describe the
 * chosen jobs.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.remote.queue.EJobState;
import com.lanladex.domain.meta.event.EEventType;

public class TransferStatus implements EntryState, ViewController {

    private Download secondary;

    private Download primary;

    private ItemList2 transfers;

    private AbstractItem parent;

    private TransferStatus( final AbstractItem node , ItemList2 itemTransfers ) {
        this.parent = node;
        this.transfers = itemTransfers;
        // Registering on each job at construction is what makes state and progress callbacks
        // arrive.
        for ( final Download job : itemTransfers.toArray() ) {
            job.addListener( this );
        }
    }

    /**
     * Only newEntry gets this instance as a listener; jobs already in the new list are not
     * registered here.
     */
    public void setTransfers( ItemList2 transfers , Download newEntry ) {
        this.transfers = transfers;
        newEntry.addListener( this );
    }

    public static TransferStatus forParent( final AbstractItem parent ) {
        ItemList2 itemTransfers = AppContext.getSettings().getTransfers( parent.getKey() );
        if ( itemTransfers == null ) {
            // Returns null when the settings hold no transfers for the parent's key, so callers
            // must handle null.
            return null;
        }
        return new TransferStatus( parent , itemTransfers );
    }

    @Override
    public boolean hasActiveDownload() {
        return this.primary != null;
    }

    @Override
    public boolean isReadOnly() {
        // True while a non-download job is chosen; toString reports such a running job as
        // Uploading.
        return this.secondary != null;
    }

    @Override
    public byte getLevel() {
        if ( this.primary == null && this.secondary == null ) {
            // -1 means no chosen job.
            return -1;
        }
        if ( this.primary != null ) {
            // The download job takes precedence and its progress is capped at 100. An empty
            // transfer list gives -1 even when a job is chosen.
            return ( byte ) Math.min( 100 , isEmpty() ? -1 : ( byte ) this.primary.getProgress() );
        }
        return ( byte ) Math.min( 100 , isEmpty() ? -1 : ( byte ) this.secondary.getProgress() );
    }

    @Override
    public void onJobStateChanged( final Download job , final EJobState newState , final FeedbackException error ) {
        if ( job.isDownload() ) {
            // Downloads update primary and other jobs update secondary. The event fires after
            // every state change, whether or not the choice changed.
            this.primary = chooseActive( this.primary , job , newState );
        } else {
            this.secondary = chooseActive( this.secondary , job , newState );
        }

        this.parent.getListeners().onEvent( this.parent , EEventType.TRANSFER_STATE , error );
    }

    private Download chooseActive( final Download old , final Download newOne , final EJobState newState ) {
        // A job counts as active when its state has not ended and its status is not hidden. An
        // active job replaces the old one when the old one is null, is the same job, or is not
        // running. An inactive job clears the choice only if it was the chosen job.
        final boolean newActive = !newState.hasEnded() && !newOne.getStatus().isHidden();
        if ( newActive ) {
            if ( old == null || old == newOne || !old.getStatus().isRunning() ) {
                return newOne;
            }
            return old;
        }

        if ( old == newOne ) {
            return null;
        }

        return old;
    }

    @Override
    public void onProgress( final Download job , final int blocksInProgress , final int blocksDone ) {
        // Progress from jobs that are not chosen raises no event.
        if ( job != this.secondary && job != this.primary ) {
            return;
        }

        this.parent.getListeners().onEvent( this.parent , EEventType.TRANSFER_PROGRESS , null );
    }

    public boolean isEmpty() {
        return this.transfers == null || this.transfers.isEmpty();
    }

    public Download[] getEntries() {
        return this.transfers == null ? new Download[0] : this.transfers.toArray();
    }

    private EJobState currentState() {
        if ( this.primary != null ) {
            return this.primary.getStatus().getState();
        }
        if ( this.secondary != null ) {
            return this.secondary.getStatus().getState();
        }
        return null;
    }

    @Override
    public String toString() {
        // With a list size other than one, the count is shown, e.g. "3 Transfers" or "0
        // Transfers". A null list falls through to the state text.
        if ( this.transfers != null && this.transfers.size() != 1 ) {
            return this.transfers.size() + " Transfers";
        }

        final EJobState state = currentState();
        if ( state == null ) {
            return null;
        }

        switch ( state ) {
        case RUNNING:
            return isReadOnly() ? "Uploading" : "Downloading";
        case RESTING:
            return "Waiting";
        case FINISHED:
            return "Finished";
        case FAILED:
            return "Failed";
        }

        // States other than the four listed reach this fallback text.
        return "hm..";
    }

}
