/*
 * Parses incoming packets by their type byte and routes each one to a handler for storing,
 * fetching, checking or removing fragments. Get, put and has-fragment requests, which touch local
 * storage, are queued on the task scheduler, and every other accepted type is dispatched at once.
 * Replies to earlier requests are matched by header to a pending handler in the handler table and
 * are acted on only if that handler accepts the sender's address; most of these paths then remove
 * the entry. Responses go out through the network taken from the connection manager, and a closed
 * database makes a storage request end without a reply.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.NotConnectedToNetworkException;
import com.lanladex.common.security.exception.InvalidCertificateAddressException;
import com.lanladex.common.security.exception.InvalidCertificateException;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quickbase.exception.DatabaseClosedDatabaseException;

public class PacketHandler implements MessageHandler4 {

    static final Logger log = LoggerFactory.getLogger(PacketHandler.class);
    /**
     * Pending handlers keyed by message header: replies are looked up here, and new outgoing
     * transfers are registered here.
     */
    private HandlerTable fragmentStore;
    /**
     * Gives access to the local storage node and tells whether storage is ready to accept data.
     */
    private RequestSender storage;
    private Network network;
    private FragmentSender fragmentSender;
    /**
     * Supplies this node's id for put replies; it may return null or throw when the node is not
     * connected.
     */
    private ServerLinkTask nodeIdProvider;

    public PacketHandler(RequestSender requestSender, ConnectionManager connectionManager,
            ServerLinkTask nodeIdProvider, HandlerTable handlerTable, FragmentSender fragmentSender) {
        assert requestSender != null;
        this.storage = requestSender;
        this.fragmentSender = fragmentSender;
        this.fragmentStore = handlerTable;
        this.nodeIdProvider = nodeIdProvider;
        // The network used for all replies is fixed when the handler is constructed.
        this.network = connectionManager.getConnection();
    }

    @Override
    public void handle(Message channel, NetworkAddress address, ByteBuffer dataIn) {
        // parsePacket returns null for types that are ignored, or that this node refuses because
        // it is not a storage node; such packets are dropped here.
        TaggedRecord2 packet = this.parsePacket(dataIn, address);
        if (packet != null) {
            if (this.isDelayedPacketType(packet.getType())) {
                // requests that touch the local store are handed to the scheduler
                long expiry = Clock.now() + 1000L;
                // The queued runnable carries this handler, an expiry one second after arrival,
                // and the channel, address and packet, instead of dispatching on the spot.
                TaskScheduler.instance.enqueue(new DeadlineTask(0L, 5000L,
                        new ConditionalRunnable(this, expiry, channel,
                        address, packet)));
            } else {
                this.dispatchPacket(channel, address, packet);
            }
        }
    }

    private boolean isDelayedPacketType(byte type) {
        // The delayed types are 0xe1 get requests, 0xd1 put requests and 0xeb has-fragment
        // queries, as labelled in parsePacket.
        return type == (byte) 0xe1 || type == (byte) 0xd1 || type == (byte) 0xeb;
    }

    public TaggedRecord2 parsePacket(ByteBuffer source, NetworkAddress host) {
        // An absolute get reads the type byte without moving the position, so the packet
        // constructor still sees the whole packet from its start.
        byte mark = source.get(source.position());

        switch (mark) {
            case (byte) 0xce:        // ResponsePacket
                return new ResponsePacket(source);

            case (byte) 0xcf:        // StoreRequestPacket
                return new StoreRequestPacket(source);

            case (byte) 0xd0:        // ReceiverRejectMessage
                return new ReceiverRejectMessage(source);

            case (byte) 0xd1:        // KeyFragmentPacket
                // we only accept put requests if we are a storage node
                if (AppState.getInstance().isStorageNode()) {
                    return new KeyFragmentPacket(source);
                }
                return null;

            case (byte) 0xd3:        // StoreRequestPacket2
                return new StoreRequestPacket2(source);

            case (byte) 0xd4:
            case (byte) 0xd5:
            case (byte) 0xdf:
            case (byte) 0xe0:
            case (byte) 0xe5:
            case (byte) 0xe6:
            case (byte) 0xe7:
            case (byte) 0xe8:
            case (byte) 0xe9:
                // These types are recognised but ignored, so they return null instead of falling
                // through to the unknown-type exception.
                return null;

            case (byte) 0xd6:        // StoreAckPacket
                return new StoreAckPacket(source);

            case (byte) 0xd9:        // CertifiedFragmentMessage
                return new CertifiedFragmentMessage(source);

            case (byte) 0xe1:        // GetRequestMessage
                // we only accept get requests if we are a storage node
                if (AppState.getInstance().isStorageNode()) {
                    return new GetRequestMessage(source);
                }
                return null;

            case (byte) 0xea:        // FragmentRemovePacket
                return new FragmentRemovePacket(source);

            case (byte) 0xeb:        // KeyMessage
                return new KeyMessage(source);
        }

        // The byte is printed signed, so an unknown type 0xf0 appears in the message as -16.
        throw new ApplicationRuntimeException("Warning: unknown packet type " + mark
                + " received from " + host);
    }

    public void dispatchPacket(Message channel, NetworkAddress address, TaggedRecord2 packet) {

        switch (packet.getType()) {

            case (byte) 0xce:        // ResponsePacket
                this.handleResponse(address, (ResponsePacket) packet);
                break;

            case (byte) 0xcf:        // StoreRequestPacket
                StoreRequestPacket storePacket = (StoreRequestPacket) packet;
                // A data request for a fragment being sent: the header selects the transfer, and
                // the register bits, start position and rate are passed along unchanged.
                this.handleFragmentData(address, storePacket.getHeader(),
                        storePacket.getRegister(), storePacket.getStartPos(),
                        storePacket.getDataRate());
                break;

            case (byte) 0xd0:        // ReceiverRejectMessage
                this.handleStoreFailure(address, (ReceiverRejectMessage) packet);
                break;

            case (byte) 0xd1:        // KeyFragmentPacket
                this.handlePutRequest(address, (KeyFragmentPacket) packet);
                break;

            case (byte) 0xd3:        // StoreRequestPacket2
                this.handleStoreRequest(address, (StoreRequestPacket2) packet);
                break;

            case (byte) 0xd6:        // StoreAckPacket
                this.handleStoreAck(address, (StoreAckPacket) packet);
                break;

            case (byte) 0xd9:        // CertifiedFragmentMessage
                this.handleGetResponse(address, (CertifiedFragmentMessage) packet);
                break;

            case (byte) 0xe1:        // GetRequestMessage
                this.handleGetRequest(address, (GetRequestMessage) packet);
                break;

            case (byte) 0xea:        // FragmentRemovePacket
                this.handleFragmentRemove(address, (FragmentRemovePacket) packet);
                break;

            case (byte) 0xeb:        // KeyMessage
                this.handleHasFragmentRequest(address, (KeyMessage) packet);
                break;

            default:
                throw new ApplicationRuntimeException("Warning: unknown packet type "
                        + packet.getType()
                        + " received from " + address);
        }
    }

    private void handleFragmentRemove(NetworkAddress address, FragmentRemovePacket packet) {

        MessageHeader number = packet.getFragmentNumber();

        // Acts only when a pending handler exists for this number and accepts the sender;
        // otherwise the packet is ignored.
        RangeCursor handler = this.fragmentStore.lookup(number, false,
                null);

        if (handler != null
                && handler.accepts(address)) {

            // The entry is dropped before the result is reported, and an ItemRangeCursor receives
            // true, the same flag that a positive ResponsePacket carries in handleResponse.
            this.fragmentStore.remove(number);
            if (handler instanceof ItemRangeCursor) {
                ((ItemRangeCursor) handler).handleResult(address,
                        number.getNumber(),
                        true);
            }
        }
    }

    private void handleResponse(NetworkAddress address, ResponsePacket response) {
        MessageHeader number = response.getRef();
        RangeCursor handler = this.fragmentStore.lookup(number, false,
                null);

        if (handler != null
                && handler.accepts(address)) {

            // An ItemRangeCursor receives the contains flag, while a ProgressListener4 reacts only
            // to a negative answer by releasing its blocks; the entry is removed afterwards for
            // every accepted handler kind.
            if (handler instanceof ItemRangeCursor) {
                ((ItemRangeCursor) handler).handleResult(address,
                        number.getNumber(),
                        response.getContains());
            } else if (handler instanceof ProgressListener4) {
                // REFRESH
                if (!response.getContains()) {

                    ((ProgressListener4) handler).releaseBlocks();
                }
            }
            this.fragmentStore.remove(number);

        }

    }

    private void handleHasFragmentRequest(NetworkAddress address, KeyMessage packet) {

        try {

            // If the database is closed, the catch below leaves the query without any reply.
            boolean hasFragment = this.storage.requireStorageNode().contains(packet.getKey());
            // The reply echoes the request's ref, so the asker can match it in handleResponse
            // through getRef.
            ResponsePacket response = new ResponsePacket(hasFragment, packet.getRef());
            this.network.sendRequest(address, response, true);
        } catch (DatabaseClosedDatabaseException ex) {
        }
    }

    private void handleStoreRequest(NetworkAddress address, StoreRequestPacket2 storeRequest) {

        MessageHeader header = storeRequest.getOwnerRef();

        RangeCursor handler = this.fragmentStore.lookup(header,
                false, null);

        if (handler != null
                && handler.accepts(address)) {

            // Unlike most replies here, the entry is not removed, so the same handler can still be
            // found by a later ack or reject.
            if (handler instanceof StoreRequestHandler) {
                ((StoreRequestHandler) handler).onResponse(storeRequest, address);
            }

        }
    }

    private void handleStoreAck(NetworkAddress address, StoreAckPacket ackPacket) {
        RangeCursor handler = this.fragmentStore.lookup(ackPacket.getHeader(),
                false, null);

        // instanceof is false for null, so a missing handler is skipped without a separate null
        // check.
        if (handler instanceof StoreRequestHandler
                && handler.accepts(address)) {

            this.fragmentStore.remove(ackPacket.getHeader());
            ((StoreRequestHandler) handler).onResult(address, ackPacket.getRecordId());

        }
    }

    /**
     * Handle case of receiver reject for a stored fragment
     */
    private void handleStoreFailure(NetworkAddress address, ReceiverRejectMessage reject) {

        RangeCursor asyncHandler = this.fragmentStore.lookup(
                reject.getHeader(), false, null);

        if (asyncHandler instanceof StoreRequestHandler
                && asyncHandler.accepts(address)) {

            // The entry is dropped, then the handler gets the receiver id and the reason;
            // handlePutRequest sends reason 0 for a null node id, 1 when storage is not ready and
            // 2 when not connected.
            this.fragmentStore.remove(reject.getHeader());
            ((StoreRequestHandler) asyncHandler).onReject(address,
                    reject.getReceiverId(), reject.getReason());
        }
    }

    /**
     * We got a put request from a sender. Accept it if the fragment is not here yet
     * and storage is ready, otherwise acknowledge or reject it.
     */
    private void handlePutRequest(NetworkAddress address, KeyFragmentPacket put) {

        PartialKey key = put.getKey();

        // A NotConnectedToNetworkException from any step below becomes a reject with reason 2 and
        // no node id, while a closed database ends the request with no reply.
        try {

            NodeId nodeId = this.nodeIdProvider.getNodeId();
            // A null node id is rejected with reason 0, and the reject itself carries that null
            // id.
            if (nodeId == null) {
                ReceiverRejectMessage response = new ReceiverRejectMessage(nodeId,
                        put.getHeader(), (byte) 0);
                this.network.sendRequest(address, response, false);
                return;
            }

            try {

                // A fragment already held is answered with a StoreAckPacket instead of starting a
                // transfer.
                if (this.storage.requireStorageNode().contains(key)) {

                    log.info("Got put request for fragment that's already here. {}", key);

                    StoreAckPacket storeAck =
                            new StoreAckPacket(nodeId,
                            put.getHeader());
                    this.network.sendRequest(address, storeAck, false);

                } else if (this.storage.isStorageReady()) {

                    // A fresh header is taken to identify the incoming transfer, and the reply
                    // carries it alongside the sender's own put header.
                    MessageHeader header = this.fragmentStore.nextHandlerAlt();

                    // The block size offered to the sender is the network's column count.
                    int blockSize = this.network.getColumnCount();

                    StoreRequestPacket2 response =
                            new StoreRequestPacket2(nodeId, header, put.getHeader(), blockSize);

                    JournaledWriter safeWriter =
                    new JournaledWriter(key, address, this.network.getOnlineNode(), this.storage.requireStorageNode());

                    // The receiving transfer is created before the reply is sent, so it already
                    // exists when the sender acts on the reply.
                    fragmentSender.createTransfer(address,
                            header, put.getHeader(), put.getFragmentLen(),
                            safeWriter);
                    this.network.sendRequest(address, response, true);
                } else {
                    // not ready
                    ReceiverRejectMessage response = new ReceiverRejectMessage(nodeId,
                            put.getHeader(), (byte) 1);
                    this.network.sendRequest(address, response, false);
                }

            } catch (DatabaseClosedDatabaseException e) {
            }
        } catch (NotConnectedToNetworkException ex) {
            // this means we don't know our NodeId yet.
            ReceiverRejectMessage response = new ReceiverRejectMessage(null,
                    put.getHeader(), (byte) 2);
            this.network.sendRequest(address, response, false);
        }
    }

    /**
     * Pass a request for a range of fragment data to the matching transfer handler.
     */
    private void handleFragmentData(NetworkAddress address, MessageHeader header,
            BitVector bits, int length, int offset) {

        RangeCursor uncastHandler = this.fragmentStore.lookup(header,
                false, null);

        if (uncastHandler instanceof ChunkTransferHandler
                && uncastHandler.accepts(address)) {

            ChunkTransferHandler handler = (ChunkTransferHandler) uncastHandler;

            // The transfer handler registered by handleGetRequest is removed from the table before
            // the data is sent.
            this.fragmentStore.remove(header);

            handler.sendData(fragmentSender, address, bits, length, offset);
        }

    }

    /**
     * We got a packet requesting a fragment. If we have it, start a transfer,
     * otherwise send back a response saying that we don't have it.
     */
    private void handleGetRequest(NetworkAddress address, GetRequestMessage get) {

        try {
            // A handler header is taken even if the fragment turns out to be missing; it is
            // registered only when a transfer actually starts.
            MessageHeader nextHandler = this.fragmentStore.nextHandlerAlt();
            DataSource wrapper = this.storage.requireStorageNode().get(get.getKey());

            if (wrapper != null) {
                log.info("Got get request for fragment of size {}", ByteFormat.formatByteSize(wrapper.getPacketSize()));

                // The response advertises the network's row count as the number of blocks, whereas
                // put replies offer the column count.
                int numBlocks = this.network.getRowCount();

                CertifiedFragmentMessage response =
                        new CertifiedFragmentMessage(get.getFragmentNumber(),
                        nextHandler, numBlocks,
                        wrapper.getPacketSize());

                ChunkTransferHandler handler = new ChunkTransferHandler(this.network,
                        address, get.getFragmentNumber(), nextHandler, wrapper);
                // Registered before the response goes out, so a data request arriving under
                // nextHandler finds this handler through handleFragmentData.
                this.fragmentStore.register(nextHandler, handler);

                this.network.sendRequest(address, response, true);

            } else {
                // A missing fragment gets a negative ResponsePacket under the request's fragment
                // number, which the requester matches by ref.
                ResponsePacket response =
                        new ResponsePacket(false, get.getFragmentNumber());
                this.network.sendRequest(address, response, true);

            }

        } catch (DatabaseClosedDatabaseException ex) {
            return;
        }

    }

    /**
     * A fragment we requested has arrived; hand it to the waiting receiver.
     */
    private void handleGetResponse(NetworkAddress address, CertifiedFragmentMessage response) {

        try {
            // the ReadRequest constructor throws InvalidCertificateAddressException and InvalidCertificateException undeclared; this lets them be caught
            if (false) {
                throw (InvalidCertificateAddressException) null;
            }
            if (false) {
                throw (InvalidCertificateException) null;
            }
            RangeCursor handler = this.fragmentStore.lookup(response.getFragmentNumber(), false, null);
            // Only a waiting ProgressListener4 that accepts the sender takes the fragment, and its
            // entry is removed before the reader is built.
            if (handler instanceof ProgressListener4
                    && handler.accepts(address)) {
                this.fragmentStore.remove(response.getFragmentNumber());
                ProgressListener4 receiver = (ProgressListener4) handler;

                // If this constructor throws, the entry has already been removed and the receiver
                // gets no callback.
                ReadRequest reader = new ReadRequest(
                        this.fragmentSender, address, response);
                receiver.onProgress(response.getFragmentNumber().getNumber(), reader);

            }
        } catch (InvalidCertificateAddressException e) {
            // A certificate with a mismatched address makes us tell the peer the address we see
            // it at; any other invalid certificate is dropped without action.
            this.network.sendTo(address);
        } catch (InvalidCertificateException e) {
        }
    }
}
