package com.lanladex.obfuscated;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lanladex.common.exception.FeedbackException;

/** Moving the data folder to another place, as PathMigrater does with FileUtil.moveRecursively. */
public class DataFolderMoveTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aMoveThatCannotWriteTheNewPlaceKeepsTheFiles() throws Exception {
		File base = tmp.newFolder("base");
		File settings = new File(base, "settings.db");
		Files.write(settings.toPath(), "kept".getBytes());

		// neither folder above the new place exists, so nothing can be written there
		File target = new File(tmp.getRoot(), "new/place/base");
		try {
			FileUtil.moveRecursively(base, target, null, new NoOpProgressListener());
		} catch (FeedbackException expected) {
			// the copy failed
		}
		assertTrue("the files were deleted", settings.exists());
	}
}
