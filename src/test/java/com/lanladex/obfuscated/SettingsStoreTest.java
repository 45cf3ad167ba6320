package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

/** The run's settings and the launcher's saved start properties, saved and read back at the next start. */
public class SettingsStoreTest {

	@Test
	public void savedSettingsAreReadBackAfterARestart() throws Exception {
		LanladexExceptionFactory.register(); // as AppLauncher does before the settings are read
		File dir = Files.createTempDirectory("prefs").toFile();
		PreferencesStore db = new PreferencesStore(dir);
		DhtSettingsProvider settings = new DhtSettingsProvider(db, new BaseLauncher("-basepath", dir.getPath()));
		assertTrue(settings.getClientOptions().isSetupHintEnabled());
		settings.getStorageSettings().setDataPath("/srv/store");
		settings.getProxySettings().setAddress("10.1.2.3");
		settings.getProxySettings().setPort(8080);
		settings.getProxySettings().setEnabled(true);
		settings.getSessionInfo().setLimit(5L << 30);
		settings.getSessionInfo().setPaused(true);
		settings.getLanguageSettings().setLocale("pt_BR");
		settings.getClientOptions().setSetupHintEnabled(false);
		settings.getGeneralSettings().setMetaCorrupted(true);
		settings.getConnectionSettings().setLocalPort(40000);
		settings.getConnectionSettings().setDownloadLimit(300 * 1024);
		settings.getConnectionSettings().setUploadLimit(40 * 1024);
		settings.getConnectionSettings().setBindAddress("127.0.0.1");
		// kept by the launcher in its base path, as setTempPath does
		settings.getGeneralSettings().setTempPath(new File(dir, "tmp").getPath());
		settings.save();
		db.close();

		db = new PreferencesStore(dir);
		try {
			settings = new DhtSettingsProvider(db, null);
			assertEquals("/srv/store", settings.getStorageSettings().getDataPath());
			assertEquals("10.1.2.3", settings.getProxySettings().getAddress());
			assertEquals(8080, settings.getProxySettings().getPort());
			assertTrue(settings.getProxySettings().isEnabled());
			assertEquals(5L << 30, settings.getSessionInfo().getEffectiveLimit());
			assertTrue(settings.getSessionInfo().isPaused());
			assertEquals(new Locale("pt", "BR"), settings.getLanguageSettings().getLocale());
			assertFalse(settings.getClientOptions().isSetupHintEnabled());
			assertTrue(settings.getGeneralSettings().isMetaCorrupted());
			assertEquals(40000, settings.getConnectionSettings().getLocalPort());
			assertEquals(300 * 1024, settings.getConnectionSettings().getDownloadLimit());
			assertEquals(40 * 1024, settings.getConnectionSettings().getUploadLimit());
			assertEquals("127.0.0.1", settings.getConnectionSettings().getBindAddress());
			BaseLauncher info = new BaseLauncher("-basepath", dir.getPath());
			assertEquals(new File(dir, "tmp"), new PathProvider(null, settings, info).getTempDir());
			// a start property given on the command line wins over the saved one
			assertEquals("/srv/tmp", new BaseLauncher("-basepath", dir.getPath(), "-temppath", "/srv/tmp").getProperty("temppath"));
			info.saveProperty("temppath", null);
			assertNull(new BaseLauncher("-basepath", dir.getPath()).getProperty("temppath"));

			// a data path of null removes the stored one
			settings.getStorageSettings().setDataPath(null);
			settings.save();
			assertNull(new DhtSettingsProvider(db, null).getStorageSettings().getDataPath());
		} finally {
			db.close();
		}
	}

	@Test
	public void machineLogKeepsItsValuesAfterAnInterruptedCompaction() throws Exception {
		File dir = Files.createTempDirectory("machinelog").toFile();
		File log = new File(dir, "MachineLog");
		File temp = new File(dir, "MachineLog.repl");
		ReplayFileStore store = new ReplayFileStore(log);
		store.put(8, BinaryCodec.intToBytes(1240)); // the id ceiling, as ElementKeyGenerator saves it
		store.put(3, BinaryCodec.intToBytes(7));

		// stopped while the compaction's temp file was still being written: the log stays
		FileOutputStream out = new FileOutputStream(temp);
		new FileRecord(3, BinaryCodec.intToBytes(7)).writeTo(out);
		out.close();
		store = new ReplayFileStore(log);
		assertEquals(1240, BinaryCodec.bytesToInt((byte[]) store.get(8)));

		// stopped after the log was deleted, before the temp file was renamed: the temp file is it
		assertTrue(log.renameTo(temp));
		store = new ReplayFileStore(log);
		assertEquals(1240, BinaryCodec.bytesToInt((byte[]) store.get(8)));
		assertFalse(temp.exists());
	}
}
