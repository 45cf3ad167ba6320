package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;
import com.lanladex.standin.StandInServer;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** Sync folders against the stand-in servers (started here), the client a process of its own. */
public class SyncFoldersTest {

	@Test(timeout = 120000)
	public void aLocalFolderIsAddedAsSyncFolder() throws Exception {
		System.setProperty("lanladex.testflag", "1");
		StandInServer server = new StandInServer();
		server.start(StandInServer.TEST_ADDRESS, StandInServer.TEST_PORT);
		File dir = Files.createTempDirectory("sync").toFile();
		File docs = new File(dir, "docs");
		docs.mkdirs();
		TradingStorageTest.Machine m = new TradingStorageTest.Machine(new File(dir, "A"));
		try {
			assertEquals("created", m.ask("create alice secret1"));
			assertEquals("Logged in as alice", m.ask("login alice secret1"));
			// the transaction that registers it with the account completes
			assertEquals("added", m.ask("syncfolder " + docs));
			assertEquals("docs/ / Favorites/ / 2 items", m.ask("list alice"));
		} finally {
			m.end();
			server.stop();
		}
	}
}
