package com.lanladex.obfuscated;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

/**
 * A large file as the upload stores it block by block (ContentBlockStore), its blocks then put
 * into the local cache's block file as a download does (BlockStore2.writeBlock) and the content
 * read back from there with the file's key.
 */
public class CachedBlocksTest {

	@Test
	public void blocksStoredByTheUploadReadBackAsTheFilesContent() throws Exception {
		File dir = Files.createTempDirectory("blocks").toFile();
		byte[] content = new byte[350007];
		new Random(5).nextBytes(content);
		File file = new File(dir, "big.bin");
		Files.write(file.toPath(), content);
		LocalFileSource source = new LocalFileSource(file);

		FragmentationParameters spec = new FragmentationParameters(content.length);
		ExternalFileData fileData = new ExternalFileData(source, content.length, null);
		ContentBlockStore upload = new ContentBlockStore(dir, spec, fileData, source, null);
		BlockLayout layout = new BlockLayout(content.length, spec.getBlockCount(), spec.getBlockSize());
		assertTrue(spec.getBlockCount() > 1);
		assertEquals(layout.getPaddedSize(), upload.getFile().length());

		PreferencesStore prefs = new PreferencesStore(dir);
		DhtSettingsProvider config = new DhtSettingsProvider(prefs, null);
		config.getStorageSettings().setDataPath(dir.getPath());
		LocalFileCache cache = new LocalFileCache(new PathProvider(null, config, null));
		BlockStore2 cached = new BlockStore2(cache, upload.getContentHash(), content.length);
		cached.open(false);
		try (RandomAccessFile stored = new RandomAccessFile(upload.getFile(), "r")) {
			for (int i = 0; i < spec.getBlockCount(); i++) {
				byte[] block = new byte[layout.getStoredBlockSize(i)];
				stored.seek(layout.getPosition(i));
				stored.readFully(block);
				cached.writeBlock(i, block);
			}
			assertTrue(cached.hasAllContent());

			byte[] read = new byte[content.length];
			int pos = 0;
			while (pos < content.length) {
				pos += cached.readData(fileData.getFingerprint(), read, pos, pos, content.length - pos);
			}
			assertArrayEquals(content, read);
		} finally {
			cached.close();
			cache.shutdown();
			prefs.close();
		}
	}
}
