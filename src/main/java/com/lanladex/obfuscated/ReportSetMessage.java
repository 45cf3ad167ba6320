/*
 * Packet carrying an optional ElementList. Both the ByteBuffer constructor and toBytes encode it
 * as a presence byte, then the list only if present. onFinished replaces cache with a fresh
 * ActionResult.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class ReportSetMessage extends AbstractPacket implements CompletionListener {

	private ElementList report;

	private ActionResult cache;

	public ReportSetMessage(final ElementList report) {
		super();
		this.report = report;
	}

	public ElementList getReport() {
		return report;
	}

	@Override
	public byte getType() {
		return 2;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return true;
	}
	
	@Override
	public void onFinished() {
		cache = new ActionResult();
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public ReportSetMessage(final ByteBuffer buff) {
		super(buff);
		assert null != buff;
		byte hasSecond = buff.get();
		// Only 0 means absent; any other byte is read as present, while toBytes writes 1.
		if (0 == hasSecond) {
			report = null;
		} else {
			report = (ElementList) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buff);
		}
	}

	@Override
	public void toBytes(final ByteBuffer space) {
		super.toBytes(space);
		assert null != space;
		if (null == report) {
			space.put((byte) 0);
		} else {
			space.put((byte) 1);
			report.toBytes(space);
		}
	}

	@Override
	public String toString() {
		String result = super.toString();
		result += "\t\treportset1: " + report + "\n";
		return result;
	}
}
