/*
 * Serializable list of lock states with its own rule for adding. A set state or a non-container
 * state is appended, while an unset container state removes every container state the list holds.
 * The has-set queries look only at the last container or last non-container entry. The body is
 * written as a count byte followed by entries, each with a length and an id. Only one id fills the
 * array; other ids go to the base class's addEntry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class LockStateList extends SerializableMessage implements Cloneable {

	private LockState[] items;

	public LockStateList(LockState item) {
		// only a set state is kept
		this.items = item.isSet() ? new LockState[] { item } : new LockState[0];
	}

	public void add(LockState item) {
		if (item.isContainer() && !item.isSet()) {
			// an unset container state removes all container states
			LockState last = lastContainer();
			// Example: [c1, n1, c2] drops c2 and then c1, which leaves [n1]; the unset item itself
			// is never stored.
			while (last != null) {
				items = ArrayUtils.remove(items, last, new LockState[items.length - 1]);
				last = lastContainer();
			}
			return;
		}
		// Always builds a new array one longer; a duplicate is appended again without any check.
		items = ArrayUtils.append(items, item, new LockState[items.length + 1]);
	}

	public LockState lastContainer() {
		for (int i = items.length - 1; i >= 0; i--) {
			if (items[i].isContainer()) {
				return items[i];
			}
		}
		return null;
	}

	public LockState lastNonContainer() {
		for (int i = items.length - 1; i >= 0; i--) {
			if (!items[i].isContainer()) {
				return items[i];
			}
		}
		return null;
	}

	public boolean isEmpty() {
		if (items.length == 0) {
			return true;
		}
		return false;
	}

	public boolean hasSetNonContainer() {
		LockState item = lastNonContainer();
		return item != null && item.isSet();
	}

	public boolean hasSetContainer() {
		LockState item = lastContainer();
		return item != null && item.isSet();
	}

	@Override
	public LockStateList clone() {
		try {
			// super.clone copies fields shallowly, so both lists share one items array until add
			// assigns a new one.
			return (LockStateList) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	@Override
	public short getType() {
		return 1422;
	}

	public LockStateList() {
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int length = super.readBody(buffer);
		byte size = buffer.get();
		for (int i = 0; i < size; i++) {
			// each entry starts with its length and its id
			int l = BinaryCodec.readEncodedShort(buffer);
			int n = buffer.getInt();
			int pos = buffer.position();
			switch (n) {
			case 97513095:
				int count = BinaryCodec.readPackedInt(buffer);
				// A count larger than the bytes left fails before any allocation, so a corrupt
				// count cannot request a huge array.
				if (count < 0 || count > buffer.remaining()) {
					throw new BufferUnderflowException();
				}
				items = new LockState[count];
				for (int j = 0; j < count; j++) {
					LockState context = LockState.fromBuffer(buffer);
					items[j] = context;
				}
				break;
			default:
				addEntry(buffer, l, n, length);
			}
			checkReadLength(buffer, pos, l, n);
		}
		return length + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int length = super.writeBody(buffer);
		byte size = 0;
		// The count byte is reserved first and filled in by writeEntries once the count is known.
		// The items entry is written only when the array is non-null.
		int countPos = reserveByte(buffer);

		if (items != null) {
			size++;
			int lengthPos = reserveLength(buffer, 97513095);
			BinaryCodec.writePackedInt(items.length, buffer);
			for (LockState item : items) {
				item.toBytes(buffer);
			}
			patchLength(buffer, lengthPos);
		}

		writeEntries(buffer, size, countPos, length);

		return length + 1;
	}
}
