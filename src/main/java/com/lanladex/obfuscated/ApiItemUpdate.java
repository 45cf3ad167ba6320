/*
 * Applies a batch of keyed ApiItem attachments to an element as one transaction step, then cleans
 * up the element's attachments against the tracker's pending ids. The tracker joins the step list
 * so it takes part in the transaction. Key and item arrays travel together, and every incoming
 * body field is kept through addEntry.
 */
package com.lanladex.obfuscated;

import com.lanladex.api.ApiItem;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ApiItemUpdate extends AbstractTransaction {

	private String[] keys;
	private ApiItem[] items;
	private ElementKeyTracker tracker;

	@Override
	protected void addSteps(ArrayList list) {
		super.addSteps(list);

		// The tracker is appended after the superclass steps, so it runs once those are in place.
		list.add(tracker);
	}

	@Override
	protected void runSteps(ElementBranch step) {
		BaseElement element = (BaseElement) step.getArguments()[0];

		// keys and items are paired by index, so items must hold at least keys.length entries.
		for (int i = 0; i < keys.length; i++) {
			element.addAttachment(keys[i], items[i], tracker.getRevision());
		}

		// Runs after every attachment is added, so the cleanup sees this batch at the tracker's
		// revision.
		element.getAttachments().cleanUp(tracker.getPendingIds());
	}

	@Override
	public short getType() {
		return 220;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int groupSpace = super.readBody(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; ++i) {
			int width = BinaryCodec.readEncodedShort(buffer);
			int tag = buffer.getInt();
			int startPosition = buffer.position();
			this.addEntry(buffer, width, tag, groupSpace);
			this.checkReadLength(buffer, startPosition, width, tag);
		}
		return groupSpace + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int groupSpace = super.writeBody(buffer);
		// A zero own-field count is written, so keys, items and tracker are not part of the body.
		this.writeEntries(buffer, (byte) 0, reserveByte(buffer), groupSpace);
		return groupSpace + 1;
	}

}
