package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import com.lanladex.domain.meta.elements.structure.fields.EBackupInterval;
import com.lanladex.standin.StandInServer;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Calendar;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

/** Sync folders against the stand-in servers (started here), each client a process of its own. */
public class SyncFoldersTest {

	@Rule
	public final TestRule output = TradingStorageTest.Machine.OUTPUT;

	@Test(timeout = 360000)
	public void aSyncFolderGoesUpAndListsOnAnotherMachine() throws Exception {
		System.setProperty("lanladex.testflag", "1");
		StandInServer server = new StandInServer();
		server.start(StandInServer.TEST_ADDRESS, StandInServer.TEST_PORT);
		File dir = Files.createTempDirectory("sync").toFile();
		File docs = new File(dir, "docs");
		docs.mkdirs();
		for (int i = 1; i <= 3; i++) {
			File file = new File(docs, "f" + i);
			Files.write(file.toPath(), ("file " + i).getBytes());
			// a file modified in the last seconds waits for a later pass
			file.setLastModified(System.currentTimeMillis() - 60000);
		}
		TradingStorageTest.Machine m = new TradingStorageTest.Machine(new File(dir, "A"));
		TradingStorageTest.Machine other = new TradingStorageTest.Machine(new File(dir, "B"));
		TradingStorageTest.Machine third = new TradingStorageTest.Machine(new File(dir, "C"));
		try {
			assertEquals("created", m.ask("create alice secret1"));
			assertEquals("Logged in as alice", m.ask("login alice secret1"));
			// the transaction that registers it with the account completes, and the sync
			// controller's thread puts the local files up
			assertEquals("added", m.ask("syncfolder " + docs));
			assertEquals("docs/ / Favorites/ / 2 items", m.ask("list alice"));
			String files = "f1\t6 B / f2\t6 B / f3\t6 B / 3 items";
			assertEquals(files, m.ask("await 3 items|list alice/docs"));
			File bak = new File(dir, "bak");
			bak.mkdirs();
			assertEquals("added", m.ask("syncfolder " + bak + " 1"));
			assertEquals("Logged in as alice", other.ask("login alice secret1"));
			assertEquals(files, other.ask("await 3 items|logout login alice secret1 list alice/docs"));
			// a backup folder is not another machine's to sync: taking it is refused (BackupFolderAction)
			assertEquals("Folder is already a backup folder.", other.ask("take alice/bak " + new File(dir, "taken")));
			// a file changed and a file added locally go up at the next pass
			Files.write(new File(docs, "f1").toPath(), "file one, changed".getBytes());
			Files.write(new File(docs, "f4").toPath(), "file 4".getBytes());
			new File(docs, "f1").setLastModified(System.currentTimeMillis() - 30000);
			new File(docs, "f4").setLastModified(System.currentTimeMillis() - 30000);
			assertEquals("f1\t17 B / f2\t6 B / f3\t6 B / f4\t6 B / 4 items", m.ask("await 4 items|list alice/docs"));
			// (a machine signed in before the change lists the folder as it was: checked on one signed in after)
			Thread.sleep(3000);
			assertEquals("Logged in as alice", third.ask("login alice secret1"));
			assertEquals("f1\t17 B / f2\t6 B / f3\t6 B / f4\t6 B / 4 items", third.ask("await 4 items|list alice/docs"));
			// a file changed on another machine comes down into the local folder at a later pass
			File f2 = new File(dir, "f2");
			Files.write(f2.toPath(), "file two, changed elsewhere".getBytes());
			assertEquals("Uploaded " + f2 + " into /alice/docs", third.ask("upload " + f2 + " alice/docs"));
			for (int i = 0; i < 75 && new File(docs, "f2").length() != f2.length(); i++) {
				Thread.sleep(2000);
			}
			assertEquals("file two, changed elsewhere", new String(Files.readAllBytes(new File(docs, "f2").toPath())));
		} finally {
			m.end();
			other.end();
			third.end();
			server.stop();
		}
	}

	/** The add-folder dialog's OK stays disabled for a local folder that does not exist. */
	@Test
	public void aFolderThatDoesNotExistIsRefused() throws Exception {
		SyncFolderModel model = new SyncFolderModel(null);
		File dir = Files.createTempDirectory("sync").toFile();
		model.setSelectedPath(dir.getPath());
		assertNull(model.validateTarget());
		model.setSelectedPath(new File(dir, "nothere").getPath());
		assertEquals(MessageSeverity.ERROR, model.validateTarget().getSeverity());
		assertEquals(false, model.createDialogInfo().isEnabled());
	}

	/**
	 * The backup perspective's properties dialog offers the backup's next run as its next sync, and
	 * closing it unchanged keeps that run as the schedule's start.
	 */
	@Test
	public void theBackupPropertiesKeepTheNextRun() throws Exception {
		Display display = TableViewChecksTest.openDisplay();
		try {
			FacadeApplication.getInstance().setServiceLocator(new ServiceLocator());
			File dir = Files.createTempDirectory("bak").toFile();
			// a daily backup that first ran two days ago at 10:00 and last ran yesterday at 10:00:30
			Calendar start = Calendar.getInstance();
			start.add(Calendar.DAY_OF_MONTH, -2);
			start.set(Calendar.HOUR_OF_DAY, 10);
			start.set(Calendar.MINUTE, 0);
			start.set(Calendar.SECOND, 0);
			Calendar last = (Calendar) start.clone();
			last.add(Calendar.DAY_OF_MONTH, 1);
			last.add(Calendar.SECOND, 30);
			BackupSchedule schedule = new BackupSchedule();
			schedule.schedule(null, start, EBackupInterval.DAY);
			schedule.recordBackup(last);
			Calendar[] saved = new Calendar[1];
			SyncItem backup = (SyncItem) Proxy.newProxyInstance(SyncItem.class.getClassLoader(), new Class<?>[] { SyncItem.class }, (proxy, method, args) -> {
				switch (method.getName()) {
				case "getSource": return schedule;
				case "getNextRun": return schedule.getNextRun();
				case "getLastRun": return schedule.getLastRun();
				case "getBackupInterval": return schedule.getInterval();
				case "getName": return "bak";
				case "getTargetPath": return dir.getPath();
				case "getDestination": return "";
				case "isConfigured": return true;
				case "createBackup": saved[0] = (Calendar) args[1]; return null;
				default: return method.getReturnType() == boolean.class ? false : null;
				}
			});
			new BackupPropertiesDialog2(new Shell(display), new BackupPropertiesDialog(backup)).waitForCompletion();
			assertEquals(schedule.getNextRun().getTimeInMillis() / 1000, saved[0].getTimeInMillis() / 1000);
		} finally {
			display.dispose();
		}
	}
}
