/*
 * Runs one outgoing transfer for a key and reports its outcome to the TransferCallback. The first
 * store response or result accepts it, and later ones are ignored. accept builds the payload from
 * the callback's transfer info, wraps it with the codec and hands it to the FragmentSender
 * together with this object. setStart reports a timeout, and abort stops a transfer that has
 * already started.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

import java.io.IOException;
import java.nio.ByteBuffer;

public class TransferRequest implements StoreRequestHandler, TaskCallback, ResultCallback, Abortable {

	private TransferCallback callback;
	private boolean accepted = false;
	private PartialKey key;
	private FragmentSender transport;
	private MessageHeader reference;
	private NodeId recordId;
	private ByteSource codec;
	private SendableTransfer transfer;
	private Message handle;

	public TransferRequest(final FragmentSender t, final PartialKey key, ByteSource bc,
                           final TransferCallback callback, final MessageHeader reference2) {

		this.callback = callback;
		assert t != null;
		this.key = key;
		this.transport = t;
		this.reference = reference2;
		this.codec = bc;
		// Starts with the sender's own service handle; onResult(Message) may replace it before
		// accept uses it.
		handle = t.getServices();
	}

	public void onResult(Message handle) {
		this.handle = handle;

	}

	public void onResponse(StoreRequestPacket2 msg,
                           NetworkAddress address) {
		accept(msg.getOwnerRef(), msg.getReceiverId(), msg.getRef(),
				address, msg.getRate());
	}

	void accept(final MessageHeader ref, final NodeId nodeId,
			final MessageHeader record, final NetworkAddress from, int rate) {
		// The accepted flag makes acceptance one-shot: a second response, even from another
		// address, sends nothing.
		if (!accepted) {
			accepted = true;
			recordId = nodeId;
			ByteBuffer data = new VersionedPayload(callback.getTransferInfo())
					.getData();
			BufferedPageSource t = new BufferedPageSource(data, codec);
			// Passes this object as the transfer's callback and keeps the returned transfer, so
			// abort and the timeout message can reach it.
			transfer = transport.sendFragment(handle, t, null, from, record,
					ref, 0, rate, this);
		}
	}

	public void onResult(final NetworkAddress from, final NodeId recordID) {
		if (!accepted) {
			accepted = true;
			recordId = recordID;
			// On this path no data is sent: acceptance is reported to the callback as success
			// straight away.
			onResult(from, 0);
		}
	}

	public void onReject(NetworkAddress from, NodeId receiverId, byte type) {
	}

	public void onResult(NetworkAddress from, int status) {
		if (callback != null)
			callback.onSuccess(key, recordId);
	}

	/**
	 * A transfer stopped without an error counts as aborted: the callback gets no exception.
	 */
	public void onStopped(int status) {
		if (callback != null)
			callback.onError(null);
	}

	public void onFailure(Exception ex, int status) {
		if (callback != null)
			callback.onError(ex);
	}

	public void onProgress(int tick) {

	}

	/**
	 * Used as a timeout: reports failure with the transfer buffer, or "?" when no transfer started.
	 */
	public void setStart(int queueTime) {
		if (callback != null)
			callback.onError(new IOException("Timeout: ref = " + queueTime +  ", " + (transfer == null?"?":transfer.getBuffer()) + ", " + recordId));
	}

	public void setEnd(int execTime) {
		assert (accepted);

	}

	public boolean accepts(NetworkAddress sender) {
		return true;
	}

	public void abort() {
		if(transfer != null)
			transfer.abort();
	}

	@Override
	public String toString() {
		return getClass().getName() + ":" + "\n\t" + "Ref: " + reference
				+ ":\n\trecId: " + recordId + ":\n\t" + "key: " + key + ":\n\t"
				+ "accepted: " + accepted;
	}

	public int getPosition() {
		return 5000;
	}
}
