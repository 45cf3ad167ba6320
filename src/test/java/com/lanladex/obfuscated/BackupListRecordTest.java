package com.lanladex.obfuscated;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

/**
 * A record stored in the settings database (the backup list AppSettings keeps) is read back
 * through its type's factory, also when a field outgrows the short length form (32 KB).
 */
public class BackupListRecordTest {

	@Test
	public void longBackupListReadsBackThroughItsFactory() throws Exception {
		ProtocolMessageRegistry.register(); // as AppLauncher does
		BackupList list = new BackupList(new KeyKey[0]);
		for (int i = 0; i < 2000; i++) {
			list.addKey(new KeyKey(new ElementKey(7, 100, (byte) 11), new ElementKey(i, 100 + i % 3, (byte) 56)));
		}
		byte[] bytes = GeneralSerializer.INSTANCE.serialize(list);
		assertTrue(bytes.length + " bytes", bytes.length > 32767);

		BackupList back = (BackupList) GeneralSerializer.INSTANCE.fromBytes(bytes, 0);
		assertArrayEquals(list.getKeys(), back.getKeys());
	}
}
