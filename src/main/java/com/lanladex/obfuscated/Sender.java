package com.lanladex.obfuscated;

import com.lanladex.common.data.IntegrityCheckFailedException;
import com.lanladex.data.dht.InvalidDataException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The receiving side of one transfer, which FragmentSender.createTransfer registers under its
 * handler number: it hands the packets a SendableTransfer sends to its BlockHandler, acknowledges
 * them through a ReceiverAckAccountant and tells the sender the rate its share of the bandwidth
 * allows. The requester (RequestSender, ReadRequest) holds it as the FlowControl of the request.
 */
public class Sender implements NodeEventListener, FlowControl, ResultCallback {

	private static final Logger log = LoggerFactory.getLogger(Sender.class);

	private Message services;

	private final BlockHandler handler;

	private final NetworkAddress remote;

	/**
	 * This receiver's handler number; the sender's packets carry it as their reference.
	 */
	private final MessageHeader hash;

	/**
	 * The number of packets of the transfer, as the handler counts them.
	 */
	private final int len;

	private final WeightedSlot slot;

	private final ReceiverAckAccountant acks;

	/**
	 * How long the request waits for a packet before it times out, in milliseconds.
	 */
	private final int timeout;

	private int received;

	private boolean started;

	private boolean ended;

	/**
	 * @param header the sender's handler number if known; else the first packet brings it
	 * @param chunkSize the size of what is transferred, which the handler turns into a packet count
	 * @param representation the packets already here, or null
	 * @param available the packets taken as here without being sent, or null
	 * @param expectedFragments the window after which the first acknowledgement is due
	 */
	public Sender(Network services, BlockHandler handler, NetworkAddress target, MessageHeader hash, MessageHeader header,
			int chunkSize, WeightedSlot slot, BitVector representation, BitVector available, int expectedFragments,
			int timeout) {
		this.services = services;
		this.handler = handler;
		this.remote = target;
		this.hash = hash;
		this.slot = slot;
		this.timeout = timeout;
		this.len = handler.getBlockSize(chunkSize);
		this.acks = new ReceiverAckAccountant(header, len, available == null ? BitVector.EMPTY : available,
				representation, Math.max(expectedFragments, 0));
	}

	/**
	 * Whether a packet of the transfer has arrived yet; until then the request may be sent again.
	 */
	public synchronized boolean isStarted() {
		return started;
	}

	/**
	 * The rate, in bytes per second, the sender may send at: this transfer's share of the download
	 * bandwidth.
	 */
	public int getSenderCount() {
		return slot.getWeight();
	}

	public void handleMessage(DataChunk data, NetworkAddress sender) {
		ArrivalRecord ack;
		synchronized (this) {
			if (ended) {
				return;
			}
			started = true;
			slot.moveTo(sender, data.getTick());
			try {
				handler.readBlock(sender, data.getNum(), data.getData());
			} catch (InvalidDataException e) {
				log.warn("invalid data in " + this, e);
				fail(e);
				return;
			}
			received++;
			ack = acks.findItem(data);
		}
		send(ack);
		complete();
	}

	/**
	 * The sender has sent everything it knows of as missing and asks for an acknowledgement; it is
	 * answered after the end too, so that the sender learns of it.
	 */
	public void handleNotification(ControlMessage message, NetworkAddress sender) {
		ArrivalRecord ack;
		synchronized (this) {
			ack = acks.findItemByKey(message);
		}
		send(ack);
		complete();
	}

	/**
	 * A request that went out over a direct transport is answered through it, as TransferRequest
	 * keeps it.
	 */
	public void onResult(Message transport) {
		this.services = transport;
	}

	private void send(TaggedRecord2 message) {
		if (message != null) {
			if (message instanceof ArrivalRecord) {
				((ArrivalRecord) message).setRate(getSenderCount());
			}
			services.sendEncoded(remote, message);
		}
	}

	/**
	 * Once every packet is here the handler checks what it received.
	 */
	private void complete() {
		synchronized (this) {
			if (ended || !acks.isComplete()) {
				return;
			}
			ended = true;
		}
		slot.dispose();
		try {
			handler.checkIntegrity();
		} catch (IntegrityCheckFailedException e) {
			handler.handleError(e);
		}
	}

	private void fail(Object error) {
		synchronized (this) {
			if (ended) {
				return;
			}
			ended = true;
		}
		slot.dispose();
		MessageHeader senderRef = acks.getStatus();
		if (senderRef != null) {
			services.sendEncoded(remote, new AbortEvent(senderRef));
		}
		handler.handleError(error);
	}

	/**
	 * The requester gives the transfer up: the sender is told to stop.
	 */
	public void end() {
		synchronized (this) {
			if (ended) {
				return;
			}
			ended = true;
		}
		slot.dispose();
		MessageHeader senderRef = acks.getStatus();
		if (senderRef != null) {
			services.sendEncoded(remote, new AbortEvent(senderRef));
		}
	}

	/**
	 * Asks the sender to go on from the first packet still missing.
	 */
	public void request(int n) {
		JumpInstruction2 jump;
		synchronized (this) {
			if (ended || n <= 0) {
				return;
			}
			jump = acks.getItemAt(0);
		}
		send(jump);
	}

	/**
	 * The packets received so far.
	 */
	public synchronized int getAvailable() {
		return received;
	}

	/**
	 * The packets still to come.
	 */
	public synchronized int getCapacity() {
		return acks.isComplete() ? 0 : Math.max(len - received, 0);
	}

	/**
	 * The time the request may go without a packet; nothing once it ended.
	 */
	public synchronized int getPosition() {
		return ended ? 0 : timeout;
	}

	/**
	 * No packet came in time: the source stopped sending.
	 */
	public void setStart(int ref) {
		synchronized (this) {
			if (ended) {
				return;
			}
			ended = true;
		}
		slot.dispose();
		handler.flushBlocks();
	}

	/**
	 * The request failed.
	 */
	public void setEnd(int ref) {
		fail("request " + ref + " failed");
	}

	public boolean accepts(NetworkAddress address) {
		return remote.matches(address);
	}

	@Override
	public String toString() {
		return "Sender " + hash + " from " + remote + ", " + received + " of " + len + " packets";
	}
}
