package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The platform's services as the launcher's locator gives them, on the system the tests run on. */
public class PlatformServicesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void offWindowsNoDriverIsSetUpAndNoFileMonitorRuns() {
		assumeFalse(new DefaultItemFlagsProvider().isEnabled());
		ServiceLocator locator = new ServiceLocator();
		FacadeApplication.getInstance().setServiceLocator(locator);
		// the main window's setup hint asks for this installer; the Windows drivers' lookup needs the registry
		assertNull(locator.locate(ApplicationModuleFactory.class).createInstallationSetup(new BaseLauncher()));
		assertNull(locator.locate(ItemWriter.class));
	}

	@Test
	public void aBackupTakesNoLinkButTheFileItPointsTo() throws Exception {
		FacadeApplication front = FacadeApplication.getInstance();
		front.setServiceLocator(new ServiceLocator());
		front.initialize(new DefaultUiHandler(null), new BaseLauncher());
		File dir = tmp.newFolder();
		File target = new File(dir, "a.txt");
		Files.write(target.toPath(), new byte[] { 1, 2, 3 });
		File link = Files.createSymbolicLink(new File(dir, "b.txt").toPath(), target.toPath()).toFile();
		Files.createSymbolicLink(new File(dir, "loop").toPath(), dir.toPath());

		BackupFilter filter = new BackupFilter(true, true);
		assertTrue(filter.accept(target, new FileName("a.txt")));
		assertFalse(filter.accept(link, new FileName("b.txt")));
		int[] count = new int[1];
		long[] size = new long[1];
		filter.countFiles(dir.listFiles(), count, size);
		assertEquals(1, count[0]);
		assertEquals(3, size[0]);
	}
}
