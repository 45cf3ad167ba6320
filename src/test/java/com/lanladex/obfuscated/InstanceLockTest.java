package com.lanladex.obfuscated;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import quickbase.exception.BasicFileOperationDatabaseException;

/** The data folder's lock, by which a second start finds the client already running. */
public class InstanceLockTest {

	@Test
	public void secondStartIsRefusedUntilTheFirstReleases() throws Exception {
		File dir = Files.createTempDirectory("lock").toFile();
		DirectoryLock first = new DirectoryLock(dir, "lock");
		try {
			new DirectoryLock(dir, "lock");
			org.junit.Assert.fail("second lock taken");
		} catch (BasicFileOperationDatabaseException expected) {
			// already running
		}
		first.release();
		new DirectoryLock(dir, "lock").release();
	}
}
