package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

/** The run's settings, saved to the settings database and read back at the next start. */
public class SettingsStoreTest {

	@Test
	public void savedSettingsAreReadBackAfterARestart() throws Exception {
		LanladexExceptionFactory.register(); // as AppLauncher does before the settings are read
		File dir = Files.createTempDirectory("prefs").toFile();
		PreferencesStore db = new PreferencesStore(dir);
		DhtSettingsProvider settings = new DhtSettingsProvider(db, null);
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

			// a data path of null removes the stored one
			settings.getStorageSettings().setDataPath(null);
			settings.save();
			assertNull(new DhtSettingsProvider(db, null).getStorageSettings().getDataPath());
		} finally {
			db.close();
		}
	}
}
