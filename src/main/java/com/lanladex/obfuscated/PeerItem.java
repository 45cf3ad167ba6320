/*
 * View model for one FragmentTupel under a HashKey. The constructor builds an address text and
 * starts status requests through the current frontend's dispatcher, passing itself or a
 * StatusCallback as callback. onUpdated and onInvalidated, the ItemCallback side, update the
 * status texts and flags and then call fireChanged. refresh reruns connect, which skips any
 * request whose connected or ready flag is already set.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.exception.NotConnectedException;

import org.eclipse.swt.graphics.Image;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PeerItem extends BaseView implements ItemCallback {
    static final Logger log = LoggerFactory.getLogger(PeerItem.class);

    private HashKey key;

    private FragmentTupel peer;

    String statusText;

    String transferStatusText;

    private String address;

    private String country;

    private boolean connected = false;

    boolean ready = false;

    boolean deleted = false;

    private boolean timedOut = false;

    private CountedImage icon;

    private String iconName;

    public PeerItem(HashKey key, FragmentTupel tuple) {
        this.key = key;
        this.peer = tuple;
        this.address = null;
        // The address text depends on the tuple. With a network address it names the link type and
        // marks types other than 2 with an arrow; with only a storage node it reads offline;
        // otherwise it stays null.
        if (tuple.getAddress() != null) {
            PeerLink offer = (PeerLink) tuple.getAddress();
            address = "should be online: " + offer.getTypeString();
            if (offer.getType() != 2) {
                address += " <===============";
            }
        } else if (tuple.hasStorageNode()) {
            address = "offline";
        }
        country = "?";
        connect(key, tuple);
    }

    /**
     * Returns true when it sent a request or met a storage-node tuple not yet connected, which
     * tells refresh to fire a change. The storage-node branch sends its callback request only when
     * an address exists, and NotConnectedException only changes the status text.
     */
    private boolean connect(HashKey key, FragmentTupel tuple) {
        boolean selected = false;
        if (tuple.hasStorageNode()) {
            if (!connected) {
                try {
                    if (tuple.getAddress() != null) {
                        statusText = LocalizedMessages.getString("FragmentFacade.2");
                        DataApplication.getCurrentFrontend().getDispatcher().sendRequestWithCallback(tuple.toPartialKey(key), tuple.getAddress(), this);
                    }
                } catch (NotConnectedException e) {
                    statusText = LocalizedMessages.getString("FragmentFacade.3");
                }
                selected = true;
            }
        } else {
            statusText = LocalizedMessages.getString("FragmentFacade.11");
        }
        // Transfer status is queried separately, when the tuple carries the address flag and ready
        // is not yet set; the StatusCallback wraps this item.
        if (tuple.hasAddressFlag()) {
            if (!ready) {
                transferStatusText = LocalizedMessages.getString("FragmentFacade.2");
                DataApplication.getCurrentFrontend().getDispatcher().sendQueuedRequest(tuple.getAddress(), tuple.toPartialKey(key),
                        new StatusCallback(this));
                selected = true;
            }
        } else {
            transferStatusText = LocalizedMessages.getString("FragmentFacade.14");
        }
        return selected;
    }

    public FragmentTupel getPeer() {
        return peer;
    }

    public String getPortText() {
        return Short.toString(peer.getNumber());
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getPeerId() {
        return peer.getKey().toString();
    }

    public String getPeerAddress() {
        return peer.hasStorageNode() ? peer.getStorageNodeId().toString() : "";
    }

    public String getStatusText() {
        return statusText;
    }

    public String getTransferStatusText() {
        return transferStatusText;
    }

    /**
     * Loads the flag image once and caches it; while iconName is null it returns null and tries
     * again on each call.
     */
    public Image getIcon() {
        if (icon == null) {
            icon = iconName == null ? null : IconProvider.getCountryFlag(iconName).load();
        }
        return icon == null ? null : icon.getImage();
    }

    /**
     * Marks deleted when existed is false, rebuilds the address text from the peer link or the
     * reply address, and sets connected so later refreshes skip this request.
     */
    public void onUpdated(PartialKey key, boolean existed, NetworkAddress addr) {
        deleted = !existed;
        statusText = existed ? LocalizedMessages.getString("FragmentFacade.6") : LocalizedMessages
                .getString("FragmentFacade.7");

        if (peer.getAddress() != null) {
            PeerLink offer = (PeerLink) peer.getAddress();
            address = offer.getTypeString();
            if (offer.getType() == 2) {
                address += " <----------------";
            }
        } else {
            address = addr.toString();
        }
        connected = true;
        fireChanged();
    }

    /**
     * On timeout the status becomes the literal text timeout. When the peer has an address a
     * warning is logged and a NoOpTask for this item is handed to TaskScheduler.instance.
     * connected stays false, so a later refresh sends the request again.
     */
    public void onInvalidated(PartialKey key) {
        statusText = "timeout";
        timedOut = true;
        fireChanged();
        NetworkAddress addr = peer.getAddress();
        if (addr != null) {
            log.warn("timeout for " + addr);
        }
        if (addr != null) {
            TaskScheduler.instance.scheduleTask(0, new NoOpTask(this));
        }
    }

    /**
     * Unlike the address field, which is built from the link type, this returns the raw peer
     * address, or ? when there is none.
     */
    public String getAddressText() {
        NetworkAddress address = peer.getAddress();
        return address == null ? "?" : address.toString();
    }

    public String getCountry() {
        return country;
    }

    public void refresh() {
        if (connect(key, peer)) {
            fireChanged();
        }
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

}
