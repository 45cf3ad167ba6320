/*
 * View node listing the fragment states of the file shown by the owning FilePreview. getFragments
 * loads the file state from the DownloadContext once, wraps each fragment in a PeerItem that
 * reports back to this node, and caches the array. getStats summarises that cache, and
 * releaseFragments refreshes every item in it. The SWT control comes from the listener held by
 * BaseView.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.domain.content.filecontent.exception.ContentUnavailableDownloadException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;

public class FragmentNode extends BaseView implements ControlHolder {

    public FilePreview owner;

    public DownloadContext service;

    /**
     * Null until getFragments succeeds; afterwards the cached array, which is empty when the
     * service had no file state.
     */
    private PeerItem[] fragments;

    public FragmentNode( FilePreview owner, DownloadContext service ) {
        this.owner = owner;
        this.service = service;
    }

    public PeerItem[] getFragments() {
        if ( fragments == null ) {
            try {
                // getFileState throws IOException and InterruptedException undeclared; this lets them be caught
                if (false) {
                    throw (IOException) null;
                }
                if (false) {
                    throw (InterruptedException) null;
                }
                FileState state = service.getFileState( false, owner.getFullKey() );
                // A missing state caches an empty array, so the service is not asked again.
                if ( state != null ) {
                    List result = new ArrayList();
                    HashKey fromKey = service.getRef().getHashKey();
                    for ( FragmentTupel fragment : state.getFragments() ) {
                        PeerItem sfs = new PeerItem( fromKey, fragment );
                        sfs.setListener( this );
                        result.add( sfs );
                    }
                    this.fragments = (PeerItem[]) result.toArray( new PeerItem[result.size()] );
                }
                else {
                    this.fragments = new PeerItem[0];
                }
            }
            catch ( IOException ex ) {
                // Failures return a fresh empty array without caching it, so the next call asks
                // the service again.
                return new PeerItem[0];
            }
            catch ( InterruptedException ex ) {
                // Restores the interrupt flag that catching InterruptedException clears.
                Thread.currentThread().interrupt();
                return new PeerItem[0];
            }
            catch ( ContentUnavailableDownloadException ex ) {
                return new PeerItem[0];
            }
        }
        return this.fragments;
    }

    public String getStats() {
        int nodeFrags = 0;
        int serverFrags = 0;
        int serverOnline = 0;
        int nodeOnline = 0;
        int nodeDeleted = 0;
        int nodeTimeout = 0;
        int nodeExpected = 0;

        // Uses only the cached array and never loads it, so before a successful getFragments all
        // counts are zero.
        if ( fragments != null ) {
            for ( PeerItem i : fragments ) {
                // The server and node tests are independent, so one fragment may count in both
                // groups.
                if ( i.getPeer().hasAddressFlag() ) {
                    serverFrags++;
                    if ( i.isReady() && !i.isDeleted() ) {
                        serverOnline++;
                    }
                }
                if ( i.getPeer().hasStorageNode() ) {
                    nodeFrags++;
                    if ( i.getPeer().getAddress() != null ) {
                        nodeExpected++;
                    }
                    if ( i.isConnected() ) {
                        nodeOnline++;
                        // Deleted node fragments are counted only among connected ones, while
                        // timeouts are counted regardless of connection.
                        if ( i.isDeleted() ) {
                            nodeDeleted++;
                        }
                    }
                    if ( i.isTimedOut() ) {
                        nodeTimeout++;
                    }
                }
            }
        }
        // Example: one fragment with the address flag and a storage node that is connected, ready
        // and deleted gives node frags 1, online 1, deleted 1, and server frags 1 with online 0.
        return "Node frags: " + nodeFrags + ", (online: " + nodeOnline + ", timeout: " + nodeTimeout + ", deleted: " + nodeDeleted + ", " + "expected: " + nodeExpected + "), server frags: " + serverFrags + " (online: " + serverOnline + ")";
    }

    public String getTitle() {
        try {
            return LocalizedMessages.getString( "FragmentStatusFacade.states.for", owner.getElementName().getName() );
        }
        catch ( ItemEmptyException ex ) {
            // Wraps the checked exception so callers need not declare it.
            throw new ApplicationRuntimeException( ex );
        }
    }

    public void refreshContent() {
        fireChanged();
    }

    public boolean isDisposed() {
        return false;
    };

    public void releaseFragments() {
        // Iterates the cached field directly, so getFragments must have filled it first.
        for ( PeerItem i : fragments ) {
            i.refresh();
        }
    }

    public Control getControl() {
        return getListener().getControl();
    }
}
