/*
 * Implements ServerRequestHandler by turning each call into a message object and sending it
 * through the target inherited from BaseWrapper. The call's listener or sink travels with the
 * message. Each method only builds one message from its arguments and forwards it. The
 * EndpointSource constructor wraps the source in an ErrorDialogModel tagged "CONTENT".
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.KeyKey;

public class RequestQueueFacade extends BaseWrapper
	implements ServerRequestHandler
{
	public RequestQueueFacade(EndpointSource acc)
	{
		// Delegates to the other constructor, so both paths give BaseWrapper an ErrorDialogModel.
		this(new ErrorDialogModel(acc, "CONTENT"));
	}

	public RequestQueueFacade(ErrorDialogModel queue)
	{
		super(queue);
	}

	@Override
	public void handleAddressKey(ByteDataSink store, HashKey h)
	{
		this.target.send(new HashKeyNode(h), store);
	}

	@Override
	public void handleSessionKey(ConnectionCallback dest, OneChunkContent content, KeyKey auth)
	{
		this.target.send(new KeyedChunkMessage(content, auth), dest);
	}

	@Override
	public void handleDownload(MachineUploadsHandler listener, HashKey h, int nr, Signature signature)
	{
		this.target.send(new HashKeyMessageV2(h, nr, signature), listener);
	}

	@Override
	public void handleAck(UploadVisitor listener, Signature signature)
	{
		this.target.send(new SignatureRangeMessage(signature), listener);
	}

	@Override
	public void handleSync(UpdateListener2 listener, HashKey h, LazyByteData src)
	{
		this.target.send(new LazyDataRecord(h, src), listener);
	}

	@Override
	public void notifyKey(ResizeCallback listener, HashKey h)
	{
		this.target.send(new HashKeyRecord(h), listener);
	}

	@Override
	public void notifyKeyAt(UploadReminderReceiver listener, HashKey h, long nr)
	{
		this.target.send(new HashKeyLongMessage(h, nr), listener);
	}

	@Override
	public void notifyBlock(KeyRangeUsageListener listener, long nr, int cnt, Signature signature)
	{
		this.target.send(new TimedRecord2(nr, cnt, signature), listener);
	}

	@Override
	public void notifyChunk(KeyRangeUsageVisitor listener, long nr, ShortRange range, int cnt1, int cnt2, Signature signature)
	{
		// All arguments except the listener go into a single SignedRangeEntry, in the order
		// received.
		this.target.send(new SignedRangeEntry(nr, range, cnt1, cnt2, signature), listener);
	}
}
