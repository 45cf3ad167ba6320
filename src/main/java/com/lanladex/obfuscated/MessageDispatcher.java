/*
 * Sends typed requests through the inherited target. Each send overload builds one message class
 * from its arguments and passes it, together with the recipient, to target.send. The overload, and
 * so the message built, is chosen by the static type of the recipient argument, so each recipient
 * type gets its own kind of message.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.KeyKey;

public class MessageDispatcher extends BaseWrapper implements ListTarget {

	public MessageDispatcher(ErrorDialogModel t) {
		super(t);
	}

	public void send(BooleanValueReceiver to, HeaderedMessage msg, KeyKey ek) {
		target.send(new FragmentDescriptorPacket(msg, ek), to);
	}
	
	/**
	 * Arguments are passed on to HashKeyRecordMessage in the order received; keys and
	 * elementCounts are handed over as given.
	 */
	public void send(UploadPermissionEventListener to, NetworkAddress reservationId, HashKey itemKey, FiveByteKey[] keys, short[] elementCounts, boolean fixedSize) {
		target.send(new HashKeyRecordMessage(reservationId, itemKey, keys, elementCounts, fixedSize), to);	
	}
	
	public void send(DeltaListener to, KeyKey[] eks, boolean persist, HashKey reservationId) {
		target.send(new KeyListMessage(eks, persist, reservationId), to);
	}
	
	public void send(TransferListener to, HashKey itemKey) {
		target.send(new HashKeyMessage6(itemKey), to);
	}

	public void send(ItemVisitor3 to, HashKey  itemKey, int offset, Signature sig) {
		target.send(new HashKeyMessage5(itemKey,offset, sig), to);
	}

	public void send(UploadsReceiver to, Signature resources) {
		target.send(new SignatureRangeRequest(resources), to);
	}
	
	/**
	 * lookupKey is a ListUpdate; it goes into the message between the item key and the signature.
	 */
	public void send(FlagVisitor to, HashKey itemKey, ListUpdate lookupKey, Signature sig) {
		target.send(new ListUpdateMessage(itemKey,lookupKey, sig), to);
		
	}
	
	public void send(ResizeCallback to, HashKey reservationId) {
		target.send(new HashKeyMessage4(reservationId), to);
	}
	
	public void send(UploadReminderReceiver to, HashKey itemKey, long value) {
		target.send(new StatusReportMessage(itemKey,value), to);
	}
	
	public void send(KeyRangeUsageListener to, long offset, int elementCount, Signature sig) {
		target.send(new KeyRangeMessage(offset, elementCount, sig), to);
	}

	/**
	 * Unlike the KeyRangeUsageListener overload, this one also carries the reservation key and a
	 * ShortRange.
	 */
	public void send(KeyRangeUsageVisitor to, long resKey, ShortRange keyRange, int offset, int elementCount, Signature sig) {
		target.send(new ReplicaRecord(resKey, keyRange, offset, elementCount, sig), to);
	}
}
