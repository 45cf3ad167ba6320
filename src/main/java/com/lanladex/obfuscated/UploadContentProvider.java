package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

import java.io.IOException;

/**
 * The bytes of a small upload, read from the local cache only when the request is written.
 */
class UploadContentProvider extends LazyByteData {

	private final SmallUpload job;

	UploadContentProvider(SmallUpload job) {
		this.job = job;
	}

	@Override
	protected byte[] createData() {
		try {
			return job.owner.readCachedBytes();
		} catch (IOException e) {
			throw new ApplicationRuntimeException(e);
		}
	}
}
