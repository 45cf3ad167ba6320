package com.lanladex.obfuscated;

// The hash details FilePropertiesFacade.getHashInfo hands out for a file whose content comes from a download: the file and that download's context.
public class HashInfo {

	final FilePreview file;

	final DownloadContext content;

	public HashInfo(FilePreview file, DownloadContext content) {
		this.file = file;
		this.content = content;
	}
}
