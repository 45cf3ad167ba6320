package com.lanladex.obfuscated;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

/**
 * A record whose field outgrows the short length form (32 KB) reads back through its type's
 * factory, with the fields written after it: the transfer settings, whose list of folders already
 * offered for backup (BackupFoldersSynchronizer) only grows.
 */
public class LongRecordTest {

	@Test
	public void fieldsAfterAFieldOver32KbReadBack() throws Exception {
		LanladexExceptionFactory.register(); // as AppLauncher does
		TransferSettings settings = new TransferSettings();
		for (int i = 0; i < 2000; i++) {
			settings.addKey(new KeyKey(new ElementKey(7, 100, (byte) 11), new ElementKey(i, 100 + i % 3, (byte) 56)));
		}
		settings.setTitle("after the keys");
		settings.setPrefix("L");
		byte[] bytes = GeneralSerializer.INSTANCE.serialize(settings);
		assertTrue(bytes.length + " bytes", bytes.length > 32767);

		TransferSettings back = (TransferSettings) GeneralSerializer.INSTANCE.fromBytes(bytes, 0);
		assertArrayEquals(settings.getKeys(), back.getKeys());
		assertEquals("after the keys", back.getTitle());
		assertEquals("L", back.getPrefix());
	}
}
