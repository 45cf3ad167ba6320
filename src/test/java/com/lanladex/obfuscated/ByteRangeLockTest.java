package com.lanladex.obfuscated;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The byte-range locks of a file opened through the drive (LanladexDokanOperations): a range
 * another process locked blocks reads and writes, its own lock does not.
 */
public class ByteRangeLockTest {

	@Test
	public void lockedRangeBlocksOtherProcessesUntilUnlocked() {
		RangeLockTable locks = new RangeLockTable();
		long handle = 7;
		assertTrue(locks.addRange(1, handle, 100, 10)); // bytes 100..109
		assertFalse(locks.addRange(2, handle, 109, 10)); // overlaps by one byte
		assertTrue(locks.addRange(2, handle, 110, 10)); // adjacent

		assertFalse(locks.isRangeFree(2, handle, 95, 10));
		assertTrue(locks.isRangeFree(1, handle, 95, 10));
		assertTrue(locks.isRangeFree(3, handle, 120, 50));
		assertTrue(locks.isRangeFree(2, handle + 1, 100, 10)); // another file

		assertFalse(locks.removeRange(1, handle, 100, 5)); // not the range locked
		assertTrue(locks.removeRange(1, handle, 100, 10));
		assertTrue(locks.isRangeFree(2, handle, 95, 10));
		assertFalse(locks.isRangeFree(3, handle, 115, 1));
	}
}
