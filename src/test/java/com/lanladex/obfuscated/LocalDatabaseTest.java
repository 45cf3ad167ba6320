package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The client's local key-value database: what is put and removed holds after a restart. */
public class LocalDatabaseTest {

	private static FileKeyValueStore open(File dir) {
		return new FileKeyValueStore(new DatabaseExceptionLogger(), dir, "Test", new StringKeySerializer(),
				new StringKeySerializer());
	}

	@Test
	public void valuesOutliveAReopenAndRemovedKeysStayRemoved() throws Exception {
		File dir = Files.createTempDirectory("db").toFile();
		FileKeyValueStore store = open(dir);
		store.put("a", "first");
		store.put("b", "second");
		store.put("b", "second, changed");
		store.remove("a");
		store.closeDB();

		store = open(dir);
		try {
			assertFalse(store.contains("a"));
			assertTrue(store.contains("b"));
			assertEquals("second, changed", store.get("b"));
		} finally {
			store.closeDB();
		}
	}

	@Test
	public void aStoreIsReadyOnlyWhileNoChunkIsMissing() throws Exception {
		File dir = Files.createTempDirectory("db").toFile();
		FileKeyValueStore store = new FileKeyValueStore(new DatabaseExceptionLogger(), dir, "Test",
				new StringKeySerializer(), new StringKeySerializer(), 64L, false);
		for (int i = 0; i < 10; i++) {
			store.put("key" + i, "a value long enough to fill a chunk " + i);
		}
		assertTrue(store.isFileReady());
		store.closeDB();

		assertTrue(new File(dir, "Test0.db").delete());
		store = new FileKeyValueStore(new DatabaseExceptionLogger(), dir, "Test", new StringKeySerializer(),
				new StringKeySerializer(), 64L, false);
		try {
			assertFalse(store.isFileReady());
		} finally {
			store.closeDB();
		}
	}
}
