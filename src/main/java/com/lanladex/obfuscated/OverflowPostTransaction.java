/*
 * Places a set of links into a child group. A new numbered "Posted Items" group is started when
 * the target is full or its key set finds a key for 25. runSteps picks the target, which is the
 * parent itself or the group at targetKey, and places each link. If the target is not the parent,
 * it also places the links that the parent's splitChildren returns for the target's remaining
 * capacity. Only items is serialized; any other fields read are preserved through addEntry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.InvalidFileNameException;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class OverflowPostTransaction extends AbstractTransaction {

	private ElementLink2[] items;
	private BaseTargetFinder folderLink;
	/**
	 * Null means the parent group is the target. Otherwise runSteps looks up the group stored
	 * under this key in the branch.
	 */
	ElementKey targetKey;

	public OverflowPostTransaction(ChildGroup parent, ElementLink2[] items) {
		super(parent);
		this.items = items;
		folderLink = new BaseTargetFinder(parent.getKey());
	}

	@Override
	protected void addSteps(ArrayList processSteps) {
		super.addSteps(processSteps);
		processSteps.add(folderLink);
		processSteps.add(new LocationElementHandler(this));
	}

	@Override
	protected void runSteps(ElementBranch context)
			throws TransactionFailedException2 {
		try {
			ChildGroup m = (ChildGroup) (context.getArguments())[0];
			ChildGroup folder = null;
			if (targetKey == null) {
				// closeAll is called on the parent only when the parent is the target.
				m.closeAll();
				folder = m;
			} else {
				folder = (ChildGroup) (context.getEntryByKey(new KeyKey(m.getOwnerKey(), targetKey)));
			}
			if (folder.isFull()
					|| folder.getKeySet().findKey((byte) 25) != null) {
				// The name is numbered from the parent's counter plus one, so a counter of 2 gives
				// "Posted Items 3". The new group is registered by name, recorded as the parent's
				// last key and added to the branch.
				folder = new ChildGroup(m, context, new SafeFileName("Posted Items "
						+ (m.getCounter() + 1)), m.getParentKey());
				folderLink.register(m, folder.getName(), folder.getKey());
				m.setLastKey(folder.getKey());
				context.addElement(folder);
			}
			ElementLink2 rest[];
			int currentItem;
			for (currentItem = 0, rest = items; currentItem < rest.length; ++currentItem) {
				ElementLink2 fl = rest[currentItem];
				placeItem(folder, fl);
			}
			if (m != folder) {
				rest = m.splitChildren(folder.remainingCapacity());
				for (currentItem = 0; currentItem < rest.length; ++currentItem) {
					ElementLink2 fl = rest[currentItem];
					placeItem(folder, fl);
				}
			}
		} catch (InvalidFileNameException e1) {
			throw new ApplicationRuntimeException(e1);
		}
	}

	/**
	 * Tries replaceChild first. If that returns false, it steps the access rights through nextCopy
	 * until findKeyFor finds none, then adds the link with those rights.
	 */
	private void placeItem(ChildGroup folder, ElementLink2 link) {
		if (!folder.replaceChild(link)) {
			while (folder.findKeyFor(link.getAccessRights()) != null) {
				link = link.withAccessRights(link.getAccessRights()
						.nextCopy());
			}
			folder.addChild(link);
		}
	}

	public OverflowPostTransaction() {
	}

	@Override
	public short getType() {
		return 167;
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int result = super.readBody(buf);
		byte fieldCount = buf.get();
		for (int fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
			int fieldLength = BinaryCodec.readEncodedShort(buf);
			int fieldHash = buf.getInt();
			int pos = buf.position();
			switch (fieldHash) {
				case 1244806264: {
					// A packed count is followed by that many links.
					int count = BinaryCodec.readPackedInt(buf);
					items = new ElementLink2[count];
					for (int i = 0; i < count; ++i) {
						items[i] = ElementLink2.fromBuffer(buf);
					}
					break;
				}
				
				default:
					addEntry(buf, fieldLength, fieldHash, result);
			}
			checkReadLength(buf, pos, fieldLength, fieldHash);
		}
		return result + 1;
	}

	@Override
	public int writeBody(ByteBuffer buf) {
		int result = super.writeBody(buf);
		byte count = 0;
		int countPos = reserveByte(buf);
		// When items is null no field is written and the count stays 0, so readBody leaves items
		// null.
		if (items != null) {
			++count;
			int lengthPos = reserveLength(buf, 1244806264);
			BinaryCodec.writePackedInt(items.length, buf);
			ElementLink2[] links;
			int n = (links = items).length;
			for (int i = 0; i < n; ++i) {
				ElementLink2 rl = links[i];
				rl.toBytes(buf);
			}

			patchLength(buf, lengthPos);
		}
		writeEntries(buf, count, countPos, result);
		return result + 1;
	}

}
