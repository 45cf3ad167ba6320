/*
 * Runnable wrapper that exports one key to a file by calling exportKey on its ExportTask, so the
 * export can be handed to an executor or thread.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

import java.io.File;

class DownloadTask implements Runnable{

	final ExportTask downloader;
	private final KeyKey elementKey;
	private final File targetFile;

	DownloadTask(ExportTask downloader, KeyKey elementKey, File targetFile){
		this.downloader = downloader;
		this.elementKey= elementKey;
		this.targetFile = targetFile;
	}

	public void run(){
		downloader.exportKey(elementKey, targetFile);
	}
}
