/*
 * Keeps the fragment tuples of one file in an array indexed by fragment number, where slotCount
 * marks the used prefix and the array length is only capacity. It is built empty or read from a
 * buffer, filled through getOrCreate, and updated through markFragment and markPiece, which work
 * on a tuple that already occupies the slot. The counting methods, getFragments and visitFragments
 * all scan slots 0 to slotCount-1. writeTo and the reading constructor share one layout: a scheme
 * byte, the revision int, the packed slot count, then one nullable tuple per slot.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.domain.content.filecontent.exception.DuplicateFragmentHashException;
import com.lanladex.domain.content.filecontent.exception.InconsistentFragmentHashException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles all access to the array of fragments and their consistency.
 */
public class FileState implements Cloneable {

	/**
	 * Array length is capacity and can exceed slotCount after growSlots; entries at or above
	 * slotCount are null and none of the scanning methods read them.
	 */
	private FragmentTupel[] fragments;

	/**
	 * Set to -1 for a freshly built state; otherwise it is read from and written back to the
	 * buffer unchanged.
	 */
	private int revision;
	/**
	 * Not written by writeTo; the reading constructor rebuilds both counters from the tuples'
	 * flags, and nothing here ever decrements them.
	 */
	private transient short nodeFragmentCount;
	private transient short serverFragmentCount;
	private short slotCount;

	/**
	 * Increases on every markPiece, reassignments included. When skipUnused is true, writeTo
	 * writes tuples that have neither an address flag nor an address as empty slots.
	 */
	private transient int assignmentCount = 0;
	private transient boolean skipUnused = false;

	/**
	 * slots is only the initial capacity; slotCount starts at 0, so no slot is visible until
	 * putFragment stores one.
	 */
	public FileState(int slots) {
		slotCount = 0;
		fragments = new FragmentTupel[slots];
		revision = -1;
	}

	public FileState(ByteBuffer buffer, boolean expectExisting) {
		byte scheme = buffer.get();
		// The check runs only with assertions enabled; without them, any scheme byte is read with
		// this layout.
		assert scheme == 0x01;

		this.revision = buffer.getInt();

		// cast may fail
		slotCount = (short) BinaryCodec.readPackedInt(buffer);
		// A packed count above 32767 wraps to a negative short, and this allocation then throws
		// NegativeArraySizeException.
		fragments = new FragmentTupel[slotCount];
		for (int i = 0; i < slotCount; i++) {
			fragments[i] = FragmentTupel.readTuple(buffer, expectExisting);
			if (fragments[i] != null) {
				// Each tuple takes its slot position as its number.
				fragments[i].setNumber((short) i);
				if (fragments[i].hasStorageNode()) {
					nodeFragmentCount++;
				}
				if (fragments[i].hasAddressFlag()) {
					serverFragmentCount++;
				}
			}
		}
	}

	public int countFilled() {
		int count = 0;
		for (int i = 0; i < slotCount; i++) {
			if (fragments[i] != null && fragments[i].getAddress() != null) {
				count++;
			}
		}
		return count;
	}

	/**
	 * A slot counts if its tuple has the address flag, or has a storage node and a non-null
	 * address; a node assignment without an address is not counted.
	 */
	public int countAvailable() {
		int count = 0;
		for (int i = 0; i < slotCount; i++) {
			if (fragments[i] != null
					&& (fragments[i].hasAddressFlag() || (fragments[i]
							.hasStorageNode() && fragments[i].getAddress() != null))) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns the maintained counter, whereas getNodeFragments rescans the slots each time it is
	 * called.
	 */
	public int getServerFragments() {
		return serverFragmentCount;
	}

	public int getNodeFragments() {
		int count = 0;
		for (int i = 0; i < slotCount; i++) {
			if (fragments[i] != null && fragments[i].hasStorageNode()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * @return the number of fragment slots in use.
	 */
	public int getSize() {
		return slotCount;
	}

	/**
	 * The slot must already hold a tuple. Only the first call for a slot sets the address and
	 * increments serverFragmentCount; later calls return the tuple unchanged.
	 */
	public FragmentTupel markFragment(Fragment f) {
		FragmentTupel fragment = getFragment(f.getFragmentId());
		assert (fragment.getKey().equals(f.getFragmentKey()));

		if (!fragment.hasAddressFlag()) {
			serverFragmentCount++;
			fragment.setAddress(f.getFragmentData(), true);
		}
		return fragment;
	}

	/**
	 * Both branches assign the node and count the assignment, but nodeFragmentCount grows only
	 * when the slot had no storage node before, so each slot adds to it once.
	 */
	public FragmentTupel markPiece(Fragment f, NodeId nodeId) {
		FragmentTupel fragment = getFragment(f.getFragmentId());

		if (fragment.hasStorageNode()) {
			fragment.assignNode(f.getFragmentData(), nodeId);
			assignmentCount++;
		} else {
			nodeFragmentCount++;
			assignmentCount++;
			fragment.assignNode(f.getFragmentData(), nodeId);
		}
		assert (fragment.hasStorageNode() && fragment.getStorageNodeId() != null);
		return fragment;
	}

	/**
	 * Returns the fragment in the given slot, or null if the slot is beyond the used range.
	 *
	 * @param fragmentId
	 *            the slot number
	 * @return the fragment tuple
	 */
	public synchronized FragmentTupel getFragment(short fragmentId) {
		// Ids inside the used range can still return null for an empty slot; a negative id passes
		// this test and fails on the array access.
		if (fragmentId >= slotCount) {
			return null;
		}
		return fragments[fragmentId];
	}

	/**
	 * Returns the tuple for the fragment's number, creating it if the slot is empty.
	 *
	 * @param fragment
	 *            Fragment
	 * @return FragmentTupel
	 */
	public synchronized FragmentTupel getOrCreate(Fragment fragment)
			throws DuplicateFragmentHashException,
			InconsistentFragmentHashException {

		// fragments are looked up by number, not by hash
		FragmentTupel tuple = getFragment(fragment.getFragmentId());

		// For an empty slot a new tuple is stored, and putFragment throws if another slot already
		// holds the same key.
		if (tuple == null) {
			tuple = new FragmentTupel(fragment.getFragmentKey(), fragment.getFragmentId());
			putFragment(fragment.getFragmentId(), tuple);
		} else {
			// make sure the fragment descriptions match before adding it again

			if (tuple.getKey().equals(fragment.getFragmentKey())) {
				// A tuple with a matching key that was marked deleted is revived and reused, not
				// replaced.
				if (tuple.isDeleted()) {
					tuple.setDeleted(false);
				}
			} else {
				throw new InconsistentFragmentHashException(tuple, fragment);
			}
		}
		return tuple;
	}

	/**
	 * Stores a new fragment in the given slot, growing the slots if needed.
	 *
	 * @param fragmentId
	 *            the slot number
	 * @param fragmentTuelValue
	 *            the fragment to store
	 */
	private synchronized void putFragment(short fragmentId, FragmentTupel fragmentTuelValue)
			throws DuplicateFragmentHashException {

		// Capacity at least doubles, for example a capacity of 4 and id 9 grow to max(8, 10) = 10.
		if (fragmentId >= fragments.length) {
			growSlots(Math.max(2 * fragments.length, fragmentId + 1));
		}

		assert (fragments[fragmentId] == null);

		// check whether we've got this one already
		FragmentTupel otherFragment = findByHash(fragmentTuelValue.getKey());

		// This check runs before any write, so on a duplicate key both the slot and slotCount stay
		// unchanged.
		if (otherFragment != null) {
			throw new DuplicateFragmentHashException(otherFragment, fragmentTuelValue);
		}

		// slotCount only grows: storing id 5 when slotCount is 3 makes it 6 and leaves slots 3 and
		// 4 null.
		slotCount = (short) Math.max((fragmentId + 1), slotCount);
		fragments[fragmentId] = fragmentTuelValue;
	}

	private FragmentTupel findByHash(FiveByteKey key) {
		for (FragmentTupel f : fragments) {
			if (f != null && (f.getKey().equals(key))) {
				return f;
			}
		}
		return null;
	}

	private void growSlots(int newSize) {
		FragmentTupel[] newSlots = new FragmentTupel[newSize];
		// Only the used prefix is copied, because slots at or above slotCount are null.
		System.arraycopy(fragments, 0, newSlots, 0, slotCount);
		fragments = newSlots;
	}

	@Override
	public synchronized FileState clone() {
		try {
			FileState clone = (FileState) super.clone();
			// The clone's array is exactly slotCount long, dropping spare capacity, and each tuple
			// is cloned so later changes to it do not reach the original; the counters are copied
			// by super.clone.
			clone.fragments = new FragmentTupel[slotCount];
			for (int i = 0; i < slotCount; i++) {
				clone.fragments[i] = fragments[i] == null ? null : fragments[i].clone();
			}
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	/**
	 * Counts occupied slots whose tuple reports isDeleted.
	 */
	public int countReady() {
		int count = 0;
		for (int i = 0; i < slotCount; i++) {
			FragmentTupel f = fragments[i];
			if (f != null && f.isDeleted()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * @return the fragments of all occupied slots
	 */
	public synchronized FragmentTupel[] getFragments() {
		// Null slots are dropped, so an index in the returned array is not the fragment number.
		List<FragmentTupel> fragments = new ArrayList<FragmentTupel>(getSize());
		for (int i = 0; i < slotCount; i++) {
			FragmentTupel fragment = this.fragments[i];
			if (fragment != null) {
				fragments.add(fragment);
			}
		}
		return fragments.toArray(new FragmentTupel[fragments.size()]);
	}

	public synchronized void visitFragments(ItemSink sink) {
		for (int i = 0; i < slotCount; i++) {
			if (fragments[i] != null) {
				// Each tuple is renumbered to its slot before the sink sees it.
				fragments[i].setNumber((short) i);
				sink.accept(fragments[i]);
			}
		}
	}

	public void toBytes(ByteBuffer buffer) {
		writeTo(buffer, true);
	}

	public void writeTo(ByteBuffer buffer, boolean includeTransients) {
		buffer.put((byte) 0x01);
		buffer.putInt(revision);
		BinaryCodec.writePackedInt(slotCount, buffer);
		for (int i = 0; i < slotCount; i++) {
			FragmentTupel f = fragments[i];
			// A skipped tuple is written as an empty slot but still occupies its position, so the
			// slot count in the header stays the same.
			if (skipUnused && f != null && !f.hasAddressFlag() && f.getAddress() == null) {
				f = null;
			}
			FragmentTupel.writeNullable(f, buffer, includeTransients);
		}
	}

	public static FileState fromBuffer(ByteBuffer buffer) {
		return new FileState(buffer, false);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Arrays.hashCode and Arrays.equals take in the whole array, spare null capacity included,
		// so two states with the same tuples but different capacities compare unequal; the
		// transient counters count too.
		result = prime * result + Arrays.hashCode(fragments);
		result = prime * result + revision;
		result = prime * result + nodeFragmentCount;
		result = prime * result + assignmentCount;
		result = prime * result + serverFragmentCount;
		result = prime * result + slotCount;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FileState other = (FileState) obj;
		if (!Arrays.equals(fragments, other.fragments))
			return false;
		if (revision != other.revision)
			return false;
		if (nodeFragmentCount != other.nodeFragmentCount)
			return false;
		if (assignmentCount != other.assignmentCount)
			return false;
		if (serverFragmentCount != other.serverFragmentCount)
			return false;
		if (slotCount != other.slotCount)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "FragmentArray[size=" + getFragments().length + ", nodeFrags=" + nodeFragmentCount
				+ ", serverFrags=" + serverFragmentCount + "]";
	}

	/**
	 * The ListenerFilter receives every occupied tuple through visitFragments and adds matching
	 * endpoints to the shared set.
	 */
	public EndpointSet getEndpoints(boolean includeServers) {
		EndpointSet endpointSet = new EndpointSet();
		ListenerFilter distAddressCollector = new ListenerFilter(this, includeServers, endpointSet);
		this.visitFragments(distAddressCollector);
		return endpointSet;
	}

}
