package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.lanladex.common.exception.CacheFullException;

/**
 * The local cache's size limit (setCacheSize): a write first makes room by deleting stale block
 * files no record names, and is refused with CacheFullException when nothing can go.
 */
public class CacheLimitTest {

	private static File blockFile(Client cache, char name, long modified) throws Exception {
		File file = new File(cache.getCacheFile(), String.valueOf(name).repeat(40));
		Files.write(file.toPath(), new byte[60000]);
		assertTrue(file.setLastModified(modified));
		return file;
	}

	@Test
	public void staleFilesMakeRoomAndAFullCacheRefusesTheWrite() throws Exception {
		File dir = Files.createTempDirectory("cache").toFile();
		PreferencesStore prefs = new PreferencesStore(dir);
		DhtSettingsProvider config = new DhtSettingsProvider(prefs, null);
		config.getStorageSettings().setDataPath(dir.getPath());
		PathProvider paths = new PathProvider(null, config, null);
		Client cache = new Client(paths);
		try {
			cache.setCapacity(100000);
			File stale = blockFile(cache, 'a', System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
			File fresh = blockFile(cache, 'b', System.currentTimeMillis());
			cache.getFreeSpaceInfo().reset();

			cache.ensureFreeSpace();
			assertFalse(stale.exists());
			assertTrue(fresh.exists());

			blockFile(cache, 'c', System.currentTimeMillis());
			cache.getFreeSpaceInfo().reset();
			try {
				cache.ensureFreeSpace();
				fail("write allowed into a full cache");
			} catch (CacheFullException expected) {
				// the upload reports the full cache
			}
			assertEquals(100000, new LocalFileCache(paths).getLargeStore().getCapacity());
		} finally {
			cache.shutdown();
			prefs.close();
		}
	}
}
