package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The list of recent downloads, kept in the user's store and read back at the next sign-in. */
public class RecentDownloadsTest {

	@Test
	public void aRemovedDownloadStaysRemovedAfterARestart() {
		final Map<String, SerializableMessage> saved = new HashMap<String, SerializableMessage>();
		PropertyContainer store = new PropertyContainer() {
			public BinaryObject getProperty(String name) {
				return saved.get(name);
			}

			public void setProperty(String name, SerializableMessage value, boolean persist) {
				saved.put(name, value);
			}

			public String getName() {
				return "user";
			}
		};
		KeyKey first = new KeyKey(ElementKey.WORLD, new ElementKey(1, 7, (byte) 18));
		KeyKey second = new KeyKey(ElementKey.WORLD, new ElementKey(2, 7, (byte) 18));
		RecentDownloads recent = new RecentDownloads(store);
		recent.record(first, null, 1000L);
		recent.record(second, null, 2000L);
		recent.dispose();

		recent = new RecentDownloads(store);
		recent.remove(first);
		recent.dispose();

		Item[] left = new RecentDownloads(store).getRecentDownloads();
		assertEquals(1, left.length);
		assertEquals(second, left[0].getKeyKey());
	}
}
