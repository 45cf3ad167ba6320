package com.lanladex.obfuscated;

// The temporary files of a run (AppContext2.getTempFiles): FsiFileSystem, UrlResource and FileContent create their files here, and FsiFileSystem clears its own by prefix.
import java.io.File;
import java.nio.file.Files;

import lombok.SneakyThrows;

public class TempFiles {

	private final File directory;

	public TempFiles(File directory) {
		this.directory = directory;
	}

	public File getDirectory() {
		return directory;
	}

	/**
	 * A new empty file in the temp folder, named by the prefix, a unique part and the given name
	 * (so its extension is kept).
	 */
	@SneakyThrows
	public File createTempFile(String prefix, String name) {
		FileUtil.ensureDirectory(directory);
		return File.createTempFile(prefix, "_" + name, directory);
	}

	public File createTempFile(String name) {
		return createTempFile("tmp", name);
	}

	/**
	 * A file of exactly the given name, in a new folder of its own below the temp folder; the
	 * file itself is not created.
	 */
	@SneakyThrows
	public File createFile(String name) {
		FileUtil.ensureDirectory(directory);
		File folder = Files.createTempDirectory(directory.toPath(), "file").toFile();
		return new File(folder, name);
	}

	/**
	 * Deletes the files of the temp folder whose names start with the prefix.
	 */
	public void deleteTempFiles(String prefix) {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().startsWith(prefix) && files[i].isFile()) {
				files[i].delete();
			}
		}
	}
}
