/*
 * Backs a dialog that shows a quota's earnings. The constructor takes the earnings from the quota
 * and asks the registry for the nodes behind them, with this object as the callback.
 * onNodesChanged stores the returned ids and addresses and schedules a refresh, after which
 * findItem maps a node id to its address by position. Connection and serialization errors leave
 * the stored arrays as they were.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

public class DetailedTradeFacade extends AbstractDialog implements NodesListener {

    /**
     * Loaded once from the quota. Node addresses arrive later through the listener.
     */
    private NodeEarnings2 trade;

    private NodeId[] ids;

    private NetworkAddress[] items;

    public DetailedTradeFacade( final NodeEventListener2 registry, UserQuota quota ) {
        super( new FeedbackModel( DialogMessages.getOk(), null ) );
        trade = quota.getEarned();
        // The request is only queued, so ids and items stay null until onNodesChanged is called.
        registry.queueNodeIdsRequest( this, trade.toNodeIdArray() );
    }

    public DialogDescription getHeader() {
        return new DialogDescription( LocalizedMessages.getString( "DetailedTradeFacade.Subtitle" ),
                                             LocalizedMessages.getString( "DetailedTradeFacade.HeaderSubtitle" ) );
    }

    public String getTitle() {
        return LocalizedMessages.getString( "DetailedTradeFacade.Title" );        
    }

    public NodeEarnings2 getTrade() {
        return trade;
    }

    public void onNodesChanged( NodeId[] _nodeIds, NetworkAddress[] _items ) {
        // Both arrays are replaced before the refresh is scheduled, so the redraw reads the new
        // pair.
        this.ids = _nodeIds;
        this.items = _items;
        scheduleRefresh();
    }

    public void onConnectionError( ConnectionException exc ) {
        // currently ignore
    }

    public void onSerializableError( SerializableException exc ) {
        // currently ignore
    }

    public NetworkAddress findItem( NodeId id ) {
        // Returns null until the first nodes update has arrived.
        if ( ids == null ) {
            return null;
        }
        int ix = ArrayUtils.indexOf( ids, id );
        if ( ix == -1 ) {
            return null;
        }
        // Assumes items runs parallel to ids with the same indexes.
        return items[ ix ];
    }
}
